/*
 * Result carrying the lip-language code alongside the base code and message.
 */
package com.tencent.faceid.model;

/**
 * 获取唇语验证码结果
 */
public class GetLipLanguageResult extends FaceIdResult {

    /** 唇语验证码*/
    private final String validateData;

    public GetLipLanguageResult(String validateData, int code, String message) {
        super(code, message);
        this.validateData = validateData;
    }

    public String getValidateData() {
        return validateData;
    }

    @Override
    public String toString() {
        // e.g. prints "validate_data=1234, code=0, message=OK".
        return "validate_data=" + validateData + ", " + super.toString();
    }
}
