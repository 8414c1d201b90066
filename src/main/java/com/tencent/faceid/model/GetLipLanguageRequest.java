/*
 * Request for a lip-language code; it carries only the base bucket and seq.
 */
package com.tencent.faceid.model;

/**
 * 获取唇语验证码请求
 */
public class GetLipLanguageRequest extends FaceIdRequest {

    public GetLipLanguageRequest(String bucket, String seq) {
        super(bucket, seq);
    }
}
