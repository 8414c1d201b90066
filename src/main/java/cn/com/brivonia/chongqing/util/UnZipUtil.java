/*
 * Extracts a zip archive, from the app's assets or from a file, into a destination directory, then
 * sends message 2 to the given handler. Both entry points share unZip; the asset one blocks the
 * calling thread while the file one runs on a new thread. On an IOException the error is only
 * logged and no message is sent.
 */
package cn.com.brivonia.chongqing.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 题库压缩包解压，解压完成后给handler发2（导入sql）
 */
public class UnZipUtil {

    /**
     * 把assets里的压缩包解压到destDir，在调用线程执行
     */
    public static void copyAssetsFile2Phone(Context context, String assetName, String destDir, Handler handler) {
        try {
            unZip(context.getAssets().open(assetName), destDir);
            // Sent only after unZip returns, that is, once every entry has been written.
            handler.sendEmptyMessage(2);
        } catch (IOException e) {
            Log.i("info", e.toString());
        }
    }

    /**
     * 把压缩文件解压到destDir，在新线程执行
     */
    public static void upZipFileDir(final File zipFile, final String destDir, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    unZip(new FileInputStream(zipFile), destDir);
                    // sendEmptyMessage may be called from this worker thread; the message is
                    // handled on the handler's own looper thread.
                    handler.sendEmptyMessage(2);
                } catch (IOException e) {
                    Log.i("info", e.toString());
                }
            }
        }).start();
    }

    private static void unZip(InputStream in, String destDir) throws IOException {
        ZipInputStream zis = new ZipInputStream(in);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // e.g. entry "a/b.txt" with destDir "/x" maps to "/x/a/b.txt".
                File file = new File(destDir, entry.getName());
                // 跳出目标目录的条目不解压
                if (!file.getCanonicalPath().startsWith(new File(destDir).getCanonicalPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // An archive can list a file without an earlier entry for its folder, so the
                // parent folders are made here as well.
                file.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    int len;
                    // ZipInputStream.read returns -1 at the end of the current entry, not the
                    // archive, so this loop copies exactly one file; the buffer is reused across
                    // entries.
                    while ((len = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                } finally {
                    fos.close();
                }
            }
        } finally {
            // Closing the ZipInputStream also closes the asset or file stream passed in.
            zis.close();
        }
    }
}
