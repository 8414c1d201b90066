/*
 * Asks the context whether read access to external storage is granted, and ignores the answer.
 */
package cn.com.brivonia.chongqing.util;

import android.Manifest;
import android.content.Context;

public class CheckPermission {
    public static void checkStoragePermission(Context context) {
        context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
