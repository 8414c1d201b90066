/*
 * Listener with one hook for a thread's start and one for its end.
 */
package cn.com.brivonia.chongqing.callback;

/**
 * Thread回调
 */
public interface ThreadCallBack {

    void threadStartLisener();

    void threadEndLisener();
}
