/*
 * Supplies click handling and image loading for an ImageCycleView. Clicking an item with
 * category_id 1 posts JumpKnowladgeEvent(true) on the default EventBus. Images are loaded with
 * Glide.
 */
package cn.com.brivonia.chongqing.study;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.bean.VideoBean;
import cn.com.brivonia.chongqing.event.JumpKnowladgeEvent;
import cn.com.brivonia.chongqing.ui.ImageCycleView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.greenrobot.eventbus.EventBus;

public class CycleViewListener implements ImageCycleView.ImageCycleViewListener {

	private Context context;
	private int type;

	public CycleViewListener(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	@Override
	public void onImageClick(VideoBean info, int position, View imageView) {

		// Only category 1 has an action. Clicks on items in any other category are ignored.
		switch (info.category_id){
			case 1:
				EventBus.getDefault().post(new JumpKnowladgeEvent(true));
				break;
		}

	}

	@Override
	public void displayImage(String imageURL, ImageView imageView) {

		// Glide caches with DiskCacheStrategy.ALL and shows banner_no_pic as the placeholder until
		// the image loads.
		Glide.with(context)
				.load(imageURL)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.drawable.banner_no_pic)
				.into(imageView);
	}

}
