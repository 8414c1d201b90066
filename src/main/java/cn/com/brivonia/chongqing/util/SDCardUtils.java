/*
 * Resolves the app's internal files directory and creates named subdirectories under it.
 */
package cn.com.brivonia.chongqing.util;

import android.content.Context;

import java.io.File;

/**
 * 应用存储目录
 */
public class SDCardUtils {

    /**
     * 存储根目录信息
     */
    public static Dev_MountInfo.DevInfo getInternal(Context context) {
        // Builds a new Dev_MountInfo on each call, so nothing is cached.
        return new Dev_MountInfo(context).getInternalInfo();
    }

    /**
     * 在存储根目录下创建名为name的目录，返回它的路径
     */
    public static String makeDirecotry(Context context, String name) {
        // e.g. name "a/b" gives the files directory path plus "/a/b", and mkdirs creates every
        // missing level.
        String path = getInternal(context).getMountPoint() + File.separator + name;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }
}
