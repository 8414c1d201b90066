/*
 * Base for the face-ID tasks. A subclass supplies the request and its request and response
 * parsers, and start builds the message, sends it and blocks until a result comes back. start puts
 * the appid in the common parameters and the Authorization header, lets the request parser fill
 * the message, forces POST, then setRequestBody picks a multipart or a JSON body. A NetworkTask
 * carries out the call. Its listener callbacks set result and ended and pass success, failure or
 * cancel on to the lifecycle listener. cancel does anything only after start has created the
 * NetworkTask.
 */
package com.tencent.faceid.task.tasks;

import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.exception.ClientExceptionType;
import com.tencent.faceid.exception.ServerException;
import com.tencent.faceid.log.AAILogger;
import com.tencent.faceid.model.FaceIdRequest;
import com.tencent.faceid.model.FaceIdResult;
import com.tencent.faceid.net.FileRequestBody;
import com.tencent.faceid.net.NetworkStateListener;
import com.tencent.faceid.net.NetworkTask;
import com.tencent.faceid.net.RequestMessage;
import com.tencent.faceid.net.data.HttpHeaderValue;
import com.tencent.faceid.net.data.HttpMethod;
import com.tencent.faceid.net.data.HttpParameterKey;
import com.tencent.faceid.net.parser.RequestParser;
import com.tencent.faceid.net.parser.ResponseParser;
import com.tencent.faceid.task.TaskLifecycleListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 请求任务的基类：组装公共参数和请求头，发送请求并返回结果
 *
 * @param <T> 请求
 * @param <R> 结果
 */
public abstract class AbsTask<T extends FaceIdRequest, R extends FaceIdResult> {

    private static final Logger logger = LoggerFactory.getLogger(AbsTask.class);

    /**
     * Shared by all tasks, so each instance gets a distinct id; incrementAndGet makes the first id
     * 1.
     */
    private static final AtomicInteger TASK_ID = new AtomicInteger();

    /** 以文件内容上传的参数及其类型*/
    private static final Map<String, String> FILE_TYPES = new HashMap<>();

    static {
        // The values under these keys are local file paths, not plain values; setRequestBody
        // uploads them as file parts with the mapped MIME type.
        FILE_TYPES.put(HttpParameterKey.VIDEO_CONTENT, "video/mp4");
        FILE_TYPES.put(HttpParameterKey.CARD_CONTENT, "image/jpeg");
        FILE_TYPES.put(HttpParameterKey.IMAGE_CONTENT, "image/jpeg");
    }

    /**
     * Fixed at construction; for example, the third task created in the process gets "3".
     */
    private final String taskId = String.valueOf(TASK_ID.incrementAndGet());
    private final String appid;
    private final T request;
    private final RequestParser<T> requestParser;
    private final ResponseParser<R> responseParser;

    /**
     * Null until start runs, so cancel before start returns false.
     */
    private NetworkTask<R> networkTask;
    /**
     * Written by the onResponse callback and read after networkTask.start returns; it stays null
     * after a failure or a cancel.
     */
    private R result;
    /** 是否已回调结束（成功、失败或取消）*/
    private boolean ended;

    protected AbsTask(String appid, T request, RequestParser<T> requestParser, ResponseParser<R> responseParser) {
        this.appid = appid;
        this.request = request;
        this.requestParser = requestParser;
        this.responseParser = responseParser;
    }

    /**
     * @return 任务ID，十进制整数
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * 发送请求并等待结果，不要在主线程调用
     */
    public R start(ExecutorService executorService, OkHttpClient okHttpClient,
                   final TaskLifecycleListener<AbsTask> lifecycleListener) throws ClientException, ServerException {

        // New maps on each call, so what the parser adds does not carry over into a later start.
        Map<String, String> commonParameters = new HashMap<>();
        commonParameters.put(HttpParameterKey.APPID, appid);
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", HttpHeaderValue.FACE_ID_USER_AGENT);
        // 代码中没有密钥，无法签名，这里只带上 appid
        headers.put("Authorization", appid);

        RequestMessage requestMessage;
        try {
            // Both catch blocks call onFail before throwing, so the listener sees the task end
            // even though the network is never reached. A JSONException from parsing or from
            // setRequestBody becomes REQUEST_PARA_ERROR.
            requestMessage = requestParser.parse(request, commonParameters, headers);
            // Set after parsing, so POST overrides any method the parser chose, and before
            // setRequestBody builds the body.
            requestMessage.setHttpMethod(HttpMethod.POST);
            setRequestBody(requestMessage);
        } catch (ClientException e) {
            lifecycleListener.onFail(this);
            throw e;
        } catch (JSONException e) {
            lifecycleListener.onFail(this);
            throw new ClientException(ClientExceptionType.REQUEST_PARA_ERROR);
        }

        // Reset before sending, so a second start neither returns the previous result nor skips
        // the fallback onFail below.
        result = null;
        ended = false;
        networkTask = new NetworkTask<>(executorService, okHttpClient, requestMessage, responseParser);
        // The lifecycle listener hears onSend before the network call starts; the
        // NetworkStateListener's own onSend does nothing.
        lifecycleListener.onSend(this);
        // 重试成功时 NetworkTask.start 返回 null，结果以 onResponse 为准
        networkTask.start(new NetworkStateListener<R>() {
            @Override
            public void onSend(RequestMessage requestMessage) {
            }

            @Override
            public void onResponse(RequestMessage requestMessage, R r) {
                // result is set before ended and before onSuccess, so the listener and the return
                // value see the same response.
                result = r;
                ended = true;
                lifecycleListener.onSuccess(AbsTask.this);
            }

            @Override
            public void onRetry(RequestMessage requestMessage, int count) {
                AAILogger.info(logger, "task {} retry {}", taskId, count);
            }

            @Override
            public void onFail(RequestMessage requestMessage, ServerException serverException) {
                ended = true;
                lifecycleListener.onFail(AbsTask.this);
            }

            @Override
            public void onCancel(RequestMessage requestMessage, boolean cancel_result) {
                ended = true;
                lifecycleListener.onCancel(AbsTask.this);
            }

            // Left empty, so an HTTP failure by itself does not set ended; if no other callback
            // follows, the check after start reports a failure.
            @Override
            public void onHttpFail(RequestMessage requestMessage, int statusCode, String errorResponse) {
            }
        });
        // 请求中途出错（如请求头非法）时没有任何回调，这里按失败结束
        if (!ended) {
            // start reads ended and result straight after networkTask.start returns, so only
            // callbacks made before that point count toward the outcome.
            lifecycleListener.onFail(this);
        }
        return result;
    }

    /**
     * 取消任务
     *
     * @return 取消成功返回true
     */
    public boolean cancel() {
        // False when start has not yet created a NetworkTask; otherwise NetworkTask decides.
        return networkTask != null && networkTask.cancel();
    }

    /**
     * 有视频或图片文件时以 multipart 上传，否则所有参数以 JSON 上传
     */
    private void setRequestBody(RequestMessage requestMessage) throws JSONException {
        // Example: VIDEO_CONTENT set to a path plus one text field gives a form with an mp4 file
        // part and a text part. If no file key has a value, the whole map is sent as JSON.
        Map<String, String> parameters = requestMessage.getParameters();
        boolean hasFile = false;
        for (String key : FILE_TYPES.keySet()) {
            // The |= keeps checking all three file keys, and a non-null value under any of them
            // selects multipart.
            hasFile |= parameters.get(key) != null;
        }
        if (!hasFile) {
            requestMessage.setRequestBodyWithAllParaInJson();
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            // Parameters with null values are left out of the form.
            if (entry.getValue() == null) {
                continue;
            }
            String fileType = FILE_TYPES.get(entry.getKey());
            if (fileType == null) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            } else {
                // The value is treated as a local path. The part's filename is the path's last
                // segment, and the file is wrapped in FileRequestBody with the mapped MIME type.
                File file = new File(entry.getValue());
                builder.addFormDataPart(entry.getKey(), file.getName(), new FileRequestBody(file, fileType));
            }
        }
        requestMessage.setRequestBody(builder.build());
    }
}
