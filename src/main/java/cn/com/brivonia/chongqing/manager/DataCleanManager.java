/*
 * Measures and empties the app's internal and external cache directories. getFolderSize sums file
 * lengths recursively, and getFormatSize turns the total into a two-decimal string with a B, KB,
 * MB or GB unit. Clearing deletes everything beneath each cache root but keeps the roots
 * themselves.
 */
package cn.com.brivonia.chongqing.manager;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小计算与清除（内部和外部缓存目录）
 */
public class DataCleanManager {

    /**
     * 缓存总大小，如"1.25MB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir returns null when external storage is unavailable; getFolderSize
        // counts null as zero.
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    /**
     * 清除全部缓存
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] files = file.listFiles();
        // listFiles returns null for a plain file or an unreadable directory, so the entry's own
        // length is used instead.
        if (files == null) {
            return file.length();
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * 删除目录下的内容，目录本身保留
     */
    private static void deleteDir(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteDir(f);
            }
            // A directory is emptied by the recursive call first, because File.delete fails on a
            // non-empty directory.
            f.delete();
        }
    }

    private static String getFormatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return df.format(size) + "B";
        } else if (size < 1024 * 1024) {
            // Example: 1536 bytes is at least 1024 and below 1048576, so it becomes 1536 / 1024.0
            // = 1.5, shown as 1.50KB.
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / 1024.0 / 1024) + "MB";
        }
        return df.format(size / 1024.0 / 1024 / 1024) + "GB";
    }
}
