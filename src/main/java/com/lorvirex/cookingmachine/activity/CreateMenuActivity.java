/*
 * Lets the user fill in a recipe name, a story and a photo, then either hands the recipe to a
 * submit screen or saves it as a local draft. loadMenu either restores a MenuModule passed in the
 * intent extras or builds a new one with random ids and defaults. Tapping the image opens a popup
 * that records the source in pickSource, checks permissions and starts the gallery or camera.
 * onActivityResult processes that result and uploads it, and the upload sets iconUrl.
 * updateMenuInfo copies the fields and iconUrl into menu before it is submitted or saved. The
 * toolbar back icon and the hardware back key both go through confirmExit.
 */
package com.lorvirex.cookingmachine.activity;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import com.ixvatia.model.JyUser;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.CameraUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.DiyCookPhotoUpload;
import com.ixvatia.util.SPUtils;
import com.ixvatia.util.T;
import com.ixvatia.widget.BaseToolbar;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 创建菜谱
 */
public class CreateMenuActivity extends JyActivity {

    /**
     * Request codes passed to startActivityForResult, so onActivityResult and CameraUtils can tell
     * a gallery pick from a camera capture.
     */
    public static final int REQUEST_PICK = 0;
    public static final int REQUEST_CAPTURE = 1;
    public static final int REQUEST_EXTRA = 2;
    public EditText nameEdit;
    public ImageView menuImage;
    public EditText contentEdit;
    public RoundButton nextButton;
    public PopupWindow popupWindow;
    /**
     * Set by the popup to "1" for album or "2" for camera; requestPhotoPermissions treats any
     * value other than "1" as camera.
     */
    public String pickSource;

    /**
     * Output file for the camera capture, created in openCamera and passed to CameraUtils in
     * onActivityResult.
     */
    public File photoFile;
    /**
     * Image path without Cons.IMAGE_URL_PREFIX, taken from a restored menu or set by a successful
     * upload; it stays null until one of these happens, and the next button requires it.
     */
    public String iconUrl;
    public MenuModule menu;

    private void init() {
        // Checks run in order: name, then image, then story; the first one that fails shows a
        // toast and stops. On success the fields go into menu, menu is serialized into the submit
        // screen, and this activity finishes so back does not return here.
        nextButton.setOnClickListener(v -> {
            String name = nameEdit.getText().toString().trim();
            String content = contentEdit.getText().toString().trim();
            if (name == null || name.equals("")) {
                T.showToast(this, "食谱名不能为空");
                return;
            }
            if (iconUrl == null || iconUrl.trim().equals("")) {
                T.showToast(this, "食谱图片未上传");
                return;
            }
            if (content == null || content.equals("")) {
                T.showToast(this, "食谱故事不能为空");
                return;
            }
            updateMenuInfo(name, content);
            Intent intent = new Intent(this, CreateMenuSubmitActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("menu",menu);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        });
        menuImage.setOnClickListener(this::choiceGetPic);
    }

    /**
     * Builds "IMG_", the date as year-month-day, "_", the time as hour-minute-second, then ".jpg";
     * two captures in the same second get the same name.
     */
    public static String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return format.format(date) + ".jpg";
    }

    /**
     * Blank fields become null so the check below needs only null tests; with no name, no story
     * and no image it goes straight home without asking.
     */
    private void confirmExit() {
        String name = nameEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (name.equals("")) name = null;
        if (content.equals(""))content = null;
        if (name == null && content == null && iconUrl == null) {
            goToMainActivity(true);
        } else {
            DialogUtils.showConfirmDialog(CreateMenuActivity.this, "保存草稿箱",
                    "确定要退出食谱保存页，你可以选择保存草稿箱来保存你现在已经填写的数据，是否保存",
                    "取消", "保存", new DialogUtils.SelectCallBack() {
                        @Override
                        public void selectYes() {
                            // Saves the entered data as a draft; saveToDraftBox leaves the screen
                            // only when the save reports success.
                            saveToDraftBox();
                        }

                        @Override
                        public void selectNo() {
                            // Leaves without saving, and the entered data is dropped.
                            finish();
                        }

                        @Override
                        public void selectNormal() {

                        }
                    });
        }

    }

    private void setupToolbar() {
        BaseToolbar titleBar = findViewById(R.id.title_bar);
        titleBar.setBottomDivider(getColor2(R.color.gray), 2);
        titleBar.setTitleMode(0);
        titleBar.setSubTextColor(Color.BLACK);
        titleBar.setBackgroundColor(getColor2(R.color.White));
        titleBar.setStatusBarTransparent();
        titleBar.setStatusBarColor(getColor2(R.color.White));
        // Content draws under the status bar, and its icons turn dark so they stay visible on
        // white.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        titleBar.setTitle("创建食谱");
        // The back icon follows the same exit path as the hardware back key.
        titleBar.addLeftImage(R.drawable.back_icon, v -> confirmExit());
        setActionBar(titleBar);
    }

    /**
     * menu is assigned only when the launching intent carries extras; updateMenuInfo and
     * saveToDraftBox depend on it.
     */
    private void loadMenu() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            menu = (MenuModule) bundle.getSerializable("menu");
            if (menu != null){
                nameEdit.setText(menu.getName());
                contentEdit.setText(menu.getContent());
                // The field keeps the relative path stored in the menu; the local below shadows it
                // with the prefix added, for display only.
                iconUrl = menu.getIconurl();
                String iconUrl = Cons.IMAGE_URL_PREFIX + this.iconUrl;
                ImageLoader.getInstance().loadImageWithSize(this, iconUrl, menuImage,R.drawable.airburst_photo,0);
            }else{
                // A new draft gets fresh UUIDs for id and menuCode, so each new recipe is a
                // separate record.
                menu = new MenuModule();
                menu.setId(UUID.randomUUID().toString());
                menu.setMenuCode(UUID.randomUUID().toString());
                menu.setIsLocation(true);
                menu.setMtype("4");
                // Product name and type are copied only when module info and its name are both
                // present.
                if (Cons.getModuleInfo() != null && Cons.getModuleInfo().getName() != null){
                    menu.setPname(Cons.getModuleInfo().getName());
                    menu.setProductType(Cons.getModuleInfo().getProductType());
                }
                // Uid comes from the saved login object and is left unset when no login is stored.
                JyUser user = (JyUser) SPUtils.getObject(this,"savelogin");
                if (user != null){
                    menu.setUid(user.getId());
                }
                menu.setType("5");
            }

        }
    }


    /**
     * Picks from the external image store; the result comes back under REQUEST_PICK.
     */
    private void openGallery() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        pickIntent.putExtra("return-data", false);
        startActivityForResult(pickIntent, REQUEST_PICK);
    }

    /**
     * Copies the current fields into menu and saves it. A thrown exception is printed and leaves
     * code at 0, so only a positive result shows the toast and goes home; otherwise the screen
     * stays open with no message.
     */
    private void saveToDraftBox() {
        String name = nameEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        updateMenuInfo(name, content);
        MenuDAO menuDAO = new MenuDAOImpl(this);
        int code = 0;
        try {
            code = menuDAO.save(menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (code > 0){
            T.showToast(this, "保存草稿箱成功");
           goToMainActivity(true);
        }
    }



    /**
     * Each capture gets a new timestamped file, and onActivityResult reads it through photoFile.
     */
    private void openCamera() {
        photoFile = new File(Environment.getExternalStorageDirectory() +
                "/joyoungicon/", createImageFileName());
        photoFile.getParentFile().mkdirs(); // the camera can write only into a folder that is there
        Uri uri = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this,
                    "com.lorvirex.bribenex.fileprovider", photoFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /**
     * The popup is inflated and wired only once and then reused; the background drawable lets a
     * touch outside it dismiss it.
     */
    public void choiceGetPic(View view) {
        if (popupWindow == null) {
            View popView = getLayoutInflater().inflate(R.layout.pop_select_photo, null);
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            initPop(popView);
        }
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * 申请拍照上传权限
     */
    public void requestPhotoPermissions() {
        // Both camera and storage write are required even for an album pick. If they are already
        // granted the chosen source opens at once; otherwise an explanation dialog comes first.
        String [] permissions = new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (AndPermission.hasPermissions(this, permissions)) {
            if ("1".equals(pickSource)) {
                openGallery();
            } else {
                openCamera();
            }
        } else {
            new AlertDialog.Builder(this).setTitle("开启授权提示").setMessage(
                    "爱下厨想访问您的”摄像头”和”相册”，用来扫描二维码配网家电、产品注册、延保服务、维修保养 服务等的条形码、二维码及图片扫描,更换头像 、动态或评论发布、上传食谱、购买凭证/问题反馈/维修保养服务的照片/视频拍摄上传！")
                    .setPositiveButton("去设置", (dialog, which) -> {
                        dialog.cancel();
                        // The request runs only after the user accepts the dialog; once granted it
                        // opens the same source as the direct path, and if denied it only shows a
                        // toast.
                        requestPermissionsWithCallbacks(grantedList -> {
                            if ("1".equals(pickSource)) {
                                openGallery();
                            } else {
                                openCamera();
                            }
                            return null;
                        }, deniedList -> {
                            ToastUtils.show("请开启”摄像头”和”相册”权限，当前操作需要拍照和读取照片。");
                            return null;
                        }, permissions);
                    }).setNegativeButton("我再想想", (dialog, which) -> dialog.cancel()).show();
        }
    }

    public void initPop(View view) {
        TextView albums = (TextView) view.findViewById(R.id.albums);
        TextView photograph = (TextView) view.findViewById(R.id.photograph);
        View cancel = view.findViewById(R.id.cancel);
        // pickSource is set before the permission request because every branch that opens a source
        // reads it.
        albums.setOnClickListener(v -> {
            pickSource = "1";
            requestPhotoPermissions();
            popupWindow.dismiss();
        });
        photograph.setOnClickListener(v -> {
            pickSource = "2";
            requestPhotoPermissions();
            popupWindow.dismiss();
        });
        cancel.setOnClickListener(v -> {
            popupWindow.dismiss();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CameraUtils turns the result into a string, which is uploaded with menuImage. Only the
        // upload's success string becomes iconUrl; any failure leaves the previous image in place.
        if (resultCode == RESULT_OK || resultCode == REQUEST_CAPTURE) {
            CameraUtils.handlePhotoResult(this, photoFile, requestCode, data,
                    new DiyCookPhotoUpload.PhotoUploadListener() {
                        @Override
                        public void onSuccess(String res) {
                            DiyCookPhotoUpload.uploadPhoto(CreateMenuActivity.this, res, menuImage, new DiyCookPhotoUpload.PhotoUploadListener() {
                                @Override
                                public void onSuccess(String res) {
                                    iconUrl = res;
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
        // Views are bound before setupToolbar, init and loadMenu, which all use these fields.
        setContentView(R.layout.activity_y18diycreatemenu);
        nameEdit = findViewById(R.id.diycookmanager_et_add_name);
        menuImage = findViewById(R.id.diycookmanager_iv_add_diagrams);
        contentEdit = findViewById(R.id.diycookmanager_et_tale);
        nextButton = findViewById(R.id.next_checkbtn);
        nextButton.setButtonColor(getResources().getColor(R.color.btn_bg));
        setupToolbar();
        init();
        loadMenu();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back, so the activity is not finished by default and confirmExit
        // decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更新菜谱信息
     * @param name 食谱名称
     * @param content 食谱内容
     */
    private void updateMenuInfo(String name, String content) {
        // The name and the story are both stored as typed.
        menu.setName(name);
        menu.setContent(content);
        menu.setIconurl(iconUrl);
    }

    /**
     * 回到首页
     */
    private void goToMainActivity(boolean isGoBootom){
        // The flag is passed to MainActivity as "isGoBottom", and this activity is finished so it
        // does not stay on the stack.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isGoBottom", isGoBootom);
        startActivity(intent);
        finish();
    }
}
