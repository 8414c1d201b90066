/*
 * Popup list menu built on the popmenu layout. addItems appends names to a shared list that the
 * inner MenuAdapter draws, and the adapter colours the row whose index equals checkedPosition. A
 * click updates checkedPosition and refreshes the adapter before the listener is told, so the
 * highlight is already correct the next time the menu opens.
 */
package demo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器的下拉菜单（清晰度、画面尺寸）
 * The checked item is highlighted. A tap checks the item, closes the menu and tells the listener.
 */
public class PopMenu extends PopupWindow {
    private Context context;
    private List<String> items = new ArrayList<String>();
    /**
     * Not range-checked: a value with no matching row simply leaves every row in the normal
     * colour.
     */
    private int checkedPosition;
    private MenuAdapter adapter;
    private OnItemClickListener listener;

    /**
     * @param bgRes           菜单背景
     * @param checkedPosition 选中项
     */
    public PopMenu(Context context, int bgRes, int checkedPosition) {
        // The popup takes the size of its content in both directions.
        super(LayoutInflater.from(context).inflate(R.layout.popmenu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.checkedPosition = checkedPosition;
        ListView listView = (ListView) getContentView().findViewById(R.id.popmenu_list);
        adapter = new MenuAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopMenu.this.checkedPosition = position;
                // Makes getView run again, so the highlight moves to the row just tapped.
                adapter.notifyDataSetChanged();
                dismiss();
                // The listener is called after dismiss, so it runs with the menu already closed,
                // and it is skipped when none is set.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        setBackgroundDrawable(context.getResources().getDrawable(bgRes));
        // Focusable together with outside-touchable lets a touch outside the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Appends without clearing, so calling this twice with the same names lists them twice.
     */
    public void addItems(String[] names) {
        for (String name : names) {
            items.add(name);
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position also serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when possible; the cast below requires the item_popmenu root to be a
            // TextView.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_popmenu, parent, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(items.get(position));
            // The colour is set on every bind, so a reused row does not keep an earlier highlight.
            textView.setTextColor(context.getResources().getColor(position == checkedPosition
                    ? R.color.popmenu_text_checked : R.color.popmenu_text));
            return convertView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
