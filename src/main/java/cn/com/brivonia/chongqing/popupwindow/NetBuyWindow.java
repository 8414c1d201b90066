/*
 * Builds a purchase prompt as a full-width PopupWindow that it subclasses directly, so the
 * inflated layout is its content view. The hint text is filled from net_buy_hint with the city
 * name; both buy buttons share the caller's listener, which receives the tapped view.
 */
package cn.com.brivonia.chongqing.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;

/**
 * 购买网约车题库弹窗
 * btn_buy and w_btn_buy go to the listener; cancel closes the window.
 */
public class NetBuyWindow extends PopupWindow {

    public NetBuyWindow(Activity activity, View.OnClickListener listener, String cityName) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_net_buy, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This is the layout inflated in the super call above.
        View view = getContentView();
        ((TextView) view.findViewById(R.id.net_buy_text))
                .setText(activity.getString(R.string.net_buy_hint, cityName));
        // The window stays open after either buy tap; closing it is up to the listener.
        view.findViewById(R.id.btn_buy).setOnClickListener(listener);
        view.findViewById(R.id.w_btn_buy).setOnClickListener(listener);
        view.findViewById(R.id.net_buy_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Focusable lets the popup take key input so Back closes it; it is set before showing,
        // since the change applies only on the next show or update.
        setFocusable(true);
        // A background is what lets the outside-touch setting close the window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
