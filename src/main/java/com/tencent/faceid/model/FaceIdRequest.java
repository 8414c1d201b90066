/*
 * Abstract base holding the bucket and optional seq that every request carries; both are fixed at
 * construction.
 */
package com.tencent.faceid.model;

/**
 * 请求的基类，所有请求都带有 bucket 和可选的 seq
 */
public abstract class FaceIdRequest {

    /** 业务 bucket*/
    private final String bucket;

    /** 请求序列号，可为空*/
    private final String seq;

    /**
     * Subclasses pass seq straight on, and it may be null.
     */
    protected FaceIdRequest(String bucket, String seq) {
        this.bucket = bucket;
        this.seq = seq;
    }

    public String getBucket() {
        return bucket;
    }

    public String getSeq() {
        return seq;
    }
}
