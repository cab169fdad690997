/*
 * Displays a manual in a WebView, loading the location passed in the "pdf" intent extra. A value
 * ending in ".pdf" is opened through the bundled index.html asset page with the value appended
 * after "?"; any other value is loaded directly. File access settings are set separately in each
 * branch before loading.
 */
package com.ixvatia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvirex.bribenex.R;
import com.ixvatia.widget.BaseToolbar;

public class PdfActivity extends JyActivity {
    /**
     * Intent extra key for the location of the document to show.
     */
    public static final String EXTRA_PDF = "pdf";
    public WebView webView;

    private void initToolbar() {
        BaseToolbar baseToolbar = (BaseToolbar) findViewById(R.id.basetoolbar);
        baseToolbar.addLeftImage(R.drawable.back_icon,v -> finish());
        baseToolbar.setTitle("说明书");
        baseToolbar.setBottomDivider(getColor2(R.color.gray), 2);
        baseToolbar.setTitleMode(0);
        baseToolbar.setSubTextColor(Color.BLACK);
        baseToolbar.setBackgroundColor(getColor2(R.color.White));
        baseToolbar.setStatusBarTransparent();
        baseToolbar.setStatusBarColor(getColor2(R.color.White));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setActionBar(baseToolbar);
    }

    private void loadPdf() {
        // A missing extra gives null, so the endsWith call below throws inside the try; the
        // exception is caught and printed, and the page stays blank.
        String pdf = getIntent().getStringExtra(EXTRA_PDF);
        WebSettings wSet=webView.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setUseWideViewPort(true);                   //将图片调整到适合webview的大小
        wSet.setLoadWithOverviewMode(true);             // 缩放至屏幕的大小
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        try {
            if(pdf.endsWith(".pdf")){
                // The asset viewer's pdf.js fetches the PDF from its own server, which needs
                // universal access; file system access stays off, so no app file is readable.
                wSet.setAllowFileAccess(false);
                wSet.setAllowFileAccessFromFileURLs(true);
                wSet.setAllowUniversalAccessFromFileURLs(true);
                // The asset page receives the whole document location as its query string.
                pdf = "file:///android_asset/index.html?" + pdf;
                webView.loadUrl(pdf);
            }else{
                // Pages that are not PDFs get every file access setting turned off.
                wSet.setAllowFileAccess(false);
                wSet.setAllowFileAccessFromFileURLs(false);
                wSet.setAllowUniversalAccessFromFileURLs(false);
                webView.loadUrl(pdf);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        initToolbar();
        // The WebView must be looked up before loadPdf, which configures it and loads the page.
        webView = findViewById(R.id.pdf);
        loadPdf();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
