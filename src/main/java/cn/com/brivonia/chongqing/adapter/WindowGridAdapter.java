/*
 * Shows a grid of NetCity names and marks the one whose id equals city_id with an icon and blue
 * text. city_id is set only at construction and has no setter here.
 */
package cn.com.brivonia.chongqing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.bean.NetCity;

import java.util.List;

public class WindowGridAdapter extends BaseAdapter {
	private Context context;
	private List<NetCity> list;
	private int city_id;

	public WindowGridAdapter(Context context, List<NetCity> list, int city_id) {
		this.context = context;
		this.list = list;
		this.city_id = city_id;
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
		GradeHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_window_grid, viewGroup, false);
			holder = new GradeHolder(view);
			view.setTag(holder);
		} else {
			holder = (GradeHolder) view.getTag();
		}
		NetCity city = list.get(i);
		holder.grade.setText(city.name);
		// Matching is by city id, not by position. If no city matches, every cell gets the plain
		// style, and if two cities share the id, both are marked.
		if (city.id == city_id) {
			holder.image.setVisibility(View.VISIBLE);
			holder.grade.setTextColor(context.getResources().getColor(R.color.exam_blue));
		} else {
			holder.grade.setTextColor(context.getResources().getColor(R.color.black2));
			holder.image.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Holds the city name text, in the field named grade, and the selection icon.
	 */
	class GradeHolder {
		private TextView grade;
		private ImageView image;

		public GradeHolder(View view) {
			grade = (TextView) view.findViewById(R.id.item_text_grade);
			image = (ImageView) view.findViewById(R.id.image_item_icon);
		}
	}

}
