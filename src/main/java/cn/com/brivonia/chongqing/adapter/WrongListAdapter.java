/*
 * Lists question tags as numbered rows, each showing its tag_name beside a blue badge that holds
 * the row number.
 */
package cn.com.brivonia.chongqing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.exam.bean.QuestionTagBean;

import java.util.List;

public class WrongListAdapter extends BaseAdapter {
	private List<QuestionTagBean> list;
	private Context context;

	public WrongListAdapter(Context context, List<QuestionTagBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Holder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_wrong_list, viewGroup, false);
			holder = new Holder(view);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		QuestionTagBean bean = list.get(i);
		holder.text_title_name.setText(bean.tag_name);
		// The badge number is the position plus one, so the first tag shows 1.
		holder.text_item_color.setText((i+1)+"");
		// text_title_num is only recoloured here, so its text stays whatever the layout supplies.
		holder.text_title_num.setTextColor(context.getResources().getColor(R.color.text_color_9));
		// Every row gets the same badge drawable and colour, so a reused row carries no per-row
		// styling.
		holder.text_item_color.setBackgroundResource(R.drawable.item_blue2_shape);
		return view;
	}

	class Holder {
		private TextView text_item_color, text_title_num, text_title_name;

		public Holder(View view) {
			// text_item_color is bound to the view with id text_item_name and shows the badge
			// number.
			text_item_color = (TextView) view.findViewById(R.id.text_item_name);
			text_title_name = (TextView) view.findViewById(R.id.text_title_name);
			text_title_num = (TextView) view.findViewById(R.id.text_title_num);
		}
	}

}
