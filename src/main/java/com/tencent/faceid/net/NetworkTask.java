/*
 * Sends one POST built from a RequestMessage on an executor thread, parses a successful reply with
 * a ResponseParser and reports each stage to an optional NetworkStateListener. start submits the
 * task and blocks on its Future. call sends the request; a null response, an HTTP error or an I/O
 * failure goes to handleOnRetry, which runs call again on the same thread until the limit. After
 * that, handleOnFail stores the ServerException that start throws. taskState moves from WAITING
 * through SENDING or RETRY to SUCCEED, FAILED or CANCEL, and call does nothing outside WAITING or
 * RETRY. cancel may run on another thread, hence the volatile fields.
 */
package com.tencent.faceid.net;

import com.tencent.faceid.exception.ServerException;
import com.tencent.faceid.exception.ServerExceptionType;
import com.tencent.faceid.log.AAILogger;
import com.tencent.faceid.model.FaceIdResult;
import com.tencent.faceid.net.parser.ResponseParser;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 网络任务
 *
 * @param <T>
 */
public class NetworkTask<T extends FaceIdResult> implements Callable<T> {


    private final Logger logger = LoggerFactory.getLogger(NetworkTask.class);

    /**
     * Counts extra attempts after the first. The first failure becomes retry 1 and the second
     * becomes retry 2; the third failure goes to handleOnFail, so at most three requests are sent.
     */
    private final int maxRetryTimes = 2;
    private final ExecutorService executorService;
    private final OkHttpClient okHttpClient;
    /**
     * 请求消息
     */
    private final RequestMessage requestMessage;
    /**
     * 解析器
     */
    private final ResponseParser<T> responseParser;

    /**
     * 网络状态监听器
     */
    private NetworkStateListener<T> networkStateListener;

    /**
     * 是否已经被取消
     */
    private volatile boolean cancelled = false;
    /**
     * 提交到线程池中的Future任务
     */
    private volatile Future<T> future;

    /**
     * 正在通信的call
     */
    private volatile Call call;

    /**
     * 网络结果
     */
    private T result;
    /**
     * 当前重试次数
     */
    private int currentRetryTimes = 0;
    /**
     * 当前任务状态
     */
    private NetworkTaskState taskState;

    /**
     * 异常结果
     */
    private ServerException serverException;

    /**
     * 构造函数
     *
     * @param executorService       线程池
     * @param okHttpClient          okHttpClient
     * @param requestMessage        请求消息
     * @param responseParser        响应解析
     */
    public NetworkTask(ExecutorService executorService, OkHttpClient okHttpClient,
                       RequestMessage requestMessage, ResponseParser<T> responseParser) {

        this.executorService = executorService;
        this.okHttpClient = okHttpClient;
        this.requestMessage = requestMessage;
        this.responseParser = responseParser;
        taskState = NetworkTaskState.WAITING;
    }
    public T start(NetworkStateListener<T> networkStateListener) throws ServerException {
        if (networkStateListener != null) {
            this.networkStateListener = networkStateListener;
        }
        // The executor runs call() on its own thread while this thread waits in future.get(). The
        // Future is kept in a field so cancel() on another thread can reach it.
        future = executorService.submit(this);
        try {
            // Interruption or execution errors are only printed, which leaves result as it was
            // (null on a first run); an interruption stays set on the calling thread.
            result = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (CancellationException e) {
            AAILogger.info(logger, "is task canceled.");
        }
        // Only handleOnFail on the worker thread sets serverException, and Future.get makes that
        // write visible here. A stored failure is thrown in place of any result.
        if (serverException != null) {
            throw serverException;
        }
        return result;
    }
    /**
     * 取消当前网络请求
     *
     * @return
     */
    public boolean cancel() {
        if (this.cancelled) {
            AAILogger.warn(logger, "the network task has been cancelled before..");
            return false;
        }
        // Set before the call is cancelled, so the IOException that call.cancel causes inside
        // call() is treated as a cancellation and not retried.
        this.cancelled = true;
        //如果通信中，则取消通信
        if (call != null) {
            call.cancel();
        }
        //取消任务
        boolean result = false;
        if (future != null) {
            // Passing true interrupts the worker if it is running. The result is false if the task
            // had already finished or been cancelled.
            result = future.cancel(true);
        }
        // The listener is told whether future.cancel succeeded, including when it did not (or when
        // the task was never started).
        handleOnCancel(result);
        if (future != null && future.isCancelled()) {
            AAILogger.info(logger, "the network cancelled success..");
        } else {
            AAILogger.info(logger, "the network cancelled failed..");
        }
        return result;
    }
    /**
     * 处理发送
     */
    private void handleOnSend() {
        taskState = NetworkTaskState.SENDING;
        if (networkStateListener != null) {
            networkStateListener.onSend(requestMessage);
        }
    }
    /**
     * 结果正常返回
     *
     * @param t
     */
    private void handleOnResponse(T t) {
        AAILogger.info(logger, "handle on response in network task.");
        AAILogger.info(logger, "response is {}", t.toString());
        taskState = NetworkTaskState.SUCCEED;
        if (networkStateListener != null) {
            networkStateListener.onResponse(requestMessage, t);
        }
    }

    /**
     * 结果异常重试
     */
    private void handleOnRetry(ServerException serverException) {
        AAILogger.debug(logger, "handle on retry. times = " + currentRetryTimes);
        if (taskState != NetworkTaskState.RETRY) {
            taskState = NetworkTaskState.RETRY;
        }
        // Also fails at once if a result is already stored, so a task that has produced a result
        // is not sent again.
        if (currentRetryTimes >= maxRetryTimes || this.result != null) {
            handleOnFail(serverException);
        } else {
            currentRetryTimes++;
            if (networkStateListener != null) {
                networkStateListener.onRetry(requestMessage, currentRetryTimes);
            }
            // Runs the next attempt recursively on this worker thread. Because taskState is RETRY,
            // call() skips onSend and goes straight to the request.
            call();
        }
    }

    /**
     * 结果异常，且重试次数用光
     */
    private void handleOnFail(ServerException serverException) {
        taskState = NetworkTaskState.FAILED;
        if (networkStateListener != null) {
            networkStateListener.onFail(requestMessage, serverException);
        }
        // Stored after the listener is told; start throws it once the Future completes.
        this.serverException = serverException;
    }

    /**
     * Http协议失败
     * @param statusCode statusCode
     * @param errorResponse errorResponse
     */
    private void handleOnHttpFail(int statusCode, String errorResponse) {
        taskState = NetworkTaskState.FAILED;
        if (networkStateListener != null) {
            networkStateListener.onHttpFail(requestMessage, statusCode, errorResponse);
        }
    }

    /**
     * 处理取消动作
     *
     * @param cancel_result
     */
    private void handleOnCancel(boolean cancel_result) {
        taskState = NetworkTaskState.CANCEL;
        if (networkStateListener != null) {
            networkStateListener.onCancel(requestMessage, cancel_result);
        }
    }

    /**
     * 获取当前状态
     *
     * @return
     */
    public NetworkTaskState getTaskState() {
        return taskState;
    }

    /**
     * 获取请求体
     *
     * @return
     */
    public RequestMessage getRequestMessage() {
        return requestMessage;
    }

    @Override
    public T call() {
        // Blocks a second run. Once the task has succeeded, failed or been cancelled, its state is
        // no longer WAITING or RETRY, and call returns null without sending anything.
        if (taskState != NetworkTaskState.WAITING && taskState != NetworkTaskState.RETRY) {
            AAILogger.info(logger, "the network task has been executed or is not retrying..");
            return null;
        }
        // Only the first attempt reports onSend; retries arrive in the RETRY state.
        if (taskState == NetworkTaskState.WAITING) {
            handleOnSend();
        }
        // 真正发起网络请求的地方
        String url = requestMessage.getUrl();
        Headers headers = Headers.of(requestMessage.getHeaders());
        RequestBody requestBody = requestMessage.getRequestBody();
        // The request is always a POST carrying the message's body, so a body must be set on the
        // RequestMessage beforehand, because OkHttp does not build a POST without one. The URL is
        // used as given.
        Request request = new Request.Builder().url(url).headers(headers).post(requestBody).build();
        Response response = null;
        AAILogger.info(logger, "prepare send a http request.");
        AAILogger.debug(logger, headers.toString());
        try {
            // The call is put in the volatile field before execute blocks, so cancel() can abort
            // the exchange in progress.
            call = okHttpClient.newCall(request);
            response = call.execute();
            T result = null;
            if (response == null) {
                AAILogger.warn(logger, "the server response is null.");
                handleOnRetry(new ServerException(ServerExceptionType.SERVER_CONNECT_FAILED));
                return null;
            } else if (!response.isSuccessful()) {
                AAILogger.error(logger, "HTTP code is error, code=" + response.code() + ", message=" + response.message());
                // A non-2xx status first reports onHttpFail and sets FAILED. Unless the task was
                // cancelled, it then goes to retry, which sets RETRY again; if cancelled, it falls
                // through and stores a null result.
                handleOnHttpFail(response.code(), response.message());
                if (!cancelled) {
                    handleOnRetry(new ServerException(response.code(), response.message()));
                    return null;
                }
            } else {
                AAILogger.info(logger, "http response is success..");
                //得到结果
                try {
                    // A parse failure goes straight to handleOnFail with the parser's exception,
                    // and no retry is attempted.
                    result = responseParser.parse(response);
                } catch (ServerException e) {
                    AAILogger.warn(logger, "transfer http response to aai result failed..");
                    handleOnFail(e);
                    return null;
                }
                handleOnResponse(result);
            }
            //最后都会保存到位于result中
            this.result = result;
            return result;
        } catch (IOException e) {
            // Cancelling the call makes execute throw an IOException, and the cancelled check
            // keeps that from starting a retry.
            if (!cancelled) {
                e.printStackTrace();
                AAILogger.warn(logger, "task execute with exception, " +
                        "the network task is retry..");
                handleOnRetry(new ServerException(ServerExceptionType.SERVER_CONNECT_FAILED));
            } else {
                this.result = null;
            }
        } finally {
            if (response != null) {
                // Closes this attempt's response so its connection is released, even after a
                // nested retry has returned; the nested attempt closes its own response.
                response.body().close();
            }
        }
        return null;
    }

    /**
     * call() sends a request only from WAITING or RETRY; the other states end the task.
     */
    enum NetworkTaskState {
        WAITING(0, "waiting"),
        SENDING(1, "sending"),
        SUCCEED(2, "succeed"),
        CANCEL(3, "cancel"),
        RETRY(4, "retry"),
        FAILED(5, "failed");

        private final int code;
        private final String desc;

        NetworkTaskState(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public int getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }
}
