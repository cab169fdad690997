/*
 * Shows an "add device" screen for a device that cannot be controlled online in this app. It loads
 * the device image and name from the launching intent's extras and offers a button that opens a
 * mini program page. onCreate sets the layout and runs loadDeviceInfo only when extras exist, so
 * without extras the toolbar and views stay unconfigured. loadDeviceInfo calls setupToolbar before
 * it fills the views.
 */
package com.ixvatia.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qualania.ImageLoader;
import com.lorvirex.bribenex.R;
import com.ixvatia.util.Objects;
import com.ixvatia.util.kotlin.ExtensionFunctionKt;
import com.ixvatia.widget.BaseToolbar;

public class AddDeviceWxActivity extends JyActivity {
    public BaseToolbar toolbar;
    public ImageView deviceIcon;
    public TextView deviceNameView;
    public TextView deviceTipsView;
    public ConstraintLayout deviceButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_wx);
        final Bundle extras = getIntent().getExtras();
        if(Objects.nonNull(extras)){
            loadDeviceInfo(extras);
        }
    }

    private void loadDeviceInfo(Bundle extras) {
        toolbar = findViewById(R.id.basetoolbar);
        setupToolbar(toolbar);

        deviceIcon = findViewById(R.id.decvice_icon);
        deviceNameView = findViewById(R.id.device_name);
        deviceTipsView = findViewById(R.id.device_tips);
        deviceButton = findViewById(R.id.device_btn_todo);

        String deviceId = extras.getString("id");
        String deviceDCode = extras.getString("dcode");
        String deviceSnCode = extras.getString("snCode");
        String deviceModelImage = extras.getString("modelimage");
        // Shows the home_content1 drawable as a placeholder while the image named by the
        // "modelimage" extra loads.
        ImageLoader.getInstance().loadImageWithPlaceholder(this,deviceModelImage,deviceIcon,R.drawable.home_content1);

        String deviceName = extras.getString("mname");
        // Without an "mname" extra, the name and tip views keep whatever text the layout gives
        // them.
        if (Objects.nonNull(deviceName)){
            deviceNameView.setText(deviceName);
            // The tip is the device name followed by a fixed Chinese sentence. It says the device
            // cannot be networked and controlled in this app and directs the user to the mini
            // program.
            String deviceTips = deviceName+ "目前不支持在好食光APP中进行联网控制，请移步到好食光Lite微信小程序";
            deviceTipsView.setText(deviceTips);
        }
        // Tapping the button passes a fixed page path with its query string to openMiniProgram,
        // with this activity as the context.
        deviceButton.setOnClickListener(v -> ExtensionFunctionKt.openMiniProgram("pages/index/index?userName=YOUR_MINI_PROGRAM_ID&appId=YOUR_WECHAT_APP_ID",this));
    }

    private void setupToolbar(BaseToolbar toolbar) {
        toolbar.setBottomDivider(getColor2(R.color.gray), 50);
        toolbar.setTitleMode(0);
        toolbar.setSubTextColor(Color.BLACK);
        toolbar.setBackgroundColor(getColor2(R.color.White));
        toolbar.setStatusBarTransparent();
        toolbar.setStatusBarColor(getColor2(R.color.White));
        // Lets the layout extend under the status bar and switches the status bar icons to dark,
        // to match the white bar background set above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        String title = "添加设备";
        toolbar.setTitle(title);
        toolbar.setBackButton(R.drawable.back_icon);
        setActionBar(toolbar);
    }
}
