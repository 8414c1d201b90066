/*
 * xUtils string callback that parses the reply as a JSON object with an int code. Code 0 passes
 * the result string to the subclass's accessNetworkSuccess; any other code shows msg as a toast
 * and then calls codeIsNotZero, which does nothing unless overridden. HTTP failures log the error
 * and show a fixed toast.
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
 * Xutils成功，失败，进行提示
 */
public abstract class DialogXutilsCallBack extends RequestCallBack<String> {
    private Context dialogContext;
    private String text;

    public DialogXutilsCallBack(Context dialogContext, String text) {
        super();
        this.dialogContext = dialogContext;
        this.text = text;
    }

    /**
     * 访问网络成功
     *
     * @param result
     */
    protected abstract void accessNetworkSuccess(String result);

    /**
     * json返回的code不为0
     *
     * @param errorCode
     */
    public void codeIsNotZero(int errorCode) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(ResponseInfo<String> info) {

        try {
            // A reply that is not JSON, or lacks code, throws JSONException: it is printed and no
            // hook or log line runs; a missing result or msg likewise stops before its hook.
            JSONObject jsonObject = new JSONObject(info.result);
            int code = jsonObject.getInt("code");

            if (code == 0) {
                String resultJson = jsonObject.getString("result");
                accessNetworkSuccess(resultJson);
            } else {
                ToastUtils.showToast(jsonObject.getString("msg"));
                codeIsNotZero(code);
            }
            // Logged after the hook returns, tagged with the class name of the context passed in.
            LogUtil.log("返回数据" + dialogContext.getClass().getName() + "=====>" + jsonObject.toString());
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
