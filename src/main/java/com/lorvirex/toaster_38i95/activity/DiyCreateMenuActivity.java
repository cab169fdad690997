/*
 * Screen for starting a user-made recipe, where the user enters a name and a story and attaches
 * one photo. The photo path runs from a tap on the image, through a popup to choose the album or
 * camera, a permission request, the system picker or camera, then onActivityResult, which hands
 * the result to CameraUtils and then uploads it; only a successful upload sets imageUrl. The next
 * button checks all three inputs and forwards them, with the submit flag and any draft status from
 * the incoming bundle, to DiyCreateMenuSubmitActivity. The toolbar back arrow and the back key
 * share one rule: with all fields empty the screen leaves at once, and otherwise a dialog offers
 * to save a draft through MenuDAO.
 */
package com.lorvirex.toaster_38i95.activity;

import android.app.Activity;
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.hjq.toast.ToastUtils;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.dialog.DialogUtils;
import com.lorvirex.ricecooker.view.RoundButton;
import com.lorvirex.toaster_38i95.javabean.Toaster38I95Status;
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
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DiyCreateMenuActivity extends JyActivity {
    public EditText taleInput;
    public EditText nameInput;
    public ImageView diagramImage;
    public String photoSource; // 1 相册 2 相机
    /**
     * Stays null until an upload succeeds; it is required by the next button and counts as filled
     * content for the back-key check.
     */
    public String imageUrl;

    /**
     * Request codes used with startActivityForResult and passed on to
     * CameraUtils.handlePhotoResult to tell the album result from the camera result.
     */
    public static final int REQUEST_PICK = 0;
    public static final int REQUEST_CAPTURE = 1;
    /**
     * Set only by openCamera and read when the camera result comes back; it can still be null when
     * only the album was used.
     */
    public File photoFile;

    /**
     * Filled only when next is pressed and the launching intent carried a "saveMenuBundle".
     */
    public Toaster38I95Status draftStatus;

    public RoundButton nextButton;
    /**
     * Inflated on first use and kept for later taps.
     */
    public PopupWindow photoPopup;

    private void init() {

        // Checks run in order (name, then image, then story), and the first one that fails shows a
        // toast and stops the click.
        nextButton.setOnClickListener(v -> {
            String cookName = nameInput.getText().toString().trim();

            String tale = taleInput.getText().toString().trim();

            if (cookName == null || cookName.equals("")) {
                T.showToast(this, "食谱名不能为空");
                return;
            }

            if (imageUrl == null || imageUrl.trim().equals("")) {
                T.showToast(this, "食谱图片未上传");
                return;
            }
            if (tale == null || tale.equals("")) {
                T.showToast(this, "食谱故事不能为空");
                return;
            }
            Intent intent = new Intent(DiyCreateMenuActivity.this, DiyCreateMenuSubmitActivity.class);
            // The "submit" flag is passed on unchanged and defaults to false when the launching
            // intent lacks it.
            boolean isSubmit = getIntent().getBooleanExtra("submit", false);
            intent.putExtra("submit", isSubmit);
            // A draft status is forwarded only when the bundle exists and holds a "toasterStatus".
            if (getIntent() != null && getIntent().getBundleExtra("saveMenuBundle") != null) {
                draftStatus = (Toaster38I95Status) getIntent().getBundleExtra("saveMenuBundle").getSerializable("toasterStatus");
                if (draftStatus != null)
                    intent.putExtra("toasterStatus", draftStatus);
            }
            intent.putExtra("imgurl", imageUrl);
            intent.putExtra("cookname", cookName);
            intent.putExtra("cooktale", tale);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so it does not reappear behind
            // the submit screen.
            finish();
        });

        // The tapped image view becomes the anchor that the popup is shown over.
        diagramImage.setOnClickListener(this::choiceGetPic);

    }

    /**
     * Builds a name from the current time to the second, made of "IMG_", eight date digits, an
     * underscore and six time digits, then ".jpg". Two calls within the same second give the same
     * name.
     */
    public static String createPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return format.format(date) + ".jpg";
    }

    private void setupToolbar() {
        BaseToolbar toolbar = (BaseToolbar) findViewById(R.id.title_bar);

        toolbar.setBottomDivider(getColor2(R.color.gray), 2);
        toolbar.setTitleMode(0);
        toolbar.setSubTextColor(Color.BLACK);
        toolbar.setBackgroundColor(0xFFF6F6F6);
        toolbar.setStatusBarTransparent();
        toolbar.setStatusBarColor(getColor2(R.color.White));
        // Lays the content out under a transparent status bar and asks for dark status-bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        toolbar.setTitle("创建食谱");
        toolbar.addLeftImage(R.drawable.back_icon, v -> {
            String cookName = nameInput.getText().toString().trim();

            String galeText = taleInput.getText().toString().trim();
            // Empty text is turned into null, so a single null test covers all three fields.
            if (cookName.equals("")) cookName = null;
            if (galeText.equals("")) galeText = null;

            if (cookName == null && galeText == null && imageUrl == null) {
                returnToMain(true);
            } else {
                // selectYes saves a draft, selectNo leaves for the main screen without saving, and
                // selectNormal does nothing, so the user stays on this page.
                DialogUtils.showConfirmDialog(DiyCreateMenuActivity.this, "保存草稿箱", "确定要退出食谱保存页，你可以选择保存草稿箱来保存你现在已经填写的数据，是否保存", "取消", "保存", new DialogUtils.SelectCallBack() {
                    @Override
                    public void selectYes() {
                        saveMenuToDraft();
                    }

                    @Override
                    public void selectNo() {
                        returnToMain(true);
                    }

                    @Override
                    public void selectNormal() {

                    }
                });
            }
        });
        setActionBar(toolbar);
    }

    private void openGallery() {
        // The result returns with REQUEST_PICK.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra("return-data", false);
        startActivityForResult(intent, REQUEST_PICK);
    }

    private void saveMenuToDraft() {
        MenuModule menuModule = new MenuModule();
        // 食谱名称
        String cookName = nameInput.getText().toString().trim();
        // 食谱故事
        String cookContent = taleInput.getText().toString().trim();

        try {
            // Escaping "%" and "+" before decoding keeps them as literal characters. For example,
            // "a+b%" becomes "a%2Bb%25" and decodes back to "a+b%". If the charset is not
            // supported, the name stays unset and saving continues.
            menuModule.setName(URLDecoder.decode(cookName.replace("%", "%25").replace("+", "%2B"), "utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Raw form data kept as a JSON string on the module; a JSONException only stops filling
        // the later keys.
        JSONObject object = new JSONObject();
        try {
            object.put("img1url", imageUrl);
            object.put("img2url", imageUrl);
            object.put("iconurl", imageUrl);
            object.put("mdcode", Cons.getModuleInfo().getProductType());
            object.put("mname", cookName);
            object.put("content", cookContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A fresh random UUID serves as both id and menu code, so each save adds a new record.
        String menuCode = UUID.randomUUID() + "";
        menuModule.setId(menuCode);
        menuModule.setMenuCode(menuCode);
        menuModule.setContent(cookContent);
        menuModule.setProductType(Cons.getModuleInfo().getProductType());
        // Module paths are prefixed with Cons.uploadedImageBaseUrl; the JSON above keeps imageUrl as the upload
        // returned it.
        String imagePath = imageUrl == null ? null : Cons.uploadedImageBaseUrl + imageUrl;
        menuModule.setIconpath(imagePath);
        menuModule.setImgurl(imagePath);
        menuModule.setIsLocation(true);
        menuModule.setImg1url(imagePath);
        menuModule.setImg2url(imagePath);
        menuModule.setIconurl(imagePath);
        menuModule.setPname("烤箱");
        menuModule.setDiyCreateData(object.toString());
        menuModule.setMtype("4");
        menuModule.setType("5");
        MenuDAO mMenuDAO = new MenuDAOImpl(this);
        // Stays 0 when save throws. Only a positive result shows the toast and leaves; otherwise
        // the screen stays open with no message.
        int res = 0;
        try {
            res = mMenuDAO.save(menuModule);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (res > 0) {
            T.showToast(this, "保存草稿箱成功");
            returnToMain(true);
        }
    }

    private void openCamera() {
        // The file lives in a fixed folder under external storage and is named by
        // createPhotoFileName.
        photoFile = new File(Environment.getExternalStorageDirectory() + "/joyoungicon/", createPhotoFileName());
        photoFile.getParentFile().mkdirs(); // the camera can write only into a folder that is there
        Uri mPhotoUri;
        // 指定开启系统相机的Action
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N on, the camera app gets a content URI from this FileProvider authority
        // along with a read grant; older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mPhotoUri = FileProvider.getUriForFile(this, "com.lorvirex.bribenex.fileprovider", photoFile);
        } else {
            mPhotoUri = Uri.fromFile(photoFile);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    public void choiceGetPic(View view) {
        if (photoPopup == null) {
            View layout = getLayoutInflater().inflate(
                    R.layout.pop_select_photo, null);
            // -1 for both sizes is MATCH_PARENT, so the popup covers the screen, and true makes it
            // focusable.
            photoPopup = new PopupWindow(layout, -1, -1, true);
            initPop(layout);
        }
        // These settings are applied again on every show, not only when the popup is created.
        photoPopup.setAnimationStyle(android.R.style.Animation_InputMethod);
        photoPopup.setFocusable(true);
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        photoPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        photoPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    public void requestPhotoPermissionsAndOpen() {
        // CAMERA and WRITE_EXTERNAL_STORAGE are requested for both choices. On grant, photoSource
        // "1" opens the album and any other value opens the camera. photoSource must be set before
        // this call, as initPop does.
        requestPermissionsWithCallbacks(list -> {
            if (photoSource.equals("1")) {
                openGallery();
            } else {
                openCamera();
            }
            return null;
        }, list -> {
            ToastUtils.show("请开启”摄像头”和”相册”权限，当前操作需要拍照和读取照片。");
            return null;
        }, new String[]{android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    public void initPop(View contentView) {
        TextView mAlbums = (TextView) contentView.findViewById(R.id.albums);
        TextView mPhotograph = (TextView) contentView.findViewById(R.id.photograph);
        View mCancel = (View) contentView.findViewById(R.id.cancel);

        mAlbums.setOnClickListener(v -> {
            photoSource = "1";
            requestPhotoPermissionsAndOpen();
            // Dismissed right after the request starts, without waiting for the permission answer.
            photoPopup.dismiss();
        });
        mPhotograph.setOnClickListener(v -> {
            photoSource = "2";
            requestPhotoPermissionsAndOpen();
            photoPopup.dismiss();
        });
        mCancel.setOnClickListener(v -> photoPopup.dismiss());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts RESULT_OK and also a result code of 1. There are two stages: handlePhotoResult
        // yields a local path, and uploadPhoto then shows and uploads it. If either stage fails,
        // imageUrl keeps its previous value.
        if (resultCode == Activity.RESULT_OK || resultCode == 1) {
            CameraUtils.handlePhotoResult(this, photoFile, requestCode, data, new DiyCookPhotoUpload.PhotoUploadListener() {
                @Override
                public void onSuccess(String netPhotoPath) {
                    DiyCookPhotoUpload.uploadPhoto(DiyCreateMenuActivity.this, netPhotoPath, diagramImage, new DiyCookPhotoUpload.PhotoUploadListener() {
                        @Override
                        public void onSuccess(String photoNetUrl) {
                            imageUrl = (photoNetUrl);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With any field filled, back asks whether to save a draft; with all empty it goes
        // straight to the main screen. The back key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyCode == event.getKeyCode()) {
            String cookName = nameInput.getText().toString().trim();

            String galeText = taleInput.getText().toString().trim();
            if (cookName.equals("")) cookName = null;
            if (galeText.equals("")) galeText = null;

            if (cookName == null && galeText == null && imageUrl == null) {
                returnToMain(true);
            } else {
                DialogUtils.showConfirmDialog(DiyCreateMenuActivity.this, "保存草稿箱", "确定要退出食谱保存页，你可以选择保存草稿箱来保存你现在已经填写的数据，是否保存", "取消", "保存", new DialogUtils.SelectCallBack() {
                    @Override
                    public void selectYes() {
                        saveMenuToDraft();
                    }

                    @Override
                    public void selectNo() {
                        returnToMain(true);
                    }

                    @Override
                    public void selectNormal() {

                    }
                });
            }
            return true;
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates; the activity does nothing of its own on a configuration change.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and the views bound before setupToolbar and init attach
        // listeners to them.
        setContentView(R.layout.activity_y18diycreatemenu);
        nameInput = (EditText) findViewById(R.id.diycookmanager_et_add_name);
        diagramImage = (ImageView) findViewById(R.id.diycookmanager_iv_add_diagrams);
        taleInput = (EditText) findViewById(R.id.diycookmanager_et_tale);
        nextButton = (RoundButton) findViewById(R.id.next_checkbtn);
        // Applies the resource color to the custom button before the listeners are attached.
        nextButton.setButtonColor(getResources().getColor(R.color.btn_bg));
        setupToolbar();
        init();
    }

    /**
     * Opens MainActivity with the "isGoBottom" extra set from the argument, then finishes this
     * screen; every caller passes true.
     */
    private void returnToMain(boolean isGoButtom) {
        Intent intent = new Intent(DiyCreateMenuActivity.this, MainActivity.class);
        intent.putExtra("isGoBottom", isGoButtom);
        startActivity(intent);
        finish();
    }
}
