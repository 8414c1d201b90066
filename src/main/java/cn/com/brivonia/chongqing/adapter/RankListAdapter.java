/*
 * Shows a ranking list of RankBean entries in item_ranking_list rows. Each row has a place number,
 * name, score with its unit, time used, a medal image and an avatar loaded with Glide. Places come
 * only from list position, not from the score. The first three rows get their own colour and medal
 * drawable, and updateList swaps the list and redraws it.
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
import cn.com.brivonia.chongqing.bean.RankBean;
import cn.com.brivonia.chongqing.ui.CircleImage;
import cn.com.brivonia.chongqing.util.MyTextUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class RankListAdapter extends BaseAdapter {
	private List<RankBean> list;
	private Context context;

	public RankListAdapter(Context context, List<RankBean> list) {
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
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_ranking_list, viewGroup, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		RankBean rankBean = list.get(i);
		// The place is the position plus one, so index 0 reads 1.
		holder.text_position.setText((i + 1) + "");
		holder.text_name.setText(rankBean.getUser_name());
		holder.text_grade.setText(rankBean.getScore() + "分");

		if (!MyTextUtils.isEmpty(rankBean.getPay_time())) {
			// pay_time is whole seconds, split into minutes and seconds, so 125 becomes 2 minutes
			// and 5 seconds.
			int t = Integer.parseInt(rankBean.getPay_time());
			int min = t / 60;
			int sec = t % 60;
			holder.text_time.setText(min + "分" + sec + "秒");
		}
		// Indexes 0 to 2 pick the three medal drawables and time colours. Every other row gets the
		// default pair, which also resets a reused row that once held a medal.
		if (i == 0) {
			holder.text_time.setTextColor(context.getResources().getColor(R.color.text_color_7));
			holder.rank_item_img.setBackgroundResource(R.drawable.records_icon_ranking_one);
		} else if (i == 1) {
			holder.text_time.setTextColor(context.getResources().getColor(R.color.text_color_8));
			holder.rank_item_img.setBackgroundResource(R.drawable.records_icon_ranking_two);
		} else if (i == 2) {
			holder.text_time.setTextColor(context.getResources().getColor(R.color.text_color_9));
			holder.rank_item_img.setBackgroundResource(R.drawable.records_icon_ranking_three);
		} else {
			holder.text_time.setTextColor(context.getResources().getColor(R.color.text_color_1));
			holder.rank_item_img.setBackgroundResource(R.drawable.records_icon_ranking_default);
		}

		// The avatar value is appended to the image host as a path. The constant v query is part
		// of the string Glide loads. Without an avatar, a reused row drops the last one's picture.
		if (!MyTextUtils.isEmpty(rankBean.getAvatar())) {
			// The host comes from the avatar.server system property, with a built-in default when
			// that property is unset.
			String url=System.getProperty("avatar.server", "http://img0.avatar.example/")+rankBean.getAvatar()+"?v="+0.025;
			Glide.with(context).load(url).into(holder.rank_item_icon);
		} else {
			Glide.clear(holder.rank_item_icon);
		}
		return view;
	}

	class ViewHolder {
		private CircleImage rank_item_icon;
		private ImageView rank_item_img;
		private TextView text_position, text_grade, text_name, text_time;

		public ViewHolder(View view) {
			rank_item_img = (ImageView) view.findViewById(R.id.rank_item_img);
			rank_item_icon = (CircleImage) view.findViewById(R.id.rank_item_icon);
			text_position = (TextView) view.findViewById(R.id.rank_item_text_position);
			text_grade = (TextView) view.findViewById(R.id.rank_item_grade);
			text_name = (TextView) view.findViewById(R.id.rank_item_name);
			text_time = (TextView) view.findViewById(R.id.rank_item_text_time);
		}
	}

	/**
	 * Replaces the list reference and asks the list view to redraw every row.
	 */
	public void updateList(List<RankBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
