/*
 * Holds the inputs of a lip-language video check that can also be compared with a local photo. The
 * constructor stores the validation data, video path, compare flag and photo path, and hands
 * bucket and sequence to FaceIdRequest.
 */
package com.tencent.faceid.model;

/**
 * 唇语视频与照片比对请求
 */
public class VideoImageIdentityRequest extends FaceIdRequest {

    private final String validateData;
    private final String videoPath;
    private final boolean compare;
    private final String imagePath;

    /**
     * @param compare   是否与照片比对
     * @param imagePath 本地照片路径，可为空
     */
    public VideoImageIdentityRequest(String bucket, String validateData, String videoPath,
                                     boolean compare, String imagePath, String seq) {
        super(bucket, seq);
        this.validateData = validateData;
        this.videoPath = videoPath;
        this.compare = compare;
        // Stored exactly as given, with no check, so the photo path may be null.
        this.imagePath = imagePath;
    }

    public String getValidateData() {
        return validateData;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public boolean isCompare() {
        return compare;
    }

    public String getImagePath() {
        return imagePath;
    }
}
