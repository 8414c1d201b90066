package cn.com.brivonia.chongqing.popupwindow;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;

/**
 * 复制购买链接弹窗
 * Copies the shop link to the clipboard when created and shows it. The confirm button closes the
 * window and is then passed on to the listener.
 */
public class CopyTaoBaoWindow extends HeldPopupWindow {
    public CopyTaoBaoWindow(Context context, final View.OnClickListener listener, String url) {
        super(context, R.layout.popup_copy_taobao);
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
    }
}
