package com.tencent.faceid.task;

import com.tencent.faceid.task.tasks.AbsTask;

/**
 * Task 生命周期监听
 *
 */
public interface TaskLifecycleListener<T extends AbsTask> {
    /**
     * 请求任务已经发送前
     * @param task
     */
    void onSend(T task);

    /**
     * 任务请求完成并成功
     * @param task
     */
    void onSuccess(T task);

    /**
     * 任务请求完成并失败
     * @param task
     */
    void onFail(T task);

    /**
     * 任务请求完成，并被请求人员取消
     * @param task
     */
    void onCancel(T task);
}
