package cn.com.brivonia.chongqing.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.adapter.WindowGridAdapter;
import cn.com.brivonia.chongqing.bean.NetCity;

import java.util.List;

/**
 * 网约车城市选择弹窗
 * A grid of cities; a tap goes to the listener, whose parent.getItemAtPosition gives the NetCity.
 */
public class SharePopupWindow extends PopupWindow {
    private Activity mActivity;
    private GridView mGridView;

    public SharePopupWindow(Activity activity, AdapterView.OnItemClickListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mActivity = activity;
        mGridView = (GridView) getContentView().findViewById(R.id.share_grid_view);
        mGridView.setOnItemClickListener(listener);
        // A background is needed for a touch outside to close the window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /**
     * 设置城市列表
     *
     * @param selectedId 选中城市的id
     */
    public void setGridAdapter(List<NetCity> list, int selectedId) {
        mGridView.setAdapter(new WindowGridAdapter(mActivity, list, selectedId));
    }
}
