/*
 * Builds and creates the "photo" directory under the app's internal storage root, and reads the
 * picture Uri that an album pick returns. The root comes from SDCardUtils.getInternal, so the
 * folder sits inside the app's files directory.
 */
package cn.com.brivonia.chongqing.user.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.com.brivonia.chongqing.manager.MyApplication;
import cn.com.brivonia.chongqing.util.SDCardUtils;

import java.io.File;

/**
 * 头像图片的目录和相册图片
 */
public class PictureUtil {

    /**
     * 创建头像图片目录
     */
    public static void mkdirMyPetRootDirectory() {
        File dir = getMyPetRootDirectory();
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders; it is skipped when the directory
            // already exists.
            dir.mkdirs();
        }
    }

    /**
     * 头像图片目录：存储根目录下的photo
     */
    public static File getMyPetRootDirectory() {
        return new File(SDCardUtils.getInternal(MyApplication.getInstance()).getMountPoint(), "photo");
    }

    /**
     * 相册选图返回的图片Uri
     */
    public static Uri getImageUri(Context context, Intent data) {
        // Null data gives a null Uri instead of a NullPointerException.
        return data == null ? null : data.getData();
    }
}
