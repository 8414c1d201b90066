/*
 * Holds the string keys shared by the request and response parsers. The same constants name the
 * form parameters the request parsers put into outgoing maps (bucket, seq, validate_data, video,
 * card, image, url, session_id). They also name the JSON fields the response parsers read back
 * (code, message, data, and the fields inside data). Changing a value here changes the wire name
 * on both sides at once, so each value must match what the server expects and returns.
 */
package com.tencent.faceid.net.data;

/**
 * SDK 常用的HTTP 参数key 定义
 *
 */
public final class HttpParameterKey {

    /** APPID*/
    public static final String APPID = "appid";

    /** 唇语视频验证bucket*/
    public static final String BUCKET = "bucket";

    /** 请求序列号*/
    public static final String SEQ = "seq";

    /** 校验数据*/
    public static final String VALIDATE_DATA = "validate_data";

    /** 活体检测视频*/
    public static final String VIDEO_CONTENT = "video";

    /** 身份证号 */
    public static final String IDCARD_NUMBER = "idcard_number";

    /** 身份证姓名*/
    public static final String IDCARD_NAME = "idcard_name";

    /** 活体检测视频中截取的图片*/
    public static final String VIDEO_PHOTO = "video_photo";

    /** 是否需要与视频活体中的图片进行比对*/
    public static final String COMPARE_FLAG = "compare_flag";

    /** 身份证内容*/
    public static final String CARD_CONTENT = "card";

    /** 返回的错误码*/
    public static final String CODE = "code";

    /** 返回的错误信息*/
    public static final String MESSAGE = "message";

    /** data 是一个Map,里面包含其他的字段*/
    public static final String DATA = "data";

    /** 活体检测的结果状态*/
    public static final String LIVE_STATUS = "live_status";

    /** 唇语视频分析的解析*/
    public static final String LIVE_MESSAGE = "live_msg";

    /** 人脸照片比对结果状态*/
    public static final String COMPARE_STATUS = "compare_status";

    /** 人脸照片比对结果的解析*/
    public static final String COMPARE_MESSAGE = "compare_msg";

    /** 人脸照片相似度*/
    public static final String SIM = "sim";

    /** 图片URL*/
    public static final String IMAGE_URL = "url";

    /** 图片内容*/
    public static final String PHOTO = "photo";

    /** 图片比对相似度*/
    public static final String SIMILARITY = "similarity";

    /** 图片内容*/
    public static final String IMAGE_CONTENT = "image";

    /** session id*/
    public static final String SESSION_ID = "session_id";


    /**
     * Private and empty so the class is used only through its static constants and is never
     * instantiated.
     */
    private HttpParameterKey(){

    }
}
