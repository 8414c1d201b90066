package com.tencent.faceid.model;

/**
 * 唇语视频与照片比对结果，服务端未返回的字段为 -1 或 null
 */
public class VideoImageIdentityResult extends FaceIdResult {

    /** 活体检测结果，0 为通过*/
    private final int liveStatus;
    private final String liveMessage;
    /** 比对结果，0 为通过*/
    private final int compareStatus;
    private final String compareMessage;
    /** 相似度*/
    private final int sim;
    /** 视频中截取的照片(base64)*/
    private final String videoPhoto;

    public VideoImageIdentityResult(int liveStatus, String liveMessage, int compareStatus, String compareMessage,
            int sim, String videoPhoto, int code, String message) {
        super(code, message);
        this.liveStatus = liveStatus;
        this.liveMessage = liveMessage;
        this.compareStatus = compareStatus;
        this.compareMessage = compareMessage;
        this.sim = sim;
        this.videoPhoto = videoPhoto;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public String getLiveMessage() {
        return liveMessage;
    }

    public int getCompareStatus() {
        return compareStatus;
    }

    public String getCompareMessage() {
        return compareMessage;
    }

    public int getSim() {
        return sim;
    }

    public String getVideoPhoto() {
        return videoPhoto;
    }

    @Override
    public String toString() {
        return "live_status=" + liveStatus + ", live_msg=" + liveMessage
                + ", compare_status=" + compareStatus + ", compare_msg=" + compareMessage
                + ", sim=" + sim + ", " + super.toString();
    }
}
