/*
 * Runs the SDK's requests. The constructor builds one OkHttpClient and one fixed thread pool, both
 * sized from ClientConfiguration's concurrency limit, and hands them to every task's start.
 * Submitted tasks are kept in a concurrent map keyed by task id, which blocks a second submission
 * of the same id and lets cancelTask find a task. The shared lifecycle listener removes a task
 * from the map when it succeeds, fails or is cancelled. release cancels the stored tasks and then
 * shuts the pool down, after which the pool accepts no new work.
 */
package com.tencent.faceid.task;

import android.content.Context;

import com.tencent.faceid.config.ClientConfiguration;
import com.tencent.faceid.config.ServerConstance;
import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.exception.ServerException;
import com.tencent.faceid.log.AAILogger;
import com.tencent.faceid.model.FaceIdResult;
import com.tencent.faceid.task.tasks.AbsTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 万象优图SDK任务管理器
 * 负责SDK各个服务请求的连接管理、多线程控制、任务分发
 *
 */
public final class TaskManager {

    private static final Logger logger = LoggerFactory.getLogger(TaskManager.class);

    private final Context context;
    private final String appid;

    private final int maxTaskConcurrentNumber;
    private OkHttpClient okHttpClient;
    private final ExecutorService taskExecutors;
    /**
     * Live tasks keyed by string id; in this class entries are removed only by the listener
     * callbacks.
     */
    private final Map<String, AbsTask> tasks;
    private final TaskLifecycleListener<AbsTask> taskLifecycleListener;

    /**
     * Order matters: maxTaskConcurrentNumber is set before the client and pool are built, since
     * both size themselves from it; read as 0, the dispatcher and newFixedThreadPool would both
     * reject it with IllegalArgumentException.
     */
    public TaskManager(Context context, String appid) {
        this.context = context;
        this.appid = appid;
        this.maxTaskConcurrentNumber = ClientConfiguration.getMaxTaskConcurrentNumber();
        this.okHttpClient = getOkHttpClient();
        this.taskExecutors = Executors.newFixedThreadPool(maxTaskConcurrentNumber);
        this.tasks = new ConcurrentHashMap<>();
        this.taskLifecycleListener = getTaskLifecycleListener();
    }

    /**
     * 创建请求任务监听
     *
     * @return
     */
    private TaskLifecycleListener<AbsTask> getTaskLifecycleListener() {
        // onSend does nothing; the other three callbacks drop the task from the map so its id can
        // be submitted again.
        return new TaskLifecycleListener<AbsTask>() {
            @Override
            public void onSend(AbsTask task) {
            }

            @Override
            public void onSuccess(AbsTask task) {
                tasks.remove(task.getTaskId());
            }

            @Override
            public void onFail(AbsTask task) {
                tasks.remove(task.getTaskId());
            }

            @Override
            public void onCancel(AbsTask task) {
                tasks.remove(task.getTaskId());
            }
        };
    }

    /**
     * 获取OKHTTP的实例
     *
     * @return
     */
    private OkHttpClient getOkHttpClient() {

        // Builds the client once: the constructor's call finds the field still null, and later
        // calls return the same instance.
        if (okHttpClient == null) {
            // Redirects, automatic retries and the response cache are all off, so each call
            // reaches the server once and a redirect comes back as the response itself.
            OkHttpClient.Builder builder = new OkHttpClient
                    .Builder()
                    .followRedirects(false)
                    .followSslRedirects(false)
                    .retryOnConnectionFailure(false)
                    .cache(null)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(ServerConstance.getServerHostName(), session);
                        }
                    });

            // The dispatcher's request cap equals the thread-pool size, so OkHttp's asynchronous
            // calls are limited to the same number as concurrent tasks.
            Dispatcher dispatcher = new Dispatcher();
            dispatcher.setMaxRequests(maxTaskConcurrentNumber);

            // Timeouts from ClientConfiguration are taken in milliseconds; for example, a value of
            // 10000 means ten seconds.
            builder.connectTimeout(ClientConfiguration.getHttpConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(ClientConfiguration.getHttpReadTimeout(), TimeUnit.MILLISECONDS)
                    .writeTimeout(ClientConfiguration.getHttpWriteTimeout(), TimeUnit.MILLISECONDS)
                    .dispatcher(dispatcher);
            okHttpClient = builder.build();
        }

        return okHttpClient;
    }

    /**
     * 发送请求任务
     * @param task 具体的请求任务
     * @return    成功返回
     * @throws ClientException  客户端异常
     * @throws ServerException  服务端异常
     */
    public FaceIdResult sendTask(AbsTask task) throws ClientException, ServerException {

        // A task whose id is already in the map is not started again, and the caller gets null
        // instead of a result, so callers must handle a null return.
        if (tasks.containsKey(task.getTaskId())) {
            AAILogger.info(logger, "the task has exist.");
            return null;
        }

        tasks.put(task.getTaskId(), task);
        AAILogger.info(logger, "a task has been submit, task id = {}", task.getTaskId());

        // Passes in the pool, client and listener; whatever start returns or throws goes straight
        // back to the caller.
        return task.start(taskExecutors, okHttpClient, taskLifecycleListener);
    }

    /**
     * 取消请求任务
     * @param taskId 请求任务ID
     * @return   取消任务成功返回true
     */
    public boolean cancelTask(int taskId) {

        // Ids arrive as int but are stored as strings, so 7 looks up the key "7"; an unknown id
        // returns false without touching any task.
        String taskIdentity = String.valueOf(taskId);
        AbsTask task;
        if ((task = tasks.get(taskIdentity)) == null) {
            AAILogger.warn(logger, "the task is not exist.");
            return false;
        }

        // The task itself decides whether cancelling succeeded; the map entry is not removed here,
        // only in the listener callbacks.
        boolean isCancelTaskSuccess = task.cancel();
        if (isCancelTaskSuccess) {
            AAILogger.info(logger, "a task has been cancel, task id = {}", taskId);
        } else {
            AAILogger.info(logger, "task has cancel failed");
        }

        return isCancelTaskSuccess;
    }

    /**
     * 释放任务请求管理器中所有的请求任务、线程等资源
     */
    public void release() {
        //先将未完成的任务取消
        cancelAllTask();

        // Cancelling comes first because shutdown does not interrupt running work; it only makes
        // the pool refuse new submissions.
        if (taskExecutors != null) {
            AAILogger.info(logger, "task manager has been release.");
            taskExecutors.shutdown();
        }
    }

    /**
     * 取消所有任务
     */
    public void cancelAllTask() {
        // Walking a ConcurrentHashMap while callbacks remove entries does not throw
        // ConcurrentModificationException; each task met during the walk gets one cancel call, and
        // its result is ignored.
        for (Map.Entry<String, AbsTask> taskEntry:tasks.entrySet()){
            taskEntry.getValue().cancel();
        }
    }
}
