/*
 * Android screen that collects a user-made recipe, made of ingredient rows, seasoning or tool
 * rows, one cooking step and tips, and either uploads it as JSON or saves it as a draft on a
 * MenuModule through MenuDAO. Rows live in three index-aligned lists per group: the row view, its
 * name edit and its dosage edit. Steps live in stepViews, practiceBeans and photoSelectedFlags,
 * which share one index per step. The product type from Cons.getModuleInfo() picks the branch:
 * 16385 uses StepBean steps and submitMenu, and 17409 uses AirburstStep steps and
 * submitAirburstMenu. A step photo flows from the camera icon click, through the popup and the
 * gallery or camera intent, to onActivityResult, and then into that step's PracticeBean.
 */
package com.lorvirex.cookingmachine.activity;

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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualania.ImageLoader;
import com.lorvirex.airburst.bean.AirburstStep;
import com.lorvirex.airburst.dialog.SettingParamDialog;
import com.lorvirex.cookingmachine.bean.DiyMenuParam;
import com.lorvirex.cookingmachine.bean.IngredientsBean;
import com.lorvirex.cookingmachine.bean.StepBean;
import com.lorvirex.cookingmachine.dialog.SaveDialog;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.dialog.DialogUtils;
import com.lorvirex.ricecooker.view.RoundButton;
import com.lorvirex.toaster_35i6.javabean.PracticeBean;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.CameraUtils;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.DiyCookPhotoUpload;
import com.ixvatia.util.T;
import com.ixvatia.util.UIUtil;
import com.ixvatia.widget.BaseToolbar;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating or continuing a recipe. When the intent carries a "menu" extra, its draft
 * data is loaded back into the rows and steps.
 */
public class CreateMenuSubmitActivity extends JyActivity {
	
	public static final int STANDARD_TYPE = 0;
	/**
	 * INGREDIENT_TYPE and SEASONING_TYPE choose which layout and list trio addRow fills and which
	 * error toasts appendIngredientJson shows. addRow treats any value other than INGREDIENT_TYPE
	 * as seasoning.
	 */
	public static final int INGREDIENT_TYPE = 1;
	public static final int SEASONING_TYPE = 2;
	
	public LinearLayout ingredientsLayout, cookingStepsLayout, seasoningLayout;
	public EditText tipsEditText;
	
	/**
	 * Entry i of ingredientRows, ingredientNameEdits and ingredientDosageEdits belongs to the same
	 * row. bindRowViews appends to all three together, and the submit and save loops index the
	 * edit lists by the row count.
	 */
	public List<View> ingredientRows;
	public List<EditText> ingredientNameEdits, ingredientDosageEdits;
	
	/**
	 * Same three-way alignment as the ingredient lists, for the seasoning (or tool) section.
	 */
	public List<View> seasoningRows;
	public List<EditText> seasoningNameEdits, seasoningDosageEdits;
	
	/**
	 * Number of steps added so far. It sets the next step's index for its click listener, names
	 * its step badge ("step" + index + 1), and blocks adding a second step.
	 */
	public int stepCount = 0;
	/**
	 * Built on first use by choiceGetPic and reused afterwards.
	 */
	public PopupWindow photoPopup;
	/**
	 * Target file of the last camera capture, handed to CameraUtils in onActivityResult.
	 */
	public File photoFile;
	public Context context = this;
	/**
	 * One flag per step, at most one of them true. It marks which step the next picked photo
	 * belongs to.
	 */
	public List<Boolean> photoSelectedFlags;
	public List<PracticeBean> practiceBeans;
	public List<View> stepViews;
	/**
	 * Draft being edited. Both submit methods and saveToDraftBox read its name, content, icon or
	 * id.
	 */
	public MenuModule menuModule;
	public MenuDAO menuDao;
	public Dialog loadingDialog;
	public String statusText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The lists must exist before initView runs, because restoreDraft fills them through
		// addRow and the add-step methods.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_menu_submit);
		ingredientRows = new ArrayList<View>();
		ingredientNameEdits = new ArrayList<EditText>();
		ingredientDosageEdits = new ArrayList<EditText>();
		photoSelectedFlags = new ArrayList<Boolean>();
		practiceBeans=new ArrayList<PracticeBean>();
		stepViews=new ArrayList<View>();
		seasoningRows = new ArrayList<View>();
		seasoningNameEdits = new ArrayList<EditText>();
		seasoningDosageEdits = new ArrayList<EditText>();
		menuDao = new MenuDAOImpl(this);
		initToolbar();
		initView();
	}

	private void initView() {
		TextView addIngredientsView = (TextView) findViewById(R.id.diycookmanager_tv_add_ingredients);
		ingredientsLayout = (LinearLayout) findViewById(R.id.diycookmanager_ll_add_ingredients);
		TextView addPracticeView = (TextView) findViewById(R.id.diycookmanager_tv_add_practice);
		cookingStepsLayout = (LinearLayout) findViewById(R.id.diycookmanager_ll_cook_process);
		tipsEditText = (EditText) findViewById(R.id.diycookmanager_et_tips);
		RoundButton submitButton = (RoundButton) findViewById(R.id.y18diycreate_checkbtn_submit);
		submitButton.setButtonColor(getResources().getColor(R.color.btn_bg));
		// A click adds one blank ingredient row, with no prefilled bean.
		addIngredientsView.setOnClickListener(v -> addRow(INGREDIENT_TYPE, null));
		TextView seasoningTV = (TextView) findViewById(R.id.tv_seasoning);
		TextView addSeasoningTV = (TextView) findViewById(R.id.tv_add_seasoning);
		// For product 17409 the seasoning section is relabelled as tools ("工具" and "添加工具"), and
		// addRow gives its first row tool hints.
		if(Cons.getModuleInfo().getProductType().equals("17409")){
			seasoningTV.setText("工具");
			addSeasoningTV.setText("添加工具");
		}
		addSeasoningTV.setOnClickListener(v -> addRow(SEASONING_TYPE, null));
		seasoningLayout = (LinearLayout) findViewById(R.id.linear_add_seasoning);
		// With no extras the method returns here, before the submit and add-step listeners are
		// attached.
		Bundle extras = getIntent().getExtras();
		if(extras == null) {
			return;
		}
		menuModule = (MenuModule) extras.getSerializable("menu");
		if(menuModule != null){
			restoreDraft();
		}
		// Submitting needs a connected network. Product types other than 16385 and 17409 do
		// nothing on submit.
		submitButton.setOnClickListener(v -> {
			if(isNetworkAvailable(this))
			switch (Cons.getModuleInfo().getProductType()) {
			case "16385":
				submitMenu();
				break;
			case "17409":
				submitAirburstMenu();
				break;
			default:
				break;
			}
			else T.showToast(this, "网络连接失败");
		});
		addPracticeView.setOnClickListener(v -> {

			// Only one step is accepted. A second request shows the step-limit toast instead of
			// opening the parameter dialog.
			if(stepCount<1){
				switch (Cons.getModuleInfo().getProductType()) {
				case "16385":
					// SaveDialog gets the recipe name, or "" when there is no draft, and its
					// StepBean result becomes a new step view.
					SaveDialog.show(context, menuModule == null ? "" : menuModule.getName(), stepBean -> addCookingStep(stepBean));
					break;
				case "17409":
					SettingParamDialog.show(context, airbustStep -> addAirburstStep(airbustStep));
					break;
				default:
					break;
				}	
			}else T.showToast(CreateMenuSubmitActivity.this,"步骤数上限为1步，超过上限了");
			
		});
	}

	/**
	 * Rebuilds the screen from the JSON saved by saveToDraftBox. It uses a Gson type whose step
	 * class matches the product, so each step can be cast below.
	 */
	private void restoreDraft(){
		Type type = null;
		switch (Cons.getModuleInfo().getProductType()) {
		case "16385":
			type=new TypeToken<DiyMenuParam<StepBean>>() {}.getType();
			break;
		case "17409":
			type=new TypeToken<DiyMenuParam<AirburstStep>>() {}.getType();
			break;
		default:
			break;
		}
		DiyMenuParam diyCreateParam = new Gson().fromJson(menuModule.getDiyCreateData(), type);
		// A draft with no saved data falls back to an empty DiyMenuParam. addIngredientRows then
		// creates three blank rows in each section.
		if(diyCreateParam==null) diyCreateParam=new DiyMenuParam();
		
		addIngredientRows(diyCreateParam.getIngredientsList(), INGREDIENT_TYPE);
		addIngredientRows(diyCreateParam.getSeasoningList(), SEASONING_TYPE);
		// Each stored step goes through the same add method as a new one, so the step lists stay
		// aligned and stepCount counts restored steps.
		if(diyCreateParam.getStepList()!=null)
		for(int i=0;i<diyCreateParam.getStepList().size();i++){
			switch (Cons.getModuleInfo().getProductType()) {
			case "16385":
				addCookingStep((StepBean)diyCreateParam.getStepList().get(i));
				break;
			case "17409":
				addAirburstStep((AirburstStep)diyCreateParam.getStepList().get(i));
				break;
			default:
				break;
			}	
		}
		tipsEditText.setText(menuModule.getServicetips());
	}
	/**
	 * Builds a name from the literal IMG, an underscore, the date and the time to the second, and
	 * a .jpg suffix. Two calls within the same second return the same name.
	 */
	public static String createImageFileName() {

		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");

		String timeStamp = dateFormat.format(date);
		timeStamp = timeStamp + ".jpg";
		return timeStamp;

	}
	/**
	 *标题栏的拦截处理 
	 */
	private void initToolbar(){
		// Sets up the white title bar with light status bar icons, and a back image that asks
		// whether to save a draft before leaving.
		BaseToolbar mBaseToolbar=(BaseToolbar) findViewById(R.id.title_bar);
		mBaseToolbar.setBottomDivider(getColor2(R.color.gray),2);
		mBaseToolbar.setTitleMode(0);
		mBaseToolbar.setSubTextColor(Color.BLACK);
		mBaseToolbar.setBackgroundColor(getColor2(R.color.White));
		mBaseToolbar.setStatusBarTransparent();
		mBaseToolbar.setStatusBarColor(getColor2(R.color.White));
		//设置状态栏字体颜色
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		mBaseToolbar.setTitle("创建食谱");
		mBaseToolbar.addLeftImage(R.drawable.back_icon, v -> {
			// Choosing save runs saveToDraftBox, which leaves the screen only if the DAO save
			// succeeds. The other choice finishes without saving.
			DialogUtils.showConfirmDialog(CreateMenuSubmitActivity.this,"保存草稿箱", "确定要退出食谱保存页，你可以选择保存草稿箱来保存你现在已经填写的数据，是否保存", "取消", "保存", new DialogUtils.SelectCallBack() {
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
		setActionBar(mBaseToolbar);
	}
	/**
	 * Request code 0 marks a gallery pick. onActivityResult forwards it to
	 * CameraUtils.handlePhotoResult, together with photoFile, which takePhoto fills for request
	 * code 1.
	 */
	private void pickImageFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);

		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");

		intent.putExtra("return-data", false);
		startActivityForResult(intent, 0);
	}

	/** 提交菜谱到服务器 */
	private void submitMenu() {
		// Validation runs in order: at least one step, then every ingredient row, at least one
		// filled ingredient, then every seasoning row, at least one filled seasoning. Each failure
		// shows a toast and returns without uploading.
		if(stepViews.size()==0) {
			T.showToast(context, "请添加烹饪步骤");
			return;
		}
		JSONObject jo = new JSONObject();
		
		try {
			boolean checkResult = true;
			JSONArray materialsArray = new JSONArray();
			// The loop stops at the first half-filled row. appendIngredientJson has already shown
			// the toast for it.
			for(int i = 0; i < ingredientRows.size(); i++) {
				checkResult = appendIngredientJson(materialsArray, ingredientNameEdits.get(i), 
						ingredientDosageEdits.get(i), INGREDIENT_TYPE);
				if(!checkResult) {
					break;
				}
			}
			if(!checkResult) {
				return;
			}
			// Fully blank rows are skipped rather than rejected, so a form whose rows are all
			// blank fails here.
			if(materialsArray.length() == 0) {
				T.showToast(context, "请添加食材");
				return;
			}
			
			JSONArray accessoriesArray = new JSONArray();
			for(int i = 0; i < seasoningRows.size(); i++) {
				checkResult = appendIngredientJson(accessoriesArray, seasoningNameEdits.get(i), 
						seasoningDosageEdits.get(i), SEASONING_TYPE);
				if(!checkResult) {
					break;
				}
			}
			if(!checkResult) {
				return;
			}
			if(accessoriesArray.length() == 0) {
				T.showToast(context, "请添加调料");
				return;
			}


			JSONArray bywaysArray = new JSONArray();
			JSONObject wayObj = new JSONObject();
			// Only the first step is sent, which matches the one-step limit set in initView.
			View stepView = stepViews.get(0);
			wayObj.put("content", ((EditText)stepView.findViewById(R.id.diycookmanager_et_cooking)).getText().toString());
			wayObj.put("img_url", practiceBeans.get(0).getImg1url());
			String workMode = ((TextView) stepView.findViewById(R.id.tv_diy_workfun)).getText().toString();
			wayObj.put("name", workMode);
			wayObj.put("seq", 1);
			// The time label carries a minute suffix, for example "15分", which becomes "15" here
			// and is parsed again below.
			String workTime = ((TextView)stepView.findViewById(R.id.diy_center_val)).getText().toString().replace("分", "");
			wayObj.put("time", workTime);
			bywaysArray.put(wayObj);
			
			// The param is "02", eight zeros, a two-digit mode code, eight zeros, and the time in
			// seconds as hex padded to four digits.
			String feedBackParam = "";
			StringBuilder sb = new StringBuilder();
			sb.append("02");
			sb.append("00000000");
			int modeInt = -1;
			// 炒菜 and 爆炒 both map to code "01", 红烧 to "02", 焖炖 to "03" and 煲汤 to "04". Any other
			// mode text appends nothing, so the param comes out two characters shorter.
			switch (workMode) {
			case "炒菜":
				modeInt = 0;
				break;
			case "爆炒":
				modeInt = 1;
				break;
			case "红烧":
				modeInt = 2;
				break;
			case "焖炖":
				modeInt = 3;
				break;
			case "煲汤":
				modeInt = 4;
				break;
			default:
				break;
			}
			switch (modeInt) {
			case 0:
			case 1:
				sb.append("01");
				break;
			case 2:
				sb.append("02");
				break;
			case 3:
				sb.append("03");
				break;
			case 4:
				sb.append("04");
				break;
			default:
				break;
			}
			sb.append("00000000");
			// Minutes become seconds in hex. Worked example: 15 minutes gives 900, hex "384",
			// padded "0384", so mode 红烧 yields "020000000002000000000384". Values above ffff keep
			// all their digits, because the padding only adds zeros.
			String tempString = Integer.toHexString(Integer.parseInt(workTime) * 60);
			for(int i = tempString.length(); i < 4; i++) {
				tempString = "0" + tempString;
			}
			feedBackParam = sb.append(tempString).toString();
			jo.put("byways", bywaysArray);
			jo.put("content", menuModule.getContent());
			jo.put("img_url", menuModule.getIconurl());
			jo.put("materials", materialsArray);
			jo.put("mname", menuModule.getName());
			jo.put("param", feedBackParam);
			jo.put("accessories", accessoriesArray);
			jo.put("tips", tipsEditText.getText().toString());
			jo.put("dcode", Cons.getModuleInfo().getProductType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		uploadMenu(jo.toString());
	}

	/**
	 * Writes the capture to a timestamped file under external storage. Request code 1 tells
	 * onActivityResult that the photo came from the camera.
	 */
	private void takePhoto() {
		photoFile = new File(Environment.getExternalStorageDirectory()+"/joyoungicon/", createImageFileName());
		Uri photoUri;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			photoUri = FileProvider.getUriForFile(this, "com.lorvirex.bribenex.fileprovider",
					photoFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			photoUri = Uri.fromFile(photoFile);
		}
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

		startActivityForResult(intent, 1);
	}
	/**
	 * Same row checks as submitMenu, except that an empty tools list is accepted. The step is sent
	 * both as readable fields and as a device parameter built from a byte template.
	 */
	private void submitAirburstMenu() {
		if(stepViews.size()==0) {
			T.showToast(context, "请添加烹饪步骤");
			return;
		}
		
		try {
			boolean checkResult = true;
			JSONArray materialsArray = new JSONArray();
			for(int i = 0; i < ingredientRows.size(); i++) {
				checkResult = appendIngredientJson(materialsArray, ingredientNameEdits.get(i), 
						ingredientDosageEdits.get(i), INGREDIENT_TYPE);
				if(!checkResult) {
					break;
				}
			}
			if(!checkResult) {
				return;
			}
			if(materialsArray.length() == 0) {
				T.showToast(context, "请添加食材");
				return;
			}
			
			JSONArray accessoriesArray = new JSONArray();
			for(int i = 0; i < seasoningRows.size(); i++) {
				checkResult = appendIngredientJson(accessoriesArray, seasoningNameEdits.get(i), 
						seasoningDosageEdits.get(i), SEASONING_TYPE);
				if(!checkResult) {
					break;
				}
			}
			if(!checkResult) {
				return;
			}


			JSONArray bywaysArray = new JSONArray();
			JSONObject wayObj = new JSONObject();
			View stepView = stepViews.get(0);
			wayObj.put("content", ((EditText)stepView.findViewById(R.id.diycookmanager_et_cooking)).getText().toString());
			wayObj.put("img_url", practiceBeans.get(0).getImg1url());
			TextView stirView = ((TextView) stepView.findViewById(R.id.tv_stir_value));
			// A stir or preheat label of "开" is sent as "1". Any other label text is sent as "0".
			if(stirView.getText().equals("开")) {
				wayObj.put("is_stir", "1");
			}else {
				wayObj.put("is_stir", "0");
			}
			TextView preheatView = ((TextView) stepView.findViewById(R.id.tv_preheat_value));
			if(preheatView.getText().equals("开")) {
				wayObj.put("is_preheat", "1");
			}else {
				wayObj.put("is_preheat", "0");
			}
			wayObj.put("seq", 1);
			// Strips the minute and ℃ suffixes so both values parse as integers below.
			String workTime = ((TextView)stepView.findViewById(R.id.tv_time_value)).getText().toString().replace("分", "");
			wayObj.put("time", workTime);
			String workTemp = ((TextView)stepView.findViewById(R.id.tv_temperature_value)).getText().toString().replace("℃", "");
			wayObj.put("temp", workTemp);
			bywaysArray.put(wayObj);
			
			// The template is cloned before conversion, so this method never writes to
			// CommandConst.byteTemplateCodeBlockLongAt60. The indices set below need it to hold at least 39 entries.
			byte[] cookbuf = CommandConst.byteTemplateCodeBlockLongAt60.clone();
			
			// Turns the template into one hex string per byte, so single entries can be replaced
			// by position.
			ArrayList<String> list = ConverUtils.bytesToHexList(cookbuf, cookbuf.length);
			StringBuffer sb = new StringBuffer();
			// Temperature goes into entry 18 as unpadded hex. For example, 200 becomes "c8", while
			// values below 16 give a single digit.
			list.set(18, Integer.toHexString(Integer.parseInt(workTemp)));
			// Unlike submitMenu, the time here stays in minutes. For example, 15 gives "f", padded
			// "000f", so entry 22 gets "00" and entry 23 gets "0f".
			String tempString = Integer.toHexString(Integer.parseInt(workTime));
			for(int i = tempString.length(); i < 4; i++) {
				tempString = "0" + tempString;
			}
			list.set(22, tempString.substring(0, 2));
			list.set(23, tempString.substring(2, 4));
			if(stirView.getText().equals("开")) {
				list.set(38, "01");
			} else {
				list.set(38, "00");
			}
			// With preheat on, entries 30 and 34 become "01", 35 becomes "00" and 36 becomes "05".
			// With preheat off, only 30 and 34 are set to "00", and 35 and 36 keep their template
			// values.
			if(preheatView.getText().equals("开")) {
				list.set(30, "01");
				list.set(34, "01");
				list.set(35, "00");
				list.set(36, "05");
			} else {
				list.set(30, "00");
				list.set(34, "00");
			}

			// The param starts at entry 14, so the first fourteen template bytes are left out of
			// the uploaded string.
			for (int i = 14; i < list.size(); i++) {
				sb.append(list.get(i));
			}
			
			JSONObject jo = new JSONObject();
			// Tool rows go under "bytools" here, where submitMenu uses "accessories".
			jo.put("bytools", accessoriesArray);
			jo.put("byways", bywaysArray);
			jo.put("content", menuModule.getContent());
			jo.put("img_url", menuModule.getIconurl());
			jo.put("materials", materialsArray);
			jo.put("dcode", Cons.getModuleInfo().getProductType());
			jo.put("mname", menuModule.getName());
			jo.put("param", sb);
			jo.put("tips", tipsEditText.getText().toString());
			uploadMenu(jo.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shows the gallery/camera/cancel popup centred over the clicked camera icon. Its buttons are
	 * wired once, when the popup is first built.
	 */
	public void choiceGetPic(View v) {
		if (photoPopup == null) {
			View photoView = getLayoutInflater().inflate(
					R.layout.pop_select_photo, null);
			photoPopup = new PopupWindow(photoView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			initPop(photoView);
		}

		photoPopup.setAnimationStyle(android.R.style.Animation_InputMethod);
		photoPopup.setFocusable(true);
		photoPopup.setBackgroundDrawable(new BitmapDrawable());
		photoPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		photoPopup.showAtLocation(v, Gravity.CENTER, 0, 0);

	}
	
	/***
	 * 保存数据到草稿箱
	 */
	public  void saveToDraftBox() {
		try {
			// The arrays are put into jo before they are filled. jo keeps the same array objects,
			// so the rows added below still end up in the saved JSON.
			JSONObject jo = new JSONObject();
			JSONArray ingredientsList = new JSONArray();
			JSONArray seasoningList = new JSONArray();
			JSONArray stepList = new JSONArray();
			// These keys and the step keys below are what restoreDraft parses back through
			// DiyMenuParam, StepBean and AirburstStep. Keep them in step with those getters.
			jo.put("ingredientsList", ingredientsList);
			jo.put("seasoningList", seasoningList);
			jo.put("stepList", stepList);
			
			// All rows are stored, blank and half-filled ones included, because drafts skip the
			// validation that submit applies.
			for(int i = 0; i < ingredientRows.size(); i++) {
				JSONObject ingredient = new JSONObject();
				ingredient.put("name", ingredientNameEdits.get(i).getText().toString());
				ingredient.put("dosage", ingredientDosageEdits.get(i).getText().toString());
				ingredientsList.put(ingredient);
			}
			for(int i = 0; i < seasoningRows.size(); i++) {
				JSONObject seasoning = new JSONObject();
				seasoning.put("name", seasoningNameEdits.get(i).getText().toString());
				seasoning.put("dosage", seasoningDosageEdits.get(i).getText().toString());
				seasoningList.put(seasoning);
			}
			switch (Cons.getModuleInfo().getProductType()) {
			case "16385":
				for(int index = 0; index < stepViews.size(); index++) {
					JSONObject stepObject = new JSONObject();
					View stepView = stepViews.get(index);
					// The 16385 step keys mirror StepBean (mode, time, image, create time, desc).
					// The 17409 keys below mirror AirburstStep.
					stepObject.put("cooking_mode", ((TextView)stepView.findViewById(R.id.tv_diy_workfun)).getText());
					stepObject.put("cooking_time", ((TextView)stepView.findViewById(R.id.diy_center_val)).getText());
					// Each step's image is taken from its PracticeBean, which holds the uploaded
					// URL or the one restored from the draft.
					stepObject.put("image_url", practiceBeans.get(index).getImg1url());
					stepObject.put("create_time", ((TextView)stepView.findViewById(R.id.item_make_time)).getText());
					stepObject.put("desc", ((EditText)stepView.findViewById(R.id.diycookmanager_et_cooking)).getText().toString());
					stepList.put(stepObject);
				}
				break;
			case "17409":
				for(int index = 0; index < stepViews.size(); index++) {
					JSONObject stepObject = new JSONObject();
					View stepView = stepViews.get(index);
					stepObject.put("temperature", ((TextView)stepView.findViewById(R.id.tv_temperature_value)).getText());
					stepObject.put("stir", ((TextView)stepView.findViewById(R.id.tv_stir_value)).getText());
					stepObject.put("preheat", ((TextView)stepView.findViewById(R.id.tv_preheat_value)).getText());
					stepObject.put("time", ((TextView)stepView.findViewById(R.id.tv_time_value)).getText());
					stepObject.put("image_url", practiceBeans.get(index).getImg1url());
					stepObject.put("desc", ((EditText)stepView.findViewById(R.id.diycookmanager_et_cooking)).getText().toString());
					stepList.put(stepObject);
				}
				break;
			default:
				break;
			}
			menuModule.setDiyCreateData(jo.toString());
			menuModule.setServicetips(tipsEditText.getText().toString());
			// The toast and the return to the main screen happen only when the DAO reports a
			// positive result. Otherwise the user stays on the screen with no message.
			if(menuDao.save(menuModule)>0){
				T.showToast(context, "保存草稿箱成功");
				exitToMain(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	
	/**
	 * Each choice starts its intent first and then dismisses the popup. Cancel only dismisses it.
	 */
	public void initPop(View view) {
		TextView album = (TextView) view.findViewById(R.id.albums);

		TextView photograph = (TextView) view.findViewById(R.id.photograph);
		View cancelButton = view.findViewById(R.id.cancel);
		album.setOnClickListener(v -> {
			pickImageFromGallery();
			photoPopup.dismiss();
		});
		
		photograph.setOnClickListener(v -> {
			takePhoto();
			photoPopup.dismiss();
		});

		cancelButton.setOnClickListener(v -> photoPopup.dismiss());

	}
	

	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 1 is accepted alongside RESULT_OK.
		if (resultCode == RESULT_OK || resultCode == 1) {

			CameraUtils.handlePhotoResult(CreateMenuSubmitActivity.this, photoFile, requestCode,
					data, new DiyCookPhotoUpload.PhotoUploadListener() {

						@Override
						public void onSuccess(String imgUrl) {
							// The step whose flag is set receives the uploaded photo, shown in its
							// camera icon view. Clearing the flag stops a later result from
							// landing on the same step.
							for(int index = 0; index < photoSelectedFlags.size(); index ++) {
								if(photoSelectedFlags.get(index)) {
									DiyCookPhotoUpload.uploadPhoto(CreateMenuSubmitActivity.this,
											imgUrl,
											(ImageView) stepViews.get(index).findViewById(R.id.diycookmanager_iv_cooking_camera_icon),
											new CookingLinener(index));
									photoSelectedFlags.set(index, false);
								}
							}
						}
						@Override
						public void onFailure() {
							
						}
					});
		}

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		exitToMain(false);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key gets the same save-draft prompt as the toolbar back image. Returning true
		// consumes the key.
		if(keyCode ==KeyEvent.KEYCODE_BACK && keyCode==event.getKeyCode()){
			DialogUtils.showConfirmDialog(CreateMenuSubmitActivity.this,"保存草稿箱", "确定要退出食谱保存页，你可以选择保存草稿箱来保存你现在已经填写的数据，是否保存", "取消", "保存", new DialogUtils.SelectCallBack() {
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
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 保存完成后，退出到主页面
	 */
	private void exitToMain(boolean isBottom){
		// isGoBottom is true after a successful draft save or upload, and false when leaving
		// through onBackPressed.
		Intent intent=new Intent(CreateMenuSubmitActivity.this,MainActivity.class);
		intent.putExtra("isGoBottom",isBottom);
		startActivity(intent);
		finish();
	}
	private void uploadMenu(String dataJO) {
		// On a result with code 0, the draft this recipe came from is deleted so it does not
		// remain in the draft list. The screen then returns to the main page. A null result or a
		// non-zero code shows nothing.
		new JYHttpDS1().addDiyMenu(dataJO, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
			@Override
			public void Success(BaseResult<Object> result) {
				if (result != null && result.getCode() == 0) {
					try {
						T.showToast(CreateMenuSubmitActivity.this, "上传成功");
						if (menuModule != null) {
							menuDao.deleteById(menuModule.getId());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					exitToMain(true);
				}
			}

			@Override
			public void failed(String desc) {
				T.showToast(context, "上传失败");
			}
		});
	}
	/**
	 * 判断当前网络是否结链接
	 * @return true表示有网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Returns true as soon as any network reports CONNECTED, and false when the service or the
		// network list is unavailable.
		ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(mgr != null)
		{
			NetworkInfo[] networkInfos = mgr.getAllNetworkInfo();
			if (networkInfos != null) {
				for (NetworkInfo netInfo : networkInfos) {
					if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * Inflates one name/dosage row, adds it to the section's layout and its three lists, and
	 * optionally prefills it from the bean.
	 */
	public void addRow(int type, IngredientsBean ingredientsBean) {
		View addView = getLayoutInflater().inflate(R.layout.diycookcreate_diy_add, null);
		if(type == INGREDIENT_TYPE) {
			ingredientsLayout.addView(addView);
			bindRowViews(ingredientRows, ingredientNameEdits, ingredientDosageEdits,
					addView, ingredientsBean);
			// Only the first row of each section gets example hints. Rows added later stay without
			// hints.
			if(ingredientRows.size() == 1) {
				ingredientNameEdits.get(0).setHint("例：西兰花 ");
				ingredientDosageEdits.get(0).setHint("用量：50g");
			}
		} else {
			seasoningLayout.addView(addView);
			bindRowViews(seasoningRows, seasoningNameEdits, seasoningDosageEdits,
					addView, ingredientsBean);
			if(seasoningRows.size() == 1) {
				if(Cons.getModuleInfo().getProductType().equals("17409")){
					seasoningNameEdits.get(0).setHint("例：电子秤 ");
					seasoningDosageEdits.get(0).setHint("数量：1台");
				}else{
					seasoningNameEdits.get(0).setHint("例：盐 ");
					seasoningDosageEdits.get(0).setHint("用量：3小勺");
				}
				
			}
		}
	}
	/**
	 * Adds the row view and both edits at the same index, which the submit and save loops rely on.
	 */
	private void bindRowViews(List<View> addViews, List<EditText> nameEdits, List<EditText> dosageEdits,
			View addView, IngredientsBean ingredientsBean) {
		addViews.add(addView);
		EditText editText = (EditText) addView.findViewById(R.id.diycookmanager_et_add1);
		EditText editText2 = (EditText) addView.findViewById(R.id.diycookmanager_et_add2);
		if(ingredientsBean != null) {
			editText.setText(ingredientsBean.getName());
			editText2.setText(ingredientsBean.getDosage());
		}
		nameEdits.add(editText);
		dosageEdits.add(editText2);
	}
	/**
	 * Null or empty input gives three blank rows. Otherwise one row is created per bean, in list
	 * order.
	 */
	private void addIngredientRows(List<IngredientsBean> ingredientsBeans, int type) {
		if(ingredientsBeans == null || ingredientsBeans.size() == 0) {
			for(int i = 0; i < 3; i ++) {
				addRow(type, null);
			}
		} else {
			for(int i = 0; i < ingredientsBeans.size(); i ++) {
				addRow(type, ingredientsBeans.get(i));
			}
		}
	}
	
	
	
	
	
	/**
	 * Builds one step view from a StepBean. The flag and PracticeBean are appended alongside the
	 * view, so all three step lists share index stepCount.
	 */
	private void addCookingStep(final StepBean stepBean) {
		photoSelectedFlags.add(false);
		PracticeBean practiceBean = new PracticeBean();
		View practiceView = getLayoutInflater().inflate(R.layout.diy_cook_y18_item, cookingStepsLayout,false);
		ImageView stepImageView = (ImageView) practiceView.findViewById(R.id.im_step);//步骤图片
		// The badge resource is chosen by name, so the first step uses "step1".
		UIUtil.setImageByName(this, "step"+(stepCount+1), stepImageView);
		((TextView)practiceView.findViewById(R.id.tv_diy_workfun)).setText(stepBean.getCooking_mode());
		((TextView)practiceView.findViewById(R.id.item_make_time)).setText(stepBean.getCreate_time());
		// For this product only the centre value (cooking time) is shown. The left and right value
		// pairs are hidden.
		practiceView.findViewById(R.id.diy_left_hit).setVisibility(View.GONE);
		practiceView.findViewById(R.id.diy_left_val).setVisibility(View.GONE);
		((TextView)practiceView.findViewById(R.id.diy_center_val)).setText(stepBean.getCooking_time());
		practiceView.findViewById(R.id.diy_right_hit).setVisibility(View.GONE);
		practiceView.findViewById(R.id.diy_right_val).setVisibility(View.GONE);
		((EditText)practiceView.findViewById(R.id.diycookmanager_et_cooking)).setHint("请为本步骤添加说明");
		((EditText)practiceView.findViewById(R.id.diycookmanager_et_cooking)).setText(stepBean.getDesc());
		ImageView cookingImageView = (ImageView) practiceView.findViewById(R.id.diycookmanager_iv_cooking_camera_icon);// 相机
		//显示图片效果如下：
		if(stepBean.getImage_url()!=null&&!stepBean.getImage_url().equals("")){
			ImageLoader.getInstance().loadImageWithSize(this, Cons.IMAGE_URL_PREFIX+stepBean.getImage_url(), cookingImageView, R.drawable.diy_camera_icon,0);
			practiceBean.setImg1url(stepBean.getImage_url());
		}
		
		// The listener captures stepCount before the increment below, which makes it this step's
		// index.
		cookingImageView.setOnClickListener(new MyOnclicklistener(stepCount));
		
		stepViews.add(practiceView);
		practiceBeans.add(practiceBean);
		cookingStepsLayout.addView(practiceView);
		stepCount++;
	}
	/**
	 * Airburst version of addCookingStep. It fills temperature, time, stir and preheat labels from
	 * the step, and keeps the same three-list alignment.
	 */
	private void addAirburstStep(final AirburstStep airburstStep) {
		photoSelectedFlags.add(false);
		PracticeBean practiceBean = new PracticeBean();
		View practiceView = getLayoutInflater().inflate(R.layout.airburst_step_item, cookingStepsLayout,false);
		ImageView stepImageView = (ImageView) practiceView.findViewById(R.id.im_step);//步骤图片
		UIUtil.setImageByName(this, "step"+(stepCount+1), stepImageView);
		((TextView)practiceView.findViewById(R.id.tv_temperature_value)).setText(airburstStep.getTemperature());
		((TextView)practiceView.findViewById(R.id.tv_time_value)).setText(airburstStep.getTime());
		((TextView)practiceView.findViewById(R.id.tv_stir_value)).setText(airburstStep.getStir());
		((TextView)practiceView.findViewById(R.id.tv_preheat_value)).setText(airburstStep.getPreheat());
		((EditText)practiceView.findViewById(R.id.diycookmanager_et_cooking)).setHint("请为本步骤添加说明");
		((EditText)practiceView.findViewById(R.id.diycookmanager_et_cooking)).setText(airburstStep.desc);
		ImageView cookingImageView = (ImageView) practiceView.findViewById(R.id.diycookmanager_iv_cooking_camera_icon);// 相机
		//显示图片效果如下：
		if(airburstStep.getImage_url()!=null&&!airburstStep.getImage_url().equals("")){
			ImageLoader.getInstance().loadImageWithSize(this, Cons.IMAGE_URL_PREFIX+airburstStep.getImage_url(), cookingImageView, R.drawable.diy_camera_icon,0);
			practiceBean.setImg1url(airburstStep.getImage_url());
		}
		
		cookingImageView.setOnClickListener(new MyOnclicklistener(stepCount));

		stepViews.add(practiceView);
		practiceBeans.add(practiceBean);
		cookingStepsLayout.addView(practiceView);
		stepCount++;
	}

	/**
	 * Returns true for a skipped or added row, and false after a toast for a half-filled row. The
	 * caller stops at false.
	 */
	public boolean appendIngredientJson(JSONArray jsonArray, EditText nameEdit, 
			EditText dosageEdit, int type) {
		String name = nameEdit.getText().toString();
		String dosage = dosageEdit.getText().toString();
		// A row with both fields empty is ignored and not added.
		if(name.equals("") && dosage.equals("")) {
			return true;
		}
		if("".equals(name)) {
			if(type == INGREDIENT_TYPE) {
				T.showToast(context, "食材名不能为空");
				return false;
			} else {
				T.showToast(context, "调料名不能为空");
				return false;
			}
		}
		if("".equals(dosage)) {
			if(type == INGREDIENT_TYPE) {
				T.showToast(context, "食材用量不能为空");
				return false;
			} else {
				T.showToast(context, "调料用量不能为空");
				return false;
			}
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("name", name);
			jo.put("unit", dosage);
			// seq counts only added rows. For example, rows "egg/2", blank, "salt/1g" get seq 1
			// and 2.
			jo.put("seq", jsonArray.length() + 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jsonArray.put(jo);
		return true;
	}



	/**
	 * Upload callback bound to one step index. It stores the returned image path in that step's
	 * PracticeBean, which submit and draft save read.
	 */
	public class CookingLinener implements DiyCookPhotoUpload.PhotoUploadListener {
		public int position = 0;

		public CookingLinener(int position) {
			this.position = position;
		}

		@Override
		public void onSuccess(String imagePath) {
			practiceBeans.get(position).setImg1url(imagePath);
		}
		@Override
		public void onFailure() {

		}
	};

	/**
	 * Click handler for a step's camera icon. It clears every step's flag, flags its own index,
	 * then opens the photo popup, so the next photo result goes to this step alone.
	 */
	public class MyOnclicklistener implements View.OnClickListener {
		public int position;
		public MyOnclicklistener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			for (int i = 0; i < photoSelectedFlags.size(); i++) {
				photoSelectedFlags.set(i, false);
			}
			photoSelectedFlags.set(position, true);
			choiceGetPic(v);
		}
	}
}
