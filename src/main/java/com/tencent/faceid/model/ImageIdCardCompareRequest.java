/*
 * Request comparing a photo with an ID number and name. The photo is given either by imageUrl or
 * by imagePath; the constructor stores both as passed, without checking which one is set.
 */
package com.tencent.faceid.model;

/**
 * 照片与身份证号、姓名比对请求，imageUrl 和 imagePath 二选一
 */
public class ImageIdCardCompareRequest extends FaceIdRequest {

    private final String idCardNumber;
    private final String idCardName;
    private final String imageUrl;
    private final String imagePath;

    /**
     * Argument order differs from the base: bucket comes first, but seq comes last, after the
     * image fields.
     */
    public ImageIdCardCompareRequest(String bucket, String idCardNumber, String idCardName,
                                     String imageUrl, String imagePath, String seq) {
        super(bucket, seq);
        this.idCardNumber = idCardNumber;
        this.idCardName = idCardName;
        this.imageUrl = imageUrl;
        this.imagePath = imagePath;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getIdCardName() {
        return idCardName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }
}
