/*
 * Builds a title-less dialog around the loading_progress_dialog layout. Callers should get it from
 * createDialog, which sets that layout, so that setMessage can find its text view; a dialog made
 * with the bare constructor has no such view.
 */
package cn.com.brivonia.chongqing.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;

/**
 * 加载中的圆圈进度框
 */
public class LoadingProgressDialog extends Dialog {

    public LoadingProgressDialog(Context context) {
        super(context);
    }

    public static LoadingProgressDialog createDialog(Context context) {
        LoadingProgressDialog dialog = new LoadingProgressDialog(context);
        // requestWindowFeature must come before setContentView; the framework rejects it once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loading_progress_dialog);
        return dialog;
    }

    /**
     * 设置提示文字
     */
    public void setMessage(String message) {
        TextView text = (TextView) findViewById(R.id.loading_message);
        text.setText(message);
    }
}
