package cn.com.brivonia.chongqing.popupwindow;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;

/**
 * 复制购买链接弹窗
 * Copies the shop link to the clipboard when created and shows it. The confirm button closes the
 * window and is then passed on to the listener.
 * It holds a PopupWindow rather than extending one: callers pass the generic findViewById result
 * to showAtLocation, which would match both of PopupWindow's overloads.
 */
public class CopyTaoBaoWindow {
    private PopupWindow popupWindow;

    public CopyTaoBaoWindow(Context context, final View.OnClickListener listener, String url) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_copy_taobao, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
        ((TextView) view.findViewById(R.id.copy_taobao_url)).setText(url);
        view.findViewById(R.id.copy_taobao_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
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
