/*
 * Displays an HTML string, passed as the "url" argument, in a WebView. The one-argument
 * constructor stores the string in the arguments Bundle, so it survives when the framework
 * recreates the fragment through the no-argument constructor. bindsView reads it back and loads it
 * as inline markup with loadDataWithBaseURL rather than fetching it as an address. A one-shot
 * layout listener pins the WebView's height to its first nonzero measured height.
 */
package com.melnefen.oto.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.melnefen.oto.R;

/**
 * Html
 */
public class HtmlFragment extends MyMainFragment {
    private View view;
    private WebView webView;
    private String url;

    /**
     * Needed so the framework can recreate the fragment; the content then comes back from the
     * saved arguments.
     */
    public HtmlFragment() {
    }

    @SuppressLint("ValidFragment")
    public HtmlFragment(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_html, container, false);
            bindsView(view);
        }
        return view;
    }

    private void bindsView(View view) {
        webView = (WebView) view.findViewById(R.id.webView);
        // The "url" argument holds the markup itself, which is passed as the data of
        // loadDataWithBaseURL below.
        url = getArguments().getString("url");

        // Pin the WebView height once it has been measured
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = webView.getMeasuredHeight();
                if (height > 0) {
                    // The listener removes itself at the first positive height, so later layouts
                    // keep that height; zero-height passes keep it waiting.
                    webView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    ViewGroup.LayoutParams params = webView.getLayoutParams();
                    params.height = height;
                    webView.setLayoutParams(params);
                }
            }
        });

        // With a null base URL, relative links inside the markup resolve against about:blank.
        webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
    }


}
