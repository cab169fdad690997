/*
 * Builds the page for creating or editing a user-defined recipe for the oven and sends it to the
 * server. onCreate takes one of two launch paths. A device status starts a new recipe, and
 * decodeStatusParams turns its hex parameter string into cooking steps. A menu id starts an edit.
 * init then builds ingredient, tool, practice and cooking-step rows, whose views, edit fields,
 * beans and pending-photo flags sit in parallel lists under the same index. Tapping an image marks
 * one target, the popup and permission check choose gallery or camera, and onActivityResult
 * uploads the picture to the marked target. The toolbar save button runs submitMenu, which
 * validates, builds JSON and posts it; handleSubmitResult then stores the menu locally and offers
 * to share it.
 */
package com.lorvirex.toaster_35i6.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.hjq.toast.ToastUtils;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.dialog.DialogUtils;
import com.lorvirex.ricecooker.util.LogUtil;
import com.lorvirex.toaster_35i6.javabean.MakeSteps;
import com.lorvirex.toaster_35i6.javabean.PracticeBean;
import com.lorvirex.toaster_35i6.javabean.Toaster35I6Status;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.data.DiyMenuBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.CameraUtils;
import com.ixvatia.util.CommUtils;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.DiyCookPhotoUpload;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.LoadingDialog;
import com.ixvatia.util.T;
import com.ixvatia.util.UIUtil;
import com.ixvatia.webapi.WebAPIConstant;
import com.ixvatia.widget.BaseToolbar;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DIYCookCreateActivity extends JyActivity {
    /**
     * Sent as the string "3" in the op field of every cooking step object built by
     * buildCookingStepsJson.
     */
    public static final int KIND_COOKING = 3;
    public static final int KIND_INGREDIENT = 0;
    /**
     * initPop stores these same values as the strings "1" and "2" in photoSource, and
     * requestPhotoPermissionsAndOpen opens the gallery only for "1"; any other value opens the
     * camera.
     */
    public static final int SOURCE_ALBUM = 1;
    public static final int SOURCE_CAMERA = 2;

    public BaseToolbar toolbar;
    public ImageView addDiagramsView;
    public EditText nameEdit;
    public LinearLayout ingredientsContainer, toolContainer, stepListLayout, practiceContainer;
    public ImageView addIngredientsButton,addToolButton, addPracticeButton,thumbView;
    public TextView upperLimitView, lowerLimitView, timeView, hintView, subtitleView;
    public EditText cookingEdit,taleEdit,tipsEdit;

    public File photoFile;//照片文件

    public RelativeLayout rootLayout;
    public ImageView headerImage;

    /**
     * Index i of ingredientViews, ingredientNameEdits and ingredientAmountEdits refers to the same
     * row, and tools and cooking steps pair their lists the same way, so every add method appends
     * to all matching lists together.
     */
    public List<View> ingredientViews, toolViews,cookingStepViews;
    public List<EditText> ingredientNameEdits, ingredientAmountEdits, toolNameEdits,toolUnitEdits,practiceEdits;
    /**
     * Per-row holders for uploaded image URLs, kept at the same index as cookingStepViews and
     * practiceEdits; the upload listeners write into them by that index and the submit code reads
     * them back.
     */
    public List<PracticeBean> cookingStepBeans,practiceBeans;

    public List<ImageView> practiceIcons;//做法图片按钮
    /**
     * A flag is set to true only for the row whose image was tapped, so onActivityResult knows
     * which row receives the picture; clearPhotoPending resets all flags before each new mark.
     */
    public List<Boolean> practicePhotoPending,cookingPhotoPending; //做法图标的状态，是否发生拍照等事件

    /**
     * menuName holds the URL-encoded name and is decoded again in handleSubmitResult. imageUrl
     * stays null until the finished-dish upload succeeds. createDataJson keeps the data object
     * that was sent, for the local record.
     */
    public String menuName,imageUrl,createDataJson;
    public String photoSource;
    /**
     * URL-encoded tips text, set in submitMenu and decoded again when the local menu is saved.
     */
    public String tipsText;

    public boolean choosingDiagram = false;//是否正在选择成品图片
    /**
     * Number of ingredient rows and tool rows a new recipe starts with; practice rows start at
     * one.
     */
    public final int initialRowCount=3;//默认显示条数

    public PopupWindow photoPopup;
    /**
     * Loaded from the local menu database by menuid in edit mode; it stays null for a new recipe
     * or when the lookup throws.
     */
    public MenuModule editingMenu;

    public boolean isNewMenu = true;//判断是否是新建菜单
    /**
     * Device state passed in for a new recipe; its decoded step list drives the cooking-step rows,
     * and its params string goes into the request's param field.
     */
    public Toaster35I6Status status;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diycookcreate);
        // initToolbar and initView must run before the code below touches toolbar, nameEdit or any
        // container.
        initToolbar();
        initView();
        nameEdit.setHint("例：黄油曲奇");
        // 读取启动参数
        Intent intent = getIntent();
        // A bundle holding the serialized device status means a new recipe built from the oven's
        // program. Its hex params are decoded into the same status object, so status carries the
        // step list before init runs.
        if (intent != null && intent.getBundleExtra("saveMenuBundle") != null){
            Bundle bundle = intent.getBundleExtra("saveMenuBundle");
            status = (Toaster35I6Status) bundle.getSerializable("toasterStatus");
            decodeStatusParams(status.getParams(),status);
            LogUtil.log(status.getParams());

        }else{
            // Otherwise a data extra holding JSON with a menuid switches to edit mode. A parse or
            // database error is only printed and leaves editingMenu null. With neither extra the
            // page stays a new recipe with no status.
            if(intent != null && intent.getStringExtra("data") != null){
                String data = intent.getStringExtra("data");//编辑菜单
                toolbar.setTitle("编辑食谱");
                isNewMenu = false;
                try {
                    JSONObject object = new JSONObject(data);
                    String menuid = object.optString("menuid");
                    MenuDAOImpl dao = new MenuDAOImpl(DIYCookCreateActivity.this);
                    editingMenu = dao.getById(menuid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // init must run after the launch path is chosen because it reads isNewMenu and status.
        init();

        // The story and tips fields get the same wrapping, top-aligned input as the practice rows.
        configureMultiline(taleEdit);
        configureMultiline(tipsEdit);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 初始化页面
     */
    private void init() {
        // Every parallel list is created here, so no add...Row method may run before this point,
        // or it would hit a null list.
        ingredientViews = new ArrayList<View>();
        toolViews = new ArrayList<View>();
        toolUnitEdits = new ArrayList<EditText>();
        toolNameEdits = new ArrayList<EditText>();
        practiceIcons = new ArrayList<ImageView>();
        practicePhotoPending = new ArrayList<Boolean>();
        practiceBeans = new ArrayList<PracticeBean>();
        practiceEdits = new ArrayList<EditText>();
        ingredientNameEdits = new ArrayList<EditText>();
        cookingPhotoPending = new ArrayList<Boolean>();
        ingredientAmountEdits = new ArrayList<EditText>();
        cookingStepViews = new ArrayList<View>();
        cookingStepBeans = new ArrayList<PracticeBean>();

        // Only a new recipe gets blank rows: three ingredient rows, three tool rows, and a single
        // practice row added on the first pass. Edit mode builds none of these here.
        if(isNewMenu) {
            for (int i = 0; i < initialRowCount; i++) {
                addIngredientRow();
                if(i==0){
                    addPracticeRow();
                }
                addToolRow();
            }
            // Index 0 exists because the loop above ran at least once; only the first ingredient
            // row gets example hints.
            ingredientNameEdits.get(0).setHint("例：黄油  ");
            ingredientAmountEdits.get(0).setHint("用量：50g");
        }

        addIngredientsButton.setOnClickListener(addButtonListener);
        addToolButton.setOnClickListener(addButtonListener);
        addPracticeButton.setOnClickListener(addButtonListener);
        addDiagramsView.setOnClickListener(addButtonListener);
        // Cooking-step rows come only from the decoded device status. Without status, or with an
        // empty step list, no step rows exist and buildCookingStepsJson returns an empty array.
        if(status != null) {
            if (status.getMakeStepsList() != null && status.getMakeStepsList().size() > 0) {
                // 为每个烹饪步骤创建子项
                for(int i = 0; i < status.getMakeStepsList().size(); i++){
                    // The flag and the bean are appended for each step, in step with its view, so
                    // all three lists share index i.
                    cookingPhotoPending.add(false);
                    cookingStepBeans.add(new PracticeBean());
                    View stepView = getLayoutInflater().inflate(R.layout.item_diycookceeate, null);
                    TextView belowText = (TextView)stepView.findViewById(R.id.diycookmanager_tv_cuisine_lowerlimit);
                    TextView upText = (TextView)stepView.findViewById(R.id.diycookmanager_tv_cuisine_upperlimit);
                    TextView totalTimeText = (TextView)stepView.findViewById(R.id.diycookmanager_tv_cuisine_time);
                    ImageView pic = (ImageView)stepView.findViewById(R.id.diycookmanager_iv_cooking_camera_icon);
                    TextView timeUnit = (TextView)stepView.findViewById(R.id.diycookmanager_tv_cuisine_time_unit);
                    ImageView step = (ImageView)stepView.findViewById(R.id.im_step);

                    // Picks the step badge drawable by name, so index 0 shows the image named
                    // step1, index 1 shows step2, and so on.
                    UIUtil.setImageByName(this, "step"+(i+1), step);
                    MakeSteps model = status.getMakeStepsList().get(i);
                    upText.setText(model.getUpTemperature()+"");
                    belowText.setText(model.getBelowTemperature()+"");
                    // The decoded step time is shown as minutes. For example, a value of 10
                    // displays 10 with the unit mins, while 1 or 0 shows min.
                    int time = Integer.parseInt(model.getCookingTime().toString());
                    totalTimeText.setText(time+"");
                    if(time>1){
                        timeUnit.setText("mins");
                    }else{
                        timeUnit.setText("min");
                    }

                    // Each camera icon's listener keeps its step index, so the later photo reaches
                    // cookingPhotoPending and cookingStepBeans at that index.
                    pic.setOnClickListener(new DIYCookCreateActivity.MyOnclicklistener(i));
                    stepListLayout.addView(stepView);
                    // buildCookingStepsJson reads these views back to collect the temperatures,
                    // the time and the description.
                    cookingStepViews.add(stepView);//用于提取数据用的集合
                }

                // 第一步的说明输入框展示占位提示文案
                View firstStepView = cookingStepViews.get(0);
                // Reached only when the step list had at least one entry, so get(0) is in bounds.
                TextView firstInput = (TextView) firstStepView.findViewById(R.id.diycookmanager_et_cooking);
                firstInput.setHint("请为本步骤添加说明");
            }
        }

    }

    /**
     * 初始化控件
     */
    private void initView() {

        // 成品图片控件
        addDiagramsView = (ImageView) findViewById(R.id.diycookmanager_iv_add_diagrams);
        nameEdit =(EditText) findViewById(R.id.diycookmanager_et_add_name);
        ingredientsContainer = (LinearLayout) findViewById(R.id.diycookmanager_ll_add_ingredients);
        addIngredientsButton = (ImageView) findViewById(R.id.diycookmanager_iv_add_ingredients);
        addToolButton = (ImageView) findViewById(R.id.diycookmanager_iv_add_tool);
        toolContainer = (LinearLayout) findViewById(R.id.diycookmanager_ll_add_tool);
        addPracticeButton = (ImageView) findViewById(R.id.diycookmanager_iv_add_practice);
        practiceContainer = (LinearLayout)findViewById(R.id.diycookmanager_ll_add_practice);
        //烹饪控件
        upperLimitView = (TextView) findViewById(R.id.diycookmanager_tv_cuisine_upperlimit);
        lowerLimitView = (TextView) findViewById(R.id.diycookmanager_tv_cuisine_lowerlimit);
        timeView = (TextView) findViewById(R.id.diycookmanager_tv_cuisine_time);

        cookingEdit = (EditText) findViewById(R.id.diycookmanager_et_cooking);
        taleEdit = (EditText) findViewById(R.id.diycookmanager_et_tale);
        tipsEdit = (EditText) findViewById(R.id.diycookmanager_et_tips);
        // init fills this container with one inflated row for each decoded cooking step.
        stepListLayout = (LinearLayout)findViewById(R.id.activity_diycookcreate_listview);
    }

    /**
     * 添加做法步骤
     */
    public void addPracticeRow() {
        // Each call appends one practice row: its view, an empty bean for its image URL, and its
        // edit field, all at the same index.
        View curView = getLayoutInflater().inflate(R.layout.diycookcreate_practice, null);
        practiceContainer.addView(curView);
        practiceBeans.add(new PracticeBean());
        //设置操作步骤提示
        EditText cookingStepEdit = (EditText)curView.findViewById(R.id.diycookmanager_et_cooking);
        // Same settings as configureMultiline, so the step text wraps and starts at the top
        // instead of scrolling sideways on one line.
        cookingStepEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        cookingStepEdit.setGravity(Gravity.TOP);
         cookingStepEdit.setSingleLine(false);
        cookingStepEdit.setHorizontallyScrolling(false);
        cookingStepEdit.setHint("步骤一：黄油切成小块，室温使其软化");
        practiceEdits.add(cookingStepEdit);

        ImageView preview = (ImageView) curView.findViewById(R.id.diycookmanager_iv_cooking_camera_icon);
        practiceIcons.add(preview);
        // Runs after every new icon, so listeners are rebound to the current indexes and the
        // pending list grows along with the icons.
        initPracticeIcons();
    }


    /**
     * 初始化做法图标的状态和点击事件
     */
    private void initPracticeIcons(){
        // Each call appends one false for every existing icon, so practicePhotoPending is never
        // shorter than practiceIcons and set(index) in the listeners stays in bounds.
        for(int i = 0; i < practiceIcons.size(); i++){
            practicePhotoPending.add(false);
        }
        // Each icon gets a new listener holding its own index; setOnClickListener replaces the old
        // one rather than adding a second.
        for(int j = 0; j < practiceIcons.size(); j++){
            practiceIcons.get(j).setOnClickListener(new myListener(j));
        }
    }

    /**
     * 添加工具
     */
    public void addToolRow() {
        // Tool rows reuse the ingredient row layout but read its fields the other way round: the
        // first field is the unit and the second is the name.
        View ingredientView = getLayoutInflater().inflate(R.layout.diycookcreate_diy_add, null);
        toolContainer.addView(ingredientView);
        toolViews.add(ingredientView);
        View unitView = ingredientView.findViewById(R.id.diycookmanager_et_add1);
        toolUnitEdits.add((EditText) unitView);
        View nameView = ingredientView.findViewById(R.id.diycookmanager_et_add2);
        toolNameEdits.add((EditText) nameView);

    }

    /**
     * 添加食材
     */
    public void addIngredientRow() {
        // Appends one ingredient row, whose first field is the name and second the amount, at the
        // same index in all three ingredient lists.
        View ingredientView = getLayoutInflater().inflate(R.layout.diycookcreate_diy_add, null);
        ingredientsContainer.addView(ingredientView);
        ingredientViews.add(ingredientView);
        View nameView = ingredientView.findViewById(R.id.diycookmanager_et_add1);
        ingredientNameEdits.add((EditText) nameView);
        View amountView = ingredientView.findViewById(R.id.diycookmanager_et_add2);
        ingredientAmountEdits.add((EditText) amountView);

    }

    /**
     * Turns a single-line field into a wrapping, top-aligned multi-line field with no horizontal
     * scrolling.
     */
    private void configureMultiline(EditText text) {
        text.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        text.setGravity(Gravity.TOP);
        text.setSingleLine(false);
        text.setHorizontallyScrolling(false);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.title_bar);
        // These toolbar calls belong to the custom BaseToolbar. The system flags below lay the
        // page out under the status bar and ask for dark status-bar icons.
        toolbar.setBottomDivider(getColor2(R.color.gray),2);//设置底部灰色
        toolbar.setTitleMode(0);
        toolbar.setSubTextColor(Color.BLACK);
        // The leading FF byte makes the colour fully opaque.
        toolbar.setBackgroundColor(0xFFF6F6F6);//设置最上面的菜单栏的背景颜色
        toolbar.setStatusBarTransparent();
        toolbar.setStatusBarColor(getColor2(R.color.White));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        toolbar.setTitle("创建食谱");
        // Back returns to the main screen for a new recipe. In edit mode it reopens the recipe's
        // detail page, using editingMenu's id and product name.
        toolbar.addLeftImage(R.drawable.back_icon, v -> {
           if(isNewMenu){
               Intent intent = new Intent(this, MainActivity.class);
               startActivity(intent);
               finish();
           }else{
               CommUtils.openDiyDetail(this, editingMenu.getId(), editingMenu.getPname());
               finish();
           }
        });
        // Save records which button path was taken, then runs submitMenu. JSON or encoding errors
        // from it are only printed, so the user sees no message for them.
        toolbar.addRightImage(R.drawable.diycreate_sumbit, v -> {//保存食谱

            try {
                if (isNewMenu) {
                    JYUmOnlineStatistics.logEventWithParam(this, "35i6", "DIY", "Savebutton");
                } else {
                    JYUmOnlineStatistics.logEventWithParam(this, "35i6", "DIY", "EditAgainbutton");
                }
                submitMenu();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        });
        setActionBar(toolbar);
    }

    /************************* 拍照事件开始 *****************************/

    /**
     * 从相册选择图片上传用于触发系统相册程序来获取图片的方法
     */

    private void pickImageFromGallery() {
        // Request code 0 marks the gallery path and 1 the camera path. Both results arrive in
        // onActivityResult, which passes the code on to CameraUtils.
        final Intent intent;
        intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra("return-data", false);
        startActivityForResult(intent, 0);
    }

    /**
     * 调用拍照的方法
     */

    private void captureImage() {
        // The photo goes to a folder on external storage under a time-based name. photoFile is
        // kept so onActivityResult can hand the same file to CameraUtils when the camera returns.
        photoFile = new File(Environment.getExternalStorageDirectory() + "/joyoungicon/", createPhotoFileName());
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri;
        // From Android N on, handing a file URI to another app throws, so a FileProvider content
        // URI is used and the camera app is granted read access.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this, "com.lorvirex.bribenex" + ".fileprovider", photoFile);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(photoFile);
        }
        takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(takePictureIntent, 1);

    }

    /**
     * 据当前时间拍照创建图片的方法
     *
     * @return 图片名称
     */

    public static String createPhotoFileName() {
        // The name is IMG_, then the date as year, month and day, an underscore, the 24-hour time
        // to the second, and .jpg. Two calls in the same second give the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        Date date = new Date(System.currentTimeMillis());
        return dateFormat.format(date) + ".jpg";
    }


    /**popwindouw弹框选择相册或者拍照
     */
    public void choiceGetPic(View view){
        // The popup is inflated and wired once and reused on later taps; the settings below are
        // applied again each time it is shown.
        if (photoPopup == null) {
            View v = getLayoutInflater().inflate(R.layout.pop_select_photo, null);
            photoPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            initPop(v);
        }
        photoPopup.setAnimationStyle(android.R.style.Animation_InputMethod);
        photoPopup.setFocusable(true);
        photoPopup.setBackgroundDrawable(new BitmapDrawable());
        photoPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Shown centred, and sized to match its parent in both directions, over the window of the
        // tapped view.
        photoPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * 申请相机和存储权限后打开相册或相机
     */
    public void requestPhotoPermissionsAndOpen() {
        // Camera and storage permissions are requested together. Only when they are granted does
        // photoSource pick the gallery or the camera, and the popup buttons set photoSource just
        // before this call.
        requestPermissionsWithCallbacks(
                granted -> {
                    if (photoSource.equals("1")) {
                        pickImageFromGallery();
                    } else {
                        captureImage();
                    }
                    return null;
                },
                denied -> {
                    ToastUtils.show("请开启”摄像头”和”相册”权限，当前操作需要拍照和读取照片。");
                    return null;
                }, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"});
    }


    /**
     * 初始化popui
     *
     * @param v
     */
    public void initPop(View v) {
        TextView albums = (TextView) v.findViewById(R.id.albums);
        TextView photograph = (TextView) v.findViewById(R.id.photograph);
        View btnCancel = v.findViewById(R.id.btn_cancel);

        // The gallery and camera buttons record the source, start the permission flow and close
        // the popup. The pending target flags stay set for onActivityResult.
        albums.setOnClickListener(view -> {
            photoSource = "1";
            requestPhotoPermissionsAndOpen();
            photoPopup.dismiss();
        });
        photograph.setOnClickListener(v1 -> {
            photoSource = "2";
            requestPhotoPermissionsAndOpen();
            photoPopup.dismiss();
        });


        // Cancel clears only the finished-dish flag; a row's pending flag stays set until the next
        // image tap runs clearPhotoPending.
        btnCancel.setOnClickListener(v2 -> {
            photoPopup.dismiss();
            choosingDiagram = false;
        });
    }

    /**
     * 清除所有待上传图片的标记
     */
    private void clearPhotoPending() {
        // Resets every target, so the tap handler that calls this can then mark exactly one.
        choosingDiagram = false;
        for (int i = 0; i < practicePhotoPending.size(); i++) {
            practicePhotoPending.set(i, false);
        }
        for (int i = 0; i < cookingPhotoPending.size(); i++) {
            cookingPhotoPending.set(i, false);
        }
    }

    /**********************拍照事件结束********************************/


    /**
     * 校验并提交食谱数据
     */
    public void submitMenu() throws JSONException, UnsupportedEncodingException {
        // Checks, in this order, the finished-dish image, the name, the ingredients, the cooking
        // steps and the story. At the first failure it shows a message and stops; only when all
        // pass does it build the request and post it.
        JSONObject bean = new JSONObject();
        //进行判断，如果是新建就是addmenu 编辑就是updatamenu
        if (isNewMenu){
            bean.put("op_action", "addMenu");
        }else {
            bean.put("op_action", "updateMenu");
        }
        // The session key and API version go in the outer object; the recipe fields go in the
        // nested data object, which is added last.
        bean.put("sessionkey", Cons.sessionKey);
        bean.put("api_version", "1");
        JSONObject data = new JSONObject();

        //成品图片
        if(imageUrl!=null){
            // imageUrl is non-null only after the finished-dish upload succeeded, and that one URL
            // fills all three image fields.
            JYUmOnlineStatistics.logEventWithParam(this, "35i6", "DIY", "Save_CookbookPhoto");
            data.put("img1url",imageUrl);
            data.put("img2url", imageUrl);
            data.put("iconurl", imageUrl);

            //食谱名称
            menuName = URLEncoder.encode(nameEdit.getText().toString().trim(), "UTF-8");
            // The name is URL-encoded before this check. Encoding keeps empty text empty, so a
            // blank or all-space name fails here; a space inside a name is sent as a plus sign.
            if(menuName != null && !menuName.equals("")) {

                //食材
                JSONArray ingredientsArray = new JSONArray();
                // The first ingredient row needs both a name and an amount. Later rows pass when
                // both or neither are filled, and empty later rows are still added with empty
                // strings and their row index as seq.
                for (int i = 0; i < ingredientNameEdits.size(); i++) {
                    JSONObject ingredient = new JSONObject();
                    ingredient.put("seq", i);
                    String name = URLEncoder.encode(ingredientNameEdits.get(i).getText().toString().trim(), "UTF-8");
                    String unit = URLEncoder.encode(ingredientAmountEdits.get(i).getText().toString().trim(), "UTF-8");
                    if (i == 0) {
                        if (TextUtils.isEmpty(name)) {
                            Toast.makeText(this, "食材名称未填写", Toast.LENGTH_LONG).show();
                            return;
                        } else if (TextUtils.isEmpty(unit)) {
                            Toast.makeText(this, "食材用量未填写", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        if (!TextUtils.isEmpty(name) && TextUtils.isEmpty(unit)) {
                            Toast.makeText(this, "食材用量未填写", Toast.LENGTH_LONG).show();
                            return;
                        } else if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(unit)) {
                            Toast.makeText(this, "食材名称未填写", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    ingredient.put("name", name);
                    ingredient.put("unit", unit);
                    ingredientsArray.put(ingredient);
                }
                data.put("materials", ingredientsArray);

                //所需工具
                if(buildToolsJson().length()>0) {
                    JYUmOnlineStatistics.logEventWithParam(this, "35i6", "DIY", "Save_CookbookTool");
                }
                // Tools with a blank name are left out. The array is built a second time for the
                // data field, after the check above used it for the statistics event.
                data.put("bytools", buildToolsJson());


                //烹饪模式
                if(buildCookingStepsJson() != null){

                    // This branch runs only when buildCookingStepsJson did not return null. A
                    // missing step description has already shown its own message, and the null
                    // skips everything here.
                    String tale = URLEncoder.encode(taleEdit.getText().toString().trim(), "UTF-8");
                    tipsText = URLEncoder.encode(tipsEdit.getText().toString().trim(), "UTF-8");
                    // The story must be non-empty; the tips may be empty and are then sent as an
                    // empty string.
                    if(tale != null && !tale.equals("")) {
                        data.put("mname", menuName);
                        JYUmOnlineStatistics.logEventWithParam(this, "35i6", "DIY", "Save_CookbookName");
                        data.put("content",tale);
                        JYUmOnlineStatistics.logEventWithParam(this, "35i6", "DIY", "Save_CookbookStory");
                        JYUmOnlineStatistics.logEventWithParam(this, "35i6", "DIY", "Save_CookbookMaterial");
                        if(!tipsText.equals("")){
                            JYUmOnlineStatistics.logEventWithParam(this, "35i6", "DIY", "Save_CookbookTips");
                        }
                        data.put("tips", tipsText);
                        // mdcode is the product type of the module info held in Cons.
                        data.put("mdcode", Cons.getModuleInfo().getProductType());

                        //如果不是新建就需要menuid来编辑
                        if (!isNewMenu){
                            // Edit mode sends the stored menu id so the server updates that record
                            // instead of adding a new one.
                            data.put("menuid", editingMenu.getId());//编辑id
                        }

                        //做法
                        JSONArray trainmiddlearr = new JSONArray();
                        // Practice rows with empty text are skipped, but seq keeps the row index,
                        // so seq values can have gaps; for example, if only rows 0 and 2 are
                        // filled they are sent with seq 0 and 2.
                        for (int i = 0; i < practiceEdits.size(); i++) {
                            JSONObject bean1 = new JSONObject();
                            String formula = URLEncoder.encode(practiceEdits.get(i).getText().toString().trim(), "UTF-8");
                            bean1.put("content", formula);
                            if (practiceBeans.get(i).getImg1url() == null) {
                                bean1.put("img1url", "");
                            } else {
                                JYUmOnlineStatistics.logEventWithParam(this, "35i6", "DIY", "Save_CookbookPreparePhoto");
                                // A URL containing /ia/ is cut down to the part from /ia/ on, so
                                // one ending in /ia/a.jpg is sent as /ia/a.jpg. Other URLs are
                                // sent unchanged, and a row with no image sends an empty string.
                                if (practiceBeans.get(i).getImg1url() != null && practiceBeans.get(i).getImg1url().contains("/ia/")) {
                                    String path = practiceBeans.get(i).getImg1url().substring(practiceBeans.get(i).getImg1url().indexOf("/ia/"));
                                    bean1.put("img1url", path);
                                } else {
                                    bean1.put("img1url", practiceBeans.get(i).getImg1url());
                                }
                            }

                            bean1.put("seq", i);
                            if (formula != null && !formula.equals("")) {
                                trainmiddlearr.put(bean1);
                                JYUmOnlineStatistics.logEventWithParam(this, "35i6", "DIY", "Save_CookbookPrepareDescription");
                            }
                        }
                        // logs carries the cooking steps and byways the practice rows. The step
                        // array is built again here, so its statistics events and timestamps are
                        // produced a second time.
                        data.put("logs", buildCookingStepsJson());
                        data.put("byways", trainmiddlearr);

                        //菜单参数
                        if (status != null) {
                            // With device params, param is eight zero characters followed by the
                            // params, the layout decodeStatusParams produces after its own
                            // padding. Otherwise the stored menu's param is reused, and a null
                            // value leaves the key out of data.
                            if (status.getParams() != null && !status.getParams().equals("")) {
                                data.put("param", "00000000" + status.getParams());
                            }else {
                                data.put("param", editingMenu != null ? editingMenu.getParam() : null);
                            }
                        }else {
                                data.put("param", editingMenu != null ? editingMenu.getParam() : null);
                        }

                        bean.put("data", data);
                        // The data object as sent is kept so handleSubmitResult can store it with
                        // the local menu.
                        createDataJson = data.toString();

                        // The loading dialog is closed in both callbacks: through
                        // handleSubmitResult on success, and directly on failure.
                        LoadingDialog.showSafely(this);//加载添加动画
                        new JYHttpDS1().getDiyMenu(bean.toString(), new JYHttpDS1.LorvirexCallBack<BaseResult<DiyMenuBean>>() {
                            @Override
                            public void Success(BaseResult<DiyMenuBean> result) {
                                handleSubmitResult(result);
                            }

                            @Override
                            public void failed(String msg) {
                                LoadingDialog.dismissLoading();
                                T.showToast(DIYCookCreateActivity.this, "网络异常");
                            }
                        });


                    }else{
                        T.showToast(DIYCookCreateActivity.this, "食谱故事未填写");
                    }
                }
            }else{
                Toast.makeText(this, "食谱名称未填写", Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(this, "食谱图片未上传", Toast.LENGTH_LONG).show();
        }

    }

    //点击做法图片
    public class myListener implements View.OnClickListener{
        /**
         * Index of the practice row whose image icon this listener belongs to.
         */
        public int index = 0;
        public myListener(int position){
            index = position;
        }
        @Override
        public void onClick(View v) {
            // Clearing all flags first ensures that only this row is marked when the picture comes
            // back.
            clearPhotoPending();
            practicePhotoPending.set(index, true);
            choiceGetPic(v);
        }
    }

    //点击烹饪步骤图片
    public class MyOnclicklistener implements View.OnClickListener{
        /**
         * Index of the cooking step whose image icon this listener belongs to.
         */
        public int index ;
        public MyOnclicklistener(int i){
            this.index = i;
        }
        @Override
        public void onClick(View v) {
            clearPhotoPending();
            cookingPhotoPending.set(index, true);
            choiceGetPic(v);
        }
    }

    /**
     * One handler serves the three add buttons and the finished-dish image, and switches on the
     * clicked view's id.
     */
    public View.OnClickListener addButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.diycookmanager_iv_add_diagrams:
                    // Marks the finished-dish image as the target for the next picture.
                    clearPhotoPending();
                    choosingDiagram = true;
                    choiceGetPic(addDiagramsView);
                    break;
                case R.id.diycookmanager_iv_add_ingredients:
                    JYUmOnlineStatistics.logEventWithParam(DIYCookCreateActivity.this, "35i6", "DIY", "Save_CookbookMaterialPlus");
                    addIngredientRow();
                    break;
                case R.id.diycookmanager_iv_add_practice:
                    JYUmOnlineStatistics.logEventWithParam(DIYCookCreateActivity.this, "35i6", "DIY", "Save_CookbookPreparePlus");
                    addPracticeRow();
                    break;
                case R.id.diycookmanager_iv_add_tool:
                    JYUmOnlineStatistics.logEventWithParam(DIYCookCreateActivity.this, "35i6", "DIY", "Save_CookbookToolPlus");
                    addToolRow();
                    break;
            }
        }
    };

    /**
     * 处理拍照或相册返回的图片并上传
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_FIRST_USER is accepted as well as RESULT_OK. Any other result, including cancel,
        // leaves the pending flags set until the next image tap clears them.
        if (resultCode != RESULT_OK && resultCode != RESULT_FIRST_USER) {
        	return;
        }
        // CameraUtils turns the gallery or camera result into a local path, passed in as msg,
        // which is then uploaded to each marked target.
        CameraUtils.handlePhotoResult(DIYCookCreateActivity.this, photoFile, requestCode, data, new DiyCookPhotoUpload.PhotoUploadListener() {
            @Override
            public void onSuccess(String msg) {
                // The finished-dish upload sets imageUrl later, when it completes. The flag is
                // cleared right after the upload starts, not when it finishes.
                if (choosingDiagram == true) {
                    DiyCookPhotoUpload.uploadPhoto(DIYCookCreateActivity.this, msg, addDiagramsView, new DiyCookPhotoUpload.PhotoUploadListener() {
                        @Override
                        public void onSuccess(String msg) {
                            // imageUrl becomes non-null only after this upload succeeds, and
                            // submitMenu refuses to save until then.
                            DIYCookCreateActivity.this.imageUrl = msg;
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                    choosingDiagram = false;
                }
                for (int i = 0; i < practicePhotoPending.size(); i++) {
                    if (practicePhotoPending.get(i) == true){
                        // Each marked practice row uploads the same picture into its icon, and
                        // through PracticeLinener stores the URL in its bean. The flag is then
                        // reset so a later picture does not go to that row again.
                        DiyCookPhotoUpload.uploadPhoto(DIYCookCreateActivity.this, msg, practiceIcons.get(i), new PracticeLinener(i));
                        practicePhotoPending.set(i, false);
                    }
                }
                for (int j = 0; j < cookingPhotoPending.size(); j++) {
                    if (cookingPhotoPending.get(j) == true){
                        // The step's camera icon is looked up again by id in the stored step view,
                        // and CookingLinener saves the URL at the same index.
                        DiyCookPhotoUpload.uploadPhoto(DIYCookCreateActivity.this, msg, (ImageView) cookingStepViews.get(j).findViewById(R.id.diycookmanager_iv_cooking_camera_icon), new CookingLinener(j));
                        cookingPhotoPending.set(j, false);
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        });

    }

    /**
     * Builds one JSON object for each cooking-step row, in order. It returns null as soon as a row
     * has no description; otherwise it returns the array, which is empty when there are no rows.
     */
    private JSONArray buildCookingStepsJson() throws JSONException, UnsupportedEncodingException {
        JSONArray array = new JSONArray();
        for (int i = 0; i < cookingStepViews.size(); i++) {
            JSONObject bean1 = new JSONObject();
            bean1.put("op", KIND_COOKING + "");//烹饪步骤
             bean1.put("seq", i);
            //操作步骤添加图片
            if(cookingStepBeans.get(i).getImg1url()!=null && !cookingStepBeans.get(i).getImg1url().equals("")){
                JYUmOnlineStatistics.logEventWithParam(DIYCookCreateActivity.this, "35i6", "DIY", "Save_CookbookCookingPhoto");
            }
            if (cookingStepBeans.get(i).getImg1url() != null && cookingStepBeans.get(i).getImg1url().contains("/ia/")) {
                String path = cookingStepBeans.get(i).getImg1url().substring(cookingStepBeans.get(i).getImg1url().indexOf("/ia/"));
                bean1.put("img1url", path);
            } else {
                // A null URL is sent as "", as the practice rows do.
                bean1.put("img1url", cookingStepBeans.get(i).getImg1url() == null ? "" : cookingStepBeans.get(i).getImg1url());
            }
            // Temperatures and time are read back from the row's text views, which init filled
            // with whole numbers, so parseInt gets digits only.
            bean1.put("hightemp", Integer.parseInt(((TextView) cookingStepViews.get(i).findViewById(R.id.diycookmanager_tv_cuisine_upperlimit)).getText().toString().trim()));
            bean1.put("lowtemp", Integer.parseInt(((TextView) cookingStepViews.get(i).findViewById(R.id.diycookmanager_tv_cuisine_lowerlimit)).getText().toString().trim()));
            // Minutes shown on screen are sent as seconds; a displayed 10 becomes 600.
            bean1.put("time", Integer.parseInt(((TextView) cookingStepViews.get(i).findViewById(R.id.diycookmanager_tv_cuisine_time)).getText().toString().trim())*60);
            // Turntable and light status are added only for a new recipe. Step rows exist only
            // when status was present, so status is set whenever this runs.
            if(isNewMenu){
                bean1.put("isfork", status.getTurningStatus());
                bean1.put("islamp", status.getLightStatus());
            }
            String formula = URLEncoder.encode(((TextView) cookingStepViews.get(i).findViewById(R.id.diycookmanager_et_cooking)).getText().toString().trim(), "UTF-8");
            // One empty description aborts the whole build: a toast is shown and null is returned,
            // which submitMenu treats as a failed check.
            if(formula == null || formula.equals("")){
                T.showToast(DIYCookCreateActivity.this, "烹饪说明未填写");
                array = null;
                break;
            }else{
                bean1.put("content", formula);
                JYUmOnlineStatistics.logEventWithParam(DIYCookCreateActivity.this, "35i6", "DIY", "Save_CookbookCookingDescription");
            }

            // HH is the 24-hour field.
            bean1.put("cdtime", DateFormat.format("yyyy-MM-dd HH:mm:ss", Calendar.getInstance()).toString());//当前时间

            array.put(bean1);
        }
        return array;
    }

    //封装工具
    private JSONArray buildToolsJson() throws JSONException, UnsupportedEncodingException {
        // Only rows with a non-blank name are included. Each keeps its row index as seq, and its
        // unit may be empty.
        JSONArray array = new JSONArray();
        for (int i = 0; i < toolNameEdits.size(); i++) {
            if(!toolNameEdits.get(i).getText().toString().trim().equals("")) {
                JSONObject bean1 = new JSONObject();
                String bytoolName = URLEncoder.encode(toolNameEdits.get(i).getText().toString().trim(), "UTF-8");
                String bytoolUnit = URLEncoder.encode(toolUnitEdits.get(i).getText().toString().trim(), "UTF-8");
                bean1.put("seq", i);
                bean1.put("name", bytoolName);
                bean1.put("unit", bytoolUnit);
                array.put(bean1);
            }
        }
        return array;
    }

    /**
     * Upload callback bound to one cooking-step index. On success it stores the returned URL in
     * that step's bean; on failure the bean keeps its earlier value, which may be null.
     */
    public class CookingLinener implements DiyCookPhotoUpload.PhotoUploadListener{
        public int index = 0;
        public CookingLinener(int i) {
            index = i;
        }

        @Override
        public void onSuccess(String msg) {
            // Index positions never shift, so the bean at index still belongs to the step that was
            // tapped.
            cookingStepBeans.get(index).setImg1url(msg);
        }

        @Override
        public void onFailure() {

        }
    }

    /**
     * Upload callback bound to one practice-row index. On success it stores the returned URL in
     * that row's bean; on failure the bean keeps its earlier value, which may be null.
     */
    public class PracticeLinener implements DiyCookPhotoUpload.PhotoUploadListener{
        public int index = 0;
        public PracticeLinener(int i) {
            index = i;
        }
        @Override
        public void onSuccess(String msg) {
            practiceBeans.get(index).setImg1url(msg);
        }

        @Override
        public void onFailure() {

        }
    }


    /**
     * 处理保存食谱接口的返回结果
     * @param result
     */
    private void handleSubmitResult(BaseResult<DiyMenuBean> result) {
        // The loading dialog is closed before any branch, so it does not stay on screen on any
        // path.
        LoadingDialog.dismissLoading();
        // Code 0 means the server accepted the recipe. Anything else, including a null result,
        // shows the network error message.
        if (result != null && result.getCode() == 0) {
            DiyMenuBean mDiyMenuBean =  result.getData();
            try {
                MenuDAO menu = new MenuDAOImpl(this);
                MenuModule module = new MenuModule();
                // menuName and tipsText were URL-encoded for sending and are decoded here for the
                // local record.
                module.setName(URLDecoder.decode(menuName,"utf-8"));
                module.setId(mDiyMenuBean.getMenuid());//表id
                module.setMenuCode(mDiyMenuBean.getMenucode());//菜单id设备控制用
                // The local record stores image paths with the image base URL in front, while the
                // server received imageUrl without it.
                module.setIconpath(Cons.IMG_BASE_URL+imageUrl);
                module.setImgurl(Cons.IMG_BASE_URL + imageUrl);
                module.setImg2url(Cons.IMG_BASE_URL + imageUrl);
                // Fixed values mark the record as a local DIY menu of type 2 for this oven model.
                module.setMtype(String.valueOf(2));
                module.setProductType("15361");
                module.setIsLocation(true);
                module.setPname("烤箱35I6");
                module.setServicetips(URLDecoder.decode(tipsText, "utf-8"));
                module.setTargeturl(Cons.WEB_BASE_URL + WebAPIConstant.RECIPESDETAILURL_DIY + "?id=" + mDiyMenuBean.getMenuid());
                module.setDiyCreateData(createDataJson);
                if(isNewMenu){
                    // For a new recipe the server's menu code is turned into four bytes and then
                    // into a hex string. That string goes in front of the status params, where
                    // submitMenu had sent eight zeros.
                    byte[] means = CommandUtils.toFourBytes(Integer.parseInt(mDiyMenuBean.getMenucode()));
                    String meanString = ConverUtils.bytesToLongHex(means, means.length);
                    String param = meanString + status.getParams();
                    module.setParam(param);
                }

                int ret = 0;
                // A new recipe is inserted; an edit updates the stored row matched by the returned
                // menu code.
                if(isNewMenu){
                    ret = menu.save(module);
                }else {
                    ret = menu.updateByCode(mDiyMenuBean.getMenucode(), module);
                }

                // A positive count from the database call opens the share dialog; otherwise
                // nothing more happens. Any exception in this block is caught and dropped.
                if (ret > 0) {
                    // 食谱分享 选择是否云端分享
                    DialogUtils.showConfirmDialog(this, "食谱分享", mDiyMenuBean.getMsg(), "取消", "确定", new DialogUtils.SelectCallBack() {
                        @Override
                        public void selectNo() {
                            // 取消分享
                            Intent intent = new Intent(DIYCookCreateActivity.this, MainActivity.class);
                            // Declining to share opens the main screen with isBottom set and
                            // closes this page.
                            intent.putExtra("isBottom", true);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void selectYes() {
                            // 分享步骤
                            publishMenuFrom(mDiyMenuBean.getMenuid());
                        }

                        @Override
                        public void selectNormal() {

                        }
                    });


                }
            } catch (Exception e){}
        } else {
            T.showToast(DIYCookCreateActivity.this, "网络异常");
        }
    }

    /***
     * 分享食谱
     * @param mMenuid
     */
    private void publishMenuFrom(String mMenuid) {
        // Asks the server to share the saved menu. Only a success code shows the server's message
        // and returns to the main screen. Any other code shows a connection message, and a request
        // failure does nothing.
        new JYHttpDS1().shareMenu(mMenuid, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> objectBaseResult) {
                if (objectBaseResult != null && objectBaseResult.getCode()== 0) {
                    T.showToast(DIYCookCreateActivity.this, objectBaseResult.getMsg());
                    Intent mIntent = new Intent(DIYCookCreateActivity.this, MainActivity.class);
                    mIntent.putExtra("isBottom", true);
                    startActivity(mIntent);
                    finish();
                }else {
                    T.showToast(DIYCookCreateActivity.this, "网络连接失败");
                }
            }

            @Override
            public void failed(String msg) {

            }
        });
    }

    /**
     * 解析菜单参数（十六进制字符串，前补8个0）：
     * 菜单编码、烹饪模式、预约时间、预热时间、保温温度、步骤数，
     * 每个步骤为上温度、下温度、时间，最后为翻转状态和灯光状态
     */
    public void decodeStatusParams(String params ,Toaster35I6Status obj) {
        String paramServices = params;
        // A string shorter than 22 characters leaves obj unchanged, so the status keeps whatever
        // values it already had.
        if (paramServices == null || paramServices.length() < 22) {
            return;
        }

        // Eight zeros are put in front so the offsets below match a layout whose first eight
        // characters are the menu code; the menu code parsed from them is therefore 0.
        paramServices = "00000000" + paramServices;
        String menuCode = paramServices.substring(0, 8);
        obj.setMenuCode(Integer.parseInt(menuCode, 16));

        // Every field is hex. After the padding, characters 8–10 hold the cooking mode, 10–14 the
        // appointment time, 14–16 the preheat time, 16–18 the keep-warm temperature and 18–20 the
        // step count.
        String cookMode = paramServices.substring(8, 10);
        obj.setCookingMode(Integer.parseInt(cookMode, 16));

        String bookTime = paramServices.substring(10, 14);
        obj.setAppointmentTime(Integer.parseInt(bookTime, 16));

        String preTime = paramServices.substring(14, 16);
        obj.setPreheatingTime(Integer.parseInt(preTime, 16));

        String warm = paramServices.substring(16, 18);
        obj.setWarmTemperature(Integer.parseInt(warm, 16));

        String workTime = paramServices.substring(18, 20);
        obj.setTotalWorkStep(Integer.parseInt(workTime, 16));

        int totalWorkStep = obj.getTotalWorkStep() ;
        // k is the end of the turntable field. Each step takes 8 characters starting at index 20,
        // and the turntable byte follows the last step; with 2 steps, the steps span 20–36, the
        // turntable 36–38, k is 38, and the light, if present, 38–40.
        int k = totalWorkStep * 8 + 22;


        List<MakeSteps> makeStepsList = new ArrayList<>();
        int totalTime = 0;
        for(int m = 0; m < totalWorkStep; m++){
            MakeSteps steps = new MakeSteps();

            // Within a step, two characters hold the upper temperature, two the lower temperature
            // and four the time; for m = 1 these are 28–30, 30–32 and 32–36.
            String temperatureUp = paramServices.substring(m * 8 + 20, m*8 + 22); //每个步骤占8位
            steps.setUpTemperature(Integer.parseInt(temperatureUp, 16));

            String temperatureBelow = paramServices.substring(m*8 + 22, m*8 + 24);
            steps.setBelowTemperature(Integer.parseInt(temperatureBelow, 16));

            String stepTime = paramServices.substring(m*8 + 24, m*8 + 28);
            int stepT = Integer.parseInt(stepTime, 16);
            // The total is the plain sum of the step times, in the same unit as each step.
            totalTime += stepT;
            steps.setCookingTime(stepT);

            makeStepsList.add(steps);
        }
        obj.setTotalCookingTime(totalTime);
        obj.setMakeStepsList(makeStepsList);

        // The step and turntable substrings expect the string to hold every step its count
        // announces; a shorter string makes substring throw.
        String turntableStatus = paramServices.substring(k - 2, k);
        obj.setTurningStatus(Integer.parseInt(turntableStatus, 16));

        String lightStatus;

        int paramsLen=paramServices.length();

        int k_32 = k + 2;
        // The light status is optional: it is read only when two more characters follow the
        // turntable field, otherwise obj keeps its earlier light value.
        if(paramsLen>= k_32){
            //灯
            lightStatus = paramServices.substring(k_32 - 2, k_32);
            obj.setLightStatus(Integer.parseInt(lightStatus, 16));
        }


    }

}
