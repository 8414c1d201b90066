package cn.com.brivonia.chongqing.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.brivonia.chongqing.R;

/**
 * 小车准驾车型选择弹窗
 * A list of licence titles (Strings); a tap goes to the listener, cancel closes the window.
 * It holds a PopupWindow rather than extending one: callers pass the generic findViewById result
 * to showAtLocation, which would match both of PopupWindow's overloads.
 */
public class LicenceTitleWindow {
    private PopupWindow popupWindow;

    public LicenceTitleWindow(Activity activity, AdapterView.OnItemClickListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_licence_title, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView listView = (ListView) view.findViewById(R.id.licence_title_list);
        String[] titles = activity.getResources().getStringArray(R.array.licence_title_items);
        listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_licence_title, titles));
        listView.setOnItemClickListener(listener);
        view.findViewById(R.id.licence_title_cancel).setOnClickListener(new View.OnClickListener() {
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

    public void dismiss() {
        popupWindow.dismiss();
    }
}
