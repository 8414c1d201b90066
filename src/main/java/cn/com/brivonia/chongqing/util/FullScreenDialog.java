package cn.com.brivonia.chongqing.util;

import android.app.Activity;
import android.app.Dialog;

import cn.com.brivonia.chongqing.R;

/**
 * 全屏透明对话框
 * Covers the whole screen with a transparent, dimmed window; the content view fills it.
 */
public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Activity activity) {
        super(activity, R.style.FullScreenDialogStyle);
    }
}
