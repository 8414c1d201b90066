package cn.com.brivonia.chongqing.popupwindow;

import android.app.Activity;
import android.view.View;

import cn.com.brivonia.chongqing.R;

/**
 * 更换头像弹窗：拍照或相册
 * btn_upload_camera and btn_upload_album go to the listener (the caller closes the window when the
 * picture is set); cancel closes it.
 */
public class PhotoPopupWindow extends HeldPopupWindow {
    public PhotoPopupWindow(Activity activity, View.OnClickListener listener) {
        super(activity, R.layout.popup_photo);
        view.findViewById(R.id.btn_upload_camera).setOnClickListener(listener);
        view.findViewById(R.id.btn_upload_album).setOnClickListener(listener);
        dismissOn(R.id.btn_upload_cancel);
    }
}
