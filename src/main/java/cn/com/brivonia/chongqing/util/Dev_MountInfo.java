/*
 * Gives the app's internal and external files directories as DevInfo holders of an absolute path,
 * looked up again from the context on each call.
 */
package cn.com.brivonia.chongqing.util;

import android.content.Context;

import java.io.File;

/**
 * 应用存储位置：内部为应用的files目录，外部为应用在外部存储上的files目录
 */
public class Dev_MountInfo implements IDev {
    private Context context;

    public Dev_MountInfo(Context context) {
        this.context = context;
    }

    @Override
    public DevInfo getInternalInfo() {
        return new DevInfo(context.getFilesDir().getAbsolutePath());
    }

    /**
     * 外部存储不可用时返回null
     */
    @Override
    public DevInfo getExternalInfo() {
        // getExternalFilesDir returns null when shared storage is not available, so callers must
        // check for null.
        File dir = context.getExternalFilesDir(null);
        return dir == null ? null : new DevInfo(dir.getAbsolutePath());
    }

    public static class DevInfo {
        private String mountPoint;

        public DevInfo(String mountPoint) {
            this.mountPoint = mountPoint;
        }

        /**
         * Returns the absolute path given to the constructor; nothing here checks that the
         * directory exists.
         */
        public String getMountPoint() {
            return mountPoint;
        }
    }
}
