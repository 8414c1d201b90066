/*
 * Tests RecorderHelper with Robolectric's shadow media classes. A camcorder profile for camera 0
 * at 480p is registered first so one exists for the helper to use. The helper then prepares,
 * starts, stops and prepares again. The listener collects each MediaRecorder it is given on bind,
 * so the test can count them and check through the shadow that the first one is released once the
 * second has been made.
 */
package com.tencent.cloud.cameralib.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
public class RecorderHelperTest {

    /** Two recordings with one helper: the first recorder is released before the second is made. */
    @Test
    public void recordsTwice() throws Exception {
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(30,
                CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000,
                30, 640, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        final List<MediaRecorder> recorders = new ArrayList<MediaRecorder>();
        RecorderHelper helper = new RecorderHelper(new CamcorderImpl.OnMediaRecorderSetupListener() {
            @Override
            public void onMediaRecorderBindCamera(MediaRecorder mediaRecorder) {
                recorders.add(mediaRecorder);
            }

            @Override
            public void onMediaRecorderRelease() {
            }
        }, null);
        // The output file sits in the application's cache directory; both recordings write to the
        // same path.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "video.mp4");
        helper.prepareMediaRecorder(video, 640, 480, 0);
        helper.startRecord();
        helper.stopRecord();
        helper.prepareMediaRecorder(video, 640, 480, 0);
        assertEquals(2, recorders.size());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorders.get(0)).getState());
        // Releases the second recorder, so the test leaves none open.
        helper.releaseMediaRecorder();
    }
}
