/*
 * Photo-to-ID comparison result with a float similarity and the server's session id.
 */
package com.tencent.faceid.model;

/**
 * 照片与身份证比对结果
 */
public class ImageIdCardCompareResult extends FaceIdResult {

    /** 相似度*/
    private final float similarity;

    /** 服务端返回的 session_id*/
    private final String seq;

    public ImageIdCardCompareResult(float similarity, String seq, int code, String message) {
        super(code, message);
        this.similarity = similarity;
        // The session id is kept in seq, and toString prints it under the label session_id.
        this.seq = seq;
    }

    public float getSimilarity() {
        return similarity;
    }

    public String getSeq() {
        return seq;
    }

    @Override
    public String toString() {
        return "similarity=" + similarity + ", session_id=" + seq + ", " + super.toString();
    }
}
