/*
 * Shows a static "about" screen: the title bar gets the about string, the back icon closes the
 * activity, and the body text is filled from a bundled asset file.
 */
package cn.com.brivonia.chongqing.user;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.util.AssetsUtil;

public class AboutCheXueTangActivity extends BaseActivity {
	private Context context = this;
	private ImageView image_back;
	private TextView text_about;

	@Override
	protected void loadData() {

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_about_che_xue_tang);
		setStatusBarBg(R.color.exam_blue);
		TextView tv_title = (TextView) findViewById(R.id.title_bar_name);
		image_back = (ImageView) findViewById(R.id.title_img_back);
		text_about = (TextView) findViewById(R.id.text_about);
		tv_title.setText(R.string.about);
		image_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Reads the text file from the app's assets. If the read returns null, the text view keeps
		// whatever the layout gave it.
		String byFileName = AssetsUtil.getFromAssets(context, "about_us.txt");
		if (byFileName != null) {
			text_about.setText(byFileName);
		}
	}

	@Override
	protected void setListener() {

	}

}
