/*
 * Four response parsers share one pattern. Each reads the whole body as text, rejects an empty
 * body, parses it as JSON and takes the required top-level code and message. It then parses the
 * data field again as its own JSON object and copies the wanted fields into a result object. Read
 * failures become HTTP_BODY_READ_ERROR, and any JSON failure, including a missing required key,
 * becomes HTTP_BODY_PARA_NOT_EXIST. The ServerException thrown for an empty body is not one of the
 * caught types, so it passes out unchanged.
 */
package com.tencent.faceid.net.parser;

import android.text.TextUtils;

import com.tencent.faceid.exception.ServerException;
import com.tencent.faceid.exception.ServerExceptionType;
import com.tencent.faceid.model.GetLipLanguageResult;
import com.tencent.faceid.model.ImageIdCardCompareResult;
import com.tencent.faceid.model.VideoIdCardIdentityResult;
import com.tencent.faceid.model.VideoImageIdentityResult;
import com.tencent.faceid.net.data.HttpParameterKey;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有的返回解析器
 *
 */
public class ResponseParsers {

    /**
     * 视频身份证判断结果解析器
     */
    public static final class VideoIdCardIdentityResultParser implements ResponseParser<VideoIdCardIdentityResult> {

        /**
         * Builds the result for the ID-card video check; code and message are stored alongside the
         * data fields whatever the code value is.
         */
        @Override
        public VideoIdCardIdentityResult parse(Response response) throws ServerException {

            try {
                // string() reads the full body into memory; an IOException here maps to
                // HTTP_BODY_READ_ERROR below.
                String responseData = response.body().string();

                if(TextUtils.isEmpty(responseData)){
                    throw new ServerException(ServerExceptionType.HTTP_BODY_PARA_NOT_EXIST);
                }

                JSONObject jsonObject = new JSONObject(responseData);
                // code, message and data are required: getInt and getString throw JSONException
                // when a key is absent (or code is not a number), which becomes
                // HTTP_BODY_PARA_NOT_EXIST.
                int code = jsonObject.getInt(HttpParameterKey.CODE);
                String message = jsonObject.getString(HttpParameterKey.MESSAGE);

                // data is taken as text and parsed a second time, so its content must form a JSON
                // object or the JSONObject constructor throws.
                String data = jsonObject.getString(HttpParameterKey.DATA);
                JSONObject dataObject = new JSONObject(data);

                // -1 and null mark fields the server left out, so callers can tell absent from a
                // real 0. For example, a data object holding only live_status 0 yields liveStatus
                // 0, compareStatus -1 and sim -1.
                int liveStatus = -1;
                String liveMessage = null;
                int compareStatus = -1;
                String compareMessage = null;
                int sim = -1;
                String videoPhoto = null;

                // Each optional field is read only when present; a present field of the wrong type
                // still throws JSONException.
                if(dataObject.has(HttpParameterKey.LIVE_STATUS)){
                    liveStatus = dataObject.getInt(HttpParameterKey.LIVE_STATUS);
                }

                if(dataObject.has(HttpParameterKey.LIVE_MESSAGE)){
                    liveMessage = dataObject.getString(HttpParameterKey.LIVE_MESSAGE);
                }

                if(dataObject.has(HttpParameterKey.COMPARE_STATUS)){
                    compareStatus = dataObject.getInt(HttpParameterKey.COMPARE_STATUS);
                }

                if(dataObject.has(HttpParameterKey.COMPARE_MESSAGE)){
                    compareMessage = dataObject.getString(HttpParameterKey.COMPARE_MESSAGE);
                }

                if(dataObject.has(HttpParameterKey.SIM)){
                    sim = dataObject.getInt(HttpParameterKey.SIM);
                }

                // The captured frame is read from the video_photo key here.
                if(dataObject.has(HttpParameterKey.VIDEO_PHOTO)){
                    videoPhoto = dataObject.getString(HttpParameterKey.VIDEO_PHOTO);
                }

                return new VideoIdCardIdentityResult(liveStatus, liveMessage, compareStatus, compareMessage, sim, videoPhoto, code, message);

            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_READ_ERROR);
            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_PARA_NOT_EXIST);
            }
        }
    }

    /**
     * 视频 + 照片比对结果器
     */
    public static final class VideoImageIdentityResultParser implements ResponseParser<VideoImageIdentityResult> {

        /**
         * Same flow as the ID-card video parser, but the image is taken from a different key.
         */
        @Override
        public VideoImageIdentityResult parse(Response response) throws ServerException {

            try {
                String responseData = response.body().string();

                if(TextUtils.isEmpty(responseData)){
                    throw new ServerException(ServerExceptionType.HTTP_BODY_PARA_NOT_EXIST);
                }

                JSONObject jsonObject = new JSONObject(responseData);
                int code = jsonObject.getInt(HttpParameterKey.CODE);
                String message = jsonObject.getString(HttpParameterKey.MESSAGE);

                String data = jsonObject.getString(HttpParameterKey.DATA);
                JSONObject dataObject = new JSONObject(data);

                int liveStatus = -1;
                String liveMessage = null;
                int compareStatus = -1;
                String compareMessage = null;
                int sim = -1;
                String videoPhoto = null;

                if(dataObject.has(HttpParameterKey.LIVE_STATUS)){
                    liveStatus = dataObject.getInt(HttpParameterKey.LIVE_STATUS);
                }

                if(dataObject.has(HttpParameterKey.LIVE_MESSAGE)){
                    liveMessage = dataObject.getString(HttpParameterKey.LIVE_MESSAGE);
                }

                if(dataObject.has(HttpParameterKey.COMPARE_STATUS)){
                    compareStatus = dataObject.getInt(HttpParameterKey.COMPARE_STATUS);
                }

                if(dataObject.has(HttpParameterKey.COMPARE_MESSAGE)){
                    compareMessage = dataObject.getString(HttpParameterKey.COMPARE_MESSAGE);
                }

                if(dataObject.has(HttpParameterKey.SIM)){
                    sim = dataObject.getInt(HttpParameterKey.SIM);
                }

                // The value under photo, not video_photo, is stored in the result's video photo
                // slot.
                if(dataObject.has(HttpParameterKey.PHOTO)){
                    videoPhoto = dataObject.getString(HttpParameterKey.PHOTO);
                }

                return new VideoImageIdentityResult(liveStatus, liveMessage, compareStatus, compareMessage, sim, videoPhoto, code, message);

            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_READ_ERROR);
            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_PARA_NOT_EXIST);
            }
        }
    }

    /**
     * 图片身份证比对结果解析器
     */
    public static final class ImageIdCardCompareResultParser implements ResponseParser<ImageIdCardCompareResult> {

        /**
         * Parses the image-to-ID-card comparison; only similarity and the session id are taken
         * from data.
         */
        @Override
        public ImageIdCardCompareResult parse(Response response) throws ServerException {

            try {
                String responseData = response.body().string();
                if(TextUtils.isEmpty(responseData)){
                    throw new ServerException(ServerExceptionType.HTTP_BODY_PARA_NOT_EXIST);
                }

                JSONObject jsonObject = new JSONObject(responseData);
                int code = jsonObject.getInt(HttpParameterKey.CODE);
                String message = jsonObject.getString(HttpParameterKey.MESSAGE);

                String data = jsonObject.getString(HttpParameterKey.DATA);
                JSONObject dataObject = new JSONObject(data);

                // Missing fields default to null and 0f, so an absent similarity reads the same as
                // a score of zero.
                String seq = null;
                float similarity = 0f;

                // The session id is returned in the result's seq slot, mirroring how the request
                // parser sends seq as session_id.
                if(dataObject.has(HttpParameterKey.SESSION_ID)){
                    seq = dataObject.getString(HttpParameterKey.SESSION_ID);
                }

                if(dataObject.has(HttpParameterKey.SIMILARITY)){
                    // getDouble is narrowed to float; for example, 87.5 becomes 87.5f, while
                    // values beyond float precision are rounded.
                    similarity = (float)dataObject.getDouble(HttpParameterKey.SIMILARITY);
                }

                return new ImageIdCardCompareResult(similarity, seq, code, message);

            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_READ_ERROR);
            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_PARA_NOT_EXIST);
            }
        }
    }

    /**
     * 获取唇语验证码结果解析器
     */
    public static final class GetLipLanguageResultParser implements ResponseParser<GetLipLanguageResult> {

        /**
         * Gets validate_data for a later lip-reading video request; unlike the other parsers, its
         * data field has no default.
         */
        @Override
        public GetLipLanguageResult parse(Response response) throws ServerException {

            try {
                String responseData = response.body().string();
                if(TextUtils.isEmpty(responseData)){
                    throw new ServerException(ServerExceptionType.HTTP_BODY_PARA_NOT_EXIST);
                }

                JSONObject jsonObject = new JSONObject(responseData);
                int code = jsonObject.getInt(HttpParameterKey.CODE);
                String message = jsonObject.getString(HttpParameterKey.MESSAGE);

                String data = jsonObject.getString(HttpParameterKey.DATA);
                JSONObject dataObject = new JSONObject(data);
                // validate_data is required: if data lacks it, the JSONException becomes
                // HTTP_BODY_PARA_NOT_EXIST rather than a result with a null value.
                String validateData = dataObject.getString(HttpParameterKey.VALIDATE_DATA);

                return new GetLipLanguageResult(validateData, code, message);

            } catch (IOException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_READ_ERROR);
            } catch (JSONException e) {
                throw new ServerException(ServerExceptionType.HTTP_BODY_PARA_NOT_EXIST);
            }
        }
    }
}
