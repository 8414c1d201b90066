/*
 * Shows a web page in a WebView, taking its address and title-bar text from the url and title
 * extras, and the back icon closes the screen.
 */
package cn.com.brivonia.chongqing.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.brivonia.chongqing.R;
import cn.com.brivonia.chongqing.base.BaseActivity;
import cn.com.brivonia.chongqing.util.LogUtil;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    private WebView web_bill;
    private View title_back;

    @Override
    protected void initViews() {
        setStatusBarBg(R.color.exam_blue);
        setContentView(R.layout.activity_jxbill);
        // The extras bundle must be present; url is passed to loadUrl exactly as given.
        Bundle bundle = getIntent().getExtras();
        String title = bundle.getString("title");
        String url = bundle.getString("url");
        title_back = findViewById(R.id.title_img_back);
        ((TextView) findViewById(R.id.title_bar_name)).setText(title);
        //将地址信息在webview中展示
        web_bill = ((WebView) this.findViewById(R.id.web_bill));
        WebSettings settings = web_bill.getSettings();
        settings.setJavaScriptEnabled(true);
        // A wide viewport with overview mode scales a page laid out for a wider screen down to the
        // screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        settings.setBuiltInZoomControls(true);//设置是否可以缩放
        settings.setDisplayZoomControls(false);//设置缩放按钮是否显示
        // Cached copies are used even when expired, and the network only when no cache entry
        // exists.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        //解决跳转外部浏览器问题
        web_bill.setWebViewClient(new WebViewClient());
        LogUtil.log("--------->" + url);
        web_bill.loadUrl(url);
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void setListener() {
        title_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is registered, so this is the single click that closes the page.
        switch (view.getId()) {
            case R.id.title_img_back:
                finish();
                break;
        }
    }
}
