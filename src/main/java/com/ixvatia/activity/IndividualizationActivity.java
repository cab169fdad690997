/*
 * Shows a settings screen with one on/off image switch, whose state is kept as a boolean in
 * private SharedPreferences, and a text whose last characters open a web page. onCreate opens the
 * preferences, then builds the views and the toolbar. onResume loads the stored value into
 * individualizationEnabled and picks the matching image. Each tap on the switch flips the flag,
 * swaps the image and writes the new value back.
 */
package com.ixvatia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirex.bribenex.R;
import com.ixvatia.widget.BaseToolbar;

import java.util.Calendar;

public class IndividualizationActivity extends JyActivity {
    /**
     * Name of the private preferences file; the switch state is stored in it under the key
     * isIndividualization.
     */
    public static final String PREFS_NAME = "indeividualization";
    public BaseToolbar toolbar;
    /**
     * In-memory copy of the stored switch state, loaded in onResume and flipped by each tap.
     */
    public boolean individualizationEnabled;
    public ImageView switchImage;

    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individualization);
        // Opened before initView so that the switch listener and onResume, which both go through
        // prefs, never see it null.
        prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        initView();
        initToolbar();
    }

    private void initToolbar() {
        BaseToolbar toolbar = (BaseToolbar) findViewById(R.id.title_bar);
        toolbar.setBottomDivider(getColor2(R.color.gray),2);
        toolbar.setTitleMode(0);
        toolbar.setSubTextColor(Color.BLACK);
        toolbar.setBackgroundColor(getColor2(R.color.White));
        toolbar.setStatusBarTransparent();
        toolbar.setStatusBarColor(getColor2(R.color.White));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        toolbar.setTitle("个性化服务设置");
        toolbar.setBackButton(R.drawable.back_icon);
        setActionBar(toolbar);
    }

    private void initView() {
        RelativeLayout pushSwitchLayout = findViewById(R.id.individualization_switch_layout);

        switchImage = findViewById(R.id.individualization_setting_message);
        switchImage.setOnClickListener(v -> {
            if (individualizationEnabled) {
                switchImage.setImageResource(R.drawable.push_switch_off);
                individualizationEnabled = false;
            }else{
                switchImage.setImageResource(R.drawable.push_switch_on);
                individualizationEnabled = true;
            }
            // apply() saves in the background. Because onResume rereads this key, the image shown
            // after returning to the screen matches the last tap.
            prefs.edit().putBoolean("isIndividualization", individualizationEnabled).apply();
        });
        TextView contentLayout = findViewById(R.id.content_layout);
        SpannableString spanString = new SpannableString(getString(R.string.individualization));
            Clickable clickBlog = new Clickable(v -> {
                Intent intent = new Intent(this, WebBarActivity.class);
                // The current time in milliseconds is appended as a query parameter, so each tap
                // builds a different URL; WebBarActivity receives it under the extra key
                // WebBarActivity.url.
                intent.putExtra("WebBarActivity.url",
                        "https://api.vendor.example/public/privacy/vendor/privacyList/privacy.html?random="
                                +Calendar.getInstance().getTimeInMillis());
                IndividualizationActivity.this.startActivity(intent);
            });
            // The link covers the six characters that end just before the last one. For a
            // 40-character string the span runs from index 33 up to, but not including, index 39.
            // The string needs at least 7 characters, or setSpan throws.
            spanString.setSpan(clickBlog,
                    getString(R.string.individualization).length()-7,
                    getString(R.string.individualization).length()-1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentLayout.setText(spanString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        contentLayout.setMovementMethod(LinkMovementMethod.getInstance());

    }
    @Override
    public void onResume() {
        super.onResume();
        // When nothing is stored yet, the default true shows the switch as on.
        individualizationEnabled = prefs.getBoolean("isIndividualization", true);
        if (individualizationEnabled){
            switchImage.setImageResource(R.drawable.push_switch_on);
        }else {
            switchImage.setImageResource(R.drawable.push_switch_off);
        }
    }
    /**
     * Inner, non-static class, so updateDrawState can reach the activity's getResources, which
     * JyActivity overrides.
     */
    public class Clickable extends ClickableSpan {
        public final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // Because super is not called, ClickableSpan's default link colour and underline are
            // skipped, and the link is drawn only in this colour.
            textPaint.setColor(getResources().getColor(R.color.text_hour_color));
        }
    }
}
