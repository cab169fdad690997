/*
 * Builds the screen where a user finishes a custom recipe for the toaster oven: tool rows,
 * ingredient rows, up to one cooking step with an optional photo, and tips. The recipe is sent to
 * the server through JYHttpDS1, or stored as a local draft through MenuDAO. Startup goes onCreate,
 * then initToolbar, initView (which may load a draft or a passed Toaster38I95Status), then init.
 * Several lists are kept in step with each other by index. stepRows, practices and
 * pendingPhotoFlags share one index per step, and the tool and ingredient edit lists share one
 * index per row. Photos flow from a step's camera icon, through the picker popup and
 * onActivityResult, to an upload whose callback stores the image path in that step's PracticeBean.
 */
package com.lorvirex.toaster_38i95.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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
import com.lorvirex.ricecooker.view.RoundButton;
import com.lorvirex.toaster_35i6.javabean.PracticeBean;
import com.lorvirex.toaster_38i95.dialog.Toaster38i95DialogFactory;
import com.lorvirex.toaster_38i95.javabean.Toaster38I95Status;
import com.ixvatia.activity.ClipActivity;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.datarespository.JYHttpDS1;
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
 * Every exit path, whether upload success, a saved draft, or back, ends in goToMain, which opens
 * MainActivity and finishes this screen.
 */
public class DiyCreateMenuSubmitActivity extends JyActivity {

    /**
     * Local draft store. saveDraft inserts or updates through it, and a successful upload deletes
     * the draft it came from.
     */
    public MenuDAO menuDao;
    /**
     * Each entry holds the tool-name field of one tool row. It pairs by index with toolUnitEdits,
     * because addToolRow always appends to both lists together.
     */
    public List<EditText> toolNameEdits;
    public List<EditText> toolUnitEdits;
    /**
     * Root views of the ingredient rows. addToolRow and addIngredientRow read its size to decide
     * whether to set hint text.
     */
    public List<View> ingredientRows;
    /**
     * Name fields of the ingredient rows. They pair by index with ingredientAmountEdits.
     */
    public List<EditText> ingredientNameEdits;
    public List<EditText> ingredientAmountEdits;
    /**
     * Camera icons of the step rows. Only loadDiyData adds to this list; the other step-building
     * paths register the click listener but do not add the icon here.
     */
    public List<ImageView> cameraIcons;
    /**
     * One flag per step, at the same index as stepRows. At most one flag is true: it marks the
     * step whose camera icon was tapped and that is waiting for a photo.
     */
    public List<Boolean> pendingPhotoFlags;
    public LinearLayout ingredientContainer;
    public LinearLayout processContainer;
    public List<View> stepRows;
    /**
     * One PracticeBean per step, at the same index as stepRows. Its img1url holds the uploaded or
     * loaded photo path that buildLogsJson writes into the step's log.
     */
    public List<PracticeBean> practices;
    public LinearLayout toolContainer;
    public EditText tipsEdit;
    public PopupWindow photoPopup;
    /**
     * File that openCamera asks the camera app to write into. onActivityResult later hands it to
     * CameraUtils.
     */
    public File captureFile;
    public String menuName;
    public String menuDescription;
    /**
     * Cover image path of the recipe. It is sent as-is on upload, and prefixed with
     * Cons.IMG_BASE_URL when stored on a draft's MenuModule.
     */
    public String menuImageUrl;
    /**
     * Settings of the current step: temperatures, time, turning, light and preheat. It feeds the
     * is_fork and is_lamp fields and the command parameter built by buildCommandParam.
     */
    public Toaster38I95Status toasterStatus;
    public MenuModule menuModule;
    /**
     * Number of step rows added so far. It doubles as the index that the next step will take in
     * stepRows, practices and pendingPhotoFlags.
     */
    public int stepCount = 0;
    public Dialog dialog;
    /**
     * Set only by loadDiyData. It selects update over insert in saveDraft, skips the default rows
     * in init, and drops is_fork and is_lamp from step logs.
     */
    public boolean isEditMode = false;
    /**
     * Only selectStart does anything here; the light, turret, detail and appointment callbacks are
     * empty.
     */
    public Toaster38i95DialogFactory.DialogSelectCallBack selectCallBack = new Toaster38i95DialogFactory.DialogSelectCallBack() {
        @Override
        public void selectLights(int code) {

        }

        @Override
        public void selectTurret(int code) {

        }

        @Override
        public void selectDetail(MenuModule item) {

        }

        // Adds one step row from the settings chosen in the step dialog. The flag, practice and
        // row are appended together so all three lists share the new index stepCount, and the
        // camera listener captures that same index. Example: with no steps yet, the row shows the
        // image named step1 and its icon is bound to index 0.
        @Override
        public void selectStart(Toaster38I95Status toasterStatus, int fryStatus, MenuModule item) {
            if (toasterStatus != null) {
                DiyCreateMenuSubmitActivity.this.toasterStatus = toasterStatus;
                pendingPhotoFlags.add(false);
                practices.add(new PracticeBean());
                View view = getLayoutInflater().inflate(R.layout.item_diycookceeate, null);
                if (toasterStatus.getLightStatus().intValue() == 1) {
                    DiyCreateMenuSubmitActivity.this.toasterStatus.setLightStatus(toasterStatus.getLightStatus());
                }
                if (toasterStatus.getTurningStatus().intValue() == 1) {
                    DiyCreateMenuSubmitActivity.this.toasterStatus.setTurningStatus(toasterStatus.getTurningStatus());
                }
                TextView lowerlimit = (TextView) view.findViewById(R.id.diycookmanager_tv_cuisine_lowerlimit);
                TextView upperlimit = (TextView) view.findViewById(R.id.diycookmanager_tv_cuisine_upperlimit);
                TextView time = (TextView) view.findViewById(R.id.diycookmanager_tv_cuisine_time);
                ImageView camera_icon = (ImageView) view.findViewById(R.id.diycookmanager_iv_cooking_camera_icon);
                TextView unit = (TextView) view.findViewById(R.id.diycookmanager_tv_cuisine_time_unit);
                ImageView imageView = (ImageView) view.findViewById(R.id.im_step);
                UIUtil.setImageByName(DiyCreateMenuSubmitActivity.this, "step" + (stepCount + 1), imageView);
                upperlimit.setText(toasterStatus.getUpTemperature() + "");
                lowerlimit.setText(toasterStatus.getBelowTemperature() + "");
                String timeText = toasterStatus.getCookingTime().toString();
                // The cooking time is read through its string form. With a value of 1 the unit
                // reads min; with 2 or more it reads mins.
                int cookingTime = Integer.parseInt(timeText);
                time.setText(cookingTime + "");
                if (cookingTime > 1) {
                    unit.setText("mins");
                } else {
                    unit.setText("min");
                }

                camera_icon.setOnClickListener(new MyOnclicklistener(stepCount));
                processContainer.addView(view);
                stepRows.add(view);
            }
            // This lookup sits outside the null check and reads the row at stepCount. It therefore
            // expects a row to exist at that index, which is the row just added when toasterStatus
            // was not null.
            TextView et = (TextView) stepRows.get(stepCount).findViewById(R.id.diycookmanager_et_cooking);
            et.setHint("请为本步骤添加说明");
            stepCount++;
        }

        @Override
        public void selectAppointment(MenuModule item) {

        }
    };

    /**
     * Matches 1 to 6 characters, each a CJK ideograph in the range 一 to 龥, an ASCII letter, a
     * digit, or an underscore. The next two patterns are the same with limits of 10 and 12.
     */
    public String menuDef = "^[一-龥_a-zA-Z0-9]{1,6}$";
    public String menuDefChar = "^[一-龥_a-zA-Z0-9]{1,10}$";
    public String menuNameChar = "^[一-龥_a-zA-Z0-9]{1,12}$";
    /**
     * Matches one or more of the same character set, with no upper limit.
     */
    public String defMenu = "^[一-龥_a-zA-Z0-9_]+$";
    /**
     * Needs one leading character from the set, then at least one more character of any kind.
     */
    public String defMenuChar = "^[一-龥_a-zA-Z0-9].{1,}$";
    /**
     * Has two alternatives: one or more set characters anchored at the start, or a single
     * whitespace or asterisk anchored at the end.
     */
    public String defToolUnit = "^[一-龥_a-zA-Z0-9_]+|[\\s*]$";
    public static final int TWO = 2;
    public static final int ONE = 1;
    public static final int THREE = 3;
    public static final int ZERO = 0;


    /**
     * Every list is created before initView runs. initView may call loadDiyData or
     * initFromToasterStatus, and both append to these lists at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diycreatemenu_submit);
        toolNameEdits = new ArrayList<>();
        toolUnitEdits = new ArrayList<>();
        ingredientRows = new ArrayList<>();
        ingredientNameEdits = new ArrayList<>();
        ingredientAmountEdits = new ArrayList<>();
        pendingPhotoFlags = new ArrayList<>();
        practices = new ArrayList<PracticeBean>();
        stepRows = new ArrayList<>();
        cameraIcons = new ArrayList<>();

        menuDao = new MenuDAOImpl(DiyCreateMenuSubmitActivity.this);
        initToolbar();
        initView();
        init();
    }

    /**
     * A back key press is consumed here by returning true, so the default back handling is not
     * reached for it. selectYes saves a draft, selectNo leaves for the main screen without saving,
     * and selectNormal does nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {//按下的是back按钮
            DialogUtils.showConfirmDialog(DiyCreateMenuSubmitActivity.this, "保存草稿箱", "确定要退出食谱保存页，你可以选择保存草稿箱来保存你现在已经填写的数据，是否保存", "取消", "保存", new DialogUtils.SelectCallBack() {
                @Override
                public void selectYes() {
                    saveDraft();
                }

                @Override
                public void selectNo() {
                    goToMain(true);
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
     * This runs after initView, so when loadDiyData has set isEditMode the three default
     * ingredient and tool rows are skipped. loadDiyData adds its own rows instead. Each pass adds
     * the ingredient row first, so the first pass sees exactly one ingredient row when the tool
     * row is added.
     */
    private void init() {
        if (!isEditMode) {
            for (int i = 0; i < 3; i++) {
                addIngredientRow();
                addToolRow();
            }
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Views and listeners are wired before the intent is read, because initFromToasterStatus
        // and loadDiyData add rows to processContainer, toolContainer and ingredientContainer, and
        // fill tipsEdit.
        TextView addIngredients = (TextView) findViewById(R.id.diycookmanager_tv_add_ingredients);
        ingredientContainer = (LinearLayout) findViewById(R.id.diycookmanager_ll_add_ingredients);
        TextView addPractice = (TextView) findViewById(R.id.diycookmanager_tv_add_practice);
        processContainer = (LinearLayout) findViewById(R.id.diycookmanager_ll_cook_process);
        tipsEdit = (EditText) findViewById(R.id.diycookmanager_et_tips);
        RoundButton btn_checksubmit = (RoundButton) findViewById(R.id.y18diycreate_checkbtn_submit);
        btn_checksubmit.setButtonColor(getResources().getColor(R.color.btn_bg));
        TextView ivAddTool = (TextView) findViewById(R.id.diycookmanager_iv_add_tool);
        toolContainer = (LinearLayout) findViewById(R.id.diycookmanager_ll_add_tool);

        addIngredients.setOnClickListener(v -> addIngredientRow());
        ivAddTool.setOnClickListener(v -> {
            JYUmOnlineStatistics.logEventWithParam(this,"35i6","DIY","Save_CookbookToolPlus");
            addToolRow();
        });

        Intent intent = getIntent();
        // Three cases are handled. A Toaster38I95Status extra builds one step at once. A
        // menuModule extra reloads a saved draft. Otherwise only the name, description and image
        // path are taken from the intent.
        if (intent != null && intent.getSerializableExtra("toasterStatus") != null) {// 非草稿编辑
            toasterStatus = (Toaster38I95Status) intent.getSerializableExtra("toasterStatus");
            menuImageUrl = intent.getStringExtra("imgurl");
            menuName = intent.getStringExtra("cookname");
            menuDescription = intent.getStringExtra("cooktale");
            initFromToasterStatus();
        } else if (intent != null && intent.getSerializableExtra("menuModule") != null) {
            menuModule = (MenuModule) getIntent().getSerializableExtra("menuModule");
            if (menuModule != null) {
                loadDiyData();
            } else {
                menuImageUrl = getIntent().getStringExtra("imgurl");
                menuName = getIntent().getStringExtra("cookname");
                menuDescription = getIntent().getStringExtra("cooktale");
            }
        } else {
            menuImageUrl = getIntent().getStringExtra("imgurl");
            menuName = getIntent().getStringExtra("cookname");
            menuDescription = getIntent().getStringExtra("cooktale");
        }

        // 提交
        btn_checksubmit.setOnClickListener(v -> {
            // Only the network check is done here; every content check happens inside submitMenu.
            if(isNetworkConnected(this)){
                submitMenu();
            }else{
                T.showToast(this,"网络连接失败");
            }
        });
        addPractice.setOnClickListener(v -> {
            // Example: after initFromToasterStatus has added its step, stepCount is 1. The dialog
            // is not shown and the limit toast appears instead.
            if (stepCount < ONE) {// 步骤数上限为1
                Toaster38i95DialogFactory.saveDiyAndFermentationDialog(DiyCreateMenuSubmitActivity.this, selectCallBack).show();
            } else {
                T.showToast(DiyCreateMenuSubmitActivity.this, "步骤数上限为1步，超过上限了");
            }
        });
    }

    /**
     * 构建烹饪步骤
     */
    private JSONArray buildLogsJson() throws JSONException {
        // Builds one log object per step row, in row order. The seq value is the row index. The
        // time is converted from minutes to seconds, so 5 becomes 300.
        JSONArray logs = new JSONArray();
        JSONObject logJson = null;
        for (int i = 0; i < stepRows.size(); i++) {
            logJson = new JSONObject();
            logJson.put("op", "3");
            logJson.put("seq", i);
            if (practices.get(i).getImg1url() != null && !practices.get(i).getImg1url().equals("")) {
                JYUmOnlineStatistics.logEventWithParam(this,"38I95","DIY","Save_CookbookCookingPhoto");
            }
            // Keeps only the part of the path from /ia/ onward. Example: x/ia/abc.jpg becomes
            // /ia/abc.jpg. Paths without /ia/ are stored whole, and a null path is stored as an
            // empty string.
            if (practices.get(i).getImg1url() != null && practices.get(i).getImg1url().contains("/ia/")) {
                logJson.put("img_url", (practices.get(i).getImg1url()).substring(practices.get(i).getImg1url().indexOf("/ia/")));
            } else {
                logJson.put("img_url", practices.get(i).getImg1url() == null ? "" : practices.get(i).getImg1url());
            }
            // The temperatures and time are parsed back from the row's text views, not from
            // toasterStatus. Text that is not an integer makes Integer.parseInt throw
            // NumberFormatException, which the callers' JSONException handlers do not catch.
            logJson.put("high_temp", Integer.parseInt(((TextView) stepRows.get(i).findViewById(R.id.diycookmanager_tv_cuisine_upperlimit)).getText().toString().trim()));
            logJson.put("low_temp", Integer.parseInt(((TextView) stepRows.get(i).findViewById(R.id.diycookmanager_tv_cuisine_lowerlimit)).getText().toString().trim()));
            logJson.put("time", Integer.parseInt(((TextView) stepRows.get(i).findViewById(R.id.diycookmanager_tv_cuisine_time)).getText().toString().trim()) * ONE * 60);
            if (!isEditMode) {
                logJson.put("is_fork", toasterStatus.getTurningStatus());
                logJson.put("is_lamp", toasterStatus.getLightStatus());
            }
            logJson.put("content", ((TextView) stepRows.get(i).findViewById(R.id.diycookmanager_et_cooking)).getText().toString().trim());
            JYUmOnlineStatistics.logEventWithParam(this,"38I95","DIY","Save_CookbookCookingDescription");
            // Each log is stamped with the current local time at the moment it is built.
            logJson.put("cdtime", ((DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance())) + ""));
            logs.put(logJson);
        }
        return logs;
    }

    /**
     * 构建发送的参数
     */
    private String buildCommandParam() {
        // The values are written into the shared static array
        // CommandConst.byteTemplateCodeBlockAt60 in place, so the changes persist for any later
        // reader of that array. Temperatures go in one byte each at offsets 18 and 19, and the
        // time goes in two bytes at offset 23. The last byte follows the turning flag, and byte 31
        // follows the preheat flag, with null counting as 0. The returned hex string drops its
        // first 36 characters. When toasterStatus is null the method returns null.
        if (toasterStatus != null) {
            String param;
            byte[] upTemperature = CommandUtils.toSingleByte(toasterStatus.getUpTemperature().intValue());
            byte[] belowTemperature = CommandUtils.toSingleByte(toasterStatus.getBelowTemperature().intValue());

            byte[] cookingTime = CommandUtils.toTwoBytes(toasterStatus.getCookingTime().intValue());

            System.arraycopy(upTemperature, ZERO, CommandConst.byteTemplateCodeBlockAt60, 18, upTemperature.length);
            System.arraycopy(belowTemperature, ZERO, CommandConst.byteTemplateCodeBlockAt60, 19, belowTemperature.length);
            System.arraycopy(cookingTime, ZERO, CommandConst.byteTemplateCodeBlockAt60, 23, cookingTime.length);
            if (toasterStatus.getTurningStatus() != null && toasterStatus.getTurningStatus().intValue() == ONE) {// 转向打开
                CommandConst.byteTemplateCodeBlockAt60[CommandConst.byteTemplateCodeBlockAt60.length - 1] = 1;
            } else {
                CommandConst.byteTemplateCodeBlockAt60[CommandConst.byteTemplateCodeBlockAt60.length - 1] = (byte) 0;
            }
            if (toasterStatus.getIsPreheat() == null || toasterStatus.getIsPreheat().intValue() == ZERO) {
                CommandConst.byteTemplateCodeBlockAt60[31] = (byte) 0;
            } else {
                CommandConst.byteTemplateCodeBlockAt60[31] = (byte) 1;
            }
            param = ConverUtils.bytesToLongHex(CommandConst.byteTemplateCodeBlockAt60, CommandConst.byteTemplateCodeBlockAt60.length).substring(36);
            return param;
        }
        return null;
    }

    /**
     * 生成图片名称
     */
    public static String createPhotoFileName() {
        // The name is IMG_ followed by the date and time down to the second, then .jpg. Two calls
        // within the same second give the same name.
        Date date = new Date(System.currentTimeMillis()); // 系统当前时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 构建工具的json数组
     */
    private JSONArray buildToolsJson() {

        // Used for drafts. A row is kept when its tool name is not blank, even if the unit is
        // empty. seq keeps the original row index, so filled rows 0 and 2 give seq 0 and 2.
        JSONArray tools = new JSONArray();
        for (int i = 0; i < toolNameEdits.size(); i++) {
            if (!toolNameEdits.get(i).getText().toString().trim().equals("")) {
                JSONObject object = new JSONObject();
                String ud = toolNameEdits.get(i).getText().toString().trim();
                String id = toolUnitEdits.get(i).getText().toString().trim();

                try {
                    object.put("seq", i);
                    object.put("name", ud);
                    object.put("unit", id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                tools.put(object);
            }
        }
        return tools;
    }

    /**
     * 构建工具的json数组
     */
    private JSONArray buildValidToolsJson() {

        // Used for upload. Both the name and the unit must be non-blank; any other row is skipped
        // and keeps no seq.
        JSONArray tools = new JSONArray();
        for (int i = 0; i < toolNameEdits.size(); i++) {
            if (!toolNameEdits.get(i).getText().toString().trim().equals("")) {
                JSONObject object = new JSONObject();
                String ud = toolNameEdits.get(i).getText().toString().trim();
                String id = toolUnitEdits.get(i).getText().toString().trim();
                if (ud == null || id == null || id.equals("") || ud.equals("")) {
                    continue;
                }

                try {
                    object.put("seq", i);
                    object.put("name", ud);
                    object.put("unit", id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                tools.put(object);
            }
        }
        return tools;
    }

    /**
     * 构建食材的json数组
     */
    private JSONArray buildMaterialsJson() throws JSONException {

        // Used for drafts. A row is kept when either the name or the amount is non-blank, so a row
        // with only an amount is saved with an empty name.
        JSONArray materials = new JSONArray();
        for (int i = 0; i < ingredientNameEdits.size(); i++) {
            JSONObject material = new JSONObject();
            String ud = ingredientNameEdits.get(i).getText().toString().trim();
            String id = ingredientAmountEdits.get(i).getText().toString().trim();
            if (ud != null && !ud.equals("")) {
                material.put("seq", i);
                material.put("name", ud);
                material.put("unit", id);
                materials.put(material);
            } else if (id != null && !id.equals("")) {
                material.put("seq", i);
                material.put("name", ud);
                material.put("unit", id);
                materials.put(material);
            }
        }
        return materials;
    }

    /**
     * The back arrow in the toolbar shows the same save-or-leave dialog as the hardware back key.
     */
    private void initToolbar() {
        BaseToolbar toolbarView = (BaseToolbar) findViewById(R.id.title_bar);
        toolbarView.setBottomDivider(getColor2(R.color.gray), 2);
        toolbarView.setTitleMode(0);
        toolbarView.setSubTextColor(Color.BLACK);
        toolbarView.setBackgroundColor(getColor2(R.color.White));
        toolbarView.setStatusBarTransparent();
        toolbarView.setStatusBarColor(getColor2(R.color.White));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        toolbarView.setTitle("创建食谱");
        toolbarView.addLeftImage(R.drawable.back_icon, v -> {
            DialogUtils.showConfirmDialog(DiyCreateMenuSubmitActivity.this, "保存草稿箱", "确定要退出食谱保存页，你可以选择保存草稿箱来保存你现在已经填写的数据，是否保存", "取消", "保存", new DialogUtils.SelectCallBack() {
                @Override
                public void selectYes() {
                    saveDraft();
                }

                @Override
                public void selectNo() {
                    goToMain(true);
                }

                @Override
                public void selectNormal() {

                }
            });
        });
        setActionBar(toolbarView);
    }

    /**
     * Starts the image picker with request code 0.
     */
    private void openGallery() {
        Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
        innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        innerIntent.putExtra("return-data", false);
        startActivityForResult(innerIntent, 0);
    }

    /**
     * Rebuilds the form from the JSON that saveDraft stored in diyCreateData. It runs from
     * initView, before init has added any rows, so the tool and ingredient lists start empty. That
     * is why index i lines up with the row just added. If the JSON does not parse, the
     * JSONException is caught and the form keeps whatever was filled before the failure.
     */
    private void loadDiyData() {
        isEditMode = true;
        String str = menuModule.getDiyCreateData();
        try {
            JSONObject object = new JSONObject(str);
            JSONArray bytools = object.optJSONArray("bytools");
            // With saved tools, addToolRow runs before any ingredient row exists, so those rows
            // get no hint text. With no saved tools, the three default ingredient and tool rows
            // that init would have added are added here.
            if (bytools != null && bytools.length() > 0) {
                JSONObject toolObj = null;
                for (int i = 0; i < bytools.length(); i++) {
                    toolObj = bytools.optJSONObject(i);
                    addToolRow();
                    toolNameEdits.get(i).setText(toolObj.getString("name"));
                    toolUnitEdits.get(i).setText(toolObj.getString("unit"));
                }
            } else {
                for (int i = 0; i < 3; i++) {
                    addIngredientRow();
                    addToolRow();
                }
            }
            JSONArray logs = object.optJSONArray("logs");
            if (logs != null && logs.length() > 0) {
                for (int i = 0; i < logs.length(); i++) {
                    JSONObject obj = logs.optJSONObject(i);
                    Integer hightemp = obj.optInt("high_temp");
                    Integer lowtemp = obj.optInt("low_temp");
                    // Stored times are in seconds and are turned back into whole minutes with
                    // integer division. Example: 300 becomes 5, and 90 becomes 1. A new
                    // Toaster38I95Status is made for each log, so the last log's values remain in
                    // toasterStatus.
                    Integer time = obj.optInt("time") / 60;
                    toasterStatus = new Toaster38I95Status();
                    toasterStatus.setUpTemperature(hightemp);
                    toasterStatus.setBelowTemperature(lowtemp);
                    toasterStatus.setCookingTime(time);
                    pendingPhotoFlags.add(false);
                    practices.add(new PracticeBean());
                    View view = getLayoutInflater().inflate(R.layout.item_diycookceeate, null);
                    TextView lowerlimit = (TextView) view.findViewById(R.id.diycookmanager_tv_cuisine_lowerlimit);
                    TextView upperlimit = (TextView) view.findViewById(R.id.diycookmanager_tv_cuisine_upperlimit);
                    TextView timeShow = (TextView) view.findViewById(R.id.diycookmanager_tv_cuisine_time);
                    ImageView camera_icon = (ImageView) view.findViewById(R.id.diycookmanager_iv_cooking_camera_icon);
                    TextView unit = (TextView) view.findViewById(R.id.diycookmanager_tv_cuisine_time_unit);
                    ImageView imageView = (ImageView) view.findViewById(R.id.im_step);
                    // The pre-increment and the decrement in the listener below cancel out, so the
                    // loop index ends unchanged. Example: with i at 0 the image is step1 and the
                    // listener is bound to index 0.
                    UIUtil.setImageByName(DiyCreateMenuSubmitActivity.this, "step" + (++i), imageView);
                    upperlimit.setText(hightemp + "");
                    lowerlimit.setText(lowtemp + "");
                    timeShow.setText(time + "");
                    if (time > 1) {
                        unit.setText("mins");
                    } else {
                        unit.setText("min");
                    }
                    camera_icon.setOnClickListener(new MyOnclicklistener(--i));
                    processContainer.addView(view);
                    cameraIcons.add(camera_icon);
                    stepRows.add(view);
                    stepCount++;
                    String img1url = obj.optString("img_url");
                    // The string null is excluded as well as the empty string, because optString
                    // turns a JSON null into that text.
                    if (img1url != null && !img1url.equals("") && !img1url.equals("null")) {
                        ImageLoader.getInstance().displayImage(this, Cons.IMG_BASE_URL + img1url, cameraIcons.get(i));
                    }
                    practices.get(i).setImg1url(img1url);
                    EditText et = (EditText) stepRows.get(i).findViewById(R.id.diycookmanager_et_cooking);
                    et.setText(obj.optString("content"));
                }
            }
            // Fields the user does not edit on this screen are restored from the draft. saveDraft
            // and submitMenu need them again.
            menuName = object.optString("mname");
            menuImageUrl = object.optString("img1url");
            menuDescription = object.optString("content");
            tipsEdit.setText(object.optString("tips"));
            if (object.optJSONArray("materials") != null) {
                JSONArray materialsjson = object.optJSONArray("materials");
                for (int i = 0; i < materialsjson.length(); i++) {
                    JSONObject obj = materialsjson.optJSONObject(i);
                    addIngredientRow();
                    ingredientNameEdits.get(i).setText(obj.getString("name"));
                    ingredientAmountEdits.get(i).setText(obj.getString("unit"));
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /**
     * Checks run in order: valid tools, then ingredients with both a name and an amount, then at
     * least one step. The first check that fails shows a toast and returns before anything is
     * sent. A JSONException is only printed, and the request is still sent with whatever fields
     * were set before it.
     */
    private void submitMenu() {
        String tip = tipsEdit.getText().toString().trim();
        JSONObject json = new JSONObject();
        try {
            json.put("img_url", menuImageUrl);
            json.put("dcode", Cons.getModuleInfo().getProductType());
            json.put("mname", menuName);
            json.put("content", menuDescription);
            if (tip == null) {
                json.put("tips", "");
            } else {
                json.put("tips", tip);
            }
            if (buildValidToolsJson().length() > 0) {
                json.put("bytools", buildValidToolsJson());
            } else {
                T.showToast(this,"工具不能为空");
                return;
            }

            JSONArray array = new JSONArray();
            for (int i = 0; i < ingredientNameEdits.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("seq", i);
                String name = ingredientNameEdits.get(i).getText().toString().trim();
                String unit = ingredientAmountEdits.get(i).getText().toString().trim();
                // Unlike buildMaterialsJson, an ingredient row is sent only when both its name and
                // its amount are non-blank. seq keeps the original row index.
                if (unit == null || name.equals("") || unit.equals("")) {
                    continue;
                }
                obj.put("name", name);
                obj.put("unit", unit);
                array.put(obj);
            }
            if (array.length() == ZERO) {
                Toast.makeText(DiyCreateMenuSubmitActivity.this, "食材名称及食材用量未填写", Toast.LENGTH_LONG).show();
                return;
            }

            if(buildLogsJson().length()>0){// 构造JSON
                json.put("logs", buildLogsJson());
            }else{
                T.showToast(this,"还未添加烹饪步骤");
                return;
            }
            // Eight zero characters are prefixed to the hex string from buildCommandParam. That
            // call also rewrites the shared command template.
            if (toasterStatus != null) {
                json.put("param", "00000000" + buildCommandParam());
            }

            json.put("byways", new JSONArray());
            json.put("materials", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JYHttpDS1 jyHttpDS1 = new JYHttpDS1();
        jyHttpDS1.addDiyMenu(json.toString(), new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> data) {
                try {
                    // A code of 0 means success. In that case the local draft this screen was
                    // opened from, if any, is deleted by id, and the user returns to the main
                    // screen. Any other code shows the server's error text.
                    if (data.getCode() == 0) {
                        T.showToast(DiyCreateMenuSubmitActivity.this, "上传成功");

                        if (menuModule != null) {
                            menuDao.deleteById((Object) menuModule.getId());
                        }
                        goToMain(true);
                    } else {
                        T.showToast(DiyCreateMenuSubmitActivity.this, data.getError());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request shows nothing to the user.
            @Override
            public void failed(String errorMsg) {

            }
        });
    }

    /**
     * 拍照
     */
    private void openCamera() {
        // On Android 7.0 and above, a content URI from FileProvider is used together with a read
        // grant. Older versions use a plain file URI. The result comes back with request code 1,
        // and captureFile must still be set when onActivityResult runs.
        captureFile = new File(Environment.getExternalStorageDirectory() + "/joyoungicon/", createPhotoFileName());
        Uri imageUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断版本
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {   //如果在Android7.0以上,使用FileProvider获取Uri
            imageUri = FileProvider.getUriForFile(DiyCreateMenuSubmitActivity.this, "com.lorvirex.bribenex" + ".fileprovider", captureFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {    //否则使用Uri.fromFile(file)方法获取Uri
            imageUri = Uri.fromFile(captureFile);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 1);
    }


    /**
     * The popup is created on first use and reused after that. Its settings are applied again each
     * time it is shown.
     */
    public void choiceGetPic(View view) {

        if (photoPopup == null) {
            View v = getLayoutInflater().inflate(R.layout.pop_select_photo, null);
            photoPopup = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, true);
            initPop(v);
        }
        photoPopup.setAnimationStyle(android.R.style.Animation_InputMethod);
        photoPopup.setFocusable(true);
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        photoPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 居中显示
        photoPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Each choice dismisses the popup after starting its activity. The pending step flag stays set
     * so the result can be routed to that step.
     */
    public void initPop(View view) {
        final TextView albums = (TextView) view.findViewById(R.id.albums);
        final TextView photograph = (TextView) view.findViewById(R.id.photograph);
        final View cancel = view.findViewById(R.id.btu_cancel);
        albums.setOnClickListener(v -> {
            openGallery();
            photoPopup.dismiss();
        });
        photograph.setOnClickListener(v -> {
            openCamera();
            photoPopup.dismiss();
        });
        cancel.setOnClickListener(v -> photoPopup.dismiss());
    }

    /**
     * Each tool row binds et_add1 to toolNameEdits and et_add2 to toolUnitEdits. Hints are set
     * only while exactly one ingredient row exists, which is why init adds an ingredient row
     * first.
     */
    public void addToolRow() {
        // When called from the loop in loadDiyData, ingredientRows is still empty, so no hints are
        // set on those rows.
        View convertView = getLayoutInflater().inflate(R.layout.diycookcreate_diy_add, null);

        toolContainer.addView(convertView);
        toolNameEdits.add((EditText) convertView.findViewById(R.id.diycookmanager_et_add1));
        toolUnitEdits.add((EditText) convertView.findViewById(R.id.diycookmanager_et_add2));
        if (ingredientRows.size() == ONE) {
            EditText et = (EditText) convertView.findViewById(R.id.diycookmanager_et_add1);
            EditText et2 = (EditText) convertView.findViewById(R.id.diycookmanager_et_add2);
            et.setHint("工具名");
            et2.setHint("工具量");
        }
    }

    /**
     * Only the very first ingredient row gets the example hints. Rows added later by the add
     * button stay blank.
     */
    public void addIngredientRow() {
        View convertView = getLayoutInflater().inflate(R.layout.diycookcreate_diy_add, null);

        ingredientContainer.addView(convertView);
        ingredientRows.add(convertView);
        ingredientNameEdits.add((EditText) convertView.findViewById(R.id.diycookmanager_et_add1));
        ingredientAmountEdits.add((EditText) convertView.findViewById(R.id.diycookmanager_et_add2));

        if (ingredientRows.size() == ONE) {
            EditText et = (EditText) convertView.findViewById(R.id.diycookmanager_et_add1);
            EditText et2 = (EditText) convertView.findViewById(R.id.diycookmanager_et_add2);
            et.setHint("例：西兰花 ");
            et2.setHint("用量：50g");
        }
    }

    /**
     * Stores the whole form as JSON in the MenuModule's diyCreateData. This JSON is the format
     * that loadDiyData reads back. Unlike submitMenu, it uses the lenient tool and material
     * builders and does no content checks.
     */
    public void saveDraft() {
        if (menuModule == null) {
            menuModule = new MenuModule();
        }
        String tip = tipsEdit.getText().toString().trim();
        JSONObject json = new JSONObject();
        try {
            // When no cover path is known, it is taken from the draft's own stored JSON. If that
            // parse throws a JSONException, the rest of the JSON fields are skipped and the draft
            // is saved with whatever was put before the failure.
            if (menuImageUrl == null || menuImageUrl.equals("")) {
                JSONObject dataObj = new JSONObject(menuModule.getDiyCreateData());
                menuImageUrl = dataObj.optString("img1url");
            }
            if (menuName == null) {
                menuName = menuModule.getName();
            }
            if (menuDescription == null) {
                menuDescription = menuModule.getContent();
            }
            json.put("img1url", menuImageUrl);
            json.put("img2url", menuImageUrl);
            json.put("iconurl", menuImageUrl);
            json.put("mdcode", Cons.getModuleInfo().getProductType());
            json.put("mname", menuName);
            json.put("content", menuDescription);
            if (tip == null) {
                json.put("tips", "");
            } else {
                json.put("tips", tip);
            }
            json.put("byways", new JSONArray());
            json.put("logs", buildLogsJson());
            json.put("bytools", buildToolsJson());
            json.put("materials", buildMaterialsJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 保存草稿箱
        if (!isEditMode) {
            String code = UUID.randomUUID().toString();
            menuModule.setId(code);
            menuModule.setMenuCode(code);
            menuModule.setProductType(Cons.getModuleInfo().getProductType());
            menuModule.setIsLocation(true);
            menuModule.setPname("烤箱38I95");
            menuModule.setMtype("4");
            menuModule.setType("5");
        }
        menuModule.setContent(menuDescription);
        menuModule.setIconpath(Cons.IMG_BASE_URL + menuImageUrl);
        menuModule.setImg1url(Cons.IMG_BASE_URL + menuImageUrl);
        menuModule.setImgurl(Cons.IMG_BASE_URL + menuImageUrl);
        menuModule.setImg2url(Cons.IMG_BASE_URL + menuImageUrl);
        menuModule.setIconurl(Cons.IMG_BASE_URL + menuImageUrl);
        menuModule.setName(menuName);
        menuModule.setDiyCreateData(json.toString());
        // i stays at -1 if the DAO call throws. In that case, and whenever the DAO returns 0 or
        // less, the user stays on this screen with no message.
        int i = -1;
        try {
            if (!isEditMode) {
                i = menuDao.save(menuModule);
            } else {
                i = menuDao.updateByCode(menuModule.getMenuCode(), menuModule);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (i > 0) {
            T.showToast(this, "保存草稿箱成功");

            goToMain(true);
        }
    }

    /**
     * Accepts RESULT_OK, or a result code of 1. CameraUtils receives the request code, so it can
     * tell the gallery (0) from the camera (1). Each upload is bound to the flagged step index
     * through CookingLinener, and the flag is cleared so a later photo goes only to the step
     * tapped next.
     */
    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        if (arg1 == Activity.RESULT_OK || arg1 == 1) {
            CameraUtils.handlePhotoResult(this, captureFile, arg0, arg2, new DiyCookPhotoUpload.PhotoUploadListener() {
                @Override
                public void onSuccess(String path) {
                    for (int i = 0; i < pendingPhotoFlags.size(); i++) {
                        if (pendingPhotoFlags.get(i)) {
                            DiyCookPhotoUpload.uploadPhoto(DiyCreateMenuSubmitActivity.this, path, (ImageView) stepRows.get(i).findViewById(R.id.diycookmanager_iv_cooking_camera_icon), new CookingLinener(i));
                            pendingPhotoFlags.set(i, false);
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
     * The switch uses the same codes as the requests: 0 for the gallery, 1 for the camera, 2 for
     * the clip screen. Cases 0 and 1 send the image path to ClipActivity with code 2. Case 2
     * uploads the clipped image for the flagged step, as onActivityResult does.
     */
    private void handlePhotoResult(int resultCode, Intent data) {
        switch (resultCode) {
            case 0:
                String path = null;
                ContentResolver resolver = getContentResolver();
                // 照片原始路径
                Uri originalUri = data.getData();
                Cursor cursor = resolver.query(originalUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);

                // When the resolver gives no cursor, the URI's own path is used as the file path.
                if (cursor == null) {
                    path = originalUri.getPath();
                } else {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    path = cursor.getString(columnIndex);
                    cursor.close();
                }
                Intent diyModelClipIntent = new Intent(DiyCreateMenuSubmitActivity.this, ClipActivity.class);
                diyModelClipIntent.putExtra("path", path);
                startActivityForResult(diyModelClipIntent, 2);
                break;
            case 1:
                String captureFilePath = captureFile.getPath();
                Intent diyModelClipIntent2 = new Intent(DiyCreateMenuSubmitActivity.this, ClipActivity.class);
                diyModelClipIntent2.putExtra("path", captureFilePath);
                startActivityForResult(diyModelClipIntent2, 2);
                break;
            case 2:
                String coverPath = data.getStringExtra("path");
                for (int i = 0; i < pendingPhotoFlags.size(); i++) {
                    if (pendingPhotoFlags.get(i)) {
                        DiyCookPhotoUpload.uploadPhoto(DiyCreateMenuSubmitActivity.this, coverPath, (ImageView) stepRows.get(i).findViewById(R.id.diycookmanager_iv_cooking_camera_icon), new CookingLinener(i));
                        pendingPhotoFlags.set(i, false);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Keeps the step index fixed when the upload starts. The path returned later is stored on that
     * step's PracticeBean, so it still reaches the right step if the flags change meanwhile.
     */
    public class CookingLinener implements DiyCookPhotoUpload.PhotoUploadListener {
        public int stepIndex = 0;

        public CookingLinener(int index) {
            this.stepIndex = index;
        }

        @Override
        public void onSuccess(String path) {
            practices.get(stepIndex).setImg1url(path);
        }

        @Override
        public void onFailure() {
        }
    }

    /**
     * The super call finishes this activity, and goToMain then opens MainActivity with isGoBottom
     * set to false.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goToMain(false);
    }

    /**
     * Builds the first step from the Toaster38I95Status passed in the intent. It runs before any
     * other step exists, so the new row takes index 0, which is stepCount, in all three step lists
     * and shows the image named step1. It unboxes the cooking time directly, so the status must
     * carry one.
     */
    public void initFromToasterStatus() {
        pendingPhotoFlags.add(false);
        practices.add(new PracticeBean());
        View view = getLayoutInflater().inflate(R.layout.item_diycookceeate, null);
        TextView lowerlimit = (TextView) view.findViewById(R.id.diycookmanager_tv_cuisine_lowerlimit);
        TextView upperlimit = (TextView) view.findViewById(R.id.diycookmanager_tv_cuisine_upperlimit);
        TextView time = (TextView) view.findViewById(R.id.diycookmanager_tv_cuisine_time);
        ImageView camera_icon = (ImageView) view.findViewById(R.id.diycookmanager_iv_cooking_camera_icon);
        TextView unit = (TextView) view.findViewById(R.id.diycookmanager_tv_cuisine_time_unit);
        ImageView imageView = (ImageView) view.findViewById(R.id.im_step);
        UIUtil.setImageByName(DiyCreateMenuSubmitActivity.this, "step" + (ONE), imageView);
        upperlimit.setText(toasterStatus.getUpTemperature() + "");
        lowerlimit.setText(toasterStatus.getBelowTemperature() + "");
        int cookingTime = toasterStatus.getCookingTime();
        time.setText(cookingTime + "");
        if (cookingTime > 1) {
            unit.setText("mins");
        } else {
            unit.setText("min");
        }

        camera_icon.setOnClickListener(new MyOnclicklistener(stepCount));
        processContainer.addView(view);
        stepRows.add(view);
        TextView et = (TextView) stepRows.get(stepCount).findViewById(R.id.diycookmanager_et_cooking);
        et.setHint("请为本步骤添加说明");
        stepCount++;
    }

    /**
     * Clears every pending flag, then sets only this step's flag before opening the picker. The
     * photo result is then routed to this step alone.
     */
    public class MyOnclicklistener implements View.OnClickListener {
        public int stepIndex;

        public MyOnclicklistener(int index) {
            stepIndex = index;
        }

        @Override
        public void onClick(View v) {
            for (int i = 0; i < pendingPhotoFlags.size(); i++) {
                pendingPhotoFlags.set(i, false);
            }
            pendingPhotoFlags.set(stepIndex, true);
            choiceGetPic(v);
        }
    }

    /**
     * The isGoBottom flag is passed to MainActivity unchanged.
     */
    private void goToMain(boolean isGoBottom) {
        Intent i = new Intent(DiyCreateMenuSubmitActivity.this, MainActivity.class);
        i.putExtra("isGoBottom", isGoBottom);
        startActivity(i);
        finish();
    }

    /**
     * Returns true as soon as any network reports CONNECTED. It returns false when there is no
     * ConnectivityManager, no network list, or no connected entry.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for(NetworkInfo ni:infos){
                    if(ni.getState() == NetworkInfo.State.CONNECTED){
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
