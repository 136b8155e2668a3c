/*
 * Generic web screen that binds its toolbar, scroll-to-top button, WebView and progress bar, then
 * loads the "url" intent extra into the WebView. The WebChromeClient sends load progress to the
 * progress bar and the page title to the toolbar. The toolbar's navigation icon closes the screen,
 * and the floating button scrolls the surrounding NestedScrollView back to the top.
 */
package com.melnefen.oto.activity;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.melnefen.oto.R;

import butterknife.ButterKnife;

/**
 * 通用网页界面: 控件由 BaseWebActivity_ViewBinding 绑定
 */
public class BaseWebActivity extends MyMainActivity {

    Toolbar toolbar;
    FloatingActionButton fab;
    WebView webView;
    ProgressBar pbBar;
    NestedScrollView nestedScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView; requesting
        // one after the content is set throws, so this call stays first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        // Binding must come after setContentView and before bindsView, because bindsView
        // dereferences every bound field.
        ButterKnife.bind(this);
        bindsView();
    }

    private void bindsView() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //回到顶部
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nestedScrollView.smoothScrollTo(0, 0);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        // A plain WebViewClient keeps clicked links loading inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        //加载进度
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pbBar.setProgress(newProgress);
                // For example, progress 60 keeps the bar visible, and 100 hides it.
                pbBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                toolbar.setTitle(title);
            }
        });
        String url = getIntent().getStringExtra("url");
        // A missing or empty extra loads nothing, so the WebView stays blank.
        if (url != null && url.length() > 0) {
            webView.loadUrl(url);
        }
    }
}
