/*
 * Lets the user build a recipe from ingredient rows and an ordered list of grinding and heating
 * steps, then keep it locally as a draft or upload it. Each step added through the dialog becomes
 * a DIYMenuBean, stored through the generated DAO and shown as a row. The six per-step lists
 * (menuBeans, processViews, practices, photoPending, cameraIcons, cookingEdits) are appended
 * together in addStepView and read by the same index everywhere else. A MenuModule in the intent
 * puts the screen in edit mode, where loadEditMenu rebuilds steps and ingredients from the JSON
 * that saveToDraftBox wrote. Step photos go from the popup choice through the album or camera,
 * onActivityResult and an upload whose callback stores the returned path in the step's
 * PracticeBean. Drafts are saved through MenuDAO, while submitMenu validates the form and posts a
 * differently keyed JSON through JYHttpDS1.
 */
package com.lorvirex.y18.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.qualania.ImageLoader;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.bribenex.gen.DIYMenuBeanDao;
import com.lorvirex.p3.dialog.DialogUtils;
import com.lorvirex.ricecooker.view.RoundButton;
import com.lorvirex.toaster_35i6.javabean.PracticeBean;
import com.lorvirex.y18.bean.DIYMenuBean;
import com.lorvirex.y18.dilog.Y18DialogFactory;
import com.lorvirex.y18.util.NetMenuAssemble;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.GreenDaoManager;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.CameraUtils;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.DiyCookPhotoUpload;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;
import com.ixvatia.util.UIUtil;
import com.ixvatia.widget.BaseToolbar;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all screen state in public fields. The per-step lists must stay the same length and in the
 * same order, because saveToDraftBox, submitMenu and the photo callbacks index them with one
 * shared step position.
 */
public class Y18CreateMenuSubmitActivity extends JyActivity {
    public List<View> ingredientViews;//食材布局
    public LinearLayout ingredientsLayout;//食材列表布局
    /**
     * Created on first use in choiceGetPic and reused for every later photo choice; its buttons
     * are wired once in initPop.
     */
    public PopupWindow popupWindow;
    public static final int DEFAULT_INGREDIENT_ROWS = 3;// 默认添加食材的行数
    public static final int REQUEST_ALBUM = 0;// 调用系统图库请求返回值
    public static final int REQUEST_CAMERA = 1;// 打开照相机请求返回值
    public static final int REQUEST_CROP = 2;
    public List<EditText> nameEdits; // 食材名称
    public List<EditText> unitEdits; // 食材用量
    /**
     * Target file of the latest camera capture. It is kept in a field because the camera writes to
     * it and onActivityResult later hands the same file to CameraUtils.
     */
    public File photoFile;
    public LinearLayout processLayout; // 烹饪过程列表
    public List<Boolean> photoPending; // 是否上传照片
    /**
     * Weighted total of added steps, not a row count: a continuous grind adds 1, an intermittent
     * grind 3 and a heating step 2 (see addStepView). The add-step button compares it with 25.
     */
    public int stepCount = 0;
    /**
     * Cover image path, dish name and description. They come from the intent for a new recipe or
     * from the draft JSON in edit mode, and are kept without Cons.IMAGE_URL_PREFIX, which is
     * prepended only when the MenuModule is filled.
     */
    public String imgUrl;
    public String cookName;
    public String cookTale;
    /**
     * One bean per step row, in display order; index i matches processViews, practices,
     * photoPending, cameraIcons and cookingEdits.
     */
    public ArrayList<DIYMenuBean> menuBeans = new ArrayList<>();
    public DIYMenuBeanDao menuBeanDao;
    /**
     * Non-null when the intent carries a MenuModule, which puts the screen in edit mode;
     * saveToDraftBox creates one if it is still null.
     */
    public MenuModule menuModule;
    /**
     * Command string from NetMenuAssemble.generateCmd, set only when at least one step exists.
     */
    public String cmd;
    /**
     * Set only by loadEditMenu. init and addStepView read it, so it must be set before init runs.
     */
    public boolean editMode = false;
    public EditText tipsEdit;
    /**
     * Per-step photo holders. img1url is filled by CookingLinener after an upload, or from the
     * draft in edit mode.
     */
    public List<PracticeBean> practices;
    public List<View> processViews;
    public Y18DialogFactory dialogFactory;
    /**
     * Number of step rows added so far. It becomes the index given to each row's photo listener
     * and picks the step badge image name.
     */
    public int stepIndex = 0;
    public MenuDAO menuDAO;
    public List<EditText> cookingEdits;
    public Dialog dialog;
    public List<ImageView> cameraIcons;
    /**
     * Stored step beans whose ids appear in the draft's pid array, in pid order; used only to
     * rebuild steps in edit mode.
     */
    public List<DIYMenuBean> selectedBeans = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuBeanDao = GreenDaoManager.getInstance().getDaoSession().getDiyMenuBeanDao();
        setContentView(R.layout.activity_y18diycreatemenu_submit);
        //初始化食材行的布局
        ingredientViews = new ArrayList<>();
        nameEdits = new ArrayList<>();
        unitEdits = new ArrayList<>();
        photoPending = new ArrayList<>();
        practices = new ArrayList<>();
        processViews = new ArrayList<>();
        dialogFactory = new Y18DialogFactory();
        cookingEdits = new ArrayList<>();
        menuDAO = new MenuDAOImpl(this);
        cameraIcons = new ArrayList<>();
        // The lists above must exist before initView, because in edit mode initView calls
        // loadEditMenu, which appends to them through addStepView and addIngredientRow. init must
        // run after initView since it reads the editMode flag that loadEditMenu sets.
        initToolbar();
        initView();
        init();
    }

    /**
     * Returns true as soon as any network the ConnectivityManager reports is in the CONNECTED
     * state; a missing manager or a null network list gives false. Checked before each upload
     * attempt.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkInfo[] mNetworkInfo = mConnectivityManager.getAllNetworkInfo();
            if (mNetworkInfo != null) {
                for (NetworkInfo info : mNetworkInfo) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Fills a fresh screen only: outside edit mode it adds the default ingredient rows and, unless
     * the intent's "submit" extra is true, calls addStepView with null. In edit mode loadEditMenu
     * has already built the rows, so nothing is added here.
     */
    private void init() {
        // 默认添加3行食材
        if (!editMode) {

            for (int i = 0; i < DEFAULT_INGREDIENT_ROWS; i++) {
                addIngredientRow();
            }
            boolean isFromMenuFragment = getIntent().getBooleanExtra("submit", false);
            if (!isFromMenuFragment) {
                addStepView(null);
            }
        }

    }

    /**
     * Looks up the form views and loads either the intent's header fields or a whole draft. It
     * then wires three actions: add an ingredient row, submit (only when a network is connected)
     * and add a step through the DIY dialog.
     */
    private void initView() {
        TextView tv_add_ingredients = (TextView) findViewById(R.id.diycookmanager_tv_add_ingredients);
        ingredientsLayout = (LinearLayout) findViewById(R.id.diycookmanager_ll_add_ingredients);
        TextView tv_add_practice = (TextView) findViewById(R.id.diycookmanager_tv_add_practice);
        processLayout = (LinearLayout) findViewById(R.id.diycookmanager_ll_cook_process);
        tipsEdit = (EditText) findViewById(R.id.diycookmanager_et_tips);
        RoundButton checkButton = (RoundButton) findViewById(R.id.y18diycreate_checkbtn_submit);
        checkButton.setButtonColor(ContextCompat.getColor(this, R.color.btn_bg));
        tv_add_ingredients.setOnClickListener(v -> addIngredientRow());
        // A serialized MenuModule extra means an existing draft is being edited. Without it this
        // is a new recipe, whose header comes from the imgurl, cookname and cooktale extras.
        menuModule = (MenuModule) getIntent().getSerializableExtra("menuModule");
        if (menuModule == null) {
            imgUrl = getIntent().getStringExtra("imgurl");
            cookName = getIntent().getStringExtra("cookname");
            cookTale = getIntent().getStringExtra("cooktale");
        } else {
            loadEditMenu();
        }
        checkButton.setOnClickListener(v -> {
            if (isNetworkConnected(this)) {
                submitMenu();
            } else {
                T.showToast(this, "网络连接失败");
            }
        });
        tv_add_practice.setOnClickListener(v -> {
            // The weight check runs before the new step is counted, so a total of 25 still opens
            // the dialog. For example, at 24 an intermittent grind (weight 3) is accepted and
            // brings the total to 27.
            if (stepCount <= 25) {
                // The dialog reports every field at once. Each branch uses only the fields for its
                // mode and passes -1 for the rest; addStep stores only the fields that match op.
                dialog = dialogFactory.createDiyDialog(this, (mode, tast, firepower, temperature, keepTemp, hot_way, hot_gears, hot_time) -> {
                    // 0 研磨, 1 加热
                    switch (mode) {
                        case 0:
                            // Continuous grinding: duration and gear are each multiplied by 10 and
                            // copied into the template at offsets 19 and 22, so hot_time 30 at
                            // gear 5 writes 300 and 50. The array from CommandConst is written
                            // directly, since no copy is made, and its hex form becomes the step's
                            // start parameter.
                            if (hot_way == 0) {
                                byte[] strParm = CommandConst.byteTemplateIfAt48;
                                byte[] hot_time_byte = CommandUtils.longToBytes(hot_time * 10);
                                byte[] hot_gears_byte = CommandUtils.intToByte(hot_gears * 10); // the gear is one byte, the template's last
                                System.arraycopy(hot_time_byte, 0, strParm, 19, hot_time_byte.length);
                                System.arraycopy(hot_gears_byte, 0, strParm, 22, hot_gears_byte.length);
                                addStep(mode, -1, -1, -1, -1, hot_way, hot_gears, hot_time, ConverUtils.bytesToLongHex(strParm, strParm.length));
                            } else if (hot_way == 1) {
                                byte[] strParm = CommandConst.byteTemplateTryCatchAt48;
                                // Intermittent grinding splits the duration into run, pause and
                                // remaining time. Gears up to 7 use run 2, pause 1 and remaining
                                // hot_time - 3; higher gears use run 8, pause 2 and remaining
                                // hot_time - 10. For hot_time 30 at gear 9 the written values are
                                // 80, 20 and 200, with the gear written as 90.
                                int runTime = 2;
                                int pauseTime = 1;
                                int restTime;
                                if (hot_gears <= 7) {
                                    restTime = hot_time - 3;
                                } else {
                                    restTime = hot_time - 10;
                                    runTime = 8;
                                    pauseTime = 2;
                                }
                                byte[] runTimeBytes = CommandUtils.longToBytes(runTime * 10);
                                byte[] pauseTimeBytes = CommandUtils.longToBytes(pauseTime * 10);
                                byte[] restTimeBytes = CommandUtils.longToBytes(restTime * 10);
                                byte[] gearsBytes = CommandUtils.intToByte(hot_gears * 10); // the gear is one byte (23 is the template's own)
                                // Offsets 19, 22, 24 and 29 receive run time, gear, pause time and
                                // remaining time in that order.
                                System.arraycopy(runTimeBytes, 0, strParm, 19, runTimeBytes.length);
                                System.arraycopy(gearsBytes, 0, strParm, 22, gearsBytes.length);
                                System.arraycopy(pauseTimeBytes, 0, strParm, 24, pauseTimeBytes.length);
                                System.arraycopy(restTimeBytes, 0, strParm, 29, restTimeBytes.length);

                                addStep(mode, -1, -1, -1, -1, hot_way, hot_gears, hot_time, ConverUtils.bytesToLongHex(strParm, strParm.length));
                            }
                            break;
                        case 1:
                            // Heating: a taste of 0 forces the passed temperature to 100.
                            // Firepower 0 maps to power 30 and any other value to 70. The
                            // keep-warm value is multiplied by 600, so 5 gives 3000. Keep-warm
                            // goes to offset 19 and power to offset 22; the temperature is only
                            // passed on to addStep.
                            byte[] strParm = CommandConst.byteTemplateHandlerAt48;
                            int temperature_ = temperature;int keepWarmTenths;
                            if (tast == 0) {
                                temperature_ = 100;
                            }
                            int power = firepower;
                            if (firepower == 0) {
                                power = 30;
                            } else {
                                power = 70;
                            }
                            keepWarmTenths = keepTemp * 60 * 10;
                            byte[] powerBytes = CommandUtils.intToBytes(power);
                            byte[] keepWarmBytes = CommandUtils.longToBytes(keepWarmTenths);
                            System.arraycopy(keepWarmBytes, 0, strParm, 19, keepWarmBytes.length);
                            System.arraycopy(powerBytes, 0, strParm, 22, powerBytes.length);
                            addStep(mode, tast, firepower, temperature_, keepTemp, -1, -1, -1, ConverUtils.bytesToLongHex(strParm, strParm.length));
                            break;
                    }
                });
                dialog.show();
            } else {
                T.showToast(this, "步骤数上限为25步，超过上限了");
            }

        });
    }

    /**
     * Styles the title bar and makes the back arrow ask whether to save a draft. The yes branch
     * runs saveToDraftBox, the no branch finishes without saving, and the neutral branch does
     * nothing.
     */
    private void initToolbar() {
        BaseToolbar baseToolbar = (BaseToolbar) findViewById(R.id.title_bar);
        baseToolbar.setBottomDivider(getColor2(R.color.gray), 2);
        baseToolbar.setTitleMode(0);
        baseToolbar.setSubTextColor(Color.BLACK);
        baseToolbar.setBackgroundColor(getColor2(R.color.White));
        baseToolbar.setStatusBarTransparent();
        baseToolbar.setStatusBarColor(getColor2(R.color.White));
        Window window = getWindow();
        View decorView = window.getDecorView();
        // LIGHT_STATUS_BAR draws dark status bar icons so they stay visible on the white bar, and
        // LAYOUT_FULLSCREEN lets the content extend beneath it.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        baseToolbar.setTitle("创建食谱");
        baseToolbar.addLeftImage(R.drawable.back_icon, v -> {
            DialogUtils.showConfirmDialog(Y18CreateMenuSubmitActivity.this, "保存草稿箱",
                    "确定要退出食谱保存页，你可以选择保存草稿箱来保存你现在已经填写的数据，是否保存",
                    "取消", "保存", new DialogUtils.SelectCallBack() {
                        @Override
                        public void selectYes() {
                            saveToDraftBox();
                        }

                        @Override
                        public void selectNo() {
                            finish();
                        }

                        @Override
                        public void selectNormal() {

                        }
                    });
        });
        setActionBar(baseToolbar);

    }

    /**
     * Opens the system image picker. The chosen image comes back in onActivityResult with
     * REQUEST_ALBUM, where its intent data is handed to CameraUtils.
     */
    private void pickImageFromAlbum() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        pickIntent.putExtra("return-data", false);
        startActivityForResult(pickIntent, REQUEST_ALBUM);
    }

    /**
     * Rebuilds the form from a saved draft. The MenuModule pid is a JSON array of objects with an
     * id, each naming a stored step bean and matched against every bean the DAO returns, so steps
     * come back in pid order. The draft JSON from getDiyCreateData then supplies each step's photo
     * and text, the header fields, the tips and the ingredient rows.
     */
    private void loadEditMenu() {
        editMode = true;
        List<DIYMenuBean> diybeans = menuBeanDao.loadAll();
        String pid = menuModule.getPid();
        if (null != pid && !pid.equals("")) {
            if (diybeans != null) {
                try {
                    JSONArray jsonArray = new JSONArray(pid);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        String id = jsonObject.optString("id");
                        for (DIYMenuBean bean : diybeans) {
                            // Ids are compared as text because the JSON value is read with
                            // optString; a stored id 12 matches "12".
                            if (String.valueOf(bean.getId()).equals(id)) {
                                selectedBeans.add(bean);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
        String diyCreateData = menuModule.getDiyCreateData();
        try {
            JSONObject diyCreateObject = new JSONObject(diyCreateData);
            // Step i takes logs entry i, so the draft's logs array must have at least as many
            // entries as there are matched beans, in the same order. Drafts written by
            // saveToDraftBox meet this when every bean named in pid still exists.
            if (selectedBeans.size() > 0) {
                for (int i = 0; i < selectedBeans.size(); i++) {
                    addStepView(selectedBeans.get(i));
                    JSONObject jsonLogs = diyCreateObject.optJSONArray("logs").optJSONObject(i);
                    String img1url = jsonLogs.optString("img1url");
                    if (img1url != null && !img1url.equals("")) {
                        // The stored path has no host prefix, so Cons.IMAGE_URL_PREFIX is added
                        // only for display; the bare path is what goes back into the PracticeBean.
                        ImageLoader.getInstance().displayImage((Context) this, Cons.IMAGE_URL_PREFIX + img1url, cameraIcons.get(i));
                    }
                    practices.get(i).setImg1url(img1url);
                    cookingEdits.get(i).setText(jsonLogs.optString("content"));
                }

            }
            cookName = diyCreateObject.optString("mname");
            imgUrl = diyCreateObject.optString("img1url");
            cookTale = diyCreateObject.optString("content");
            tipsEdit.setText(diyCreateObject.optString("tips"));
            //菜谱材料加载
            if (diyCreateObject.optJSONArray("materials") != null) {
                JSONArray array_materials = diyCreateObject.optJSONArray("materials");
                for (int i = 0; i < array_materials.length(); i++) {
                    JSONObject jsonObject = array_materials.optJSONObject(i);
                    // Row i is created just before its fields are set. The index lines up because
                    // init adds no default rows in edit mode, so no rows exist yet. getString
                    // throws when a name or unit is missing, which ends the rest of the load in
                    // the catch below.
                    addIngredientRow();
                    nameEdits.get(i).setText(jsonObject.getString("name"));
                    unitEdits.get(i).setText(jsonObject.getString("unit"));

                }
            } else {
                // A draft without materials still gets the default empty rows.
                for (int i = 0; i < DEFAULT_INGREDIENT_ROWS; i++) {
                    addIngredientRow();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the album/camera choice popup centred over the clicked view. The popup is built only
     * once, but its animation, focus, background and soft-input mode are applied again on every
     * show.
     */
    public void choiceGetPic(View v) {
        if (null == popupWindow) {
            View popView = getLayoutInflater().inflate(R.layout.pop_select_photo, null);
            popupWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            initPop(popView);
        }
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Appends one name/amount row to the layout and to the three parallel ingredient lists, so row
     * i's fields are nameEdits.get(i) and unitEdits.get(i). Only the first row ever created gets
     * the example hints.
     */
    public void addIngredientRow() {
        View view = getLayoutInflater().inflate(R.layout.diycookcreate_diy_add, null);
        ingredientsLayout.addView(view);
        ingredientViews.add(view);
        nameEdits.add((EditText) view.findViewById(R.id.diycookmanager_et_add1));
        unitEdits.add((EditText) view.findViewById(R.id.diycookmanager_et_add2));
        if (ingredientViews.size() == 1) {
            EditText editText = (EditText) view.findViewById(R.id.diycookmanager_et_add1);
            EditText editText1 = (EditText) view.findViewById(R.id.diycookmanager_et_add2);
            editText.setHint("例：西兰花 ");
            editText1.setHint("用量：50g");
        }
    }

    /**
     * Click handler for a step's camera icon, bound to that step's position. It clears every
     * pending flag and then sets its own, so exactly one step is marked when the photo comes back
     * in onActivityResult. It then opens the source popup.
     */
    public class MyOnclicklistener implements View.OnClickListener {
        public int index;

        public MyOnclicklistener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            for (int i = 0; i < photoPending.size(); i++) {
                photoPending.set(i, false);
            }
            photoPending.set(index, true);
            choiceGetPic(v);
        }
    }

    /**
     * Wires the three popup buttons. Album and camera start their pickers and then dismiss the
     * popup; cancel only dismisses it. Runs once, when choiceGetPic first builds the popup.
     */
    public void initPop(View popView) {
        TextView albums = (TextView) popView.findViewById(R.id.albums);
        TextView photograph = (TextView) popView.findViewById(R.id.photograph);
        View cancel = popView.findViewById(R.id.cancel);

        albums.setOnClickListener(v -> {
            pickImageFromAlbum();
            popupWindow.dismiss();
        });
        photograph.setOnClickListener(v -> {
            takePhoto();
            popupWindow.dismiss();
        });
        cancel.setOnClickListener(v -> popupWindow.dismiss());

    }

    /**
     * Starts the camera with a timestamp-named target file in a folder on external storage. From
     * Android N onward a FileProvider content URI is used and read permission is granted on the
     * intent, since plain file URIs cannot be shared with other apps there. Older versions pass a
     * file URI.
     */
    private void takePhoto() {
        photoFile = new File(Environment.getExternalStorageDirectory()
                + "/joyoungicon/", createImageFileName());
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.lorvirex.bribenex.fileprovider", photoFile);
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        it.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(it, REQUEST_CAMERA);

    }

    /**
     * Builds a name of the literal IMG, an underscore, the date and time to the second, and .jpg.
     * Two captures within the same second get the same name.
     */
    public static String createImageFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return format.format(date) + ".jpg";
    }

    /**
     * Serializes the whole form into the draft JSON that loadEditMenu reads back, stores it with
     * the list of step ids in the MenuModule, and inserts or updates it through MenuDAO. On a
     * positive save status it calls T.showToast and returns to the main screen; otherwise it stays
     * on this screen and shows nothing.
     */
    public void saveToDraftBox() {
        if (menuModule == null) {
            menuModule = new MenuModule();
        }

        // 获取食谱信息
        String rTips = tipsEdit.getText().toString().trim();
        JSONObject object = new JSONObject();
        try {
            // A null header field means the screen opened without it, so the existing draft's
            // value is reused. The cover comes from the draft JSON, and the name and description
            // from the module itself.
            if (imgUrl == null) {
                String diy = menuModule.getDiyCreateData();
                JSONObject jsonObject = new JSONObject(diy);
                imgUrl = jsonObject.optString("img1url");
            }
            if (cookName == null) {
                cookName = menuModule.getName();
            }
            if (cookTale == null) {
                cookTale = menuModule.getContent();
            }
            object.put("img1url", imgUrl);
            object.put("img2url", imgUrl);
            object.put("iconurl", imgUrl);
            object.put("mdcode", Cons.getModuleInfo().getProductType());
            object.put("mname", cookName);
            object.put("content", cookTale);
            if (rTips == null) {
                object.put("tips", "");
            } else {
                object.put("tips", rTips);
            }


            // Every ingredient row is saved, empty ones included, with seq starting at 0;
            // loadEditMenu recreates one row per entry.
            JSONArray array_materials = new JSONArray();
            for (int i = 0; i < nameEdits.size(); i++) {
                JSONObject object_material = new JSONObject();
                object_material.put("seq", i);
                String name = nameEdits.get(i).getText().toString().trim();
                String unit = unitEdits.get(i).getText().toString().trim();
                object_material.put("name", name);
                object_material.put("unit", unit);
                array_materials.put(object_material);

            }
            JSONArray array_logs = new JSONArray();
            // op is the bean's raw type. type is the work type when op is 1 and the taste when op
            // is 2; speed goes with op 1, temp and fire with op 2. drinktype on the recipe is
            // overwritten by each such step, so the last one decides. time holds addStep's HH:mm
            // string, and cdtime holds the moment of saving.
            for (int i = 0; i < processViews.size(); i++) {
                DIYMenuBean bean = menuBeans.get(i);
                JSONObject object_log = new JSONObject();
                object_log.put("op", bean.getDdmType());
                object_log.put("seq", i + 1);
                if (bean.getDdmType() == 1) {
                    object_log.put("type", bean.getDdmWorkType());
                } else if (bean.getDdmType() == 2) {
                    object_log.put("type", bean.getDdMtast());
                }
                object_log.put("time", bean.getDdmCreateTime());
                if (bean.getDdmType() == 1) {
                    object_log.put("speed", bean.getDdmSpeed());
                    object.put("drinktype", "1");
                }
                if (bean.getDdmType() == 2) {
                    object_log.put("temp", bean.getDdMkeepTemp());
                    object_log.put("fire", bean.getDdMfirepower());
                    object.put("drinktype", "2");
                }
                if (practices.get(i).getImg1url() != null && !practices.get(i).getImg1url().equals("")) {
                    JYUmOnlineStatistics.logEventWithParam(this, "Y18", "DIY", "Save_CookbookCookingPhoto");
                }

                // The step's photo path and text are stored under img1url and content, the keys
                // that loadEditMenu reads back for step i.
                object_log.put("img1url", practices.get(i).getImg1url());
                EditText et_practice = (EditText) processViews.get(i).findViewById(R.id.diycookmanager_et_cooking);
                String prcticeString = et_practice.getText().toString().trim();
                object_log.put("content", prcticeString);
                Calendar calendar = Calendar.getInstance();
                object_log.put("cdtime", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(calendar.getTime()));
                array_logs.put(object_log);

            }
            if (menuBeans != null && menuBeans.size() > 0) {
                cmd = NetMenuAssemble.generateCmd(menuBeans);
                object.put("param", cmd);
            }
            object.put("byways", new JSONArray());
            object.put("logs", array_logs);
            object.put("materials", array_materials);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The pid list keeps the step bean ids in menuBeans order; loadEditMenu uses it to find
        // the stored beans again and to order the rebuilt steps.
        JSONArray pid = new JSONArray();
        for (int i = 0; i < menuBeans.size(); i++) {
            JSONObject j_idObject = new JSONObject();
            try {
                j_idObject.put("id", menuBeans.get(i).getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pid.put(j_idObject);
        }
        // Only a new draft gets a fresh random id and menu code plus fixed product fields. An
        // edited draft keeps its own values, which updateByCode needs to find the stored record.
        if (!editMode) {
            menuModule.setId(UUID.randomUUID().toString());
            menuModule.setMenuCode(UUID.randomUUID().toString());
            menuModule.setProductType("12289");
            menuModule.setIsLocation(true);
            menuModule.setPname("Y18料理机");
            menuModule.setMtype("4");
        }
        menuModule.setContent(cookTale);
        // The display fields store the cover with Cons.IMAGE_URL_PREFIX added, while the draft
        // JSON keeps the bare path.
        menuModule.setIconpath(Cons.IMAGE_URL_PREFIX + imgUrl);
        menuModule.setImgurl(Cons.IMAGE_URL_PREFIX + imgUrl);
        menuModule.setImg2url(Cons.IMAGE_URL_PREFIX + imgUrl);
        menuModule.setMname(cookName);
        menuModule.setDiyCreateData(object.toString());
        menuModule.setPid(pid.toString());

        // Stays -1 if saving throws; only a status above 0 counts as success.
        int menuSaveStatus = -1;
        try {
            if (editMode) {
                menuSaveStatus = menuDAO.updateByCode(menuModule.getMenuCode(), menuModule);

            } else {
                menuSaveStatus = menuDAO.save(menuModule);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (menuSaveStatus > 0) {
            T.showToast(this, "保存草稿箱成功");
            returnToMain(true);
        }
    }

    /**
     * Validates ingredients and steps, builds the upload JSON and sends it with
     * JYHttpDS1.addDiyMenu. Its keys differ from the draft format: img_url, dcode and drink_type,
     * and op is sent as a string. On result code 0, any local draft open in this screen is deleted
     * and the app returns to the main screen.
     */
    private void submitMenu() {
        // 获取食谱信息
        String rTips = tipsEdit.getText().toString().trim();
        JSONObject object = new JSONObject();
        try {
            object.put("img_url", imgUrl);
            object.put("dcode", Cons.getModuleInfo().getProductType());
            object.put("mname", cookName);
            object.put("content", cookTale);
            if (rTips == null) {
                object.put("tips", "");
            } else {
                object.put("tips", rTips);
            }
            JSONArray array_materials = new JSONArray();
            for (int i = 0; i < nameEdits.size(); i++) {
                JSONObject object_material = new JSONObject();
                object_material.put("seq", i);
                // Names and amounts are URL-encoded as UTF-8 before the emptiness checks. An empty
                // string stays empty after encoding, so the checks still hold; a space becomes +.
                String name = URLEncoder.encode(nameEdits.get(i).getText().toString().trim(), "UTF-8");
                String unit = URLEncoder.encode(unitEdits.get(i).getText().toString().trim(), "UTF-8");
                // The first row needs both a name and an amount. Later rows may be fully empty but
                // not half filled. Any failure shows a toast and abandons the submit without
                // sending.
                if (i == 0) {
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(Y18CreateMenuSubmitActivity.this, "食材名称未填写", Toast.LENGTH_LONG).show();
                        return;
                    } else if (TextUtils.isEmpty(unit)) {
                        Toast.makeText(Y18CreateMenuSubmitActivity.this, "食材用量未填写", Toast.LENGTH_LONG).show();
                        return;
                    }
                }else {
                    if (!TextUtils.isEmpty(name)&&TextUtils.isEmpty(unit)){
                        Toast.makeText(Y18CreateMenuSubmitActivity.this, "食材用量未填写", Toast.LENGTH_LONG).show();
                        return;
                    }else if (TextUtils.isEmpty(name)&&!TextUtils.isEmpty(unit)){
                        Toast.makeText(Y18CreateMenuSubmitActivity.this, "食材名称未填写", Toast.LENGTH_LONG).show();
                        return;
                    }

                }
                object_material.put("name", name);
                object_material.put("unit", unit);
                array_materials.put(object_material);

            }
            JSONArray array_logs = new JSONArray();
            // Checked after the ingredient loop, so an ingredient error is reported first.
            if (processViews.size() == 0) {
                T.showToast(Y18CreateMenuSubmitActivity.this, "你还没有添加烹饪步骤");
                return;

            }
            for (int i = 0; i < processViews.size(); i++) {
                DIYMenuBean bean = menuBeans.get(i);
                JSONObject object_log = new JSONObject();
                object_log.put("seq", i + 1);
                // Server type mapping: a grinding step (raw type 0) sends 1 for continuous and "2"
                // for intermittent work, and a heating step (raw type 1) sends 1 for taste 0 and 2
                // otherwise. op is "1" for grinding and "2" for heating, and drink_type follows
                // the last step.
                if (bean.getDdmType() == 0) {
                    if (bean.getDdmWorkType() == 0) {
                        object_log.put("type", 1);
                    } else if (bean.getDdmWorkType() == 1) {
                        object_log.put("type", "2");
                    }
                } else if (bean.getDdmType() == 1) {
                    if (bean.getDdMtast() == 0) {
                        object_log.put("type", 1);
                    } else {
                        object_log.put("type", 2);
                    }
                }
                // time is the bean's duration field, which addStep sets only for grinding steps.
                object_log.put("time", bean.getDdmTime());
                if (bean.getDdmType() == 0) {
                    object_log.put("op", 1 + "");
                    object_log.put("speed", bean.getDdmSpeed());
                    object.put("drink_type", "1");

                }
                if (bean.getDdmType() == 1) {
                    object_log.put("op", "2");
                    object_log.put("temp", bean.getDdMkeepTemp());
                    object_log.put("fire", bean.getDdMfirepower());
                    object.put("drink_type", "2");
                }
                if (practices.get(i).getImg1url() != null && !practices.get(i).getImg1url().equals("")) {
                    JYUmOnlineStatistics.logEventWithParam(this, "Y18", "DIY", "Save_CookbookCookingPhoto");
                }

                object_log.put("img_url", practices.get(i).getImg1url());
                EditText et_practice = (EditText) processViews.get(i).findViewById(R.id.diycookmanager_et_cooking);
                String prcticeString = et_practice.getText().toString().trim();
                object_log.put("content", prcticeString);
                Calendar calendar = Calendar.getInstance();
                object_log.put("cdtime", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(calendar.getTime()));
                array_logs.put(object_log);

            }
            if (menuBeans != null && menuBeans.size() > 0) {
                cmd = NetMenuAssemble.generateCmd(menuBeans);
                object.put("param", cmd);
            }
            object.put("byways", new JSONArray());
            object.put("logs", array_logs);
            object.put("materials", array_materials);
            object.put("param", cmd);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The request runs through JYHttpDS1. The failed callback does nothing, so a failed upload
        // leaves the screen unchanged.
        JYHttpDS1 dataSource = new JYHttpDS1();
        dataSource.addDiyMenu(object.toString(), new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> objectBaseResult) {
                try {
                    // The T.showToast call runs for any response that reaches Success; only code 0
                    // deletes the draft and leaves the screen.
                    T.showToast(Y18CreateMenuSubmitActivity.this, "上传成功");
                    if (objectBaseResult.getCode() == 0) {
                        //如果这个model不为空了的话，要删除它
                        if (getMenuModule(Y18CreateMenuSubmitActivity.this) != null) {
                            getMenuDao(Y18CreateMenuSubmitActivity.this).deleteById((Object) getMenuModule(Y18CreateMenuSubmitActivity.this).getId());
                        }
                        returnFromActivity(Y18CreateMenuSubmitActivity.this,true);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failed(String msg) {

            }
        });
    }

    /**
     * Handles both album and camera results, accepting RESULT_FIRST_USER alongside RESULT_OK, by
     * passing photoFile, the request code and the data to CameraUtils. When a photo is produced,
     * the step whose pending flag is set gets the upload: its camera icon goes to
     * DiyCookPhotoUpload, and a CookingLinener for that index records the returned path. The flag
     * is cleared at once, so a later photo does not go to the same step.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK || resultCode == RESULT_FIRST_USER) {
            CameraUtils.handlePhotoResult(this, photoFile, requestCode, data, new DiyCookPhotoUpload.PhotoUploadListener() {
                @Override
                public void onSuccess(String photo) {
                    for (int i = 0; i < getPhotoPending(Y18CreateMenuSubmitActivity.this).size(); i++) {
                        if ((Boolean) getPhotoPending(Y18CreateMenuSubmitActivity.this).get(i)) {
                            DiyCookPhotoUpload.uploadPhoto(Y18CreateMenuSubmitActivity.this, photo, (ImageView) ((View) getProcessViews(Y18CreateMenuSubmitActivity.this).get(i)).findViewById(R.id.diycookmanager_iv_cooking_camera_icon), new CookingLinener(i));

                            getPhotoPending(Y18CreateMenuSubmitActivity.this).set(i, false);
                        }
                    }

                }

                @Override
                public void onFailure() {

                }
            });

        }
    }

    /**
     * Intercepts the back key with the same save-draft prompt as the toolbar arrow and returns
     * true, consuming the key so the default back handling does not run for it. Other keys go to
     * the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyCode == event.getKeyCode()) {
            DialogUtils.showConfirmDialog(this, "保存草稿箱",
                    "确定要退出食谱保存页，你可以选择保存草稿箱来保存你现在已经填写的数据，是否保存",
                    "取消", "保存", new DialogUtils.SelectCallBack() {
                        @Override
                        public void selectNo() {
                            finish();
                        }

                        @Override
                        public void selectYes() {
                            saveToDraftBox();
                        }

                        @Override
                        public void selectNormal() {

                        }
                    });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static accessors used from the anonymous and inner callbacks. The list getters return raw
     * List types, so callers cast each element.
     */
    public static MenuModule getMenuModule(Y18CreateMenuSubmitActivity activity) {
        return activity.menuModule;
    }

    public static MenuDAO getMenuDao(Y18CreateMenuSubmitActivity activity) {
        return activity.menuDAO;
    }

    public static List getPhotoPending(Y18CreateMenuSubmitActivity activity) {
        return activity.photoPending;
    }

    public static List getProcessViews(Y18CreateMenuSubmitActivity activity) {
        return activity.processViews;
    }

    public static void returnFromActivity(Y18CreateMenuSubmitActivity activity,boolean isGoBottom) {
        activity.returnToMain(isGoBottom);
    }

    public static List getPractices(Y18CreateMenuSubmitActivity activity) {
        return activity.practices;
    }

    /**
     * Reached only when back is not consumed by onKeyDown. The superclass finishes the activity,
     * then returnToMain starts MainActivity with isGoBottom false.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        returnToMain(false);
    }

    /**
     * Opens MainActivity with the isGoBottom extra and finishes this screen. true is passed after
     * a successful draft save or upload, false on a plain back.
     */
    private void returnToMain(boolean isGoBottom) {
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("isGoBottom", isGoBottom);
        startActivity(i);
        finish();
    }

    /**
     * Upload callback for one step. On success it stores the returned photo path in that step's
     * PracticeBean, where saveToDraftBox and submitMenu read it as the step image. On failure the
     * step keeps no photo path.
     */
    public class CookingLinener implements DiyCookPhotoUpload.PhotoUploadListener {
        public int index = 0;


        public CookingLinener(int index) {
            this.index = index;
        }

        @Override
        public void onSuccess(String photo) {
            ((PracticeBean) getPractices(Y18CreateMenuSubmitActivity.this).get(index)).setImg1url(photo);

        }

        @Override
        public void onFailure() {

        }
    }

    /**
     * Turns dialog values into a stored step bean. op 0 keeps type, speed and duration; any other
     * op keeps taste, fire, temperature and the time argument, which is the keep-warm value. It
     * stamps the creation date and a zero-padded HH:mm time, so 9:05 becomes "09:05".
     */
    public void addStep(int op, int t, int fire, int temp, int time, int type, int speed, int duration, String startParams) {
        DIYMenuBean ddmBean = new DIYMenuBean();
        ddmBean.setDdmType(op);
        if (op == 0) {
            ddmBean.setDdmWorkType(type);
            ddmBean.setDdmSpeed(speed);
            ddmBean.setDdmTime(duration);
        } else {
            ddmBean.setDdMtast(t);
            ddmBean.setDdMfirepower(fire);
            ddmBean.setDdMtemperature(temp);
            ddmBean.setDdMkeepTemp(time);
        }
        ddmBean.setDdmCreateDate(new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        String ssss = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
        ddmBean.setDdmCreateTime(ssss);
        ddmBean.setMddProduct(Cons.getModuleInfo().getProductType());
        ddmBean.setDdmStartParm(startParams);
        // The row is added first and the bean inserted afterwards. menuBeans holds this same
        // object, so the pid list built later in saveToDraftBox reads whatever id it carries at
        // that point.
        addStepView(ddmBean);
        menuBeanDao.insert(ddmBean);
    }

    /**
     * Appends a step to every per-step list. A null bean adds no row, leaves stepIndex unchanged
     * and adds nothing to any per-step list, so they stay in step with processViews.
     */
    private void addStepView(DIYMenuBean bean) {
        if (editMode) {
            if (bean == null) {
                List<DIYMenuBean> allBeans = null;
                try {
                    allBeans = menuBeanDao.loadAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (allBeans != null) {
                    for (int i = 0; i < allBeans.size(); i++) {
                        if (allBeans.get(0).getId() < allBeans.get(i).getId()) {
                            allBeans.set(0, allBeans.get(i));
                        }
                    }
                }

            }
        } else {
            List<DIYMenuBean> allBeans = new ArrayList<>();
            try {
                allBeans = menuBeanDao.loadAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < allBeans.size(); i++) {
                if (allBeans.get(0).getId() < allBeans.get(i).getId()) {
                    allBeans.set(0, allBeans.get(i));
                }
            }
        }
        // attachToRoot is false, so the row gets the parent's layout params but is attached only
        // at the end, and only when a bean is given.
        View view = getLayoutInflater().inflate(R.layout.diy_cook_y18_item, processLayout, false);
        ImageView im_step = (ImageView) view.findViewById(R.id.im_step);
        TextView tv_diy_workfun = (TextView) view.findViewById(R.id.tv_diy_workfun);
        TextView tv_make_time = (TextView) view.findViewById(R.id.item_make_time);
        TextView tv_left_hit = (TextView) view.findViewById(R.id.diy_left_hit);
        TextView tv_left_val = (TextView) view.findViewById(R.id.diy_left_val);
        TextView tv_center_hit = (TextView) view.findViewById(R.id.diy_center_hit);
        TextView tv_center_val = (TextView) view.findViewById(R.id.diy_center_val);
        TextView tv_right_hit = (TextView) view.findViewById(R.id.diy_right_hit);
        TextView tv_right_val = (TextView) view.findViewById(R.id.diy_right_val);
        EditText et_practice = (EditText) view.findViewById(R.id.diycookmanager_et_cooking);
        ImageView iv_photo = (ImageView) view.findViewById(R.id.diycookmanager_iv_cooking_camera_icon);
        if (bean != null) {
            menuBeans.add(bean);
            photoPending.add(false);
            practices.add(new PracticeBean());
            tv_diy_workfun.setText(bean.getDdmType() == 0 ? "研磨" : "加热");
            tv_make_time.setText(bean.getDdmCreateTime());
            et_practice.setHint("请为本步骤添加说明");
            // stepIndex equals the number of rows already added, so the first step shows the badge
            // named step1 and its photo listener gets index 0.
            UIUtil.setImageByName(this, "step" + (stepIndex + 1), im_step);
            // Grinding rows show speed in gears, duration in seconds and the work mode, and add
            // the grinding weight to stepCount.
            if (bean.getDdmType() == 0) {
                tv_left_hit.setText("速度:");
                tv_center_hit.setText("时间:");
                tv_right_hit.setText("方式:");
                tv_left_val.setText(bean.getDdmSpeed() + "档");
                tv_center_val.setText(bean.getDdmTime() + "秒");
                if (bean.getDdmWorkType() == 0) {
                    stepCount += 1;
                } else {
                    stepCount += 3;
                }
                tv_right_val.setText(bean.getDdmWorkType() == 0 ? "连续" : "间断");
            } else if (bean.getDdmType() == 1) {
                // Heating rows hide the keep-warm column. The left value shows the hot-drink label
                // for taste 0; otherwise it shows the warm-drink label followed by the stored
                // temperature in degrees Celsius.
                stepCount += 2;
                tv_left_hit.setText("口感:");
                tv_center_hit.setVisibility(View.GONE);
                tv_center_val.setVisibility(View.GONE);
                tv_center_hit.setText("保温时间:");
                tv_right_hit.setText("火力:");
                tv_center_val.setText(bean.getDdMkeepTemp() + "分钟");
                tv_left_val.setText(bean.getDdMtast() == 0 ? "热饮" : "温饮" + bean.getDdMtemperature() + "℃");
                tv_right_val.setText(bean.getDdMfirepower() == 0 ? "小火" : "大火");
            }

            // The listener captures the current stepIndex, so a later photo lands on this row even
            // after more rows are added.
            iv_photo.setOnClickListener(new MyOnclicklistener(stepIndex));
            cameraIcons.add(iv_photo);
            processViews.add(view);
            cookingEdits.add(et_practice);
            processLayout.addView(view);
            stepIndex++;

        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


}
