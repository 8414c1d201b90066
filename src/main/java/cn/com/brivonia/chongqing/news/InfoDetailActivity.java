/*
 * Shows one news item in full. initViews reads the content_id extra and binds the views, and
 * loadData posts that id to the content detail endpoint. The success callback parses the JSON into
 * a NewsDetailBean and hands it to initData. initData fills the title and time, then renders the
 * HTML body in a WebView after getNewContent rescales its images. The back arrow in the title bar
 * finishes the activity.
 */
package cn.com.brivonia.chongqing.news;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.callback.NoDialogLogXutilsCallBack;
import cn.com.brivonia.chongqing.util.GetMapParams;
import cn.com.brivonia.chongqing.util.MyRequestParams;
import cn.com.brivonia.chongqing.util.MyXutilsUtil;

import com.google.gson.Gson;

import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * @desc : 某条资讯详情页
 */
public class InfoDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView info_before_back;
	private String content_id;
	private TextView info_title,info_time;
	private WebView info_content;
	private MyXutilsUtil mAbHttpUtil;

	/**
	 * Looks up the views that initData fills later. The title bar text is cleared, so only the
	 * article's own title shows.
	 */
	private void initView() {
		info_title 		= (TextView)findViewById(R.id.info_title);
		info_content 	= (WebView)findViewById(R.id.info_content);
		info_before_back= (ImageView)findViewById(R.id.title_img_back);
		info_time		= (TextView)findViewById(R.id.info_time);
		
		TextView title_name = (TextView) findViewById(R.id.title_bar_name);
		title_name.setText("");
		
		//返回
		info_before_back.setOnClickListener(this);
	}
	
	//加载数据
	private void initData(NewsDetailBean bean) {
		info_title.setText(bean.title);
		info_time.setText(bean.create_time);
		//webView
		WebSettings webSettings = info_content.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setJavaScriptEnabled(true);
		info_content.loadDataWithBaseURL(null, getNewContent(bean.pc_content), "text/html", "UTF-8", null);
	}

	/**
	 * Parses the HTML with Jsoup and gives every img a width of 90%, height auto and an empty
	 * style, so inline sizes can't push the picture past the WebView. For example, <img
	 * style="width:800px"> comes out with width="90%" height="auto" style="". If parsing throws,
	 * the untouched HTML is returned.
	 */
	private String getNewContent(String content) {
		try {
			Document doc=Jsoup.parse(content);
			Elements  es = doc.getElementsByTag("img");
			for(Element element:es){
				element.attr("width","90%").attr("height", "auto").attr("style", "");
			}
			return doc.toString();
		} catch (Exception e) {
		}
		return content;
		
	}

	@Override  
    public void onConfigurationChanged(Configuration config){
        super.onConfigurationChanged(config);  
    }
	
	
	private Context context;

	@Override
	protected void initViews() {
		setContentView(R.layout.info_detail);
		context=this;
		setStatusBarBg(R.color.exam_blue);
		 mAbHttpUtil=MyXutilsUtil.getInstance();
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry a content_id extra. With no extras at all, getExtras
		// returns null and this line throws.
		content_id = extras.getString("content_id");
		initView();
	}

	@Override
	protected void loadData() {
		Map<String,String> map = GetMapParams.getMap();
		// The time parameter is in whole seconds, so 1234567 ms becomes "1234".
		map.put("time", System.currentTimeMillis()/1000 + "");
		map.put("content_id", content_id);
		MyRequestParams params=new MyRequestParams(map);
		mAbHttpUtil.post("v1/content/detail", params, new NoDialogLogXutilsCallBack(context) {
			@Override
			protected void accessNetworkSuccess(String result) {
				Gson gson = new Gson();
				NewsDetailBean bean = gson.fromJson(result, NewsDetailBean.class);
				initData(bean);
			}
		});
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img_back:
			InfoDetailActivity.this.finish();
			break;
		}
	}
}
