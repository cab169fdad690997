/*
 * Shows whether camera, photo storage, microphone and location access can be used, and sends the
 * user to this app's system settings page to change them. onCreate binds the four row and label
 * pairs, styles the toolbar and gives every row the same click handler. onResume then checks each
 * capability again and writes an allowed or open-settings label, so coming back from the settings
 * page refreshes the screen. The camera and microphone checks briefly open the hardware itself.
 * The photo and location checks read permissions, and location also needs GPS to be on.
 * onRequestPermissionsResult updates the same labels from a permission dialog's results, using one
 * of four request codes to pick the label.
 */
package com.ixvatia.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorvirex.bribenex.R;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.widget.BaseToolbar;

import org.greenrobot.eventbus.EventBus;

public class SystemAuthorityManagementActivity extends JyActivity {

	public RelativeLayout microphoneLayout;// 麦克风布局
	public TextView microphoneStatus;// 麦克风权限状态（已允许/去开启）

	public RelativeLayout cameraLayout;// 相机布局
	public TextView cameraStatus;// 相机权限状态（已允许/去开启）

	public RelativeLayout locationLayout;// 位置信息布局
	public TextView locationStatus;// 位置信息状态（已允许/去开启）

	public RelativeLayout photoLayout;// 照片布局
	public TextView photoStatus;// 照片权限状态（已允许/去开启）

    /**
     * Every status update pairs this text with #EB6100 and ALLOWED_TEXT with #969696.
     */
    public static final String OPEN_SETTINGS_TEXT = "去开启";// 按钮上显示文本
    public static final String ALLOWED_TEXT = "已允许";// 按钮上显示文本

	/**
	 * onRequestPermissionsResult matches these codes, and each code picks the branch that updates
	 * one status label.
	 */
	public static final int REQUEST_CODE_LOCATION = 100;
	public static final int REQUEST_CODE_CAMERA = 101;
	public static final int REQUEST_CODE_PHOTO = 102;
	public static final int REQUEST_CODE_MICROPHONE = 103;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_authority_management);
		initView();
		initToolbar();
		initClickListeners();
	}

	/**
	 * This must run after setContentView and before initClickListeners and onResume, because both
	 * of those use these fields.
	 */
	private void initView() {
		cameraLayout = findViewById(R.id.rl_system_autjority_management_camera);
		cameraStatus = findViewById(R.id.tv_isallow_system_autjority_management_camera);

		photoLayout = findViewById(R.id.rl_system_autjority_management_photo);
		photoStatus = findViewById(R.id.tv_isallow_system_autjority_management_photo);

		microphoneLayout = findViewById(R.id.rl_system_autjority_management_microphone);
		microphoneStatus = findViewById(R.id.tv_isallow_system_autjority_management_microphone);

		locationLayout = findViewById(R.id.rl_system_autjority_management_position);
		locationStatus = findViewById(R.id.tv_isallow_system_autjority_management_position);
	}

	/**
	 * All four rows open the same app details page, where the user switches the specific
	 * permission.
	 */
	private void initClickListeners() {
		locationLayout.setOnClickListener(v -> openAppDetailsSettings());
		cameraLayout.setOnClickListener(v -> openAppDetailsSettings());
		photoLayout.setOnClickListener(v -> openAppDetailsSettings());
		microphoneLayout.setOnClickListener(v -> openAppDetailsSettings());
	}

	// 打开本应用的系统设置详情页
	private void openAppDetailsSettings(){
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The package URI built from getPackageName targets this app's own details page.
		// FLAG_ACTIVITY_NEW_TASK starts that page as a separate task.
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivity(intent);
	}

	/**
	 * The toolbar gets a white bar with a gray bottom divider. The status bar is made transparent
	 * and white, LIGHT_STATUS_BAR gives it dark icons, and LAYOUT_FULLSCREEN lets content draw
	 * under it.
	 */
	private void initToolbar(){
		BaseToolbar toolbar = findViewById(R.id.title_bar);
		toolbar.setBottomDivider(getColor2(R.color.gray), 2);
		toolbar.setTitleMode(0);
		toolbar.setSubTextColor(Color.BLACK);
		toolbar.setBackgroundColor(getColor2(R.color.White));
		toolbar.setStatusBarTransparent();
		toolbar.setStatusBarColor(getColor2(R.color.White));
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		toolbar.setTitle("系统权限管理");
		toolbar.setBackButton(R.drawable.back_icon);
		setActionBar(toolbar);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// Every capability is checked again on each resume, including the return from the settings
		// page that a row click opened, so the labels show changes made there.
		super.onResume();

		// 判断摄像头权限是否开启
		if (isCameraAvailable()) {
			cameraStatus.setText(ALLOWED_TEXT);
			cameraStatus.setTextColor(Color.parseColor("#969696"));
		}else{
			cameraStatus.setText(OPEN_SETTINGS_TEXT);
			cameraStatus.setTextColor(Color.parseColor("#EB6100"));
		}

		// 判断照片权限是否开启
        if(hasStoragePermission()){
            photoStatus.setText(ALLOWED_TEXT);
            photoStatus.setTextColor(Color.parseColor("#969696"));
        }else{
            photoStatus.setText(OPEN_SETTINGS_TEXT);
            photoStatus.setTextColor(Color.parseColor("#EB6100"));
        }

		// 判断麦克风权限是否开启
		if(isMicrophoneAvailable()){
			microphoneStatus.setText(ALLOWED_TEXT);
			microphoneStatus.setTextColor(Color.parseColor("#969696"));
		}else{
			microphoneStatus.setText(OPEN_SETTINGS_TEXT);
			microphoneStatus.setTextColor(Color.parseColor("#EB6100"));
		}

		// 位置信息权限是否开启
        if(isLocationEnabled()){
            // isLocationEnabled is called a second time to build the payload. The event with id
            // 1151 is posted only in this branch and never when location is off.
            EventBus.getDefault().post(new MsgEvent(1151, isLocationEnabled()));
            locationStatus.setText(ALLOWED_TEXT);
            locationStatus.setTextColor(Color.parseColor("#969696"));
        }else{
            locationStatus.setText(OPEN_SETTINGS_TEXT);
            locationStatus.setTextColor(Color.parseColor("#EB6100"));
        }
	}

	/**
	 *
	 *
	 *
	 *
	 *
	 * 位置信息权限获取
	 *
	 *
	 *
	 *
	 *
	 * **/

	private boolean isLocationEnabled() {
		// Returns true only when the GPS provider is switched on and ACCESS_FINE_LOCATION is
		// granted. Network-only location, or coarse permission alone, gives false.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 *
	 *
	 *
	 *
	 *
	 * 照相机相关权限
	 *
	 *
	 *
	 *
	 *
	 * **/

    /*** 判断相机是否可用 */
    public static boolean isCameraAvailable() {
        // The check opens the default camera and writes its own parameters back to it. Any
        // exception, from open or from either parameter call, leaves the result false. The method
        // is static and uses no activity state.
        Camera camera = null;
        boolean isCameraAvailable = false;
        try {
			camera = Camera.open();
        	Camera.Parameters parameters = camera.getParameters();
			camera.setParameters(parameters);
        	isCameraAvailable = true;
        }catch (Exception ignored) {
        }
        // The camera is released on both the success and the failure path. If open itself threw,
        // camera stays null and nothing is released.
        if (camera != null) {
            camera.release();
        }
        return isCameraAvailable;
    }

	/***
	 *
	 *
	 *
	 *
	 *
	 * 获取相册权限进行相关操作
	 *
	 *
	 *
	 *
	 *
	 * **/

	private boolean hasStoragePermission() {
		// Both the write and the read storage permissions must be granted. If either one is
		// missing, the label shows the open-settings text.
		return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 *
	 *
	 *
	 *
	 *
	 * 麦克风权限获取权限方法
	 *
	 *
	 *
	 *
	 *
	 *
	 * **/

	private boolean isMicrophoneAvailable() {
		AudioRecord ar = null;
		try {
			// This is a real recording attempt: 22050 Hz sample rate, mono, 16-bit PCM, with the
			// minimum buffer size for that format.
			ar = new AudioRecord(MediaRecorder.AudioSource.MIC, 22050, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, AudioRecord.getMinBufferSize(22050, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT));
			ar.startRecording();
			// If the recorder is still in RECORDSTATE_STOPPED after startRecording, the microphone
			// counts as unavailable. The recorder is released before returning on both branches.
			if (ar.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
				ar.release();
				return false;
			} else {
				ar.release();
				return true;
			}
		} catch (Exception e) {
			// The constructor or startRecording may throw. The recorder is released if it was
			// created, and any failure reports false.
			if (ar != null) {
				ar.release();
			}
			return false;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// In each branch the loop rewrites the label for every entry, so with several results only
		// the last one decides: for example, [GRANTED, DENIED] shows the open-settings text. An
		// empty array shows open-settings and also opens the details page.
		switch (requestCode) {
			case REQUEST_CODE_LOCATION:
				if (grantResults.length > 0) {
					for (int result : grantResults) {
						if (result != PackageManager.PERMISSION_GRANTED) {
							locationStatus.setText(OPEN_SETTINGS_TEXT);
							locationStatus.setTextColor(Color.parseColor("#EB6100"));
						} else {
							locationStatus.setText(ALLOWED_TEXT);
							locationStatus.setTextColor(Color.parseColor("#969696"));
						}
					}
				} else {
					locationStatus.setText(OPEN_SETTINGS_TEXT);
					locationStatus.setTextColor(Color.parseColor("#EB6100"));
					openAppDetailsSettings();
				}
				break;
			case REQUEST_CODE_CAMERA:
				if (grantResults.length > 0) {
					for (int result : grantResults) {
						// In this branch a denial counts only when there is exactly one result.
						// With two or more entries every pass takes the allowed branch, so for
						// example [DENIED, DENIED] shows the allowed text.
						if (grantResults.length == 1 && result != PackageManager.PERMISSION_GRANTED) {
							cameraStatus.setText(OPEN_SETTINGS_TEXT);
							cameraStatus.setTextColor(Color.parseColor("#EB6100"));
						} else {
							cameraStatus.setText(ALLOWED_TEXT);
							cameraStatus.setTextColor(Color.parseColor("#969696"));
						}
					}
				} else {
					cameraStatus.setText(OPEN_SETTINGS_TEXT);
					cameraStatus.setTextColor(Color.parseColor("#EB6100"));
					openAppDetailsSettings();
				}
				break;
			case REQUEST_CODE_PHOTO:
				if (grantResults.length > 0) {
					for (int result : grantResults) {
						if (result != PackageManager.PERMISSION_GRANTED) {
							photoStatus.setText(OPEN_SETTINGS_TEXT);
							photoStatus.setTextColor(Color.parseColor("#EB6100"));
						} else {
							photoStatus.setText(ALLOWED_TEXT);
							photoStatus.setTextColor(Color.parseColor("#969696"));
						}
					}
				} else {
					photoStatus.setText(OPEN_SETTINGS_TEXT);
					photoStatus.setTextColor(Color.parseColor("#EB6100"));
					openAppDetailsSettings();
				}
				break;
			case REQUEST_CODE_MICROPHONE:
				if (grantResults.length > 0) {
					for (int result : grantResults) {
						if (result != PackageManager.PERMISSION_GRANTED) {
							microphoneStatus.setText(OPEN_SETTINGS_TEXT);
							microphoneStatus.setTextColor(Color.parseColor("#EB6100"));
						} else {
							microphoneStatus.setText(ALLOWED_TEXT);
							microphoneStatus.setTextColor(Color.parseColor("#969696"));
						}
					}
				} else {
					microphoneStatus.setText(OPEN_SETTINGS_TEXT);
					microphoneStatus.setTextColor(Color.parseColor("#EB6100"));
					openAppDetailsSettings();
				}
				break;
		}
	}
}
