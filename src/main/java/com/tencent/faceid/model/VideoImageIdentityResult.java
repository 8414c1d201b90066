/*
 * Result of a video-versus-photo check. It adds nothing of its own and passes every argument
 * unchanged to VideoIdCardIdentityResult, so both checks share one result shape.
 */
package com.tencent.faceid.model;

/**
 * 唇语视频与照片比对结果，字段与唇语视频与身份证比对结果相同，服务端未返回的字段为 -1 或 null
 */
public class VideoImageIdentityResult extends VideoIdCardIdentityResult {

    public VideoImageIdentityResult(int liveStatus, String liveMessage, int compareStatus, String compareMessage,
            int sim, String videoPhoto, int code, String message) {
        super(liveStatus, liveMessage, compareStatus, compareMessage, sim, videoPhoto, code, message);
    }
}
