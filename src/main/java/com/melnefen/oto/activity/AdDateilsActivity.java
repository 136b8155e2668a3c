/*
 * Shows the page named by the "url" intent extra in an embedded WebView, with JavaScript on, file
 * access off, zoom off and a single-column layout. The first load and every link followed inside
 * the page both pass through isWebUrl, so only http and https addresses are loaded. The back bar
 * finishes the activity.
 */
package com.melnefen.oto.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.melnefen.oto.R;

/**
 * @content : 活动详情页面
 */
public class AdDateilsActivity extends MyMainActivity implements View.OnClickListener {

    private RelativeLayout detailsEmailBack;

    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_dateils);
        bindsView();
    }
    private void bindsView() {
        String viewUrl = getIntent().getStringExtra("url");
        webView = (WebView) findViewById(R.id.webView);
        detailsEmailBack = (RelativeLayout) findViewById(R.id.detailsEmailBack);
        detailsEmailBack.setOnClickListener(this);
        //访问网页加载
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        //设置支持缩放
        webView.getSettings().setSupportZoom(false);
        //设置内置缩放控件
        webView.getSettings().setBuiltInZoomControls(false);
        //设置排版引擎采用的版式
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //访问网页字体大小
        webView.getSettings().setDefaultFontSize(18);
        // A missing extra or a non-web scheme leaves the WebView blank, and no message is shown.
        if (isWebUrl(viewUrl)) {
            webView.loadUrl(viewUrl);
        }
        webView.setWebViewClient(new WebViewClient(){
            // Returning true for every URL keeps navigation inside this view, so links with any
            // other scheme, such as mailto:, simply do nothing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用当前WebView处理跳转
                if (isWebUrl(url)) {
                    view.loadUrl(url);
                }
                //true表示处理跳转事件  不调用系统浏览器或第三方浏览器  false表示调用
                return true;
            }
        });
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detailsEmailBack :
                finish();
                break;
            default:break;
        }
    }
}
