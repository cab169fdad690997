/*
 * Sets up the about page with a styled toolbar and a version line, then wires three rows to one
 * launcher that differs only in the INDEX extra it passes.
 */
package com.ixvatia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvirex.bribenex.R;
import com.ixvatia.util.AppUtils;
import com.ixvatia.widget.BaseToolbar;

/**
 * 关于爱下厨：显示版本号，并进入官方微信、小程序、新浪微博的二维码页（LorvirexQRCodeActivity 的 INDEX 1/2/3）。
 */
public class AboutActivity extends JyActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        BaseToolbar toolbar = findViewById(R.id.title_bar);
        toolbar.setBottomDivider(getColor2(R.color.gray), 2);
        toolbar.setTitleMode(0);
        toolbar.setSubTextColor(Color.BLACK);
        toolbar.setTitle("关于我们");
        toolbar.setBackButton(R.drawable.back_icon);
        setActionBar(toolbar);
        ((TextView) findViewById(R.id.about_version_text)).setText("v" + AppUtils.getVersion(this));
        // Each listener captures a fixed index, so a new row needs an index that the QR page
        // already understands.
        findViewById(R.id.about_weixin_layout).setOnClickListener(v -> openQRCode(1));
        findViewById(R.id.about_small_app_layout).setOnClickListener(v -> openQRCode(2));
        findViewById(R.id.about_sina_layout).setOnClickListener(v -> openQRCode(3));
    }

    /**
     * Starts a new QR page on each tap; the index is sent as an int extra keyed "INDEX", so the
     * receiver must read it with that key and type.
     */
    private void openQRCode(int index) {
        Intent intent = new Intent(this, LorvirexQRCodeActivity.class);
        intent.putExtra("INDEX", index);
        startActivity(intent);
    }
}
