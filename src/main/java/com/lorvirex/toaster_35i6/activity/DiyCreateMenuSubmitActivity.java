/*
 * Builds the screen where a user finishes a home-made oven recipe: tool rows, ingredient rows, up
 * to ten cooking steps with photos, and tips, which are then uploaded as JSON or kept as a local
 * draft. initView picks one of three starts from the intent: steps decoded from a hex parameter
 * string, a saved draft reloaded from its stored JSON, or only the name, image and story extras.
 * Each step lives at the same index in makeSteps, stepViews, practiceBeans and stepPhotoPending. A
 * step photo goes from the picker or camera through the crop screen to an upload whose returned
 * address is stored on that step. submitMenu and saveDraft read the rows back through the
 * build*Json helpers.
 */
package com.lorvirex.toaster_35i6.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.qualania.ImageLoader;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.dialog.DialogUtils;
import com.lorvirex.ricecooker.util.L;
import com.lorvirex.ricecooker.view.RoundButton;
import com.lorvirex.toaster_35i6.dialog.Toaster35I6DialogFactory;
import com.lorvirex.toaster_35i6.javabean.MakeSteps;
import com.lorvirex.toaster_35i6.javabean.PracticeBean;
import com.lorvirex.toaster_35i6.javabean.Toaster35I6Status;
import com.ixvatia.activity.ClipActivity;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.DiyCookPhotoUpload;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;
import com.ixvatia.util.UIUtil;
import com.ixvatia.widget.BaseToolbar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiyCreateMenuSubmitActivity extends JyActivity {
    /**
     * Number of blank tool and ingredient rows added for a new recipe, and the minimum number of
     * tool rows shown when a draft is reloaded.
     */
    public static final int DEFAULT_ROW_COUNT = 3;
    /**
     * Request codes matched in onActivityResult: PICK and CAMERA both lead on to the crop screen,
     * which returns under REQUEST_CROP.
     */
    public static final int REQUEST_PICK = 0;
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_CROP = 2;

    /**
     * Step settings in screen order. When loaded from parameters this is the same list object that
     * toasterStatus holds, and submitMenu hands it to toasterStatus again before building the
     * parameter string.
     */
    public List<MakeSteps> makeSteps;
    public LinearLayout ingredientContainer;
    public LinearLayout processContainer;
    public EditText tipsEdit;
    public Dialog dialog;
    public List<EditText> toolUnitEdits;
    public List<EditText> toolNameEdits;
    public LinearLayout toolContainer;
    /**
     * File the camera writes into. It is set in openCamera and read in onActivityResult for
     * REQUEST_CAMERA, so it holds the most recent capture.
     */
    public File photoFile;
    /**
     * imageUrl is the relative cover image path sent as img_url. saveDraft stores it unchanged in
     * the draft JSON but puts it behind Cons.IMAGE_BASE_URL in the MenuModule image fields.
     */
    public String imageUrl, menuName, menuContent;
    /**
     * True only after loadMenuModule has run. It stops init from adding default rows, makes
     * saveDraft update rather than insert, and leaves isfork and islamp out of the step logs.
     */
    public boolean editingDraft = false;
    public MenuModule menuModule;
    public MenuDAO menuDao;
    public List<View> ingredientRows;
    public List<EditText> ingredientNameEdits;
    public List<EditText> ingredientUnitEdits;
    public PopupWindow photoPopup;
    /**
     * Step photo views, filled only by loadMenuModule so that saved photos can be shown at the
     * step's index.
     */
    public List<ImageView> stepImages;
    /**
     * Per-step holder of the uploaded photo address, filled by CookingLinener and read by
     * buildLogsJson.
     */
    public List<PracticeBean> practiceBeans;
    /**
     * 用于标记哪一步触发了拍照/选择图片操作，拍照完成后 onActivityResult 根据此标记执行上传
     */
    public List<Boolean> stepPhotoPending;
    /**
     * Oven state for the whole recipe: the fields decoded by parseParamString, and the light and
     * turning flags that the add-step dialog can switch on.
     */
    public Toaster35I6Status toasterStatus;
    /**
     * Inflated step rows, in the order buildLogsJson walks them to read temperatures, time and
     * description.
     */
    public List<View> stepViews;
    /**
     * Number of steps shown. It is the index given to a new step's photo listener, the step number
     * used for its badge image, and it is capped at 10 by the add-step button.
     */
    public int stepCount = 0;

    /**
     * The lists and the DAO are created before initView, because initView may load a draft
     * straight into them. init runs after initView so that it can see editingDraft.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diycreatemenu_submit);

        toasterStatus = new Toaster35I6Status();
        makeSteps = new ArrayList<>();
        toolUnitEdits = new ArrayList<>();
        toolNameEdits = new ArrayList<>();
        ingredientRows = new ArrayList<>();
        ingredientNameEdits = new ArrayList<>();
        ingredientUnitEdits = new ArrayList<>();
        stepPhotoPending = new ArrayList<>();
        practiceBeans = new ArrayList<>();
        stepViews = new ArrayList<>();
        stepImages = new ArrayList<>();
        menuDao = new MenuDAOImpl(this);

        setupToolbar();
        initView();
        init();
    }

    /**
     * Wires the add and submit buttons and fills the page from the intent. The status extra takes
     * precedence over the menuModule extra.
     */
    private void initView() {
        TextView addIngredientBtn = findViewById(R.id.diycookmanager_tv_add_ingredients);
        ingredientContainer = findViewById(R.id.diycookmanager_ll_add_ingredients);
        TextView addStepBtn = findViewById(R.id.diycookmanager_tv_add_practice);
        processContainer = findViewById(R.id.diycookmanager_ll_cook_process);
        tipsEdit = findViewById(R.id.diycookmanager_et_tips);
        RoundButton submitBtn = findViewById(R.id.y18diycreate_checkbtn_submit);
        submitBtn.setButtonColor(getResources().getColor(R.color.btn_bg));
        TextView addToolBtn = findViewById(R.id.diycookmanager_iv_add_tool);
        toolContainer = findViewById(R.id.diycookmanager_ll_add_tool);
        addIngredientBtn.setOnClickListener(v -> addIngredientRow());
        addToolBtn.setOnClickListener(v -> {
            JYUmOnlineStatistics.logEventWithParam(this, "35i6", "DIY", "Save_CookbookToolPlus");
            addToolRow();
        });
        // A toaster status extra means a new recipe built from a device program. Its parameter
        // string supplies the steps, and editingDraft stays false, so init still adds the default
        // rows.
        Intent intent = getIntent();
        if (intent != null && intent.getSerializableExtra("toasterStatus") != null) {
            Toaster35I6Status status = (Toaster35I6Status) intent.getSerializableExtra("toasterStatus");
            // parseParamString fills makeSteps, which showCookingSteps reads just below, so
            // this order must stay. The values go into this.toasterStatus, not into the status
            // object passed in the intent.
            parseParamString(status.getParams());
            imageUrl = intent.getStringExtra("imgurl");
            menuName = intent.getStringExtra("cookname");
            menuContent = intent.getStringExtra("cooktale");
            showCookingSteps();
            L.d(status.getParams());
        } else if (intent != null && intent.getSerializableExtra("menuModule") != null) {
            menuModule = (MenuModule) getIntent().getSerializableExtra("menuModule");
            if (menuModule != null) {
                loadMenuModule();
            } else {
                imageUrl = getIntent().getStringExtra("imgurl");
                menuName = getIntent().getStringExtra("cookname");
                menuContent = getIntent().getStringExtra("cooktale");
            }

        } else {
            // Plain start: only the name, cover image and story come from the previous page, and
            // the steps are added through the dialog.
            imageUrl = getIntent().getStringExtra("imgurl");
            menuName = getIntent().getStringExtra("cookname");
            menuContent = getIntent().getStringExtra("cooktale");
        }

        // Submitting needs some connected network. Otherwise only a toast is shown and nothing is
        // built.
        submitBtn.setOnClickListener(v -> {
            if (isNetworkAvailable(this)) {
                submitMenu();
            } else {
                T.showToast(this, "网络连接失败");
            }

        });
        addStepBtn.setOnClickListener(v -> {
            // The limit is checked against stepCount, so at most ten steps can be added, counting
            // those loaded from parameters or a draft.
            if (stepCount < 10) {
                Toaster35I6DialogFactory.saveDiyAndFermentationDialog(this, 1, stepDialogCallback).show();
            } else {
                T.showToast(this, "步骤数上限为10步，超过上限了");
            }

        });
    }

    /**
     * Adds three blank ingredient rows and three blank tool rows, alternately, for a new recipe.
     * For a draft, loadMenuModule has already added its own rows and set editingDraft.
     */
    private void init() {
        if (!editingDraft) {
            // 新建模式默认添加3行原料/工具
            for (int i = 0; i < DEFAULT_ROW_COUNT; i++) {
                addIngredientRow();
                addToolRow();
            }
        }
        // 编辑模式由 loadMenuModule 自行添加行，此处不再重复添加

    }




    /**
     * 添加底部工具
     */
    public void addToolRow() {
        // Tool rows reuse the two-field row layout. The first field goes into toolNameEdits and
        // the second into toolUnitEdits, in the order the rows appear on screen.
        View view = getLayoutInflater().inflate(R.layout.diycookcreate_diy_add, null);
        // The row is attached before its fields are recorded. Index j in both tool lists is the
        // j-th tool row on screen, and that index is the seq written for the tool.
        toolContainer.addView(view);
        EditText editText1 = view.findViewById(R.id.diycookmanager_et_add1);
        EditText editText2 = view.findViewById(R.id.diycookmanager_et_add2);
        toolNameEdits.add(editText1);
        toolUnitEdits.add(editText2);


        // Only the first tool row gets the example hints, because the list holds one entry just
        // after the first row is added.
        if (toolNameEdits.size() == 1) {
            EditText editText11 = view.findViewById(R.id.diycookmanager_et_add1);
            EditText editText22 = view.findViewById(R.id.diycookmanager_et_add2);
            editText11.setHint("工具名");
            editText22.setHint("工具量");
        }

    }

    /**
     * Starts the system camera and has it write the full-size picture into photoFile, which
     * onActivityResult then sends to the crop screen.
     */
    private void openCamera() {

        // The file is named from the current second by buildPhotoFileName, inside a folder on
        // external storage.
        photoFile = new File(Environment.getExternalStorageDirectory() + "/joyoungicon/", buildPhotoFileName());
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(this, "com.lorvirex.bribenex.fileprovider", photoFile);
            intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(photoFile);
        }
        intentCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imgOutUri = fileUri;// 指定照片保存路径（sd卡）
        // 拍照成功后的图片会存在这里
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imgOutUri);
        startActivityForResult(intentCamera, REQUEST_CAMERA);
    }

    /**
     * Opens the gallery for an image. The picked content Uri comes back under REQUEST_PICK and is
     * resolved to a file path before cropping.
     */
    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra("return-data", false);
        startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * 弹出选择图片的窗口
     */
    public void choiceGetPic(View view) {
        // The popup and its listeners are made once and then reused. Later calls only reapply the
        // display settings and show it centred.
        if (null == photoPopup) {
            View contentView = getLayoutInflater().inflate(R.layout.pop_select_photo, null);
            photoPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            initPop(contentView);
        }
        photoPopup.setAnimationStyle(android.R.style.Animation_InputMethod);
        photoPopup.setFocusable(true);
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        photoPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        photoPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Gallery and camera each start their picker and close the popup. The cancel view only closes
     * it.
     */
    public void initPop(View contentView) {
        TextView tvGallery = contentView.findViewById(R.id.albums);
        TextView tvPhotograph = contentView.findViewById(R.id.photograph);
        View tvCancel = contentView.findViewById(R.id.r_send_box);
        tvGallery.setOnClickListener((v) -> {
            openAlbum();// 选择图库
            photoPopup.dismiss();
        });
        tvPhotograph.setOnClickListener((v) -> {
            openCamera();// 点击照相图标
            photoPopup.dismiss();
        });
        tvCancel.setOnClickListener((v) -> photoPopup.dismiss());
    }

    /**
     * 添加底部原料
     */

    public void addIngredientRow() {
        // Ingredient rows use the same two-field layout as tool rows. Index j in
        // ingredientNameEdits and ingredientUnitEdits is the j-th ingredient row.
        View view = getLayoutInflater().inflate(R.layout.diycookcreate_diy_add, null);
        ingredientContainer.addView(view);
        ingredientRows.add(view);
        EditText editText1 = view.findViewById(R.id.diycookmanager_et_add1);
        EditText editText2 = view.findViewById(R.id.diycookmanager_et_add2);
        ingredientNameEdits.add(editText1);
        ingredientUnitEdits.add(editText2);

        // As with tools, only the first ingredient row gets the example hints.
        if (ingredientRows.size() == 1) {
            EditText editText11 = view.findViewById(R.id.diycookmanager_et_add1);
            EditText editText22 = view.findViewById(R.id.diycookmanager_et_add2);
            editText11.setHint("例：西兰花 ");
            editText22.setHint("用量：50g");
        }


    }

    /**
     * Builds the upload JSON and validates it in a fixed order: tools, then ingredients, then
     * steps. The first check that fails shows its toast and returns before uploadMenu, so nothing
     * is sent.
     */
    private void submitMenu() {
        String tips = tipsEdit.getText().toString().trim();
        JSONObject json = new JSONObject();
        try {
            // Cover image, device type, name and story come from the fields set in initView or
            // loadMenuModule, not from inputs on this page.
            json.put("img_url", imageUrl);
            json.put("dcode", Cons.getModuleInfo().getProductType());
            json.put("mname", menuName);
            json.put("content", menuContent);
            if (tips == null) {
                json.put("tips", "");
            } else {
                json.put("tips", tips);
            }


            // 工具列表，至少添加一个
            if (buildValidToolsJson().length() > 0) {
                json.put("bytools", buildValidToolsJson());
            } else {
                T.showToast(this, "工具不能为空");
                return;
            }
            // An ingredient is sent only when both its name and its amount are filled. seq keeps
            // the row index, so filling rows 0 and 2 sends seq 0 and seq 2 with no seq 1.
            JSONArray ingredientArray = new JSONArray();
            for (int j = 0; j < ingredientNameEdits.size(); j++) {
                JSONObject obj = new JSONObject();
                obj.put("seq", j);
                String name = ingredientNameEdits.get(j).getText().toString().trim();
                String unit = ingredientUnitEdits.get(j).getText().toString().trim();
                if (unit == null || name.equals("") || unit.equals("")) {
                    continue;
                }
                obj.put("name", name);
                obj.put("unit", unit);
                ingredientArray.put(obj);
            }
            // At least one complete ingredient row is needed. Blank rows alone count as none.
            if (ingredientArray.length() == 0) {
                Toast.makeText(this, "食材名称及食材用量未填写", Toast.LENGTH_LONG).show();
                return;
            }

            // The step array is built twice here, and buildLogsJson logs analytics events on each
            // run. A step time that is not an integer makes Integer.parseInt throw
            // NumberFormatException, which this JSONException handler does not catch.
            if (buildLogsJson().length() > 0) {
                json.put("logs", buildLogsJson());
            } else {
                T.showToast(this, "还未添加烹饪步骤");
                return;
            }

            // makeSteps holds every step from parameters, draft or dialog, so param is sent only
            // when at least one step exists. The fixed run of zeros goes in front of the string
            // buildParamString returns.
            toasterStatus.setMakeStepsList(makeSteps);
            if (toasterStatus != null && toasterStatus.getMakeStepsList() != null && toasterStatus.getMakeStepsList().size() > 0) {
                json.put("param", "0000000000000000" + buildParamString());
            }
            // byways is always sent as an empty array.
            json.put("byways", new JSONArray());
            json.put("materials", ingredientArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached after all checks pass, or after a JSONException has been printed, with whatever
        // fields were put before it.
        uploadMenu(json.toString());
    }

    /**
     * Posts the recipe JSON through JYHttpDS1. Both a non-zero result code and a transport failure
     * show the same failure toast and keep the user on this page with their input.
     */
    private void uploadMenu(String json) {
        JYHttpDS1 jyHttpDS1 = new JYHttpDS1();
        jyHttpDS1.addDiyMenu(json, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> baseResult) {
                try {


                    // Only code 0 shows the success toast, deletes the local draft, when one
                    // was being edited, and leaves the page.
                    if (0 == baseResult.getCode()) {
                        T.showToast(DiyCreateMenuSubmitActivity.this, "上传成功");
                        if (menuModule != null) {
                            menuDao.deleteById(menuModule.getId());
                        }
                        goToMainActivity(true);
                    } else {
                        T.showToast(DiyCreateMenuSubmitActivity.this, "上传失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(String errorMsg) {
                // Transport failure: the error text is not shown, only the generic toast.
                T.showToast(DiyCreateMenuSubmitActivity.this, "上传失败");
            }
        });
    }

    /**
     * Opens MainActivity with the given flag and finishes this page, so this page is left in every
     * exit path that uses it.
     */
    private void goToMainActivity(boolean isGoBottom) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isGoBottom", isGoBottom);
        startActivity(intent);
        finish();
    }

    /**
     * 保存草稿
     */

    public void saveDraft() {
        // Stores everything typed so far as a local MenuModule whose diyCreateData holds the same
        // JSON layout that loadMenuModule reads back. Unlike submitMenu it checks nothing, so
        // incomplete rows and empty lists are saved.
        if (menuModule == null) {
            menuModule = new MenuModule();
        }
        String tips = tipsEdit.getText().toString().trim();
        JSONObject json = new JSONObject();
        try {
            // Fields missing from the intent are taken from the draft: the cover image from its
            // stored JSON, the name and story from the module.
            if (imageUrl == null) {
                JSONObject object = new JSONObject(menuModule.getDiyCreateData());
                imageUrl = object.optString("img1url");
            }
            if (menuName == null) {
                menuName = menuModule.getName();
            }
            if (menuContent == null) {
                menuContent = menuModule.getContent();
            }
            json.put("img1url", imageUrl);
            json.put("img2url", imageUrl);
            json.put("iconurl", imageUrl);
            json.put("mdcode", Cons.getModuleInfo().getProductType());
            json.put("mname", menuName);
            json.put("content", menuContent);
            if (tips == null) {
                json.put("tips", "");
            } else {
                json.put("tips", tips);
            }
            json.put("byways", new JSONArray());
            // Draft builders are looser than the upload ones. Every ingredient row is kept even
            // when blank, and a tool is kept when only its name is filled.
            json.put("logs", buildLogsJson());
            json.put("bytools", buildToolsJson());
            json.put("materials", buildMaterialsJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new draft gets one random UUID as both id and menu code. An edited draft keeps its
        // menu code, which the update below uses as its key.
        if (!editingDraft) {
            String uuid = UUID.randomUUID().toString();
            menuModule.setId(uuid);
            menuModule.setMenuCode(uuid);
            menuModule.setProductType(Cons.getModuleInfo().getProductType());
            menuModule.setIsLocation(true);
            menuModule.setPname("烤箱35I6");
            menuModule.setMtype("4");
        }

        menuModule.setContent(menuContent);
        // Every image field gets the same base-prefixed cover path, while diyCreateData keeps the
        // raw relative path.
        menuModule.setIconpath(Cons.IMAGE_BASE_URL + imageUrl);
        menuModule.setImg1url(Cons.IMAGE_BASE_URL + imageUrl);
        menuModule.setImgurl(Cons.IMAGE_BASE_URL + imageUrl);
        menuModule.setImg2url(Cons.IMAGE_BASE_URL + imageUrl);
        menuModule.setIconurl(Cons.IMAGE_BASE_URL + imageUrl);
        menuModule.setMname(menuName);
        menuModule.setDiyCreateData(json.toString());
        // result stays -1 if the DAO throws. The success toast and navigation happen only for a
        // positive result, so a failed save leaves the page as it is and shows no message.
        int result = -1;
        try {
            if (editingDraft) {
                result = menuDao.updateByCode(menuModule.getMenuCode(), menuModule);
            } else {
                result = menuDao.save(menuModule);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result > 0) {
            T.showToast(this, "保存草稿箱成功");
            goToMainActivity(true);
        }
    }

    /**
     * Upload listener bound to one step index. On success it records the returned address for that
     * step, which buildLogsJson later sends as img1url.
     */
    public class CookingLinener implements DiyCookPhotoUpload.PhotoUploadListener {
        public int i = 0;

        public CookingLinener(int i) {
            this.i = i;
        }

        @Override
        public void onSuccess(String s) {
            // Index i is the one taken from stepPhotoPending in onActivityResult, which is kept
            // the same length as practiceBeans.
            practiceBeans.get(i).setImg1url(s);

        }

        /**
         * Failure leaves the step's earlier photo address, or none, unchanged.
         */
        @Override
        public void onFailure() {

        }
    }


    /**
     * Photo button listener for step i. Exactly one step is flagged before the picker opens, so
     * the cropped result later goes to that step only.
     */
    public class MyOnclicklistener implements View.OnClickListener {
        public int i;

        public MyOnclicklistener(int i) {
            this.i = i;
        }

        @Override
        public void onClick(View v) {
            // Clears every flag first, so that an earlier picker the user cancelled cannot send
            // the next photo to a second step.
            for (int j = 0; j < stepPhotoPending.size(); j++) {
                stepPhotoPending.set(j, false);
            }
            stepPhotoPending.set(i, true);//标记某一步点击了图片按钮
            choiceGetPic(v);
        }

    }

    /**
     * Gives "IMG_" followed by the date as yyyyMMdd, an underscore, the time as HHmmss and ".jpg".
     * Two photos taken in the same second get the same name.
     */
    public static String buildPhotoFileName() {//图片自动命名
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return format.format(date) + ".jpg";
    }

    /**
     * 获取选择图片结果
     **/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go on only for RESULT_OK or a result code of 1. Any other result, such as a
        // cancel, is ignored and the step flags stay set.
        if (resultCode == RESULT_OK||resultCode==1) {
            switch (requestCode) {
                case REQUEST_PICK:
                    // 选择相册图片
                    Uri uri = data.getData();
                    // The gallery returns a content Uri. Its DATA column gives a file path for the
                    // crop screen, and uri.getPath() is used when the query returns no cursor.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    String imagePath;
                    ContentResolver cr = getContentResolver();
                    Cursor cursor = cr.query(uri, proj, null, null, null);
                    if (null == cursor) {
                        imagePath = uri.getPath();
                    } else {
                        int colum_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        imagePath = cursor.getString(colum_index);
                        cursor.close();
                    }
                    Intent intent = new Intent(this, ClipActivity.class);
                    intent.putExtra("path", imagePath);
                    startActivityForResult(intent, REQUEST_CROP);
                    break;
                case REQUEST_CAMERA:
                    // 拍照图片
                    String photoPath = photoFile.getPath();
                    // The camera returns no path, so the path of the file requested in openCamera
                    // is used.
                    Intent intentCamera = new Intent(this, ClipActivity.class);
                    intentCamera.putExtra("path", photoPath);
                    startActivityForResult(intentCamera, REQUEST_CROP);
                    break;
                case REQUEST_CROP:
                    // The crop screen returns the cropped file's path in the "path" extra.
                    String path = data.getStringExtra("path");
                    // 裁剪后的图片，遍历所有步骤，找到触发了拍照按钮的准确位置进行图片上传
                    for (int i = 0; i < stepPhotoPending.size(); i++) {
                        if (stepPhotoPending.get(i)) {
                            // The upload shows progress in that step's photo view, and
                            // CookingLinener stores the address for the same index.
                            DiyCookPhotoUpload.uploadPhoto(this, path, (ImageView) stepViews.get(i).findViewById(R.id.diycookmanager_iv_cooking_camera_icon), new CookingLinener(i));
                            // 重置标记，避免重复上传
                            stepPhotoPending.set(i, false);
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Sets up the white toolbar with a light status bar. Its back arrow opens the same
     * save-or-leave dialog as the hardware back key.
     */
    private void setupToolbar() {
        BaseToolbar toolbar = findViewById(R.id.title_bar);
        //设置底部分割线颜色和宽度
        toolbar.setBottomDivider(getColor2(R.color.gray), 2);
        //设置标题显示类型
        toolbar.setTitleMode(0);
        //设置副标题颜色
        toolbar.setSubTextColor(Color.BLACK);
        //设置标题栏背景色
        toolbar.setBackgroundColor(getColor2(R.color.White));
        //设置toolbar为透明
        toolbar.setStatusBarTransparent();
        //设置状态栏颜色
        toolbar.setStatusBarColor(getColor2(R.color.White));
        //浅色状态栏图标，布局延伸到状态栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        toolbar.setTitle("创建食谱");
        // selectYes saves a draft, which navigates only if the save succeeds. selectNo leaves
        // without saving. selectNormal does nothing, so the user stays on the page.
        toolbar.addLeftImage(R.drawable.back_icon, v -> {
            DialogUtils.showConfirmDialog(this, "保存草稿箱", "确定要退出食谱保存页，你可以选择保存草稿箱来保存你现在已经填写的数据，是否保存", "取消", "保存", new DialogUtils.SelectCallBack() {
                @Override
                public void selectYes() {
                    saveDraft();
                }

                @Override
                public void selectNo() {
                    goToMainActivity(true);
                }

                @Override
                public void selectNormal() {

                }
            });
        });

        // The toolbar is set up fully before it becomes the action bar.
        setActionBar(toolbar);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is caught here and the dialog is shown instead of leaving. Returning true
        // consumes the key so the default back handling does not run for it.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyCode == event.getKeyCode()) {

            DialogUtils.showConfirmDialog(this, "保存草稿箱", "确定要退出食谱保存页，你可以选择保存草稿箱来保存你现在已经填写的数据，是否保存", "取消", "保存", new DialogUtils.SelectCallBack() {
                @Override
                public void selectYes() {
                    saveDraft();
                }

                @Override
                public void selectNo() {
                    goToMainActivity(true);
                }

                @Override
                public void selectNormal() {

                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

    }

    /**
     * Returns true when any network the system reports is CONNECTED, and false when there is no
     * connectivity service or no connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (NetworkInfo networkInfo : networkInfos) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * The default handling finishes the page first, then MainActivity is opened with isGoBottom
     * false.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goToMainActivity(false);
    }

    /**
     * Draft-only ingredient list: every row is written, blank or not, with seq equal to its row
     * index, so reloading gives back the same number of rows.
     */
    private JSONArray buildMaterialsJson() throws JSONException {
        JSONArray arr = new JSONArray();
        for (int j = 0; j < ingredientNameEdits.size(); j++) {
            JSONObject obj = new JSONObject();
            obj.put("seq", j);
            String name = ingredientNameEdits.get(j).getText().toString().trim();
            String unit = ingredientUnitEdits.get(j).getText().toString().trim();
            obj.put("name", name);
            obj.put("unit", unit);
            arr.put(obj);
        }
        return arr;
    }

    /**
     * Draft tool list: rows with a blank name are skipped, and a blank amount is kept as an empty
     * unit.
     */
    private JSONArray buildToolsJson() {
        JSONArray array = new JSONArray();
        for (int j = 0; j < toolNameEdits.size(); j++) {
            String name3 = toolNameEdits.get(j).getText().toString().trim();
            if (name3.equals("")) {
                continue;
            }
            JSONObject object = new JSONObject();
            String name = toolNameEdits.get(j).getText().toString().trim();
            String unit = toolUnitEdits.get(j).getText().toString().trim();
            try {
                object.put("seq", j);
                object.put("name", name);
                object.put("unit", unit);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            array.put(object);
        }
        return array;
    }

    /**
     * Upload tool list: a tool is kept only when both name and amount are filled, and seq keeps
     * its row index, for example rows 1 and 2 filled give seq 1 and 2.
     */
    private JSONArray buildValidToolsJson() {
        JSONArray array = new JSONArray();
        for (int j = 0; j < toolNameEdits.size(); j++) {
            String name3 = toolNameEdits.get(j).getText().toString().trim();
            if (name3.equals("")) {
                continue;
            }
            JSONObject object = new JSONObject();
            String name = toolNameEdits.get(j).getText().toString().trim();
            String unit = toolUnitEdits.get(j).getText().toString().trim();
            if (unit.equals("") || name.equals("")) {
                continue;
            }
            try {
                object.put("seq", j);
                object.put("name", name);
                object.put("unit", unit);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        return array;
    }

    /**
     * One log entry per step row. Each step's photo comes from practiceBeans, and its
     * temperatures, time and description are read from the views, so any edits made on screen are
     * what gets sent.
     */
    private JSONArray buildLogsJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0; i < stepViews.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("op", "3");
            object.put("seq", i);
            // The photo analytics event is logged once for each step that has a photo address,
            // every time this method runs.
            if (practiceBeans.get(i).getImg1url() != null && !practiceBeans.get(i).getImg1url().equals("")) {
                JYUmOnlineStatistics.logEventWithParam(this, "35i6", "DIY", "Save_CookbookCookingPhoto");
            }
            // A full address is cut back to the part from "/ia/" on, for example "prefix/ia/a.jpg"
            // becomes "/ia/a.jpg". Addresses without it are sent as they are, and a missing
            // address is sent as an empty string.
            if (practiceBeans.get(i).getImg1url() != null && practiceBeans.get(i).getImg1url().contains("/ia/")) {
                object.put("img1url", practiceBeans.get(i).getImg1url().substring(practiceBeans.get(i).getImg1url().indexOf("/ia/")));
            } else {
                object.put("img1url", practiceBeans.get(i).getImg1url() == null ? "" : practiceBeans.get(i).getImg1url());
            }

            // The three fields must hold integers, or Integer.parseInt throws
            // NumberFormatException.
            object.put("hightemp", Integer.parseInt(((TextView) stepViews.get(i).findViewById(R.id.diycookmanager_tv_cuisine_upperlimit)).getText().toString().trim()));
            object.put("lowtemp", Integer.parseInt(((TextView) stepViews.get(i).findViewById(R.id.diycookmanager_tv_cuisine_lowerlimit)).getText().toString().trim()));
            // Minutes are shown on screen and seconds are stored, for example 15 becomes 900.
            // loadMenuModule divides by 60 to get back to minutes.
            object.put("time", Integer.parseInt(((TextView) stepViews.get(i).findViewById(R.id.diycookmanager_tv_cuisine_time)).getText().toString().trim()) * 60);

            // The light and turning flags of the whole recipe are copied into every step, and only
            // when this is not a draft edit.
            if (!editingDraft) {
                object.put("isfork", toasterStatus.getTurningStatus());
                object.put("islamp", toasterStatus.getLightStatus());
            }
            object.put("content", ((TextView) stepViews.get(i).findViewById(R.id.diycookmanager_et_cooking)).getText().toString().trim());
            JYUmOnlineStatistics.logEventWithParam(this, "35i6", "DIY", "Save_CookbookCookingDescription");
            // Every step gets the same current timestamp in the form yyyy-MM-dd HH:mm:ss.
            object.put("cdtime", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());
            array.put(object);
        }
        return array;
    }

    /**
     * Encodes the steps as a hex string for the oven. A header of a zero code and the step count
     * comes first, then high temperature, low temperature and time for each step, then the turning
     * flag only when it is 1.
     */
    private String buildParamString() {
        // A null result only happens with no steps, and submitMenu calls this only when makeSteps
        // is not empty.
        if (toasterStatus == null || toasterStatus.getMakeStepsList().size() <= 0) {
            return null;
        }
        StringBuilder param = new StringBuilder();
        for (int i = 0; i < toasterStatus.getMakeStepsList().size(); i++) {
            byte[] highTemBytes = CommandUtils.intToBytes(toasterStatus.getMakeStepsList().get(i).getUpTemperature());
            byte[] lowTemBytes = CommandUtils.intToBytes(toasterStatus.getMakeStepsList().get(i).getBelowTemperature());
            byte[] timeBytes = CommandUtils.longToBytes(toasterStatus.getMakeStepsList().get(i).getCookingTime().intValue());
            String highTemStr = ConverUtils.bytesToLongHex(highTemBytes, highTemBytes.length);
            String lowTemStr = ConverUtils.bytesToLongHex(lowTemBytes, lowTemBytes.length);
            String timeStr = ConverUtils.bytesToLongHex(timeBytes, timeBytes.length);
            param.append(highTemStr).append(lowTemStr).append(timeStr);
        }
        //判断是否翻转
        if (toasterStatus.getTurningStatus() != null && toasterStatus.getTurningStatus() == 1) {
            // A turning status of 0 or null adds nothing, so the string is shorter and the turning
            // field is absent rather than zero.
            byte[] turningBytes = CommandUtils.intToBytes(toasterStatus.getTurningStatus());
            String s = ConverUtils.bytesToLongHex(turningBytes, turningBytes.length);
            param.append(s);
        }
        //烤箱公共参数
        byte[] x1codeBytes = CommandUtils.intToBytes(0);
        // The header comes first in the result even though it is built after the step data.
        String x1CodeStr = ConverUtils.bytesToLongHex(x1codeBytes, x1codeBytes.length);
        byte[] totalSteps = CommandUtils.intToBytes(toasterStatus.getMakeStepsList().size());
        String totalStepsStr = ConverUtils.bytesToLongHex(totalSteps, totalSteps.length);
        String paramStr = x1CodeStr + totalStepsStr;
        return paramStr + param;
    }

    /**
     * Decodes a device parameter string into toasterStatus and appends one MakeSteps per step to
     * makeSteps. After eight zeros are put in front, the layout in characters is: 0-8 menu code,
     * 8-10 cooking mode, 10-14 appointment, 14-16 preheat, 16-18 warm temperature, 18-20 step
     * count n, then eight per step.
     */
    public void parseParamString(String params) {
        // Input shorter than 22 characters is ignored and nothing is set. Once the padding is
        // added, the header runs to character 20 of at least 30.
        if (params == null || params.length() < 22) {
            return;
        }
        String newParam = "00000000" + params;
        // These eight characters are the padding added just above, so the menu code parsed from
        // them is 0.
        String menuCodeStr = newParam.substring(0, 8);
        toasterStatus.setMenuCode(Integer.parseInt(menuCodeStr, 16));
        String cookingModeStr = newParam.substring(8, 10);
        toasterStatus.setCookingMode(Integer.parseInt(cookingModeStr, 16));
        int appointmentTimeStr = Integer.parseInt(newParam.substring(10, 14), 16);
        toasterStatus.setAppointmentTime(appointmentTimeStr);
        int preheatingTimeStr = Integer.parseInt(newParam.substring(14, 16), 16);
        toasterStatus.setPreheatingTime(preheatingTimeStr);
        String warmTemperatureStr = newParam.substring(16, 18);
        toasterStatus.setWarmTemperature(Integer.parseInt(warmTemperatureStr, 16));
        int totalWorkStepStr = Integer.parseInt(newParam.substring(18, 20), 16);
        int sumTime = 0;
        toasterStatus.setTotalWorkStep(totalWorkStepStr);
        // Step i takes characters 20+8i to 28+8i: two for the upper temperature, two for the lower
        // and four for the time. For n = 2 the steps fill 20 to 36.
        for (int i = 0; i < totalWorkStepStr; i++) {
            MakeSteps makeSteps = new MakeSteps();
            int upTemperatureStr = Integer.parseInt(newParam.substring(20 + 8 * i, 22 + 8 * i), 16);
            makeSteps.setUpTemperature(upTemperatureStr);
            int belowTemperatureStr = Integer.parseInt(newParam.substring(22 + 8 * i, 24 + 8 * i), 16);
            makeSteps.setBelowTemperature(belowTemperatureStr);
            int cookingTimeStr = Integer.parseInt(newParam.substring(24 + 8 * i, 28 + 8 * i), 16);
            sumTime += cookingTimeStr;
            makeSteps.setCookingTime(cookingTimeStr);
            this.makeSteps.add(makeSteps);
        }
        // makeSteps is appended to and never cleared here, and toasterStatus now holds the same
        // list object.
        toasterStatus.setTotalCookingTime(sumTime);
        toasterStatus.setMakeStepsList(this.makeSteps);
        // The turning flag sits right after the last step, at 20+8n to 22+8n, for example 36 to 38
        // when n is 2. A string too short for this throws StringIndexOutOfBoundsException.
        String turningStatusStr = newParam.substring((totalWorkStepStr - 1) * 8 + 20 + 8, (totalWorkStepStr - 1) * 8 + 20 + 10);
        toasterStatus.setTurningStatus(Integer.parseInt(turningStatusStr, 16));
        // The light flag at 22+8n to 24+8n is optional and is read only when the string reaches
        // that far. Otherwise the light status is not set here.
        if (newParam.length() >= (totalWorkStepStr - 1) * 8 + 20 + 12) {
            String lightStatusStr = newParam.substring((totalWorkStepStr - 1) * 8 + 20 + 10, (totalWorkStepStr - 1) * 8 + 20 + 12);
            toasterStatus.setLightStatus(Integer.parseInt(lightStatusStr, 16));
        }
    }


    /**
     * 加载已保存的食谱数据到编辑页
     */
    private void loadMenuModule() {
        // Set first, so that init, saveDraft and buildLogsJson all treat this page as a draft
        // edit.
        editingDraft = true;
        menuModule.getPid();
        String diyCreateData = menuModule.getDiyCreateData();
        try {
            JSONObject jsonObject = new JSONObject(diyCreateData);

            JSONArray tools = jsonObject.optJSONArray("bytools");
            // Tools are restored into fresh rows in saved order. A missing or empty list gives
            // three blank rows.
            if (tools == null || tools.length() <= 0) {
                // 如果没有工具，默认添加3行
                for (int i = 0; i < DEFAULT_ROW_COUNT; i++) {
                    addToolRow();
                }
            } else {
                for (int i = 0; i < tools.length(); i++) {
                    JSONObject jsonObject2 = tools.optJSONObject(i);
                    addToolRow();
                    toolNameEdits.get(i).setText(jsonObject2.getString("name"));
                    toolUnitEdits.get(i).setText(jsonObject2.getString("unit"));
                }
                // Short lists are filled up to DEFAULT_ROW_COUNT, for example one saved tool plus
                // two blank rows. Longer lists keep all their rows.
                if (tools.length() < DEFAULT_ROW_COUNT) {
                    for (int i = 0; i < DEFAULT_ROW_COUNT - tools.length(); i++) {
                        addToolRow();
                    }
                }
            }

            // 加载保存的烹饪步骤
            JSONArray toasterStatuses = jsonObject.optJSONArray("logs");
            // Each saved step is rebuilt with the same parallel entries as steps added through the
            // dialog, so its index j matches in makeSteps, stepPhotoPending, practiceBeans,
            // stepViews and stepImages.
            if (toasterStatuses != null && toasterStatuses.length() > 0) {
                for (int j = 0; j < toasterStatuses.length(); j++) {
                    JSONObject jsonObject2 = toasterStatuses.optJSONObject(j);
                    Integer upTemperature = jsonObject2.optInt("hightemp");
                    Integer belowTemperature = jsonObject2.optInt("lowtemp");
                    // Stored seconds go back to minutes with integer division, so 900 becomes 15
                    // and 90 becomes 1.
                    Integer cookingTime = jsonObject2.optInt("time") / 60;
                    MakeSteps makeSteps = new MakeSteps();
                    makeSteps.setCookingTime(cookingTime);
                    makeSteps.setUpTemperature(upTemperature);
                    makeSteps.setBelowTemperature(belowTemperature);
                    this.makeSteps.add(makeSteps);

                    stepPhotoPending.add(false);
                    practiceBeans.add(new PracticeBean());
                    View view = getLayoutInflater().inflate(R.layout.item_diycookceeate, null);
                    TextView lowerlimit = view.findViewById(R.id.diycookmanager_tv_cuisine_lowerlimit);
                    TextView upperlimit = view.findViewById(R.id.diycookmanager_tv_cuisine_upperlimit);
                    TextView timeTv = view.findViewById(R.id.diycookmanager_tv_cuisine_time);
                    ImageView photo = view.findViewById(R.id.diycookmanager_iv_cooking_camera_icon);
                    TextView time_unit = view.findViewById(R.id.diycookmanager_tv_cuisine_time_unit);
                    ImageView im_step = view.findViewById(R.id.im_step);
                    // The step badge image is looked up by name, with step numbers starting at 1.
                    UIUtil.setImageByName(this, "step" + (j + 1), im_step);
                    upperlimit.setText("" + makeSteps.getUpTemperature());
                    lowerlimit.setText("" + makeSteps.getBelowTemperature());
                    int time = Integer.parseInt(makeSteps.getCookingTime().toString());
                    timeTv.setText("" + time);
                    if (time > 1) {
                        time_unit.setText("mins");
                    } else {
                        time_unit.setText("min");
                    }

                    // Using j as the listener index assumes no step rows exist yet, which holds
                    // because this runs only from initView, before any step is added.
                    photo.setOnClickListener(new MyOnclicklistener(j));
                    processContainer.addView(view);
                    stepImages.add(photo);
                    stepViews.add(view);

                    // The stored relative photo path is shown with the base URL, and it is kept
                    // raw in practiceBeans so that saving or submitting sends it back unchanged.
                    String img1url = jsonObject2.optString("img1url");
                    if (img1url != null && !img1url.equals("")) {
                        ImageLoader.getInstance().displayImage(this, Cons.IMAGE_BASE_URL + img1url, stepImages.get(j));
                    }
                    practiceBeans.get(j).setImg1url(img1url);
                    TextView stepDesc = stepViews.get(j).findViewById(R.id.diycookmanager_et_cooking);
                    stepDesc.setText(jsonObject2.optString("content"));
                    stepCount++;
                }
            }

            // The saved name, cover image and story replace the intent values for later uploads
            // and saves.
            menuName = jsonObject.optString("mname");
            imageUrl = jsonObject.optString("img1url");
            menuContent = jsonObject.optString("content");
            tipsEdit.setText(jsonObject.optString("tips"));
            // 加载保存的食材
            JSONArray materials = jsonObject.optJSONArray("materials");
            // Ingredients are not filled up to three rows. A missing list gives three blank rows,
            // but an empty list gives none.
            if (materials != null) {
                for (int i = 0; i < materials.length(); i++) {
                    JSONObject jsonObject2 = materials.optJSONObject(i);
                    addIngredientRow();
                    ingredientNameEdits.get(i).setText(jsonObject2.getString("name"));
                    ingredientUnitEdits.get(i).setText(jsonObject2.getString("unit"));
                }
            } else {
                // 如果没有食材，默认添加3行
                for (int i = 0; i < DEFAULT_ROW_COUNT; i++) {
                    addIngredientRow();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据烤箱状态中的步骤列表显示烹饪步骤
     */
    public void showCookingSteps() {
        // Shows the steps decoded by parseParamString. With no decoded steps nothing is added and
        // the dialog is the only way to add steps.
        if (toasterStatus == null || toasterStatus.getMakeStepsList() == null || toasterStatus.getMakeStepsList().size() <= 0) {
            return;
        }
        // Each decoded step gets the same parallel entries as a step from the dialog, and only its
        // description starts empty.
        for (int i = 0; i < toasterStatus.getMakeStepsList().size(); i++) {
            stepPhotoPending.add(false);
            practiceBeans.add(new PracticeBean());
            View view = getLayoutInflater().inflate(R.layout.item_diycookceeate, null);
            TextView lowerlimit = view.findViewById(R.id.diycookmanager_tv_cuisine_lowerlimit);
            TextView upperlimit = view.findViewById(R.id.diycookmanager_tv_cuisine_upperlimit);
            TextView timeTv = view.findViewById(R.id.diycookmanager_tv_cuisine_time);
            ImageView photo = view.findViewById(R.id.diycookmanager_iv_cooking_camera_icon);
            TextView time_unit = view.findViewById(R.id.diycookmanager_tv_cuisine_time_unit);
            ImageView im_step = view.findViewById(R.id.im_step);
            UIUtil.setImageByName(this, "step" + (i + 1), im_step);
            MakeSteps makeSteps = toasterStatus.getMakeStepsList().get(i);
            upperlimit.setText("" + makeSteps.getUpTemperature());
            lowerlimit.setText("" + makeSteps.getBelowTemperature());
            int time = Integer.parseInt(makeSteps.getCookingTime().toString());
            timeTv.setText("" + time);
            if (time > 1) {
                time_unit.setText("mins");
            } else {
                time_unit.setText("min");
            }
            // stepCount is used as the index. It matches i here because this runs once, before any
            // other step exists.
            photo.setOnClickListener(new MyOnclicklistener(stepCount));
            processContainer.addView(view);
            stepViews.add(view);
            TextView stepDesc = stepViews.get(stepCount).findViewById(R.id.diycookmanager_et_cooking);
            stepDesc.setHint("请为本步骤添加说明");
            stepCount++;
        }
    }

    /**
     * 添加步骤回调
     */
    public Toaster35I6DialogFactory.DialogSelectCallBack stepDialogCallback = new Toaster35I6DialogFactory.DialogSelectCallBack() {
        // Called when the add-step dialog confirms. It appends a row and a MakeSteps built from
        // the returned status.
        @Override
        public void selectStart(Toaster35I6Status status, int position, MenuModule menuModule) {
            if (status != null) {
                stepPhotoPending.add(false);
                practiceBeans.add(new PracticeBean());
                View view = getLayoutInflater().inflate(R.layout.item_diycookceeate, null);
                // The light and turning flags are copied only when they are 1. Once any step
                // switches one on, it stays on for the recipe, and a later step with 0 does not
                // clear it.
                if (status.getLightStatus() == 1) {
                    toasterStatus.setLightStatus(status.getLightStatus());
                }
                if (status.getTurningStatus() == 1) {
                    toasterStatus.setTurningStatus(status.getTurningStatus());
                }
                TextView lowerlimit = view.findViewById(R.id.diycookmanager_tv_cuisine_lowerlimit);
                TextView upperlimit = view.findViewById(R.id.diycookmanager_tv_cuisine_upperlimit);
                TextView timeTv = view.findViewById(R.id.diycookmanager_tv_cuisine_time);
                ImageView photo = view.findViewById(R.id.diycookmanager_iv_cooking_camera_icon);
                TextView time_unit = view.findViewById(R.id.diycookmanager_tv_cuisine_time_unit);
                ImageView im_step = view.findViewById(R.id.im_step);
                // The new step's number and listener index both come from stepCount before it is
                // increased.
                UIUtil.setImageByName(DiyCreateMenuSubmitActivity.this, "step" + (stepCount + 1), im_step);
                upperlimit.setText("" + status.getUpTemperature());
                lowerlimit.setText("" + status.getBelowTemperature());
                int time = Integer.parseInt(status.getCookingTime().toString());
                timeTv.setText("" + time);
                if (time > 1) {
                    time_unit.setText("mins");
                } else {
                    time_unit.setText("min");
                }
                MakeSteps makeSteps = new MakeSteps();
                makeSteps.setBelowTemperature(status.getBelowTemperature());
                makeSteps.setUpTemperature(status.getUpTemperature());
                makeSteps.setCookingTime(status.getCookingTime());
                // The step goes into the activity's makeSteps list. submitMenu passes that list to
                // toasterStatus before building param.
                DiyCreateMenuSubmitActivity.this.makeSteps.add(makeSteps);
                photo.setOnClickListener(new MyOnclicklistener(stepCount));
                processContainer.addView(view);
                stepViews.add(view);
            }
            // This lookup and the increase run even for a null status, and then rely on a view
            // already being at index stepCount.
            TextView stepDesc = stepViews.get(stepCount).findViewById(R.id.diycookmanager_et_cooking);
            stepDesc.setHint("请为本步骤添加说明");
            stepCount++;
        }

        // The other dialog callbacks are not used by the add-step dialog on this page and do
        // nothing.
        @Override
        public void selectAppointment(MenuModule menuModule) {

        }

        @Override
        public void selectTurret(int status) {

        }

        @Override
        public void selectLights(int status) {

        }

        @Override
        public void selectDetail(MenuModule menuModule) {

        }
    };
}
