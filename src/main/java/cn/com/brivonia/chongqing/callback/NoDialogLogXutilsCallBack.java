/*
 * Same JSON handling as a dialog-less xUtils string callback: code 0 hands result to
 * accessNetworkSuccess, any other code calls codeIsNotZero first and then toasts msg, and
 * transport failures log and toast a fixed message. The context is used only to tag the log line
 * with its class name.
 */
package cn.com.brivonia.chongqing.callback;

import android.content.Context;

import cn.com.brivonia.chongqing.util.LogUtil;
import cn.com.brivonia.chongqing.util.ToastUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不显示对话框的xutils回调
 */
public abstract class NoDialogLogXutilsCallBack extends RequestCallBack<String> {
    private Context context;

    public NoDialogLogXutilsCallBack(Context context) {
        super();
        this.context = context;
    }

    /**
     * 返回数据成功
     *
     * @param result
     */
    protected abstract void accessNetworkSuccess(String result);

    /**
     * json数据，code不为0
     */
    public void codeIsNotZero(int errorCode) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        try {
            // Unparseable replies or a missing code or result throw JSONException, printed below,
            // so no hook runs.
            JSONObject jsonObject = new JSONObject(responseInfo.result);
            int code = jsonObject.getInt("code");

            if (code == 0) {
                String result = jsonObject.getString("result");
                accessNetworkSuccess(result);
            } else {
                // The hook runs before msg is read, so it still runs when msg is missing; the
                // JSONException from getString then skips the toast and the log.
                codeIsNotZero(code);
                ToastUtils.showToast(jsonObject.getString("msg"));
            }
            LogUtil.log("返回数据" + context.getClass().getName() + "=======>" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        LogUtil.log(error.getMessage().toString() + "错误信息" + msg);
        ToastUtils.showToast("网络不好");
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        super.onLoading(total, current, isUploading);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
    }


}
