/*
 * Request matching a lip-language video against an ID number and name. It carries the lip-language
 * code obtained earlier and the local video file path, plus the base bucket and seq.
 */
package com.tencent.faceid.model;

/**
 * 唇语视频与身份证号、姓名比对请求
 */
public class VideoIdCardIdentityRequest extends FaceIdRequest {

    private final String validateData;
    private final String videoPath;
    private final String idCardNumber;
    private final String idCardName;

    /**
     * @param validateData 获取到的唇语验证码
     * @param videoPath    本地视频文件路径
     */
    public VideoIdCardIdentityRequest(String bucket, String validateData, String videoPath,
                                      String idCardNumber, String idCardName, String seq) {
        // Note the order: validateData and videoPath come before the ID fields, and seq comes
        // last.
        super(bucket, seq);
        this.validateData = validateData;
        this.videoPath = videoPath;
        this.idCardNumber = idCardNumber;
        this.idCardName = idCardName;
    }

    public String getValidateData() {
        return validateData;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getIdCardName() {
        return idCardName;
    }
}
