/*
 * Collects a recipe name, a story and one uploaded image, then hands them to
 * DiyCreateMenuSubmitActivity. The image comes from a popup that chooses album or camera. After
 * the permission check, the result is sent to ClipActivity for cropping, and the cropped file is
 * uploaded; only a successful upload sets imageUrl. The Next button checks the inputs and forwards
 * them, along with the submit flag and any draft status from the launching intent. Leaving through
 * the toolbar arrow or the back key either returns to MainActivity when nothing was entered, or
 * asks whether to save a local draft through MenuDAOImpl. The fields pickSource, captureFile and
 * imageUrl carry state between steps: each is written by one step and read by a later one.
 */
package com.lorvirex.toaster_35i6.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.hjq.toast.ToastUtils;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.dialog.DialogUtils;
import com.lorvirex.ricecooker.view.RoundButton;
import com.lorvirex.toaster_35i6.javabean.Toaster35I6Status;
import com.ixvatia.activity.ClipActivity;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;
import com.ixvatia.util.DiyCookPhotoUpload;
import com.ixvatia.util.PhotoBitmapUtils;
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

/**
 * Uses inherited helpers such as getColor2 and requestPermissionsWithCallbacks from its base
 * classes.
 */
public class DiyCreateMenuActivity extends JyActivity {
    /**
     * The three request codes are distinct so onActivityResult can route each result; a crop is
     * always started from a pick or capture result.
     */
    public static final int REQUEST_CAPTURE = 1;
    public static final int REQUEST_CROP = 2;
    public static final int REQUEST_PICK = 0;
    /**
     * Tapping it opens the photo source popup; it is also passed to the upload helper.
     */
    public ImageView diagramView;
    /**
     * Only assigned when Next is pressed and the launching intent carries a saveMenuBundle.
     */
    public Toaster35I6Status diyCreateMenuJson;
    public EditText et_tale;
    /**
     * Stays null until an upload reports success; both the Next check and the unsaved-data check
     * rely on it.
     */
    public String imageUrl;
    public RoundButton next_checkbtn;
    public EditText nameView;
    /**
     * Created on the first tap and then reused, so initPop wires its buttons only once.
     */
    public PopupWindow popupWindow;
    // "1" = pick from album, "2" = take a photo
    public String pickSource;
    /**
     * Set by takePhoto before the camera starts, and read back under REQUEST_CAPTURE, because the
     * camera writes to this file rather than returning the image.
     */
    public File captureFile = null;

    /**
     * Must run after onCreate has looked up the views, since both listeners read those fields.
     */
    private void init() {
        this.next_checkbtn.setOnClickListener(v -> {
            String name = this.nameView.getText().toString().trim();
            String taleStr = this.et_tale.getText().toString().trim();
            // The checks run in the order name, image, story; the first failure shows its message
            // and stops, so one tap reports at most one problem.
            if (name.equals("")) {
                T.showToast(this, "食谱名不能为空");
                return;
            }
            String str = this.imageUrl;
            // A url made only of whitespace counts as not uploaded.
            if (str == null || str.trim().equals("")) {
                T.showToast(this, "食谱图片未上传");
                return;
            }
            if (taleStr.equals("")) {
                T.showToast(this, "食谱故事不能为空");
                return;
            }
            Intent more = new Intent(this, DiyCreateMenuSubmitActivity.class);
            // Passes the caller's submit flag through, defaulting to false when it is absent.
            more.putExtra("submit", getIntent().getBooleanExtra("submit", false));
            // The draft status is re-read from the launching intent on every tap and forwarded
            // only when it is present.
            if (getIntent() != null && getIntent().getBundleExtra("saveMenuBundle") != null) {
                Bundle bundleDraft = getIntent().getBundleExtra("saveMenuBundle");
                this.diyCreateMenuJson = (Toaster35I6Status) bundleDraft.getSerializable("toasterStatus");
                if (this.diyCreateMenuJson != null) {
                    more.putExtra("toasterStatus", this.diyCreateMenuJson);
                }
            }
            more.putExtra("imgurl", this.imageUrl);
            more.putExtra("cookname", name);
            more.putExtra("cooktale", taleStr);
            startActivity(more);
            // Finishing here means the back key on the submit screen does not return to this form.
            finish();
        });
        this.diagramView.setOnClickListener(this::choiceGetPic);
    }

    /**
     * Quoting 'IMG' makes it literal text, giving names of the form IMG_yyyyMMdd_HHmmss.jpg; two
     * captures within the same second get the same name.
     */
    public static String createPhotoFileName() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        Date date = new Date(System.currentTimeMillis());
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Sends isGoBottom=true to MainActivity and closes this screen.
     */
    private void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isGoBottom", true);
        startActivity(intent);
        finish();
    }

    private void setupToolbar() {
        BaseToolbar toolbar = (BaseToolbar) findViewById(R.id.title_bar);
        toolbar.setBottomDivider(getColor2(R.color.gray), 2);
        toolbar.setTitleMode(0);
        toolbar.setSubTextColor(-16777216);
        toolbar.setBackgroundColor(getColor2(R.color.White));
        toolbar.setStatusBarTransparent();
        toolbar.setStatusBarColor(getColor2(R.color.White));
        // layout fullscreen + light status bar
        getWindow().getDecorView().setSystemUiVisibility(9216);
        toolbar.setTitle("创建食谱");
        // The form counts as empty only when both texts are blank and imageUrl is null; in that
        // case it goes straight to MainActivity.
        toolbar.addLeftImage(R.drawable.back_icon, v -> {
            String name = this.nameView.getText().toString().trim();
            String tale = this.et_tale.getText().toString().trim();
            String name2 = null;
            String tale2 = name.equals("") ? null : name;
            if (!tale.equals("")) {
                name2 = tale;
            }
            // A picked image that has not finished uploading leaves imageUrl null, so it does not
            // count as entered data.
            if (tale2 == null && name2 == null && this.imageUrl == null) {
                goToMainActivity();
            } else {
                DialogUtils.SelectCallBack ds = new DialogUtils.SelectCallBack() {
                    @Override
                    public void selectNo() {
                        // From the toolbar, declining just closes this screen, unlike the back
                        // key, which opens MainActivity.
                        DiyCreateMenuActivity.this.finish();
                    }

                    @Override
                    public void selectYes() {
                        DiyCreateMenuActivity.this.saveDraft();
                    }

                    @Override
                    public void selectNormal() {
                    }
                };
                DialogUtils.showConfirmDialog(this, "保存草稿箱", "确定要退出食谱保存页，你可以选择保存草稿箱来保存你现在已经填写的数据，是否保存", "取消", "保存", ds);
            }
        });
        setActionBar(toolbar);
    }

    private void pickFromPhotos() {
        Intent imagePicker = new Intent("android.intent.action.PICK", null);
        imagePicker.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The picker returns a content URI rather than bitmap data; it is resolved in
        // onActivityResult under REQUEST_PICK.
        imagePicker.putExtra("return-data", false);
        startActivityForResult(imagePicker, REQUEST_PICK);
    }

    /**
     * Uses the same emptiness rule as the toolbar arrow, but declining the dialog goes to
     * MainActivity instead of only finishing.
     */
    private void onBackPressedWithNoData() {
        String name = this.nameView.getText().toString().trim();
        String tale = this.et_tale.getText().toString().trim();
        String name2 = null;
        String tale2 = name.equals("") ? null : name;
        if (!tale.equals("")) {
            name2 = tale;
        }
        if (tale2 == null && name2 == null && this.imageUrl == null) {
            goToMainActivity();
            return;
        }
        DialogUtils.SelectCallBack ds = new DialogUtils.SelectCallBack() {
            @Override
            public void selectNo() {
                DiyCreateMenuActivity.this.goToMainActivity();
            }

            @Override
            public void selectYes() {
                DiyCreateMenuActivity.this.saveDraft();
            }

            @Override
            public void selectNormal() {
            }
        };
        DialogUtils.showConfirmDialog(this, "保存草稿箱", "确定要退出食谱保存页，你可以选择保存草稿箱来保存你现在已经填写的数据，是否保存", "取消", "保存", ds);
    }

    /**
     * Each call builds a new record with a fresh random UUID, used as both id and menu code, so
     * repeated saves create separate drafts.
     */
    private void saveDraft() {
        MenuModule menuMudle = new MenuModule();
        String name = this.nameView.getText().toString().trim();
        String tale = this.et_tale.getText().toString().trim();
        // The stored name and "mname" in the JSON both keep the raw text.
        menuMudle.setName(name);
        JSONObject diyCreateDataObject2 = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so when no image was uploaded
            // the three image keys are absent from the JSON.
            diyCreateDataObject2.put("img1url", this.imageUrl);
            diyCreateDataObject2.put("img2url", this.imageUrl);
            diyCreateDataObject2.put("iconurl", this.imageUrl);
            diyCreateDataObject2.put("mdcode", Cons.getModuleInfo().getProductType());
            diyCreateDataObject2.put("mname", name);
            diyCreateDataObject2.put("content", tale);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        String id = UUID.randomUUID().toString();
        menuMudle.setId(id);
        menuMudle.setMenuCode(id);
        menuMudle.setContent(tale);
        menuMudle.setProductType(Cons.getModuleInfo().getProductType());
        // Stored image paths carry the Cons.uploadedImageBaseUrl prefix, or are empty when no image was uploaded;
        // the JSON fields hold the bare url.
        String imagePath = this.imageUrl == null ? "" : Cons.uploadedImageBaseUrl + this.imageUrl;
        menuMudle.setIconpath(imagePath);
        menuMudle.setImgurl(imagePath);
        menuMudle.setImg1url(imagePath);
        menuMudle.setImg2url(imagePath);
        menuMudle.setIsLocation(true);
        menuMudle.setPname("烤箱");
        menuMudle.setDiyCreateData(diyCreateDataObject2.toString());
        menuMudle.setMtype("4");
        MenuDAO menudao = new MenuDAOImpl(this);
        // rId stays 0 when save throws; only a positive id shows the success message and leaves
        // the page. Otherwise the user stays on the form with no message.
        int rId = 0;
        try {
            rId = menudao.save(menuMudle);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        if (rId > 0) {
            T.showToast(this, "保存草稿箱成功");
            goToMainActivity();
        }
    }

    /**
     * Builds a named target file in an app folder on external storage, then asks a camera app to
     * write the full image there.
     */
    private void takePhoto() {
        this.captureFile = new File(Environment.getExternalStorageDirectory() + "/joyoungicon/", createPhotoFileName());
        this.captureFile.getParentFile().mkdirs(); // the camera can write only into a folder that is there
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(this, "com.lorvirex.bribenex.fileprovider", this.captureFile);
        } else {
            uri = Uri.fromFile(this.captureFile);
        }
        intent.setAction("android.media.action.IMAGE_CAPTURE");
        // "output" is the MediaStore extra output key; because of it, the capture result carries
        // no image, and captureFile supplies the path.
        intent.putExtra("output", uri);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imagReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imagReturnedIntent);
        // RESULT_OK is handled, and a result code of 1 is also accepted.
        if (resultCode == RESULT_OK || resultCode == 1) {
            switch (requestCode) {
                case REQUEST_PICK:
                    ContentResolver cr = getContentResolver();
                    Uri originalUri = imagReturnedIntent.getData();
                    // Asks for the "_data" file path column; when the resolver returns no cursor,
                    // the URI's own path is used instead.
                    Cursor mCursor = cr.query(originalUri, new String[]{"_data"}, null, null, null);
                    String filePath = null;
                    if (mCursor == null) {
                        filePath = originalUri.getPath();
                    } else {
                        int columnIndex = mCursor.getColumnIndexOrThrow("_data");
                        mCursor.moveToFirst();
                        filePath = mCursor.getString(columnIndex);
                        mCursor.close();
                    }
                    // The picked image is decoded and saved as a local copy, and that copy's path
                    // is what ClipActivity receives.
                    String orPath = PhotoBitmapUtils.savePhoto(PhotoBitmapUtils.decodeBitmap(filePath), this);
                    Intent intent = new Intent(this, ClipActivity.class);
                    intent.putExtra("path", orPath);
                    startActivityForResult(intent, REQUEST_CROP);
                    break;
                case REQUEST_CAPTURE:
                    String orPath2 = this.captureFile.getPath();
                    Intent intent2 = new Intent(this, ClipActivity.class);
                    intent2.putExtra("path", orPath2);
                    startActivityForResult(intent2, REQUEST_CROP);
                    break;
                case REQUEST_CROP:
                    // ClipActivity returns the cropped file's path in the "path" extra.
                    String path = imagReturnedIntent.getStringExtra("path");
                    DiyCookPhotoUpload.uploadPhoto(this, path, this.diagramView, new DiyCookPhotoUpload.PhotoUploadListener() {
                        @Override
                        public void onSuccess(String imgurl) {
                            // Only a successful upload replaces imageUrl; a failure keeps any
                            // earlier uploaded url.
                            DiyCreateMenuActivity.this.imageUrl = imgurl;
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                    break;
            }
        }
    }

    /**
     * The popup is full size in both directions (-1 is MATCH_PARENT) and is centred on the screen
     * (17 is Gravity.CENTER). Soft input mode 16 resizes the content when the keyboard appears.
     */
    public void choiceGetPic(View v) {
        if (this.popupWindow == null) {
            View add_pop_view = getLayoutInflater().inflate(R.layout.pop_select_photo, null);
            this.popupWindow = new PopupWindow(add_pop_view, -1, -1, true);
            initPop(add_pop_view);
        }
        this.popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setSoftInputMode(16);
        this.popupWindow.showAtLocation(v, 17, 0, 0);
    }

    /**
     * Requests both camera and storage permissions whatever the source. Once granted, "1" opens
     * the album and any other value takes a photo. pickSource must be set before this is called,
     * which initPop does.
     */
    public void requestPhotoPermissionsAndOpen() {
        requestPermissionsWithCallbacks(list -> {
            if (this.pickSource.equals("1")) {
                pickFromPhotos();
                return null;
            }
            takePhoto();
            return null;
        }, list -> {
            ToastUtils.show("请开启”摄像头”和”相册”权限，当前操作需要拍照和读取照片。");
            return null;
        }, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    /**
     * Each source button records its choice in pickSource before asking for permissions, then
     * closes the popup without waiting for the result.
     */
    public void initPop(View v) {
        TextView albums = (TextView) v.findViewById(R.id.albums);
        TextView photograph = (TextView) v.findViewById(R.id.photograph);
        View cancle = v.findViewById(R.id.cancle);
        albums.setOnClickListener(view -> {
            this.pickSource = "1";
            requestPhotoPermissionsAndOpen();
            this.popupWindow.dismiss();
        });
        photograph.setOnClickListener(view -> {
            this.pickSource = "2";
            requestPhotoPermissionsAndOpen();
            this.popupWindow.dismiss();
        });
        cancle.setOnClickListener(view -> this.popupWindow.dismiss());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_y18diycreatemenu);
        this.nameView = (EditText) findViewById(R.id.diycookmanager_et_add_name);
        this.diagramView = (ImageView) findViewById(R.id.diycookmanager_iv_add_diagrams);
        this.et_tale = (EditText) findViewById(R.id.diycookmanager_et_tale);
        this.next_checkbtn = (RoundButton) findViewById(R.id.next_checkbtn);
        this.next_checkbtn.setButtonColor(getResources().getColor(R.color.btn_bg));
        setupToolbar();
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys still go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyCode == event.getKeyCode()) {
            onBackPressedWithNoData();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
