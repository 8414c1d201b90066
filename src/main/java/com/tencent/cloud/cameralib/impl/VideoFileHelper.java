/*
 * Provides one output video file in the app's private files directory, emptying it to zero length
 * on the first prepare() call and returning the same cached File on later calls.
 */
package com.tencent.cloud.cameralib.impl;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class VideoFileHelper {
    private Context mContext;
    private File mFile;
    
    VideoFileHelper(Context context) {
        mContext = context;
    }
    
    File prepare() throws SecurityException, IOException {
        if (mFile != null) return mFile;
        
        File destFile = new File(mContext.getFilesDir(), "video.mp4");
        RandomAccessFile file = new RandomAccessFile(destFile, "rw");
        file.setLength(0);
        file.close();
        mFile = destFile;
        return mFile;
    }
}
