package cn.com.brivonia.chongqing.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.brivonia.chongqing.R;

/**
 * 更换头像弹窗：拍照或相册
 * btn_upload_camera and btn_upload_album go to the listener (the caller closes the window when the
 * picture is set); cancel closes it.
 * It holds a PopupWindow rather than extending one: callers pass the generic findViewById result
 * to showAtLocation, which would match both of PopupWindow's overloads.
 */
public class PhotoPopupWindow {
    private PopupWindow popupWindow;

    public PhotoPopupWindow(Activity activity, View.OnClickListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_photo, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.btn_upload_camera).setOnClickListener(listener);
        view.findViewById(R.id.btn_upload_album).setOnClickListener(listener);
        view.findViewById(R.id.btn_upload_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
