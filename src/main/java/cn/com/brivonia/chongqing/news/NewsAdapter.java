/*
 * Adapts a list of NewsBean items to list rows that show a cover image, title, summary and update
 * time. The adapter keeps the list it is given rather than a copy, and addList clears or extends
 * that same list before notifying the view. getView inflates a row only when none is recycled and
 * caches the row's child views in a ViewHolder stored as the tag. Every field is set or reset on
 * each call, so a reused row never shows the previous item's data.
 */
package cn.com.brivonia.chongqing.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.news.bean.NewsBean;
import cn.com.brivonia.chongqing.util.LogUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {
	
	private Context context;
	private List<NewsBean> list;
	/**
	 * A type of 1 means refresh: the list is cleared first, so passing an empty list empties the
	 * rows. Any other type appends. The incoming list must be non-null because its size is logged.
	 */
	public void addList(List<NewsBean> list,int type){
		//1表示刷新，清空原有list；其他值表示加载更多
		if(type==1){
			this.list.clear();
		}
		LogUtil.log("====>"+list.size());
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}


	public NewsAdapter(Context context, List<NewsBean> rows) {
		this.context = context;
		this.list = rows;
		// A null list is replaced by an empty one, so getCount, getItem and addList always have a
		// list to work on.
		if (this.list == null) {
			this.list = new ArrayList<NewsBean>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever items are cleared or added ahead
		// of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.video1_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 赋值
		NewsBean bean = list.get(position);
		if (!TextUtils.isEmpty(bean.title)) {
			holder.video1_title_tv.setText(bean.title);
		} else {
			holder.video1_title_tv.setText("");
		}
		if (!TextUtils.isEmpty(bean.thumb)) {// 封面图片
			Glide.with(context)
			.load(bean.thumb)
			.placeholder(R.drawable.no_pic)
			.diskCacheStrategy(DiskCacheStrategy.ALL)//图片缓存策略
			.into(holder.news_item_img);
		}else{
			// This reset stops a recycled row from keeping the previous item's cover, as the text
			// fields' resets do for their texts.
			holder.news_item_img.setImageResource(R.drawable.no_pic);
		}
		if (!TextUtils.isEmpty(bean.update_time)) {
			holder.video1_time_tv.setText(bean.update_time);
		} else {
			holder.video1_time_tv.setText("");
		}
		if (!TextUtils.isEmpty(bean.summary)) {
			holder.video1_content_tv.setText(bean.summary);
		} else {
			holder.video1_content_tv.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView news_item_img;
		private TextView video1_title_tv,video1_content_tv,video1_time_tv;
		
		public ViewHolder(View convertView) {
			this.news_item_img = (ImageView) convertView.findViewById(R.id.news_item_img);
			this.video1_title_tv = (TextView) convertView.findViewById(R.id.video1_title_tv);
			this.video1_content_tv = (TextView) convertView.findViewById(R.id.video1_content_tv);
			this.video1_time_tv = (TextView) convertView.findViewById(R.id.video1_time_tv);
		}
	}


}
