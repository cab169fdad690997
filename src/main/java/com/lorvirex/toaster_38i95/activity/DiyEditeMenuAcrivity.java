/*
 * Lets a user edit a DIY recipe's name, story and picture, all carried in a MenuModule whose
 * diyCreateData field holds a JSON string with the keys mname, content and img1url. onCreate reads
 * the module from the intent and fills the views from that JSON. The picture comes from a popup
 * offering gallery or camera: pickMode records the choice, the permission callback acts on it, and
 * onActivityResult hands the result to CameraUtils and then DiyCookPhotoUpload, whose success sets
 * imageUrl. The next button writes the three values back into the JSON and opens the submit
 * screen. The back icon and the back key both offer to save a draft through MenuDAO or to return
 * to MainActivity.
 */
package com.lorvirex.toaster_38i95.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.hjq.toast.ToastUtils;
import com.qualania.ImageLoader;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.dialog.DialogUtils;
import com.lorvirex.ricecooker.view.RoundButton;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.CameraUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.DiyCookPhotoUpload;
import com.ixvatia.util.T;
import com.ixvatia.widget.BaseToolbar;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义编辑食谱
 */
public class DiyEditeMenuAcrivity extends JyActivity {

	/**
	 * Request codes given to startActivityForResult and passed on unchanged to
	 * CameraUtils.handlePhotoResult along with the result.
	 */
	public static final int REQUEST_PICK = 0;//相册选取照片
	public static final int REQUEST_CAPTURE = 1; //拍照
	public static final int REQUEST_RESERVED = 2;
	public ImageView picView;
	public RoundButton nextButton;
	public EditText nameEdit, contentEdit;
	/**
	 * imageUrl holds the uploaded image path without Cons.uploadedImageBaseUrl, and it is set only
	 * by a successful upload or by loading existing JSON; pickMode is "1" for the gallery and "2"
	 * for the camera.
	 */
	public String imageUrl, pickMode;
	public MenuModule menuModule;
	public PopupWindow popupWindow;
	/**
	 * Set by capturePhoto before the camera starts, so onActivityResult can pass the expected
	 * output file to handlePhotoResult.
	 */
	public File photoFile;

	private void init() {
		// The checks run in order: name, then image, then story, and only the first failure's
		// toast is shown; for example, a name of only spaces trims to "" and stops at the name
		// check.
		nextButton.setOnClickListener(v -> {
			String title = nameEdit.getText().toString().trim();
			String content = contentEdit.getText().toString().trim();
			if (!title.equals("")) {
				if (imageUrl != null && !imageUrl.trim().equals("")) {
					if (!content.equals("")) {
						try {
							// Other keys already in the JSON are kept and only these three are
							// overwritten; on a JSONException the trace is printed and the submit
							// screen still opens with the module's old data.
							JSONObject	diyJsonObject = new JSONObject(menuModule.getDiyCreateData());
							diyJsonObject.put("mname", title);
							diyJsonObject.put("content", content);
							diyJsonObject.put("img1url", imageUrl);
							menuModule.setDiyCreateData(diyJsonObject.toString());
						}catch (JSONException e) {
							e.printStackTrace();
						}

						// finish() closes this screen, so going back from the submit screen does
						// not return here.
						Intent intent = new Intent(DiyEditeMenuAcrivity.this, DiyCreateMenuSubmitActivity.class);
						intent.putExtra("menuModule", menuModule);
						startActivity(intent);
						finish();
					} else
						T.showToast(DiyEditeMenuAcrivity.this, "食谱故事不能为空");
				} else
					T.showToast(DiyEditeMenuAcrivity.this, "食谱图片未上传");
			} else
				T.showToast(DiyEditeMenuAcrivity.this, "食谱名不能为空");
		});
		
		picView.setOnClickListener(this::choiceGetPic);
	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_y18diycreatemenu);
		nameEdit = findViewById(R.id.diycookmanager_et_add_name);
		picView = findViewById(R.id.diycookmanager_iv_add_diagrams);
		contentEdit = findViewById(R.id.diycookmanager_et_tale);
		nextButton = findViewById(R.id.next_checkbtn);
		nextButton.setButtonColor(getResources().getColor(R.color.btn_bg));

		initToolbar();
		init();

		// The click listeners were registered above before menuModule is assigned; they only read
		// it when clicked. A null module leaves every field empty.
		menuModule = (MenuModule) getIntent().getSerializableExtra("menuModule");
		try {
			if (menuModule != null) {
				if (menuModule.getDiyCreateData() != null) {
					JSONObject jsonObject = new JSONObject(menuModule.getDiyCreateData());
					// getString throws when a key is missing, which skips the remaining lines; for
					// example, a missing "content" key also leaves imageUrl unset and no image
					// loaded.
					nameEdit.setText(jsonObject.getString("mname"));
					contentEdit.setText(jsonObject.getString("content"));
					imageUrl = jsonObject.getString("img1url");
					// The stored path is relative, so the base URL is prefixed here, in the same
					// way saveDraft prefixes the module's image fields.
					ImageLoader.getInstance().loadImageWithSize(DiyEditeMenuAcrivity.this, Cons.uploadedImageBaseUrl + jsonObject.getString("img1url"),
							picView, R.drawable.home_content1, 0);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 相册选择
	 */
	private void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		intent.putExtra("return-data", false);
		startActivityForResult(intent, REQUEST_PICK);
	}

	/**
	 * 保存草稿箱
	 */
	private void saveDraft() {
		// result stays 0 if the update throws or reports nothing updated, and the screen then
		// stays open with no message.
		int result = 0;
		String title = nameEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		try {
			// The title is escaped before URL-decoding, so a title like "a+b" is saved as "a+b"
			// here, matching the JSON below.
			menuModule.setName(URLDecoder.decode(title.replace("%", "%25").replace("+", "%2B"), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		menuModule.setContent(content);
		// The three image fields get imageUrl prefixed with Cons.uploadedImageBaseUrl, while the JSON keeps the
		// unprefixed value that onCreate() prefixes again when loading.
		if (imageUrl != null) {
			menuModule.setImg1url(Cons.uploadedImageBaseUrl + imageUrl);
			menuModule.setIconurl(Cons.uploadedImageBaseUrl + imageUrl);
			menuModule.setIconpath(Cons.uploadedImageBaseUrl + imageUrl);
		}

		try {
			// The same three keys are written as by the next button, so a reopened draft fills the
			// views from them in onCreate.
			JSONObject	diyJsonObject = new JSONObject(menuModule.getDiyCreateData());
			diyJsonObject.put("mname", title);
			diyJsonObject.put("content", content);
			diyJsonObject.put("img1url", imageUrl);
			menuModule.setDiyCreateData(diyJsonObject.toString());
		}catch (JSONException e) {
			e.printStackTrace();
		}
		MenuDAO menuDAO = new MenuDAOImpl(DiyEditeMenuAcrivity.this);
		try{
			// The row is matched by menu code; only a positive return counts as a successful save.
			result = menuDAO.updateByCode(menuModule.getMenuCode(), menuModule);
		}catch (Exception e){
			e.printStackTrace();
		}
		if (result > 0) {
			T.showToast(DiyEditeMenuAcrivity.this, "保存草稿箱成功");
			goToMainActivity();
		}
	}

	public void choiceGetPic(View view) {
		// The popup is inflated once and reused, so initPop, and with it the listener setup, runs
		// only on the first tap.
		if (popupWindow == null) {
			View popView = getLayoutInflater().inflate(R.layout.pop_select_photo, null);
			popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			initPop(popView);
		}
		popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	public void requestPhotoPermissionsAndOpen() {
		// The first callback runs once permissions are granted and opens the source chosen by
		// pickMode; the second only shows a toast, leaving the popup closed and nothing opened.
		requestPermissionsWithCallbacks(permissions -> {
			if ("1".equals(pickMode)) {
				openGallery();
			} else {
				capturePhoto();
			}
			return null;
		}, permissions -> {
			ToastUtils.show("请开启”摄像头”和”相册”权限，当前操作需要拍照和读取照片。");
			return null;
		}, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"});

	}

	public void initPop(View contentView) {
		
		TextView albums = contentView.findViewById(R.id.albums);
		TextView photograph = contentView.findViewById(R.id.photograph);
		View cancelButton = contentView.findViewById(R.id.cancel);

		albums.setOnClickListener((View v) -> {
			// pickMode must be set before the permission request, because the grant callback reads
			// it to choose the gallery or the camera.
			pickMode = "1";
			requestPhotoPermissionsAndOpen();

			// The popup is dismissed at once, without waiting for the permission result.
			popupWindow.dismiss();
		});

		photograph.setOnClickListener((View v) -> {
			pickMode = "2";
			requestPhotoPermissionsAndOpen();

			popupWindow.dismiss();

		});

		cancelButton.setOnClickListener((View v) -> popupWindow.dismiss());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK || resultCode == REQUEST_CAPTURE) {
			// Two stages: handlePhotoResult turns the picked or captured image into a value passed
			// to its onSuccess, and uploadPhoto then receives that value and picView. Only the
			// upload's onSuccess sets imageUrl; both onFailure handlers are empty, so a failure
			// keeps the previous imageUrl.
			CameraUtils.handlePhotoResult(DiyEditeMenuAcrivity.this, photoFile, requestCode, data, new DiyCookPhotoUpload.PhotoUploadListener() {
				@Override
				public void onSuccess(String url) {
					DiyCookPhotoUpload.uploadPhoto(DiyEditeMenuAcrivity.this, url, picView, new DiyCookPhotoUpload.PhotoUploadListener() {
						@Override
						public void onSuccess(String url2) {
							imageUrl = url2;
						}

						@Override
						public void onFailure() {
						}
					});
				}

				@Override
				public void onFailure() {
				}
			});
		}
	}

	/**
	 * 拍照
	 */
	private void capturePhoto() {
		// The name comes from createPhotoFileName(), e.g. "IMG_yyyyMMdd_HHmmss.jpg", so two captures
		// within the same second share a file.
		photoFile = new File(Environment.getExternalStorageDirectory() + "/joyoungicon/", createPhotoFileName());
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		Uri uri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			capture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			uri = FileProvider.getUriForFile(DiyEditeMenuAcrivity.this, "com.lorvirex.bribenex.fileprovider", photoFile);
		} else {
			uri = Uri.fromFile(photoFile);
		}
		capture.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera write to photoFile rather than return the image in the
		// result intent, which is why the file is kept in a field.
		capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(capture, REQUEST_CAPTURE);
	}

	public static String createPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// 'IMG' is quoted so it is printed as literal text; the date and time use the device's
		// default locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	private void goToMainActivity() {
		Intent intent = new Intent(DiyEditeMenuAcrivity.this, MainActivity.class);
		// Opens MainActivity with isGoBottom set to true, and finish() removes this screen from
		// the back stack.
		intent.putExtra("isGoBottom", true);
		startActivity(intent);
		finish();
	}

	private void initToolbar() {
		// 初始化标题栏
		BaseToolbar titleBar = (BaseToolbar) findViewById(R.id.title_bar);

		titleBar.setBottomDivider(getColor2(R.color.gray), 2);

		titleBar.setTitleMode(0);

		titleBar.setSubTextColor(Color.BLACK);

		titleBar.setBackgroundColor(16185078);

		titleBar.setStatusBarTransparent();
		titleBar.setStatusBarColor(getColor2(R.color.White));
		// The light status bar flag draws dark icons for the white status bar set above; the
		// fullscreen layout flag lets content extend under the status bar.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

		titleBar.setTitle("编辑食谱");
		titleBar.addLeftImage(R.drawable.back_icon, v -> {
			// selectYes saves the draft and leaves only if the save succeeds; selectNo returns to
			// MainActivity without saving; selectNormal does nothing here.
			DialogUtils.showConfirmDialog(DiyEditeMenuAcrivity.this, "保存草稿箱", "确定要退出食谱保存页，你可以选择保存草稿箱来保存你现在已经填写的数据，是否保存", "取消", "保存", new DialogUtils.SelectCallBack() {

				@Override
				public void selectYes() {
					saveDraft();

				}

				@Override
				public void selectNo() {
					goToMainActivity();
				}

				@Override
				public void selectNormal() {
				}
			});


		});
		setActionBar(titleBar);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the page stays open until a dialog choice calls
		// saveDraft() or goToMainActivity().
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyCode == event.getKeyCode())) {
			// Same dialog and choices as the toolbar back icon in initToolbar.
			DialogUtils.showConfirmDialog(DiyEditeMenuAcrivity.this, "保存草稿箱", "确定要退出食谱保存页，你可以选择保存草稿箱来保存你现在已经填写的数据，是否保存", "取消", "保存", new DialogUtils.SelectCallBack() {

				@Override
				public void selectYes() {
					saveDraft();

				}

				@Override
				public void selectNo() {
					goToMainActivity();
				}

				@Override
				public void selectNormal() {
				}
			});


			return true;
		}
		// Keys other than back keep the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
