/*
 * Fetches question-bank data from the server and stores it locally, reporting each stage to a
 * caller-supplied Handler. getExamDb posts licence, province and city ids and passes the raw
 * response on as message 1. downDb downloads a zip file behind a progress dialog that cannot be
 * cancelled, then hands it to UnZipUtil with the same handler. saveSqlToDb runs an asset SQL
 * script on a background thread. getFavList and getErrList fetch lists of question ids, look each
 * id up in the SQLite question table, flag the row as collected or wrong, save it through DbUtils
 * and then send 4 or 5.
 */
package cn.com.brivonia.chongqing.user.util;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.callback.NoDialogLogXutilsCallBack;
import cn.com.brivonia.chongqing.db.SqlDbUtil;
import cn.com.brivonia.chongqing.exam.bean.QuestionBean;
import cn.com.brivonia.chongqing.exam.bean.QuestionIdBean;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;
import cn.com.brivonia.chongqing.util.SDCardUtils;
import cn.com.brivonia.chongqing.util.ToastUtils;
import cn.com.brivonia.chongqing.util.UnZipUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownLoadQuestionUtil {

    /**
     * Receives the result codes 1, 4 and 5; saveSqlToDb uses its own handler argument instead of
     * this field.
     */
    private Handler handler;
    private Context context;
    private MyXutilsUtil myXutilsUtil;

    public DownLoadQuestionUtil(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // Every request from this class goes through the one shared MyXutilsUtil instance.
        myXutilsUtil = MyXutilsUtil.getInstance();
    }

    /**
     * 获取题库问题
     */
    public void getExamDb(int licnece_id, int provinceId, int cityId) {
        Map<String, String> map = GetMapParams.getMap();
        // The request time is sent in whole seconds since the epoch, as a decimal string, like
        // every other request here.
        long time = System.currentTimeMillis() / 1000;
        map.put("licence_id", licnece_id + "");
        map.put("province_id", provinceId + "");
        map.put("city_id", cityId + "");
        map.put("time", time + "");
        MyRequestParams params = new MyRequestParams(map);
        // Only the success path is overridden, so only a successful response reaches the handler
        // from this method.
        myXutilsUtil.post("v1/question/getQuestionSql", params, new NoDialogLogXutilsCallBack(context) {

            @Override
            protected void accessNetworkSuccess(String data) {
                // The unparsed response string travels as obj with what 1, so the receiver has to
                // do the parsing; Message.obtain takes a message from the system pool.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = data;
                handler.sendMessage(message);
            }
        });

    }

    /**
     * 下载更新题库的sql文件
     *
     * @param downAddress 下载路径
     */
    public void downDb(String downAddress) {
        // The dialog cannot be cancelled, so it stays up until onSuccess or onFailure dismisses
        // it.
        final Dialog dialog = new Dialog(context, R.style.transcutestyle);
        View view = LayoutInflater.from(context).inflate(R.layout.down_question_dialog, null);
        //进度条
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.download_progress);
        final TextView text_progress = (TextView) view.findViewById(R.id.text_progress);
        //下载文件地址
        final String IMAGES_PATH = SDCardUtils.makeDirecotry(context, "ningtong");
        File file = new File(IMAGES_PATH);
        if (!file.exists()) {
            file.mkdir();
        }
        // The zip always goes to the same name in that directory, so each download overwrites the
        // previous one.
        final String fileName = IMAGES_PATH + File.separator + "tiku.zip";
        final File file1 = new File(fileName);
        // The old archive is removed first. Because of this, each call downloads the whole file,
        // even though the resume flag is set in the download call.
        if (file1.exists()) {
            file1.delete();
        }
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        // The base address is read from the question.server system property, with a built-in
        // default that ends in a slash. downAddress is appended as-is, so it has to be a relative
        // path. The two true flags are xUtils's autoResume and autoRename.
        httpUtils.download(System.getProperty("question.server", "https://api.question-bank.example/") + downAddress, fileName, true, true, new RequestCallBack<File>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                //正在下载
                text_progress.setText(current / 1024 / 1024 + "MB/" + total / 1024 / 1024 + "MB");
                // For example, with 5242880 bytes received out of 10485760, the text reads
                // 5MB/10MB and the bar is set to 50. Integer division truncates, so anything under
                // 1 MB shows as 0MB.
                progressBar.setProgress((int) (current / (double) total * 100));
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // The archive is unpacked into the directory it was saved to, and the unzip
                // reports through the same handler. The dialog is dismissed only after
                // upZipFileDir returns.
                UnZipUtil.upZipFileDir(file1, IMAGES_PATH, handler);
                dialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the user only sees a toast; no message is sent to the handler.
                dialog.dismiss();
                ToastUtils.showToast("网络不好");
            }
        });
    }

    /**
     * 保存sql文件
     *
     * @param handler 保存后的loghandler
     */
    public void saveSqlToDb(final Handler handler) {
        // The script runs on a new thread so that executing the whole file stays off the UI
        // thread. The handler argument shadows the field of the same name.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The writable database comes from the SqlDbUtil singleton, and the script always
                // comes from the fixed asset cxt_question.sql.
                SQLiteDatabase database = SqlDbUtil.getInstence(context).getWritableDB();
                SqlDbUtil.executeAssetsSQL(context, database, "cxt_question.sql", handler);
            }
        }).start();
    }

    /**
     * 获取收藏列表
     */
    public void getFavList(final DbUtils db, final SQLiteDatabase sql, String userId, int licanceId) {
        Map<String, String> map = GetMapParams.getMap();
        long time = System.currentTimeMillis() / 1000;
        map.put("time", time + "");
        map.put("user_id", userId);
        map.put("licence_id", licanceId + "");
        MyRequestParams params = new MyRequestParams(map);
        myXutilsUtil.post("v1/question/favorList", params, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String data) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<QuestionIdBean>>() {
                }.getType();
                // Gson returns null for an empty body, and the null check below covers that case.
                List<QuestionIdBean> list = gson.fromJson(data, type);
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        // Each id is looked up in the raw SQLite database, and the resulting bean
                        // is flagged and written into the DbUtils store. A DbException on one item
                        // is printed and the loop moves on to the next.
                        QuestionBean questionBean = SqlDbUtil.selectwithId(sql, list.get(i).question_id);
                        questionBean.isCollect = 1;
                        try {
                            db.saveOrUpdate(questionBean);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Message 4 is sent after the loop even when the list was null, so the caller
                // always learns that this step has ended.
                handler.sendEmptyMessage(4);
            }

            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);
                // A non-zero server code also ends with 4, so the caller is not left waiting on
                // either outcome.
                handler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * 获取错题列表
     */
    public void getErrList(final DbUtils db, final SQLiteDatabase sql, String userId, int licanceId) {
        Map<String, String> map = GetMapParams.getMap();
        long time = System.currentTimeMillis() / 1000;
        map.put("time", time + "");
        map.put("user_id", userId);
        map.put("licence_id", licanceId + "");
        MyRequestParams params = new MyRequestParams(map);
        myXutilsUtil.post("v1/question/errors", params, new NoDialogLogXutilsCallBack(context) {
            @Override
            protected void accessNetworkSuccess(String data) {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<QuestionIdBean>>() {
                }.getType();
                // Parsed the same way as the favourites list; a null result skips straight to
                // message 5.
                List<QuestionIdBean> list = gson.fromJson(data, type);
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        QuestionBean questionBean = SqlDbUtil.selectwithId(sql, list.get(i).question_id);
                        // The wrong-answer mark is 2, written in place of whatever isRight value
                        // the SQLite row had.
                        questionBean.isRight = 2;
                        try {
                            db.saveOrUpdate(questionBean);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Message 5 is sent whether or not any rows were saved.
                handler.sendEmptyMessage(5);
            }

            @Override
            public void codeIsNotZero(int code) {
                super.codeIsNotZero(code);
                // The failure path sends the same 5 as the success path.
                handler.sendEmptyMessage(5);
            }
        });
    }

}
