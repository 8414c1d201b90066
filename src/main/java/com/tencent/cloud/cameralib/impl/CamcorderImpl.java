package com.tencent.cloud.cameralib.impl;

import android.media.MediaRecorder;

/**
 * Camera recording façade. Holds the setup callback that RecorderHelper calls around each
 * MediaRecorder.
 */
public class CamcorderImpl {

    /**
     * onMediaRecorderBindCamera runs before the recorder's sources are set, so the camera can be
     * attached there. onMediaRecorderRelease runs after the recorder is released.
     */
    interface OnMediaRecorderSetupListener {
        void onMediaRecorderBindCamera(MediaRecorder mediaRecorder);

        void onMediaRecorderRelease();
    }
}
