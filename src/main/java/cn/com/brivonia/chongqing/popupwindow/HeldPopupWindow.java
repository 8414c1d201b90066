/*
 * Wraps a focusable, full-width, wrap-height PopupWindow around an inflated layout that subclasses
 * reach through view. Subclasses wire their buttons in their own constructors after super, using
 * dismissOn for buttons that only close the window. Callers then use showAtLocation, isShowing and
 * dismiss, which forward to the held window.
 */
package cn.com.brivonia.chongqing.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 底部弹窗的共用部分：一个全宽、可点外部关闭的PopupWindow。
 * It holds a PopupWindow rather than extending one: callers pass the generic findViewById result
 * to showAtLocation, which would match both of PopupWindow's overloads.
 */
public abstract class HeldPopupWindow {
    private PopupWindow popupWindow;
    protected final View view;

    protected HeldPopupWindow(Context context, int layoutId) {
        view = LayoutInflater.from(context).inflate(layoutId, null);
        // The final true makes the window focusable, so it takes key input and Back closes it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is what lets outside touches close the window on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * 点击该控件关闭弹窗
     */
    protected void dismissOn(int viewId) {
        // The clicked view is ignored; any tap on this control just closes the window.
        view.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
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
