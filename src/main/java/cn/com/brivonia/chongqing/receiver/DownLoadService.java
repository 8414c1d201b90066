/*
 * Downloads a new app package when started and then hands it to the system installer.
 * onStartCommand sends one xUtils HttpUtils request into a fixed file in the app's download
 * directory. The callback posts progress events on the default EventBus, opens the installer on
 * success, and stops the service after success or failure. Nothing binds to it, so onBind returns
 * null.
 */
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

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
        // Every run uses the same path, so a new download lands where the previous package was.
        final File apk = new File(SDCardUtils.makeDirecotry(this, Constant.DIRName), Constant.APKNAME);
        HttpUtils httpUtils = new HttpUtils();
        // Both the connect timeout and the read timeout are 30 000 ms.
        httpUtils.configTimeout(1000 * 30);
        httpUtils.configSoTimeout(1000 * 30);
        // The base address comes from the exam.server system property when it is set, otherwise
        // from the fixed default, and the package file name is appended. The third argument turns
        // on resuming a partial file already at this path.
        httpUtils.download(System.getProperty("exam.server", "https://api.exam-service.example/") + Constant.APKNAME,
                apk.getPath(), true, true, new RequestCallBack<File>() {
                    private long total;

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // total is kept so onSuccess can check the length the server last
                        // reported.
                        this.total = total;
                        // Both sizes are cast to int for the event; e.g. a 5242880-byte file that
                        // is half done posts (5242880, 2621440).
                        EventBus.getDefault().post(new ProgressChangeEvent((int) total, (int) current));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // 服务器没给出长度时，最后补发一次完成的进度
                        if (total < 0) {
                            int length = (int) apk.length();
                            EventBus.getDefault().post(new ProgressChangeEvent(length, length));
                        }
                        installApk(apk);
                        // The service stops after handing off the installer; it has nothing left
                        // to do.
                        stopSelf();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        stopSelf();
                    }
                });
        // START_NOT_STICKY: if the process is killed, the system does not restart the service, so
        // an interrupted download is not retried on its own.
        return START_NOT_STICKY;
    }

    /**
     * 打开系统安装界面
     */
    private void installApk(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The service is not an Activity, so the installer must start in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "cn.com.brivonia.chongqing", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
