/*
 * Shows a static HTML page, read from the assets file knowladges.txt, in a WebView under a title
 * bar. The title bar's menu button asks the host activity to open its menu. onAttach stores the
 * host as a MenuBtnInterface, and onClick relies on it.
 */
package cn.com.brivonia.chongqing.news;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.activity.MenuBtnInterface;
import cn.com.brivonia.chongqing.util.AssetsUtil;

public class ProFragment extends Fragment implements View.OnClickListener {
	private ImageView menuImg;
	private TextView title_bar_name;
	private MenuBtnInterface btnInterface;
	private WebView layout_webView;
	public ProFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.main_pros, container, false);
		menuImg = (ImageView) v.findViewById(R.id.title_bar_menu_btn);
		title_bar_name = (TextView) v.findViewById(R.id.title_bar_name);
		layout_webView = (WebView) v.findViewById(R.id.layout_fragment);
		title_bar_name.setText(R.string.news);
		menuImg.setOnClickListener(this);
		// The file is read again each time the view is created, so the page is rebuilt from assets
		// whenever the view is recreated.
		String knowladges = AssetsUtil.getFromAssets(getActivity(), "knowladges.txt");
		WebSettings webSettings = layout_webView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setJavaScriptEnabled(true);
		layout_webView.loadDataWithBaseURL(null, knowladges, "text/html", "UTF-8", null);
		return v;
	}
	
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// The host activity must implement MenuBtnInterface. Any other host makes this cast throw
		// ClassCastException when the fragment attaches.
		btnInterface = (MenuBtnInterface)context;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_bar_menu_btn:
			btnInterface.openMenu();
			break;
		default:
			break;
		}		
	}
}
