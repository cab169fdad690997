/*
 * Shows a full-screen web page for the URL passed in the launching intent's "url" extra. A back
 * button closes the screen, and a loading animation is hidden when the page finishes. onCreate
 * inflates the layout, then initView wires the views, configures the WebView settings and starts
 * the load.
 */
package com.ixvatia.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvirex.bribenex.R;

public class AdWebActivity extends JyActivity {

    public WebView webView;
    public ImageView backButton;
    public LottieAnimationView loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_info);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        webView = findViewById(R.id.wv);
        backButton = findViewById(R.id.iv_back);
        loadingView = findViewById(R.id.lav);
        backButton.setOnClickListener(v -> finish());
        // Wide viewport plus overview mode lays the page out at its declared width and zooms out
        // so it fits the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Each load bypasses the HTTP cache, so the page is fetched fresh every time the screen
        // opens.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        // Hides the loading animation once the page reports it has finished. Nothing in this
        // screen shows the animation again, so later navigations inside the page run without it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingView.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
    }
}
