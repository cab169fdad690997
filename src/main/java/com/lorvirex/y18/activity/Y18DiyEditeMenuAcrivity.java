/*
 * Lets the user edit a DIY recipe's name, story and dish photo, reading and writing them as keys
 * inside the JSON string held by a MenuModule passed in as the "menuModule" extra. A photo comes
 * from the album or the camera, goes through ClipActivity for cropping, and is then uploaded by
 * DiyCookPhotoUpload, which sets imageUrl on success. The next button checks the fields, writes
 * them back into the JSON and forwards the same MenuModule to one of two submit screens. Back,
 * from the key or the toolbar icon, asks whether to save a draft to the local menu database before
 * returning to MainActivity.
 */
package com.lorvirex.y18.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.qualania.ImageLoader;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.dialog.DialogUtils;
import com.lorvirex.ricecooker.view.RoundButton;
import com.lorvirex.toaster_35i6.activity.DiyCreateMenuSubmitActivity;
import com.ixvatia.activity.ClipActivity;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;
import com.ixvatia.util.DiyCookPhotoUpload;
import com.ixvatia.util.T;
import com.ixvatia.widget.BaseToolbar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Y18DiyEditeMenuAcrivity extends JyActivity {
    /**
     * These codes tell handlePhotoResult which step returned, so the three values must stay
     * distinct.
     */
    public final static int REQUEST_PICK = 0; // 相册选图标记
    public final static int REQUEST_CAPTURE = 1; // 拍照标记
    public final static int REQUEST_CLIP = 2; // 裁剪标记
    public MenuModule menuModule;
    public EditText nameEdit;
    public EditText storyEdit;
    public ImageView dishImage;
    public RoundButton nextButton;
    public PopupWindow photoPopup;
    /**
     * Set by takePhoto before the camera starts and read back when REQUEST_CAPTURE returns,
     * because the camera writes to this file and returns no path of its own.
     */
    public File photoFile;
    /**
     * Relative image path, taken from the JSON or from a successful upload; it is shown with
     * Cons.IMG_BASE_URL in front and must be non-blank before the next step.
     */
    public String imageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_y18diycreatemenu);
        nameEdit = findViewById(R.id.diycookmanager_et_add_name);
        dishImage = findViewById(R.id.diycookmanager_iv_add_diagrams);
        storyEdit = findViewById(R.id.diycookmanager_et_tale);
        nextButton = findViewById(R.id.next_checkbtn);
        nextButton.setButtonColor(ContextCompat.getColor(this,R.color.btn_bg));
        setupToolbar();
        setListeners();
        // Runs after the views are found because it writes straight into them.
        loadEditMenu();
    }

    private void setupToolbar() {
        BaseToolbar mToolbar = findViewById(R.id.title_bar);
        mToolbar.setBottomDivider(getColor2(R.color.gray),2);
        mToolbar.setTitleMode(0);
        mToolbar.setSubTextColor(Color.BLACK);
        mToolbar.setBackgroundColor(getColor2(R.color.White));
        mToolbar.setStatusBarTransparent();
        mToolbar.setStatusBarColor(getColor2(R.color.White));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        mToolbar.setTitle("编辑食谱");
        // Same dialog as the hardware back key: selectNo leaves without saving, selectYes tries to
        // save a draft, and selectNormal does nothing, so the user stays on the page.
        mToolbar.addLeftImage(R.drawable.back_icon, v -> DialogUtils.showConfirmDialog(Y18DiyEditeMenuAcrivity.this, "保存草稿箱", "确定要退出食谱保存页，你可以选择保存草稿箱来保存你现在已经填写的数据，是否保存"
                    , "取消", "保存", new DialogUtils.SelectCallBack() {
                        @Override
                        public void selectNo() {
                            goToMainActivity();
                        }

                        @Override
                        public void selectYes() {
                            saveDraft();
                        }

                        @Override
                        public void selectNormal() {

                        }
                    })
        );
        setActionBar(mToolbar);
    }

    private void loadEditMenu() {
        // If the extra is missing, menuModule is null and the fields stay empty.
        menuModule = (MenuModule) getIntent().getSerializableExtra("menuModule");
        if (menuModule != null) {
            try {
                // getString throws when a key is absent, and the catch below swallows it, so
                // fields set before the missing key keep their values; if "content" is missing,
                // for example, the name is filled but the story and image are not.
                if (menuModule.getDiyCreateData()!=null && !menuModule.getDiyCreateData().equals("")) {
                    JSONObject object = new JSONObject(menuModule.getDiyCreateData());
                    nameEdit.setText(object.getString("mname"));
                    storyEdit.setText(object.getString("content"));
                    imageUrl = object.getString("img1url");
                    ImageLoader.getInstance().loadImageWithSize(this, Cons.IMG_BASE_URL + object.getString("img1url"), dishImage, 0, 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void setListeners() {
        nextButton.setOnClickListener(view -> {
            String menuName = nameEdit.getText().toString().trim();
            String story = storyEdit.getText().toString().trim();
            // Checks run in the order name, image, story, and only the first failure shows a
            // toast; a name of only spaces trims to "" and gives the name message even when the
            // image is also missing.
            if (!menuName.equals("")) {
                if (imageUrl != null && !imageUrl.trim().equals("")) {
                    if (!story.equals("")) {
                        try {
                            // Only the three edited keys are replaced, so any other keys in the
                            // stored JSON are carried on unchanged; if parsing fails, the old data
                            // is forwarded as is.
                            JSONObject object = new JSONObject(menuModule.getDiyCreateData());
                            object.put("mname", menuName);
                            object.put("content", story);
                            object.put("img1url", imageUrl);
                            menuModule.setDiyCreateData(object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Intent intent1;
                        // The product type picks which submit screen receives the model.
                        if (Cons.getModuleInfo().getProductType().equals("12289")) {
                            intent1 = new Intent(this, Y18CreateMenuSubmitActivity.class);
                        } else {
                            intent1 = new Intent(Y18DiyEditeMenuAcrivity.this, DiyCreateMenuSubmitActivity.class);
                        }
                        intent1.putExtra("menuModule", menuModule);
                        startActivity(intent1);
                        // Finishing removes the editor from the back stack, so the submit screen
                        // does not return here.
                        finish();
                    } else T.showToast(this, "食谱故事不能为空");
                } else T.showToast(this, "食谱图片未上传");
            } else T.showToast(this, "食谱名不能为空");
        });
        // The image view opens the album/camera chooser popup.
        dishImage.setOnClickListener(this::choiceGetPic);
    }

    /**
     * 从相册中选择图片
     */
    private void pickImageFromAlbum() {
        Intent intentPick = new Intent(Intent.ACTION_PICK, null);
        intentPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intentPick.putExtra("return-data", false);
        startActivityForResult(intentPick, REQUEST_PICK);
    }

    /**
     * Unlike the next button, this also sets img2url and iconurl to the same path, and it returns
     * quietly when there is no JSON to update.
     */
    private void saveDraft() {
        String menuName = nameEdit.getText().toString().trim();
        String story = storyEdit.getText().toString().trim();
        // The model name and the JSON "mname" both keep the trimmed text as typed.
        menuModule.setName(menuName);
        menuModule.setContent(story);
        menuModule.setImg1url(imageUrl);
        try {
            if (menuModule == null) {
                return;
            }
            if (menuModule.getDiyCreateData() == null) {
               return;
            }
                JSONObject object = new JSONObject(menuModule.getDiyCreateData());
                object.put("mname", menuName);
                object.put("content", story);
                object.put("img1url", imageUrl);
                object.put("img2url", imageUrl);
                object.put("iconurl", imageUrl);
                menuModule.setDiyCreateData(object.toString());

            // Stays 0 if updateByCode throws, so a failed save shows no message and the user
            // remains on the page; only a positive count leads to the toast and MainActivity.
            int result = 0;
            MenuDAO menuDAO = new MenuDAOImpl(this);
            try {
                result = menuDAO.updateByCode(menuModule.getMenuCode(),menuModule);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result > 0) {
                T.showToast(this, "保存草稿箱成功");
                goToMainActivity();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void goToMainActivity() {
        Intent intentMain = new Intent(this, MainActivity.class);
        intentMain.putExtra("isGoBottom",true);
        startActivity(intentMain);
        finish();
    }

    /**
     * 生成图片名
     */
    public static String createImageFileName() {
        long timestamp = System.currentTimeMillis();
        // The quoted IMG is literal text, giving names of the form IMG_yyyyMMdd_HHmmss.jpg, so two
        // photos taken in the same second get the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        Date date = new Date(timestamp);
        String timeStampStr = sdf.format(date);
        return timeStampStr + ".jpg";
    }

    private void takePhoto() {
        // The file sits in a fixed folder on external storage; the camera app writes the full
        // image here.
        photoFile = new File(Environment.getExternalStorageDirectory() + "/joyoungicon/", createImageFileName());
        Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
            uri = FileProvider.getUriForFile(this, "com.lorvirex.bribenex.fileprovider", photoFile);
            intentCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        intentCapture.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                uri);
        startActivityForResult(intentCapture,
                REQUEST_CAPTURE);
    }

    /**
     * 选择图片按钮
     */
    public void choiceGetPic(View view) {
        // The popup and its button listeners are built once and reused on every later tap.
        if (photoPopup == null) {
            View popupView = getLayoutInflater().inflate(R.layout.pop_select_photo, null);
            photoPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            initPop(popupView);
        }
        // 设置动画效果
        photoPopup.setAnimationStyle(android.R.style.Animation_InputMethod);
        // 使PopupWindow可获得焦点
        photoPopup.setFocusable(true);
        // These settings are applied again on every show, even though the popup is built only
        // once.
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        photoPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 在屏幕中央显示
        photoPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    // 选择图片的对话框中按钮动作
    public void initPop(View v) {
        TextView albumButton = v.findViewById(R.id.albums);
        TextView cameraButton = v.findViewById(R.id.photograph);
        View cancelButton = v.findViewById(R.id.cancel);
        // 从相册中选图片
        albumButton.setOnClickListener(v1 -> {
            pickImageFromAlbum();
            // Each choice starts its activity first, then closes the chooser.
            photoPopup.dismiss();
        });
        // 拍照
        cameraButton.setOnClickListener(v12 -> {
            takePhoto();
            photoPopup.dismiss();
        });
        // 取消
        cancelButton.setOnClickListener(v13 -> photoPopup.dismiss());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is -1, and a code of 1 is also accepted. A cancelled result (0) is ignored, so
        // nothing goes to cropping.
        if (resultCode == Activity.RESULT_OK || resultCode == 1) {
            handlePhotoResult(requestCode, data);
        }
    }

    /**
     * 处理拍照和选择相册返回的图片
     */
    private void handlePhotoResult(int requestCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PICK: // 从相册中选图片后所用
                ContentResolver resolver = getContentResolver();
                // The album path is read from the DATA column of the returned URI; when the query
                // gives no cursor, the URI's own path is used instead.
                Uri uri = data.getData();
                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                if (resolver != null) {
                    String filePath;
                    Cursor cursor = resolver.query(uri, filePathColumns, null, null, null);
                    if (cursor == null) {
                        filePath = uri.getPath();
                    } else {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // Only the first row is read, since the picked URI names a single image.
                        cursor.moveToFirst();
                        filePath = cursor.getString(columnIndex);
                        cursor.close();
                    }
                    Intent intent = new Intent(this, ClipActivity.class);
                    intent.putExtra("path", filePath);
                    startActivityForResult(intent, REQUEST_CLIP);
                }
                break;
            case REQUEST_CAPTURE: // 拍照后所用
                // Capture returns no useful data, so the path comes from photoFile, which
                // takePhoto set before launching the camera.
                String path = photoFile.getPath();
                Intent i = new Intent(this, ClipActivity.class);
                i.putExtra("path", path);
                startActivityForResult(i, REQUEST_CLIP);
                break;
            case REQUEST_CLIP:
                // ClipActivity hands back the cropped file in the "path" extra. imageUrl changes
                // only in onSuccess, so a failed upload keeps the previous URL, and the
                // next-button check still passes if one was loaded.
                String imgPath = data.getStringExtra("path");
                DiyCookPhotoUpload.uploadPhoto(this, imgPath, dishImage, new DiyCookPhotoUpload.PhotoUploadListener() {
                    @Override
                    public void onSuccess(String url) {
                        imageUrl = url;
                    }

                    @Override
                    public void onFailure() {

                    }
                });
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key shows the draft dialog and returns true to consume it; every other key
        // goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (KeyEvent.KEYCODE_BACK == event.getKeyCode())) {
            DialogUtils.showConfirmDialog(Y18DiyEditeMenuAcrivity.this, "保存草稿箱", "确定要退出食谱保存页，你可以选择保存草稿箱来保存你现在已经填写的数据，是否保存"
                    , "取消", "保存", new DialogUtils.SelectCallBack() {
                        @Override
                        public void selectNo() {
                            goToMainActivity();
                        }

                        @Override
                        public void selectYes() {
                            saveDraft();
                        }

                        @Override
                        public void selectNormal() {

                        }
                    });
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
