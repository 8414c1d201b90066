// Stand-in for the CC video SDK's DWMediaPlayer: only what this app calls.
// Instead of the video cloud it plays the video of the given id from the server named by the
// system property "cc.video.server" (a stand-in on this machine), as <server><videoId>.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;

import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.IOException;

/**
 * A MediaPlayer whose data source is a video id. The source is set again after reset(), so
 * prepareAsync() and setDefinition() can reload the same video. Failures are reported to the
 * error listener with an ErrorCode value as "what". The stand-in server keeps one file per video,
 * so every definition plays that file; user id, API key and the DRM port are not needed.
 */
public class DWMediaPlayer extends MediaPlayer {
    public static final int NORMAL_DEFINITION = 10;

    private String url;
    private boolean sourceSet;
    private OnErrorListener errorListener;

    public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) {
        if (videoId == null || videoId.length() == 0) {
            url = null;
            reportError(ErrorCode.INVALID_REQUEST);
            return;
        }
        url = System.getProperty("cc.video.server", "http://127.0.0.1:8080/video/") + videoId;
        loadSource();
    }

    public void setDRMServerPort(int port) {
        // Videos are not played through the local DRM server.
    }

    public void setDefaultDefinition(int definition) {
        // One file per video: see the class comment.
    }

    /** Loads the video again (in the one definition there is) and prepares it. */
    public void setDefinition(Context context, int definition) throws IOException {
        prepareAsync();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (!sourceSet && (url == null || !loadSource())) {
            return;
        }
        super.prepareAsync();
    }

    @Override
    public void reset() {
        super.reset();
        sourceSet = false;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
        super.setOnErrorListener(listener);
    }

    private boolean loadSource() {
        try {
            setDataSource(url);
            sourceSet = true;
        } catch (IOException e) {
            sourceSet = false;
            reportError(ErrorCode.NETWORK_ERROR);
        }
        return sourceSet;
    }

    private void reportError(ErrorCode code) {
        if (errorListener != null) {
            errorListener.onError(this, code.Value(), 0);
        }
    }
}
