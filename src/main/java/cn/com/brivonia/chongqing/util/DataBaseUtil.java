/*
 * Copies a raw resource into the app's databases directory under a given name, deleting any
 * existing file of that name first. The constructor sets the static directory path from the
 * package name, so an instance must be built before either method is called; the last instance
 * built sets the path for all.
 */
package cn.com.brivonia.chongqing.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DataBaseUtil {
    private static String DATABASE_PATH;
    private Context context;

    public DataBaseUtil(Context context) {
        this.context = context;
        DATABASE_PATH = "/data/data/" + context.getPackageName() + "/databases/";
    }

    public void copyDataBase(String fileName, int res) throws Exception {
        checkDataBase(fileName);
        String filePath = DATABASE_PATH + fileName;
        File dir = new File(DATABASE_PATH);
        if (!dir.exists()) {
            dir.mkdir();
        }
        FileOutputStream outputStream = new FileOutputStream(filePath);
        byte[] b = new byte[8 * 1024];
        InputStream inputStream = context.getResources().openRawResource(res);
        int lenght;
        // Stops on a read of zero or -1 and flushes after each chunk is written.
        while ((lenght = inputStream.read(b)) > 0) {
            outputStream.write(b, 0, lenght);
            outputStream.flush();
        }
        inputStream.close();
        outputStream.close();
    }

    public void checkDataBase(String fileName) {
        String filePath = DATABASE_PATH + fileName;
        File dbFile = new File(filePath);
        if (dbFile.exists()) {
            dbFile.delete();
        }
    }
}
