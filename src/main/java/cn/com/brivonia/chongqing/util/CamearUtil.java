/*
 * Decodes camera photo bytes into a Bitmap and rotates a Bitmap clockwise by a given angle.
 */
package cn.com.brivonia.chongqing.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 拍照图片处理
 */
public class CamearUtil {

    /**
     * 照片数据转Bitmap，数据为空时返回null
     */
    public static Bitmap Bytes2Bitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        // decodeByteArray itself returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 顺时针旋转degrees度
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The result is sized to the rotated bounds, e.g. 4000×3000 turned 90 degrees gives
        // 3000×4000; the last argument turns on filtering for smoother pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
