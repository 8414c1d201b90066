/*
 * Drives one Android MediaRecorder through prepare, start, stop and release for camera video with
 * microphone audio. prepareMediaRecorder builds a fresh recorder, lets the setup listener bind the
 * camera, picks a CamcorderProfile, lowers its audio and video settings to the smallest values
 * found across all supported qualities, and prepares it. The isPrepared and isRecording flags gate
 * startRecord and stopRecord so each acts only in its matching state. After a stop or a failed
 * start, the next prepare call releases the old recorder and builds a new one. Info, error and log
 * text go to the state listener, and the setup listener hears of each release.
 */
package com.tencent.cloud.cameralib.impl;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * 思路：<br/>
 * 1. prepare MediaRecorder(MediaRecorder需要使用setProfile，那就需要遍历CamcorderProfile);<br/>
 * 2. start MediaRecorder；<br/>
 * 3. stop MediaRecorder；<br/>
 * 4. release MediaRecorder。<br/>
 */
class RecorderHelper {
    /**
     * Null until prepareMediaRecorder runs and again after releaseMediaRecorder; stopRecord only
     * resets it, so the object survives a stop in its idle state.
     */
    private MediaRecorder mMediaRecorder;
    
    /**
     * Called once a new recorder exists so it can bind the camera, and again after every release.
     */
    private CamcorderImpl.OnMediaRecorderSetupListener mSetupListener;
    /**
     * Gets the recorder's info and error callbacks plus diagnostic text; log() checks it for null,
     * but prepareMediaRecorder registers it on the recorder as given.
     */
    private OnMediaRecorderStateListener mStateListener;
    
    /**
     * True only between a successful prepare() and the next start or release; startRecord clears
     * it, so a started recorder never counts as prepared.
     */
    private boolean isPrepared = false;
    /**
     * Set only after start() returns, cleared by stopRecord and releaseMediaRecorder.
     */
    private boolean isRecording = false;
    
    /**
     * One object serves as both MediaRecorder error and info listener and also collects the
     * profile dumps written by log().
     */
    interface OnMediaRecorderStateListener extends MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
        void onLog(String log);
    }
    
    /**
     * Stores the listeners only; no recorder exists until prepareMediaRecorder is called.
     */
    RecorderHelper(CamcorderImpl.OnMediaRecorderSetupListener setupListener, OnMediaRecorderStateListener stateListener) {
        this.mSetupListener = setupListener;
        this.mStateListener = stateListener;
    }
    
    /**
     * Because startRecord clears isPrepared, this is true only for a recorder that is prepared and
     * not yet started.
     */
    private boolean isPrepared() {
        return mMediaRecorder != null && isPrepared;
    }
    
    /**
     * create MediaRecorder object and prepare it, not start now.
     */
    void prepareMediaRecorder(File videoFile, int videoFrameWidth, int videoFrameHeight, int cameraId) throws IllegalStateException, IOException, CamcorderProfileNotFoundException {
        // Only a recorder that is prepared and not yet started returns early. In any other state the
        // old MediaRecorder, if any, is released and a new one is created here.
        if (isPrepared()) return;
        // Clears both flags and fires onMediaRecorderRelease for any earlier recorder, so a
        // stopped or half-built one is never reused.
        releaseMediaRecorder();
        mMediaRecorder = new MediaRecorder();
        
        mMediaRecorder.setOnInfoListener(mStateListener);
        mMediaRecorder.setOnErrorListener(mStateListener);
        
        // The camera is bound before the sources are set, and setProfile comes after both sources
        // because MediaRecorder needs the sources before a profile.
        mSetupListener.onMediaRecorderBindCamera(mMediaRecorder);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // If this throws, the new recorder stays with isPrepared false, so the next prepare call
        // releases it.
        CamcorderProfile profile = getOptimalProfile(videoFrameWidth, videoFrameHeight, cameraId);
        mMediaRecorder.setProfile(profile);
        
        mMediaRecorder.setOutputFile(videoFile.getAbsolutePath());
        mMediaRecorder.setOrientationHint(270); //顺时针旋转270度
        
        // Both prepare() and the earlier setup calls can throw; the flag is set only after they
        // all succeed.
        mMediaRecorder.prepare();
        isPrepared = true;
    }
    
    /**
     * Calls in any other state, such as a second start or a start before prepare, do nothing.
     */
    void startRecord() throws IllegalStateException {
        if (isPrepared() && !isRecording) {
            isPrepared = false;
            // isPrepared is cleared before start(), so if start() throws the recorder is neither
            // prepared nor recording and the next prepare call rebuilds it.
            mMediaRecorder.start();
            isRecording = true;
        }
    }
    
    void stopRecord() throws IllegalStateException {
        // Only a started recorder reaches this state, since startRecord cleared isPrepared before
        // setting isRecording; calls at other times do nothing.
        if (!isPrepared() && isRecording) { // 逻辑折叠后，真正需要stop时只有这一个条件不为false
            isPrepared = false;
            isRecording = false;
            mMediaRecorder.stop();
            // reset() returns the recorder to idle after stop; with isPrepared false, a later
            // prepare call releases this object and creates a new one.
            mMediaRecorder.reset();
        }
    }
    
    /**
     * After the first call the field is null, so repeated calls do nothing and fire no further
     * callback.
     */
    void releaseMediaRecorder() {
        if (mMediaRecorder != null) {
            isPrepared = false;
            isRecording = false;
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            // The listener is told only after the field is null, so the recorder is gone by the
            // time it runs.
            mSetupListener.onMediaRecorderRelease();
        }
    }
    
    /**
     * Returns the first supported of three qualities, then overwrites its rates and size; it logs
     * every supported profile on the way and throws if none of the three exists.
     */
    private CamcorderProfile getOptimalProfile(int videoFrameWidth, int videoFrameHeight, int cameraId) throws CamcorderProfileNotFoundException {
        // Preference order: 480P first, then 720P, then HIGH; the loop stops at the first one the
        // camera has.
        int[] defaultProfileFilters = new int[]{
                CamcorderProfile.QUALITY_480P,
                CamcorderProfile.QUALITY_720P,
                CamcorderProfile.QUALITY_HIGH,
        };
        
        CamcorderProfile profile = null;
        for (int quality : defaultProfileFilters) {
            if (CamcorderProfile.hasProfile(cameraId, quality)) {
                profile = CamcorderProfile.get(cameraId, quality);
                break;
            }
        }
        // The collection is built and logged before the null check, so the dump is written even
        // when no quality was found.
        ProfileCollections collections = new ProfileCollections(cameraId);
        String[] eachProfile = collections.printEachProfile();
        log(eachProfile[0]);
        log(eachProfile[1]);
        log(collections.printProfileCollections());
        
        // Throwing here also keeps the first() calls below from running on empty sets.
        if (profile == null) throw new CamcorderProfileNotFoundException("");
        log("Chosen CamcorderProfile:\n" + ProfileCollections.printProfile(profile));
        
        // 取所有支持的profile中的最小值，尺寸使用调用方指定的
        profile.audioBitRate = collections.audioBitRateSet.first();
        // Each TreeSet sorts ascending, so first() is the smallest value; for example video bit
        // rates {192000, 3000000, 12000000} give 192000. The sets cannot be empty here because the
        // chosen quality is also among those the collection scanned.
        profile.audioSampleRate = collections.audioSampleRateSet.first();
        profile.audioChannels = collections.audioChannelsSet.first();
        profile.videoBitRate = collections.videoBitRateSet.first();
        profile.videoFrameRate = collections.videoFrameRateSet.first();
        // The caller's width and height replace the profile's size as given.
        profile.videoFrameWidth = videoFrameWidth;
        profile.videoFrameHeight = videoFrameHeight;
        
        log("Modify CamcorderProfile:\n" + ProfileCollections.printProfile(profile));
        return profile;
    }
    
    /**
     * Messages longer than 4000 characters are cut into pieces; a 9000-character message is sent
     * as 4000, 4000 and 1000. With no listener the text is dropped.
     */
    private void log(String msg) {
        if (mStateListener != null) {
            if (msg.length() > 4000) {
                mStateListener.onLog(msg.substring(0, 4000));
                // Recurses on the rest, so any length is sent in order, piece by piece.
                log(msg.substring(4000));
            } else {
                mStateListener.onLog(msg);
            }
        }
    }
    
    /**
     * Checked exception thrown when the camera has none of the 480P, 720P or HIGH profiles.
     */
    static class CamcorderProfileNotFoundException extends Exception {
        
        CamcorderProfileNotFoundException(String message) {
            super(message);
        }
    }
    
    /**
     * Merges every supported profile of one camera into one sorted, duplicate-free set per field,
     * which both supplies the smallest values and feeds the logged summary.
     */
    private static class ProfileCollections {
        private TreeSet<Integer> durationSet = new TreeSet<>();
        private TreeSet<Integer> qualitySet = new TreeSet<>();
        private TreeSet<Integer> fileFormatSet = new TreeSet<>();
        private TreeSet<Integer> videoCodecSet = new TreeSet<>();
        private TreeSet<Integer> videoBitRateSet = new TreeSet<>();
        private TreeSet<Integer> videoFrameRateSet = new TreeSet<>();
        private TreeSet<Integer> videoWidthSet = new TreeSet<>();
        private TreeSet<Integer> videoHeightSet = new TreeSet<>();
        private TreeSet<Integer> audioCodecSet = new TreeSet<>();
        private TreeSet<Integer> audioBitRateSet = new TreeSet<>();
        private TreeSet<Integer> audioSampleRateSet = new TreeSet<>();
        private TreeSet<Integer> audioChannelsSet = new TreeSet<>();
        
        /**
         * Profiles in the same order as the quality array, kept for the per-profile dump.
         */
        private List<CamcorderProfile> mProfileList;
        
        ProfileCollections(int cameraId) {
            // Normal, time-lapse and high-speed qualities are all queried, so the merged minimums
            // can come from any of them.
            int[] allProfiles = new int[]{
                    CamcorderProfile.QUALITY_LOW,
                    CamcorderProfile.QUALITY_HIGH,
                    CamcorderProfile.QUALITY_QCIF,
                    CamcorderProfile.QUALITY_CIF,
                    CamcorderProfile.QUALITY_480P,
                    CamcorderProfile.QUALITY_720P,
                    CamcorderProfile.QUALITY_1080P,
                    CamcorderProfile.QUALITY_2160P,
                    CamcorderProfile.QUALITY_TIME_LAPSE_LOW,
                    CamcorderProfile.QUALITY_TIME_LAPSE_HIGH,
                    CamcorderProfile.QUALITY_TIME_LAPSE_QCIF,
                    CamcorderProfile.QUALITY_TIME_LAPSE_CIF,
                    CamcorderProfile.QUALITY_TIME_LAPSE_480P,
                    CamcorderProfile.QUALITY_TIME_LAPSE_720P,
                    CamcorderProfile.QUALITY_TIME_LAPSE_1080P,
                    CamcorderProfile.QUALITY_TIME_LAPSE_2160P,
                    CamcorderProfile.QUALITY_HIGH_SPEED_LOW,
                    CamcorderProfile.QUALITY_HIGH_SPEED_HIGH,
                    CamcorderProfile.QUALITY_HIGH_SPEED_480P,
                    CamcorderProfile.QUALITY_HIGH_SPEED_720P,
                    CamcorderProfile.QUALITY_HIGH_SPEED_1080P,
                    CamcorderProfile.QUALITY_HIGH_SPEED_2160P,
            };
            mProfileList = new ArrayList<>();
            for (int profileQuality : allProfiles) {
                // hasProfile is checked first so get() is only called for qualities this camera
                // supports.
                if (CamcorderProfile.hasProfile(cameraId, profileQuality)) {
                    CamcorderProfile profile = CamcorderProfile.get(cameraId, profileQuality);
                    mProfileList.add(profile);
                    add(profile);
                }
            }
        }
        
        /**
         * Equal values collapse in each set; three profiles with 30 fps give videoFrameRateSet
         * {30}.
         */
        private void add(CamcorderProfile profile) {
            durationSet.add(profile.duration);
            qualitySet.add(profile.quality);
            fileFormatSet.add(profile.fileFormat);
            videoCodecSet.add(profile.videoCodec);
            videoBitRateSet.add(profile.videoBitRate);
            videoFrameRateSet.add(profile.videoFrameRate);
            videoWidthSet.add(profile.videoFrameWidth);
            videoHeightSet.add(profile.videoFrameHeight);
            audioCodecSet.add(profile.audioCodec);
            audioBitRateSet.add(profile.audioBitRate);
            audioSampleRateSet.add(profile.audioSampleRate);
            audioChannelsSet.add(profile.audioChannels);
        }
        
        /**
         * TreeSet's toString prints each set in ascending order, such as [15, 30].
         */
        String printProfileCollections() {
            return "Merged CamcorderProfiles: {" +
                    "\n\tduration " + durationSet +
                    "\n\tquality " + qualitySet +
                    "\n\tfileFormat " + fileFormatSet +
                    "\n\tvideoCodec " + videoCodecSet +
                    "\n\tvideoBitRate " + videoBitRateSet +
                    "\n\tvideoFrameRate " + videoFrameRateSet +
                    "\n\tvideoWidth " + videoWidthSet +
                    "\n\tvideoHeight " + videoHeightSet +
                    "\n\taudioCodec " + audioCodecSet +
                    "\n\taudioBitRate " + audioBitRateSet +
                    "\n\taudioSampleRat " + audioSampleRateSet +
                    "\n\taudioChannels " + audioChannelsSet +
                    "\n}";
        }
        
        /**
         * Splits the dump into two strings so each log call carries about half; with 5 profiles
         * size / 2 is 2, so profiles 0 and 1 go to the first string and 2 to 4 to the second. With
         * no profiles the second string is empty.
         */
        String[] printEachProfile() {
            String[] result = new String[]{"All Supported Profiles:\n", ""};
            int size = mProfileList.size();
            for (int i = 0; i < size; i++) {
                String profile = printProfile(mProfileList.get(i));
                // Integer division puts the extra profile of an odd count into the second half.
                if (i < size / 2) {
                    result[0] += profile;
                } else {
                    result[1] += profile;
                }
            }
            return result;
        }
        
        /**
         * Swaps the known constants for their names; any value that matches none stays as its
         * number, and because every check runs, the last matching check sets the label.
         */
        static String printProfile(CamcorderProfile profile) {
            String quality = profile.quality + "";
            if (profile.quality == CamcorderProfile.QUALITY_LOW) quality = "QUALITY_LOW";
            if (profile.quality == CamcorderProfile.QUALITY_HIGH) quality = "QUALITY_HIGH";
            if (profile.quality == CamcorderProfile.QUALITY_QCIF) quality = "QUALITY_QCIF";
            if (profile.quality == CamcorderProfile.QUALITY_CIF) quality = "QUALITY_CIF";
            if (profile.quality == CamcorderProfile.QUALITY_480P) quality = "QUALITY_480P";
            if (profile.quality == CamcorderProfile.QUALITY_720P) quality = "QUALITY_720P";
            if (profile.quality == CamcorderProfile.QUALITY_1080P) quality = "QUALITY_1080P";
            if (profile.quality == CamcorderProfile.QUALITY_2160P) quality = "QUALITY_2160P";
            if (profile.quality == CamcorderProfile.QUALITY_TIME_LAPSE_LOW) quality = "QUALITY_TIME_LAPSE_LOW";
            if (profile.quality == CamcorderProfile.QUALITY_TIME_LAPSE_HIGH) quality = "QUALITY_TIME_LAPSE_HIGH";
            if (profile.quality == CamcorderProfile.QUALITY_TIME_LAPSE_QCIF) quality = "QUALITY_TIME_LAPSE_QCIF";
            if (profile.quality == CamcorderProfile.QUALITY_TIME_LAPSE_CIF) quality = "QUALITY_TIME_LAPSE_CIF";
            if (profile.quality == CamcorderProfile.QUALITY_TIME_LAPSE_480P) quality = "QUALITY_TIME_LAPSE_480P";
            if (profile.quality == CamcorderProfile.QUALITY_TIME_LAPSE_720P) quality = "QUALITY_TIME_LAPSE_720P";
            if (profile.quality == CamcorderProfile.QUALITY_TIME_LAPSE_1080P) quality = "QUALITY_TIME_LAPSE_1080P";
            if (profile.quality == CamcorderProfile.QUALITY_TIME_LAPSE_2160P) quality = "QUALITY_TIME_LAPSE_2160P";
            if (profile.quality == CamcorderProfile.QUALITY_HIGH_SPEED_LOW) quality = "QUALITY_HIGH_SPEED_LOW";
            if (profile.quality == CamcorderProfile.QUALITY_HIGH_SPEED_HIGH) quality = "QUALITY_HIGH_SPEED_HIGH";
            if (profile.quality == CamcorderProfile.QUALITY_HIGH_SPEED_480P) quality = "QUALITY_HIGH_SPEED_480P";
            if (profile.quality == CamcorderProfile.QUALITY_HIGH_SPEED_720P) quality = "QUALITY_HIGH_SPEED_720P";
            if (profile.quality == CamcorderProfile.QUALITY_HIGH_SPEED_1080P) quality = "QUALITY_HIGH_SPEED_1080P";
            if (profile.quality == CamcorderProfile.QUALITY_HIGH_SPEED_2160P) quality = "QUALITY_HIGH_SPEED_2160P";
            
            // The format, video codec and audio codec labels follow the same pattern as quality.
            String fileFormat = profile.fileFormat + "";
            if (profile.fileFormat == MediaRecorder.OutputFormat.DEFAULT) fileFormat = "DEFAULT";
            if (profile.fileFormat == MediaRecorder.OutputFormat.THREE_GPP) fileFormat = "THREE_GPP";
            if (profile.fileFormat == MediaRecorder.OutputFormat.MPEG_4) fileFormat = "MPEG_4";
            if (profile.fileFormat == MediaRecorder.OutputFormat.RAW_AMR) fileFormat = "RAW_AMR";
            if (profile.fileFormat == MediaRecorder.OutputFormat.RAW_AMR) fileFormat = "AMR_NB";
            if (profile.fileFormat == MediaRecorder.OutputFormat.AMR_WB) fileFormat = "AMR_WB";
            if (profile.fileFormat == MediaRecorder.OutputFormat.AAC_ADTS) fileFormat = "AAC_ADTS";
            if (profile.fileFormat == MediaRecorder.OutputFormat.MPEG_2_TS) fileFormat = "MPEG_2_TS";
            if (profile.fileFormat == MediaRecorder.OutputFormat.WEBM) fileFormat = "WEBM";
            
            String videoCodec = profile.videoCodec + "";
            if (profile.videoCodec == MediaRecorder.VideoEncoder.DEFAULT) videoCodec = "DEFAULT";
            if (profile.videoCodec == MediaRecorder.VideoEncoder.H263) videoCodec = "H263";
            if (profile.videoCodec == MediaRecorder.VideoEncoder.H264) videoCodec = "H264";
            if (profile.videoCodec == MediaRecorder.VideoEncoder.MPEG_4_SP) videoCodec = "MPEG_4_SP";
            if (profile.videoCodec == MediaRecorder.VideoEncoder.VP8) videoCodec = "VP8";
            if (profile.videoCodec == MediaRecorder.VideoEncoder.HEVC) videoCodec = "HEVC";
            
            String audioCodec = profile.audioCodec + "";
            if (profile.audioCodec == MediaRecorder.AudioEncoder.DEFAULT) audioCodec = "DEFAULT";
            if (profile.audioCodec == MediaRecorder.AudioEncoder.AMR_NB) audioCodec = "AMR_NB";
            if (profile.audioCodec == MediaRecorder.AudioEncoder.AMR_WB) audioCodec = "AMR_WB";
            if (profile.audioCodec == MediaRecorder.AudioEncoder.AAC) audioCodec = "AAC";
            if (profile.audioCodec == MediaRecorder.AudioEncoder.HE_AAC) audioCodec = "HE_AAC";
            if (profile.audioCodec == MediaRecorder.AudioEncoder.AAC_ELD) audioCodec = "AAC_ELD";
            if (profile.audioCodec == MediaRecorder.AudioEncoder.VORBIS) audioCodec = "VORBIS";
            
            // The duration field is printed with a "seconds" suffix; the trailing newline keeps
            // joined dumps on separate lines.
            return
                    "CamcorderProfile: {" +
                            "\n\tduration         = " + profile.duration + "seconds" +
                            "\n\tquality          = " + quality +
                            "\n\tfileFormat       = " + fileFormat +
                            "\n\tvideoCodec       = " + videoCodec +
                            "\n\tvideoBitRate     = " + profile.videoBitRate +
                            "\n\tvideoFrameRate   = " + profile.videoFrameRate +
                            "\n\tvideoFrameWidth  = " + profile.videoFrameWidth +
                            "\n\tvideoFrameHeight = " + profile.videoFrameHeight +
                            "\n\taudioCodec       = " + audioCodec +
                            "\n\taudioBitRate     = " + profile.audioBitRate +
                            "\n\taudioSampleRate  = " + profile.audioSampleRate +
                            "\n\taudioChannels    = " + profile.audioChannels +
                            "\n}\n";
        }
    }
}
