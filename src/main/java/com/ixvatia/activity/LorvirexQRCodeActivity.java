/*
 * Shows one of three fixed title, subtitle and QR-code screens, chosen by the INDEX int extra (1,
 * 2 or 3). Any other value, including the default 0 when the extra is absent, keeps the layout's
 * own text and image.
 */
package com.ixvatia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirex.bribenex.R;
import com.ixvatia.widget.BaseToolbar;
import com.mirkowu.statusbarutil.StatusBarUtil;

/**
 * 官方微信二维码、小程序分享
 */
public class LorvirexQRCodeActivity extends JyActivity {

    public TextView titleText;
    public TextView subText;
    public ImageView qrCodeImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lorvirex_qrcode);
        initView();
    }

    private void initToolbar() {
        BaseToolbar toolbar = (BaseToolbar) findViewById(R.id.basetoolbar);
        // The left image acts as a back button and goes through onBackPressed.
        toolbar.addLeftImage(R.drawable.back_icon, v -> LorvirexQRCodeActivity.this.onBackPressed());
        StatusBarUtil.setLightMode(this);
        toolbar.setBottomDivider(getColor2(R.color.White),16);
        toolbar.hideBottomDivider();
        toolbar.setTitleMode(0);
        toolbar.setSubTextColor(Color.BLACK);
        toolbar.setBackgroundColor(getColor2(R.color.White));
        toolbar.setStatusBarTransparent();
        toolbar.setStatusBarColor(getColor2(R.color.White));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setActionBar(toolbar);
        // The switch below writes to titleText, subText and qrCodeImage, which initView has
        // already looked up.
        int index = getIntent().getIntExtra("INDEX",0);
        switch (index){
            case 1:
                toolbar.setTitle(getResources().getString(R.string.weixin));
                titleText.setText("关注Acme官方微信,享受阳关便捷服务");
                subText.setText("截图到微信中扫一扫识别\n或直接搜索微信公众号acmeofficial");
                qrCodeImage.setImageResource(R.drawable.qrcodev_vcexl);
                break;
            case 2:
                toolbar.setTitle(getResources().getString(R.string.small_app));
                titleText.setText("原来微信也能控制Acme产品");
                subText.setText("截图到微信中扫一扫识别\n或直接在微信中搜索爱下厨");
                // Case 2 sets no image, so the layout's default QR image stays.
                break;
            case 3:
                toolbar.setTitle(getResources().getString(R.string.sina_blog));
                titleText.setText("有趣的话题,每天都会有");
                subText.setText(getResources().getString(R.string.about_second_sina));
                qrCodeImage.setImageResource(R.drawable.about_sina_qrcode);
                break;
        }
    }

    private void initView() {
        titleText = findViewById(R.id.tv_text);
        subText = findViewById(R.id.tv_second_text);
        qrCodeImage = findViewById(R.id.iv_qrcode);
        // Must stay after the three findViewById calls; otherwise initToolbar would write to null
        // views.
        initToolbar();
    }
}
