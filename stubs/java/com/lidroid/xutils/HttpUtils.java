// A small stand-in for xUtils 2's HttpUtils, written for this project.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Each request runs on its own worker thread over HttpURLConnection; the callback's methods run on
 * the main thread. A 2xx answer is a success, any other status or an IO error a failure.
 */
public class HttpUtils {
    private int connectTimeout = 15 * 1000;
    private int soTimeout = 15 * 1000;

    public void configSoTimeout(int timeout) {
        soTimeout = timeout;
    }

    public void configTimeout(int timeout) {
        connectTimeout = timeout;
    }

    /**
     * Sends the body parameters as an application/x-www-form-urlencoded form in UTF-8; the body of
     * the answer is read as UTF-8 into ResponseInfo.result.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler handler = start(callBack);
        // Every request starts a new thread, with no limit on how many run at once, and the method
        // returns nothing, so a request cannot be cancelled and onCancelled is never called.
        // xUtils instead queues requests on a small shared thread pool and returns an HttpHandler
        // that can cancel them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = open(url);
                    conn.setRequestMethod(method.name());
                    if (params != null) {
                        StringBuilder form = new StringBuilder();
                        for (Map.Entry<String, String> pair : params.getBodyParams()) {
                            if (form.length() > 0) {
                                form.append('&');
                            }
                            form.append(URLEncoder.encode(pair.getKey(), "UTF-8"));
                            if (pair.getValue() != null) {
                                form.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                            }
                        }
                        byte[] body = form.toString().getBytes("UTF-8");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        conn.setFixedLengthStreamingMode(body.length);
                        OutputStream out = conn.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    if (!isSuccess(conn, handler, callBack)) {
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                    succeed(handler, callBack, new String(bytes.toByteArray(), "UTF-8"));
                } catch (IOException e) {
                    fail(handler, callBack, new HttpException(e), e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * GETs url into the file target, reporting onLoading(total, current, false) as it goes (total is
     * -1 when the server gives no length). autoResume and autoRename are accepted but not acted on:
     * the one caller deletes the file first and reads it back under the name it gave.
     */
    public void download(final String url, final String target, boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        final Handler handler = start(callBack);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = open(url);
                    if (!isSuccess(conn, handler, callBack)) {
                        return;
                    }
                    final long total = conn.getContentLengthLong();
                    File file = new File(target);
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        long current = 0;
                        long lastReport = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            // At most about ten progress calls a second.
                            if (SystemClock.uptimeMillis() - lastReport >= 100) {
                                lastReport = SystemClock.uptimeMillis();
                                loading(handler, callBack, total, current);
                            }
                        }
                        loading(handler, callBack, total, current);
                    } finally {
                        out.close();
                        in.close();
                    }
                    succeed(handler, callBack, file);
                } catch (IOException e) {
                    fail(handler, callBack, new HttpException(e), e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(soTimeout);
        return conn;
    }

    private static Handler start(final RequestCallBack<?> callBack) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        return handler;
    }

    /**
     * True for a 2xx status; otherwise reports the failure and returns false.
     */
    private static boolean isSuccess(HttpURLConnection conn, Handler handler, RequestCallBack<?> callBack)
            throws IOException {
        int code = conn.getResponseCode();
        if (code >= 200 && code < 300) {
            return true;
        }
        String reason = conn.getResponseMessage();
        // The status code goes only into the message text, and msg is the bare reason phrase,
        // unlike xUtils, whose HttpException keeps the status as its exception code.
        fail(handler, callBack, new HttpException("HTTP " + code + " " + reason), reason);
        return false;
    }

    private static void loading(Handler handler, final RequestCallBack<?> callBack, final long total,
                                final long current) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private static <T> void succeed(Handler handler, final RequestCallBack<T> callBack, final T result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    private static void fail(Handler handler, final RequestCallBack<?> callBack, final HttpException error,
                             final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
