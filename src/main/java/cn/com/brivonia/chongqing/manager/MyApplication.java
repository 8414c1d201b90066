/*
 * Sets up process-wide state as the app starts. It publishes itself through getInstance, starts a
 * DRMServer and keeps its port for callers, and registers a connectivity receiver that lives as
 * long as the process. getInstance returns null until onCreate has run.
 */
package cn.com.brivonia.chongqing.manager;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import cn.com.brivonia.chongqing.receiver.NetBroadcastReceiver;

import com.bokecc.sdk.mobile.drm.DRMServer;

/**
 * 应用入口：保存全局实例，启动视频加密播放用的DRMServer
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    private DRMServer drmServer;
    private int drmServerPort;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that anything started later in onCreate can already call getInstance.
        instance = this;
        startDRMServer();
        // 7.0以上清单里注册的网络广播收不到，这里动态注册
        registerReceiver(new NetBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 启动DRMServer，并记下端口给播放器用
     */
    private void startDRMServer() {
        // The server object is created only once; a repeated call reuses it and only calls start
        // again.
        if (drmServer == null) {
            drmServer = new DRMServer();
            drmServer.setRequestRetryCount(20);
        }
        try {
            drmServer.start();
            drmServerPort = drmServer.getPort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DRMServer getDRMServer() {
        return drmServer;
    }

    public int getDrmServerPort() {
        return drmServerPort;
    }

    @Override
    public void onTerminate() {
        if (drmServer != null) {
            drmServer.stop();
        }
        super.onTerminate();
    }
}
