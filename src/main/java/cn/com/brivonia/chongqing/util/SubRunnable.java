/*
 * A Runnable whose run method has an empty body, so running it has no effect.
 */
package cn.com.brivonia.chongqing.util;

public class SubRunnable implements Runnable {
    @Override
    public void run() {
    }
}
