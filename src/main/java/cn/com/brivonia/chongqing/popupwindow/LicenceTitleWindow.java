/*
 * Fills the shared popup with a list of licence titles from licence_title_items, one
 * item_licence_title row each. Taps go straight to the caller's listener and do not close the
 * window here; only cancel calls dismiss.
 */
package cn.com.brivonia.chongqing.popupwindow;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.brivonia.chongqing.R;

/**
 * 小车准驾车型选择弹窗
 * A list of licence titles (Strings); a tap goes to the listener, cancel closes the window.
 */
public class LicenceTitleWindow extends HeldPopupWindow {
    public LicenceTitleWindow(Activity activity, AdapterView.OnItemClickListener listener) {
        super(activity, R.layout.popup_licence_title);
        ListView listView = (ListView) view.findViewById(R.id.licence_title_list);
        String[] titles = activity.getResources().getStringArray(R.array.licence_title_items);
        // ArrayAdapter's three-argument form needs item_licence_title to be a single TextView.
        listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_licence_title, titles));
        listView.setOnItemClickListener(listener);
        dismissOn(R.id.licence_title_cancel);
    }
}
