/*
 * Lets the user start a recipe by entering a name, a story and one photo, then hands these to the
 * submit screen or saves them as a local draft. The photo comes from the gallery or the camera
 * through a popup, a permission request and an activity result; CameraUtils resolves it,
 * DiyCookPhotoUpload uploads it, and the returned path lands in imageUrl. The image path, the two
 * text fields and menuDao are shared by validation, the back handling and saveDraft. onCreate must
 * bind the views before the toolbar and click handlers are wired, because their lambdas read those
 * views.
 */
package com.lorvirex.y18.activity;

import android.Manifest;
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

import androidx.core.content.ContextCompat;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: Y18DiyCreateMenuActivity 创建食谱并上传图片的页面
 */
public class Y18DiyCreateMenuActivity extends JyActivity {

    public static final int REQUEST_GALLERY = 0;//相册
    public static final int REQUEST_CAMERA = 1;//拍照
    public static final int REQUEST_OTHER = 2;
    /**
     * Holds "1" for the gallery and "2" for the camera; the popup handlers set it before the
     * permission request reads it.
     */
    public String pickSource;
    /**
     * Stays null until an upload succeeds or a draft JSON is loaded, and holds the path without
     * Cons.IMAGE_URL_PREFIX. The next button needs it non-blank, and the back handling treats null
     * as nothing entered.
     */
    public String imageUrl;
    public EditText mEtCookName;
    public ImageView mIvCookDiagram;
    public RoundButton nextButton;
    public EditText mEditTale;

    public PopupWindow photoPopup = null;

    public MenuDAO menuDao;

    /**
     * Kept as a field because the camera writes into this file and onActivityResult passes it on
     * to CameraUtils later.
     */
    public File photoFile;

    private void init() {
        // Checks name, then image, then story; only the first missing one is toasted, so a blank
        // name hides any missing photo.
        nextButton.setOnClickListener(v -> {

            String name = mEtCookName.getText().toString().trim();
            String tale = mEditTale.getText().toString().trim();

            if (!name.equals("")) {
                if (imageUrl != null && !imageUrl.trim().equals("")) {
                    if (!tale.equals("")) {
                        Intent intent = new Intent(Y18DiyCreateMenuActivity.this, Y18CreateMenuSubmitActivity.class);
                        // Passes the incoming "submit" flag through unchanged, defaulting to false
                        // when it was never given.
                        intent.putExtra("submit",getIntent().getBooleanExtra("submit", false));
                        intent.putExtra("imgurl", imageUrl);
                        intent.putExtra("cookname", name);
                        intent.putExtra("cooktale", tale);
                        startActivity(intent);
                        // Finishing here means the submit screen replaces this page rather than
                        // stacking on top of it.
                        finish();
                    } else {
                        T.showToast(this, "食谱故事不能为空");
                    }
                } else {
                    T.showToast(this, "食谱图片未上传");
                }
            } else {
                T.showToast(this, "食谱名不能为空");
            }

        });

        mIvCookDiagram.setOnClickListener(this::choiceGetPic);
    }

    //创建食谱所用图片的文件名
    public static String createImageFileName() {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        // Uses the default locale and time zone. A photo taken at 14:05:09 gets a name ending
        // "_140509.jpg", so two shots in the same second share a file name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String fileName = dateFormat.format(date);
        fileName += ".jpg";
        return fileName;
    }

    private void goToMainActivity() {
        Intent intent = new Intent(Y18DiyCreateMenuActivity.this, MainActivity.class);
        // The isGoBottom extra is read by MainActivity; finishing keeps this page off the back
        // stack.
        intent.putExtra("isGoBottom", true);
        startActivity(intent);
        finish();
    }

    private void setupToolbar() {
        BaseToolbar titleBar = findViewById(R.id.title_bar);
        titleBar.setBottomDivider(getColor2(R.color.gray), 2);
        titleBar.setTitleMode(0);
        titleBar.setSubTextColor(Color.BLACK);
        titleBar.setBackgroundColor(getColor2(R.color.White));
        titleBar.setStatusBarTransparent();
        titleBar.setStatusBarColor(getColor2(R.color.White));
        // Lays the content out under the status bar and asks for dark status bar icons, which stay
        // readable on the white bar set just above.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );
        titleBar.setTitle("创建食谱");
        titleBar.addLeftImage(R.drawable.back_icon, view -> {
            String cookNameStr = mEtCookName.getText().toString().trim();
            String cookTaleStr = mEditTale.getText().toString().trim();
            // Whitespace-only text counts as empty, so a user who typed only spaces and picked no
            // photo leaves without being asked.
            cookNameStr = cookNameStr.equals("") ? null : cookNameStr;
            cookTaleStr = cookTaleStr.equals("") ? null : cookTaleStr;
            if (cookNameStr == null && cookTaleStr == null && imageUrl == null) {
                goToMainActivity();
            } else {
                DialogUtils.showConfirmDialog(this, "保存草稿箱", "确定要退出食谱保存页，你可以选择保存草稿箱来保存你现在已经填写的数据，是否保存", "取消", "保存", new DialogUtils.SelectCallBack() {
                    @Override
                    public void selectYes() {
                        saveDraft();
                    }

                    @Override
                    public void selectNo() {
                        // From the toolbar's back arrow, this callback only finishes the page; the
                        // hardware back key's version opens MainActivity instead.
                        finish();
                    }

                    @Override
                    public void selectNormal() {

                    }
                });
            }
        });


        setActionBar(titleBar);
    }

    // 接收JSON数据并填充字段
    private void populateFromJson() {
        String jsonStr = getIntent().getStringExtra("json");
        // Without a "json" extra the page starts empty.
        if (jsonStr != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // getString throws on a missing key. Fields set before that key keep their values:
                // if "content" is absent, the name is filled but the story and image are not.
                String title = jsonObject.getString("mname");
                mEtCookName.setText(title);
                String content = jsonObject.getString("content");
                mEditTale.setText(content);
                String imgUrl = jsonObject.getString("img1url");
                // The raw path is stored, and the prefix is added only to load the preview,
                // matching what the upload callback stores.
                this.imageUrl = imgUrl;

                ImageLoader.getInstance().loadImageWithSize(this,  Cons.IMAGE_URL_PREFIX + jsonObject.getString("img1url"), mIvCookDiagram, R.drawable.airburst_photo, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    //从相册获取
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Asks the picker for a URI in the result rather than inline bitmap data.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * 保存到草稿箱中
     */
    private void saveDraft() {
        MenuModule menuModule = new MenuModule();

        String cookNameStr = mEtCookName.getText().toString().trim();
        String cookTaleStr = mEditTale.getText().toString().trim();

        // The model name and the JSON "mname" below both keep the text as typed.
        menuModule.setName(cookNameStr);


        // The keys "mname", "content" and "img1url" match those populateFromJson reads, so this
        // JSON can refill the form. In org.json, putting a null imageUrl drops the image keys.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("img1url", imageUrl);
            jsonObject.put("img2url", imageUrl);
            jsonObject.put("iconurl", imageUrl);
            jsonObject.put("mdcode", Cons.getModuleInfo().getProductType());
            jsonObject.put("mname", cookNameStr);
            jsonObject.put("content", cookTaleStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both ids are fresh random UUIDs, so every save creates a new draft row rather than
        // updating an earlier one.
        menuModule.setId(UUID.randomUUID().toString());
        menuModule.setMenuCode(UUID.randomUUID().toString());
        menuModule.setContent(cookTaleStr);
        menuModule.setProductType("12289");
        menuModule.setIconpath(Cons.IMAGE_URL_PREFIX + imageUrl);
        menuModule.setImgurl(Cons.IMAGE_URL_PREFIX + imageUrl);
        menuModule.setImg2url(Cons.IMAGE_URL_PREFIX + imageUrl);
        menuModule.setIsLocation(true);
        menuModule.setPname("Y18料理机");
        menuModule.setDiyCreateData(jsonObject.toString());
        menuModule.setMtype("4");

        // Stays 0 if save throws, so a failed save shows nothing and leaves the user on this page.
        int result = 0;

        try {
            result = menuDao.save(menuModule);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result > 0) {
            T.showToast(this, "保存草稿箱成功");
            goToMainActivity();
        }

    }

    private void openCamera() {

        // The file sits in a "joyoungicon" folder under external storage and is named by
        // createImageFileName.
        photoFile = new File(Environment.getExternalStorageDirectory() + "/joyoungicon/",
                createImageFileName());
        photoFile.getParentFile().mkdirs(); // the camera can write only into a folder that is there

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoURI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0 使用FileProvider生成Uri
             photoURI = FileProvider.getUriForFile(this, "com.lorvirex.bribenex.fileprovider", photoFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
             photoURI = Uri.fromFile(photoFile);

        }

        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

        startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void choiceGetPic(View view) {
        // 一个自定义的布局，作为显示的内容
        if (photoPopup == null) {
            View contentView = getLayoutInflater().inflate(
                    R.layout.pop_select_photo, null);
            photoPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                    true);

            initPop(contentView);

        }

        photoPopup.setAnimationStyle(android.R.style.Animation_InputMethod);
        photoPopup.setFocusable(true);
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        photoPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置菜单显示的位置
        photoPopup.showAtLocation(view, Gravity.CENTER, 0, 0);

    }

    /**
     * 申请相机和存储权限后，按选择打开相册或相机
     */
    public void requestPhotoPermissions() {
        // Both storage read and camera are requested whichever source was chosen, so a denial of
        // either blocks both paths.
        requestPermissionsWithCallbacks(
                (granted) ->  {
                    // Any value other than "1" opens the camera.
                    if (pickSource.equals("1")) {
                        openGallery();
                    } else {
                        openCamera();
                    }
                    return null;
                },
                (denied) -> {
                    ToastUtils.show("请开启”摄像头”和”相册”权限，当前操作需要拍照和读取照片。");
                    return null;
                },
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
    }

    public void initPop(View v) {
        TextView albums = (TextView) v.findViewById(R.id.albums);
        TextView photograph = (TextView) v.findViewById(R.id.photograph);
        View cancel = v.findViewById(R.id.cancel);
        albums.setOnClickListener(v1 -> {

            pickSource = "1";
            requestPhotoPermissions();
            // The popup is dismissed right after the request starts, so the result callbacks run
            // with it already closed.
            photoPopup.dismiss();

        });
        photograph.setOnClickListener(v12 -> {

            pickSource = "2";
            requestPhotoPermissions();
            photoPopup.dismiss();

        });
        cancel.setOnClickListener(v13 -> photoPopup.dismiss());

    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // RESULT_FIRST_USER is accepted as well as RESULT_OK; any other code, such as a cancel,
        // leaves imageUrl unchanged.
        if ((resultCode == RESULT_OK) || (resultCode == RESULT_FIRST_USER)) {
            // CameraUtils picks the source by requestCode, using photoFile for the camera and the
            // intent data for the gallery, then reports a local file path.
            CameraUtils.handlePhotoResult(this, photoFile, requestCode, intent, new DiyCookPhotoUpload.PhotoUploadListener() {

                @Override
                public void onSuccess(String filePath) {
                    // The second stage uploads that local file and shows it in the preview view;
                    // only its success callback updates the state.
                    DiyCookPhotoUpload.uploadPhoto(Y18DiyCreateMenuActivity.this, filePath, mIvCookDiagram, new DiyCookPhotoUpload.PhotoUploadListener() {
                        @Override
                        public void onSuccess(String filePath) {
                            // The name is shadowed: this filePath is the upload result, not the
                            // local file, and it is what the next button and saveDraft use.
                            imageUrl = filePath;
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


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_y18diycreatemenu);

        mEtCookName = findViewById(R.id.diycookmanager_et_add_name);
        mIvCookDiagram = findViewById(R.id.diycookmanager_iv_add_diagrams);
        mEditTale = findViewById(R.id.diycookmanager_et_tale);
        nextButton = findViewById(R.id.next_checkbtn);
        nextButton.setButtonColor(ContextCompat.getColor(this, R.color.btn_bg));
        // Created before setupToolbar and init, so a draft save from any back path finds the DAO
        // ready.
        menuDao = new MenuDAOImpl(this);
        setupToolbar();
        init();
        // Runs after init, so loaded values go into views whose handlers are already attached.
        populateFromJson();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the back key is handled here; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && keyCode == event.getKeyCode()) {
            String cookNameStr = mEtCookName.getText().toString().trim();
            String cookTaleStr = mEditTale.getText().toString().trim();
            cookNameStr = cookNameStr.equals("") ? null : cookNameStr;
            cookTaleStr = cookTaleStr.equals("") ? null : cookTaleStr;
            if (cookNameStr == null && cookTaleStr == null && imageUrl == null) {
                goToMainActivity();
            } else {
                DialogUtils.showConfirmDialog(this, "保存草稿箱", "确定要退出食谱保存页，你可以选择保存草稿箱来保存你现在已经填写的数据，是否保存", "取消", "保存", new DialogUtils.SelectCallBack() {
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
            }
            // Returning true consumes the back press, so the page closes only through
            // goToMainActivity or a draft save.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }





}
