/*
 * Pages through a fixed list of prebuilt views in a ViewPager, using each view itself as the page
 * key.
 */
package cn.com.brivonia.chongqing.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyPageAdapter extends PagerAdapter {
	public List<View> listViews;

	public MyPageAdapter(List<View> listViews) {// 构造方法，参数是我们的页卡
		this.listViews = listViews;
	}

	/**
	 * This only detaches the view; it stays in listViews, so the same instance can be added again
	 * later.
	 */
	public void destroyItem(ViewGroup container, int position, Object object) {// 销毁position位置的界面
		container.removeView(listViews.get(position));
	}

	@Override
	public int getCount() {// 返回页卡数量
		return listViews.size();
	}

	public Object instantiateItem(ViewGroup container, int position) {// 初始化position位置的界面
		try {
			// A view may have only one parent, so one still held elsewhere is detached before
			// being added. Any exception is printed, and the view is still returned.
			if (listViews.get(position).getParent() == null) {
				container.addView(listViews.get(position), 0);
			} else {
				((ViewGroup) listViews.get(position).getParent()).removeView(listViews.get(position));
				container.addView(listViews.get(position), 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return listViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {// 判断是否由对象生成界面
		return view == object;
	}

}
