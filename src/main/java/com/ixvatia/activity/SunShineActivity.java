/*
 * Shows a web page in a WebView with a toolbar. It uses a default URL, title and orange title
 * color unless the intent supplies others. onCreate only reads the extras and, when location is
 * off, opens the location settings screen with a toast. The toolbar and WebView are built once, on
 * the first onStart, guarded by initialized. During navigation a loading view is added to the
 * window's decor view and removed when a page finishes or fails. The WebView runs JavaScript with
 * DOM storage and geolocation, asks the user before granting location to a page, sends tel links
 * to the dialer and hands downloads to another app.
 */
package com.ixvatia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lorvirex.bribenex.R;
import com.ixvatia.widget.BaseToolbar;
import com.mirkowu.statusbarutil.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

public class SunShineActivity extends JyActivity {

    public static final String TAG = "SunShineActivity";
    public String url = "https://service.appvendor.example/branch/index.jsp";
    public String title = "\u9633\u5149\u670d\u52a1";

    //color resource id of the toolbar text
    public int titleColor;

    /**
     * Set on the first onStart, so coming back to the activity does not rebuild the toolbar or
     * reload the page.
     */
    private boolean initialized;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sunshine);
        // Assigned here rather than at declaration because it is the default passed to getIntExtra
        // below.
        titleColor = R.color.orange;

        if (getIntent().getStringExtra("url") != null) {
            url = getIntent().getStringExtra("url");
        }

        if (getIntent().getStringExtra("title") != null) {
            title = getIntent().getStringExtra("title");
        }

        // A missing extra returns the orange default, which is non-zero, so orange is kept. An
        // extra of 0 also keeps orange. Any other value, such as another color resource id,
        // replaces it.
        if (getIntent().getIntExtra("titleColor", titleColor) != 0) {
            titleColor = getIntent().getIntExtra("titleColor", titleColor);
        }

        // The activity keeps starting behind the settings screen, and location is not checked
        // again when the user returns.
        if (!isLocationEnabled()) {
            Intent gpsOptionsIntent = new Intent(
                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(gpsOptionsIntent);
            Toast.makeText(getApplicationContext(),
                    "\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u6253\u5f00gps\u6216\u65e0\u7ebf\u5b9a\u4f4d\u670d\u52a1", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // MobclickAgent page statistics are paused here and resumed in onResume, in step with the
        // activity.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!initialized) {
            initialized = true;
            this.init();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity at once instead of stepping back through the WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {

        BaseToolbar baseToolbar = findViewById(R.id.basetoolbar);
        baseToolbar.setBackButton(R.drawable.back_icon);
        baseToolbar.setTitle(title);
        StatusBarUtil.setLightMode(this);
        baseToolbar.setBottomDivider(getColor2(R.color.White), 16);
        baseToolbar.hideBottomDivider();
        baseToolbar.setTitleMode(0);
        // titleColor holds a resource id, so it is resolved to an actual color here.
        baseToolbar.setSubTextColor(ContextCompat.getColor(this, titleColor));
        baseToolbar.setBackgroundColor(getColor2(R.color.White));
        baseToolbar.setStatusBarTransparent();
        baseToolbar.setStatusBarColor(getColor2(R.color.White));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setActionBar(baseToolbar);

        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the overlay that was shown by shouldOverrideUrlLoading, or by init for the
                // first load.
                hideProgress(SunShineActivity.this);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error also removes the overlay, so it does not stay up over a failed
                // page.
                hideProgress(SunShineActivity.this);
            }


            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView stop loading any page whose certificate check
                // fails, without asking the user.
                handler.cancel();
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                showProgress(SunShineActivity.this);
                Uri target = Uri.parse(url);
                // A tel link such as tel:12345 opens the dialer with the number filled in instead
                // of loading in the page. Returning true tells the WebView that the URL was
                // handled.
                if ("tel".equalsIgnoreCase(target.getScheme())) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(target);
                    startActivity(intent);
                    return true;
                }
                // All other URLs load in this same WebView rather than in an outside browser.
                view.loadUrl(url);
                return true;
            }
        });


        webView.requestFocus();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setGeolocationEnabled(true);

        webSettings.setDomStorageEnabled(true);

        webSettings.setSupportZoom(true);

        // Points the WebView's geolocation database at the app's files directory.
        webSettings.setGeolocationDatabasePath(this.getFilesDir().getPath());

        webView.setWebChromeClient(new WebChromeClient() {


            public boolean onJsAlert(WebView view, String url,
                                     String message,
                                     final JsResult result) {
                // While the activity is finishing, the alert is reported as handled, so no dialog
                // appears on a closing window.
                if (isFinishing()) {
                    return true;
                }
                return super.onJsAlert(view, url, message, result);
            }

            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // OK grants the origin; Cancel or dismissing the dialog denies it. The last
                // argument, false, means the choice is not retained, so the page is asked again on
                // a later request.
                new AlertDialog.Builder(SunShineActivity.this)
                        .setTitle(title)
                        .setMessage(origin)
                        .setPositiveButton(android.R.string.ok, (d, w) -> callback.invoke(origin, true, false))
                        .setNegativeButton(android.R.string.cancel, (d, w) -> callback.invoke(origin, false, false))
                        .setOnCancelListener(d -> callback.invoke(origin, false, false))
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

        });


        webView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimetype, contentLength) -> {
            Uri uri = Uri.parse(downloadUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // ActivityNotFoundException is caught, so a download that no app can view is dropped
            // instead of crashing the activity.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no app available to open this download
            }
        });


        webView.loadUrl(url);
        // The overlay covers the first load, and the page-finished callback removes it.
        addProgressOverlay();
    }

    /**
     * Holds the overlay while it is attached to the decor view and is null otherwise; the add and
     * remove methods depend on this.
     */
    public View progressBar;

    //adds the loading overlay on top of the window
    private void addProgressOverlay() {
        // Returning early when an overlay already exists keeps repeated navigations from stacking
        // several copies.
        if (progressBar != null) {
            return;
        }
        // An activity's decor view is a FrameLayout, so the overlay can be centered over the whole
        // window with gravity.
        FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        progressBar = LinearLayout.inflate(this, R.layout.web_progress, null);
        progressBar.setLayoutParams(lp);
        progressBar.setVisibility(View.VISIBLE);
        decorView.addView(progressBar);
    }

    /**
     * Called from the WebView clients with this activity to toggle the overlay.
     */
    public static void showProgress(SunShineActivity activity) {
        activity.addProgressOverlay();
    }

    public static void hideProgress(SunShineActivity activity) {
        activity.removeProgressOverlay();
    }


    //removes the loading overlay again
    private void removeProgressOverlay() {
        if (progressBar == null) {
            return;
        }

        FrameLayout mContainer = (FrameLayout) this.getWindow().getDecorView();
        mContainer.removeView(progressBar);
        // Clearing the field lets the next addProgressOverlay build a fresh view.
        progressBar = null;
    }


    //whether gps or network location is switched on
    private boolean isLocationEnabled() {
        // The setting holds a comma-separated list of enabled providers, and a null value yields
        // false.
        String allowedLocationProviders =
                Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (allowedLocationProviders == null) {
            return false;
        }

        boolean res = false;
        // Returns true when the list contains gps, and otherwise when it contains network. For
        // "network", the first test fails and the second returns true.
        if (allowedLocationProviders.contains("gps")) {
            res = allowedLocationProviders.contains("gps");
        } else {
            res = allowedLocationProviders.contains("network");
        }
        return res;
    }
}
