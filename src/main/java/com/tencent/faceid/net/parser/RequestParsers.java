package com.tencent.faceid.net.parser;

import android.text.TextUtils;

import com.tencent.faceid.config.ServerConstance;
import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.exception.ClientExceptionType;
import com.tencent.faceid.model.GetLipLanguageRequest;
import com.tencent.faceid.model.ImageIdCardCompareRequest;
import com.tencent.faceid.model.VideoIdCardIdentityRequest;
import com.tencent.faceid.model.VideoImageIdentityRequest;
import com.tencent.faceid.net.RequestMessage;
import com.tencent.faceid.net.data.HttpParameterKey;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有的请求信息解析器，用于解析提供服务的请求相关的信息
 *
 */
public class RequestParsers {

    /**
     * 视频身份证判断接口
     */
    public static final class VideoIdCardIdentityRequestParser implements RequestParser<VideoIdCardIdentityRequest>{

        /**
         * For /face/idcardlivedetectfour this sends bucket, validate_data, video, idcard_number
         * and idcard_name unconditionally; a null getter result is stored as a null value, since
         * HashMap accepts nulls.
         */
        @Override
        public RequestMessage parse(VideoIdCardIdentityRequest requestMessage, Map<String, String> commonParameters, Map<String, String> headers)
            throws ClientException {

            //万象优图的HOST
            String serverHost = ServerConstance.getServerHost();
            String path = "/face/idcardlivedetectfour";
            String url = "https://" + serverHost + path;

            // A new map is made on every call, so a parser keeps no state between requests and one
            // instance can be reused.
            Map<String, String> requestParameters = new HashMap<>();

            requestParameters.put(HttpParameterKey.BUCKET, requestMessage.getBucket());
            requestParameters.put(HttpParameterKey.VALIDATE_DATA, requestMessage.getValidateData());
            requestParameters.put(HttpParameterKey.VIDEO_CONTENT, requestMessage.getVideoPath());
            requestParameters.put(HttpParameterKey.IDCARD_NUMBER, requestMessage.getIdCardNumber());
            requestParameters.put(HttpParameterKey.IDCARD_NAME, requestMessage.getIdCardName());

            // seq is optional: TextUtils.isEmpty is true for both null and "", so neither adds a
            // seq entry.
            if(!TextUtils.isEmpty(requestMessage.getSeq())){
                requestParameters.put(HttpParameterKey.SEQ, requestMessage.getSeq());
            }

            // Applied last, so a common parameter named, say, "bucket" overwrites the bucket set
            // above; a null or empty map leaves the request fields as they are.
            if (commonParameters != null && !commonParameters.isEmpty()) {
                requestParameters.putAll(commonParameters);
            }

            return new RequestMessage(url, requestParameters, headers);
        }
    }

    /**
     * 视频 + 照片比对
     */
    public static final class VideoImageIdentityRequestParser implements RequestParser<VideoImageIdentityRequest> {

        /**
         * For /face/livedetectfour; compare_flag is the boolean turned into text, so isCompare()
         * true sends "true" and false sends "false".
         */
        @Override
        public RequestMessage parse(VideoImageIdentityRequest requestMessage, Map<String, String> commonParameters, Map<String, String> headers)
            throws ClientException {

            //万象优图的HOST
            String serverHost = ServerConstance.getServerHost();
            String path = "/face/livedetectfour";
            String url = "https://" + serverHost + path;

            Map<String, String> requestParameters = new HashMap<>();

            requestParameters.put(HttpParameterKey.BUCKET, requestMessage.getBucket());
            requestParameters.put(HttpParameterKey.VALIDATE_DATA, requestMessage.getValidateData());
            requestParameters.put(HttpParameterKey.VIDEO_CONTENT, requestMessage.getVideoPath());
            requestParameters.put(HttpParameterKey.COMPARE_FLAG, String.valueOf(requestMessage.isCompare()));

            // The card entry is added only when an image path is set, so a request without an
            // image leaves the key out entirely.
            if(!TextUtils.isEmpty(requestMessage.getImagePath())){
                requestParameters.put(HttpParameterKey.CARD_CONTENT, requestMessage.getImagePath());
            }

            if(!TextUtils.isEmpty(requestMessage.getSeq())){
                requestParameters.put(HttpParameterKey.SEQ, requestMessage.getSeq());
            }

            if (commonParameters != null && !commonParameters.isEmpty()) {
                requestParameters.putAll(commonParameters);
            }

            return new RequestMessage(url, requestParameters, headers);
        }
    }

    /**
     * 图片身份证比对接口
     */
    public static final class ImageIdCardCompareRequestParser implements RequestParser<ImageIdCardCompareRequest> {

        /**
         * For /face/idcardcompare; an image is required and is chosen by priority below.
         */
        @Override
        public RequestMessage parse(ImageIdCardCompareRequest requestMessage, Map<String, String> commonParameters, Map<String, String> headers)
            throws ClientException {

            //万象优图的HOST
            String serverHost = ServerConstance.getServerHost();
            String path = "/face/idcardcompare";
            String url = "https://" + serverHost + path;

            Map<String, String> requestParameters = new HashMap<>();

            requestParameters.put(HttpParameterKey.BUCKET, requestMessage.getBucket());
            requestParameters.put(HttpParameterKey.IDCARD_NUMBER, requestMessage.getIdCardNumber());
            requestParameters.put(HttpParameterKey.IDCARD_NAME, requestMessage.getIdCardName());

            // A non-empty URL wins: if both URL and path are set, only url is sent and the path is
            // ignored; with neither set the call fails with REQUEST_PARA_ERROR and no message is
            // built.
            if(!TextUtils.isEmpty(requestMessage.getImageUrl())){
                requestParameters.put(HttpParameterKey.IMAGE_URL, requestMessage.getImageUrl());
            } else if(!TextUtils.isEmpty(requestMessage.getImagePath())){
                requestParameters.put(HttpParameterKey.IMAGE_CONTENT, requestMessage.getImagePath());
            } else {
                throw new ClientException(ClientExceptionType.REQUEST_PARA_ERROR);
            }

            // Unlike the other parsers, the seq value is sent here under the session_id key, not
            // seq.
            if(!TextUtils.isEmpty(requestMessage.getSeq())){
                requestParameters.put(HttpParameterKey.SESSION_ID, requestMessage.getSeq());
            }

            if (commonParameters != null && !commonParameters.isEmpty()) {
                requestParameters.putAll(commonParameters);
            }

            return new RequestMessage(url, requestParameters, headers);
        }
    }

    /**
     * 获取唇语活体验证id (validate_data) 和 唇语（验证码）接口
     */
    public static final class GetLipLanguageRequestParser implements RequestParser<GetLipLanguageRequest> {

        /**
         * For /face/livegetfour; only bucket and the optional seq come from the request, anything
         * else comes from the common parameters.
         */
        @Override
        public RequestMessage parse(GetLipLanguageRequest requestMessage, Map<String, String> commonParameters, Map<String, String> headers)
            throws ClientException {

            //万象优图的HOST
            String serverHost = ServerConstance.getServerHost();
            String path = "/face/livegetfour";
            String url = "https://" + serverHost + path;

            Map<String, String> requestParameters = new HashMap<>();

            requestParameters.put(HttpParameterKey.BUCKET, requestMessage.getBucket());
            String seq = requestMessage.getSeq();
            if(!TextUtils.isEmpty(seq)){
                requestParameters.put(HttpParameterKey.SEQ, seq);
            }

            if (commonParameters != null && !commonParameters.isEmpty()) {
                requestParameters.putAll(commonParameters);
            }

            return new RequestMessage(url, requestParameters, headers);
        }
    }
}
