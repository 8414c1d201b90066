package com.tencent.faceid.net;

import com.tencent.faceid.exception.ServerException;
import com.tencent.faceid.model.FaceIdResult;

/**
 * 网络加载状态监听器
 *
 * @param <T>
 */
public interface NetworkStateListener<T extends FaceIdResult> {

    /**
     * 发送信息时
     *
     * @param requestMessage
     */
    void onSend(RequestMessage requestMessage);

    /**
     * 收到服务器响应时
     *
     * @param requestMessage
     * @param t
     */
    void onResponse(RequestMessage requestMessage, T t);

    /**
     * 重试时
     *
     * @param requestMessage
     * @param count
     */
    void onRetry(RequestMessage requestMessage, int count);

    /**
     * 任务失败时
     *
     * @param requestMessage
     * @param serverException
     */
    void onFail(RequestMessage requestMessage, ServerException serverException);

    /**
     * 取消任务时
     *
     * @param requestMessage
     * @param cancel_result
     */
    void onCancel(RequestMessage requestMessage, boolean cancel_result);

    /**
     * Http协议失败时
     * @param requestMessage
     * @param statusCode
     * @param errorResponse
     */
    void onHttpFail(RequestMessage requestMessage, int statusCode, String errorResponse);
}
