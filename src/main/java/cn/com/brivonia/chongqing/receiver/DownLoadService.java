package cn.com.brivonia.chongqing.receiver;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import cn.com.brivonia.chongqing.event.ProgressChangeEvent;
import cn.com.brivonia.chongqing.util.Constant;
import cn.com.brivonia.chongqing.util.SDCardUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，发送ProgressChangeEvent(总字节, 已下载字节)，下载完成后打开安装
 */
public class DownLoadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apk = downLoadApk();
                if (apk != null) {
                    installApk(apk);
                }
                stopSelf();
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * 下载安装包，失败时返回null
     */
    private File downLoadApk() {
        File apk = new File(SDCardUtils.makeDirecotry(this, Constant.DIRName), Constant.APKNAME);
        HttpURLConnection conn = null;
        try {
            URL url = new URL(System.getProperty("exam.server", "https://api.exam-service.example/") + Constant.APKNAME);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(1000 * 30);
            conn.setReadTimeout(1000 * 30);
            int total = conn.getContentLength();
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(apk);
            int current = 0;
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    current += len;
                    EventBus.getDefault().post(new ProgressChangeEvent(total, current));
                }
            } finally {
                fos.close();
                is.close();
            }
            // 服务器没给出长度时，最后补发一次完成的进度
            if (total != current) {
                EventBus.getDefault().post(new ProgressChangeEvent(current, current));
            }
            return apk;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 打开系统安装界面
     */
    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "cn.com.brivonia.chongqing", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
