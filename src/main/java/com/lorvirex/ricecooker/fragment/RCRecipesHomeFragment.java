/*
 * Shows a rice cooker's recipes in two grids and hands the chosen recipe to the main fragment's
 * cooking screen. The home grid is filled from the local menu modules, and the icon paths arriving
 * in presetHandler are then copied onto them. The my-cookbook grid is filled in place when
 * myMenuHandler receives its data. Tapping a local recipe opens RCMenuFlowDialog, and its confirm
 * callback calls startCook; other recipes start right away with mode 7 and status 1. Device
 * replies travel from onCmdCallBack to cmdResolve and then to cmdHandler, which a status of 2 to 4
 * sends to the cooking screen while the active flag is set.
 */
package com.lorvirex.ricecooker.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.bribenex.R;
import com.lorvirex.kfive.activity.ContralUI;
import com.lorvirex.kfive.adapter.RCRecipeAdapter;
import com.lorvirex.p3.activity.RecipesManageActivity;
import com.lorvirex.ricecooker.bean.RCExtraParam;
import com.lorvirex.ricecooker.dialog.AlertDialogUtil;
import com.lorvirex.ricecooker.dialog.RCMenuFlowDialog;
import com.lorvirex.ricecooker.rccmd.RCCMDResolve;
import com.lorvirex.ricecooker.rccmd.RCQueryStatus;
import com.lorvirex.ricecooker.util.L;
import com.lorvirex.ricecooker.util.RCBeanUtil;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.data.jsondata.LocalBean;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.smart.ModuleInfo;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.AppUtils;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.TobBanary;
import com.ixvatia.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RCRecipesHomeFragment extends BaseFragment implements View.OnClickListener, OnCmdCallBack {
	
	/**
	 * Built when the class loads and rebuilt from the current module's product type each time the
	 * add-recipe page is opened.
	 */
	public static String recipesUrl = "/api/recipes/netrecipes/recipes.jsp?robottype="+Cons.getModuleInfo().getProductType();

	/**
	 * Gates cmdHandler. startCook sets it to false, and onCreateView, onResume or resetActive set
	 * it back to true before status replies are acted on again.
	 */
	public boolean active = true;
	/**
	 * This is the same list instance that homeAdapter wraps, so loadHomeModules refills it in
	 * place and presetHandler edits its items directly.
	 */
	public List<MenuModule> homeModules = new ArrayList<MenuModule>();
	/**
	 * This instance is handed to myCookbookAdapter, so myMenuHandler clears and refills it rather
	 * than replacing it.
	 */
	public List<MenuModule> myCookbookModules = new ArrayList<MenuModule>();
	/**
	 * Replaced on each loadHomeModules and passed to the flow dialog for home taps; its indices
	 * match homeModules because homeModules is filled from it alone.
	 */
	public List<MenuModule> localModules = new ArrayList<MenuModule>();
	public List<MenuModule> cookbookModules = new ArrayList<MenuModule>();
	public GridView homeGridView;
	public GridView myCookbookGridView;
	public RCRecipeAdapter homeAdapter;
	public RCRecipeAdapter myCookbookAdapter;
	/**
	 * Static, so it is shared by every instance; initTitleBar clears and rebuilds it each time.
	 */
	public static List<String> menuItems;
	public RCMenuFlowDialog menuFlowDialog;
	public MenuDAO menuDao;
	public RCCMDResolve cmdResolve;

	public RCMainFragment mainFragment;
	public ControlEquiUtlis controlEquiUtlis;
	public Handler presetHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			// For each home module, finds the first module in the first LocalBean's data whose
			// menuname equals the module's name and copies its icon path. A missing or empty
			// payload skips all matching, but the adapter is still notified.
			case 2048:
				//空指针判断
				@SuppressWarnings("unchecked")
				List<LocalBean> mlb=(List<LocalBean>)msg.getData().getSerializable("mdatas");
				for (int i = 0; i < homeModules.size(); i++) {
					
					MenuModule module = homeModules.get(i);
					if (mlb != null && !mlb.isEmpty() && mlb.get(0) != null && mlb.get(0).getData() != null && mlb.get(0).getData().size() > 0 && mlb.get(0).getData().get(0) != null) {	
						for (MenuModule menuModule : mlb.get(0).getData()) {
							if (module.getName().equals(menuModule.getMenuname())) {
								module.setIconpath(menuModule.getIconpath());
								break;
							}
						}
					}
				}
				getHomeAdapter().notifyDataSetChanged();
				break;
			}
		}
	};

	public Handler cmdHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages are dropped while inactive or detached, so replies that arrive after
			// startCook cannot open the cooking screen a second time.
			if (isActive() && getActivity() != null) {
				Bundle bundle = msg.getData();
				switch (msg.what) {
				// On a result of 0, sends the same command constant that initControllers used to
				// obtain the controller.
				case 4:
					int result = bundle.getInt("result");
					if (result == 0) {
						((ControlEquiUtlis) getControlEquiUtlis()).sendCmd(CommandConst.byteTemplateGetStaticAt44);
					}
					break;
				case 9:
					RCQueryStatus r = (RCQueryStatus) msg.obj;
					// Only status values 2, 3 or 4 with a true result pass. For example, status 3
					// dismisses an open flow dialog and jumps to cooking, while status 1 or 5 is
					// ignored.
					if (r.isResult() && r.getStatus() >= 2 && r.getStatus() <= 4) {
						if(getMenuFlowDialog()!=null&&getMenuFlowDialog().isShowing()){
							getMenuFlowDialog().dismiss();
						}
						
						forwardStatus(r);

					}
				}
			}
		}
	};

	public Handler myMenuHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			// A null payload leaves the list empty. myCookbookAdapter must be non-null by then;
			// loadMyCookbook assigns it right after calling getMyMenu.
			case 1024:
				if (bundle != null) {
					if (myCookbookModules != null && myCookbookModules.size() > 0) {
						myCookbookModules.clear();
					}
					if (bundle.getSerializable("mdatas") != null) {
						myCookbookModules.addAll((List<MenuModule>) bundle.getSerializable("mdatas"));
					}else{
						myCookbookModules.clear();
					}

					getMyCookbookAdapter().notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	public RCRecipesHomeFragment() {
		
	}
	@SuppressLint("ValidFragment")  
	public RCRecipesHomeFragment(RCMainFragment mainFragment) {
		super();
		this.mainFragment = mainFragment;
	}

	private boolean isActive() {
		return active;
	}

	public void resetActive(boolean on, int wt, int status) {
		this.active = true;

	}

	@Override
	public void destoryView() {
		if (controlEquiUtlis != null) {
			controlEquiUtlis.removeCallback(this);
			controlEquiUtlis = null;
		}

		if (mTitleBar != null && mTitleBar.getMenuPopup() != null) {
			mTitleBar.getMenuPopup().dismiss();
		}

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (isVisible()) {
			Utils.returnToIndex(getActivity());
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		active = true;
		// With no current device, tries to restore one from "default.bat". If that fails or the
		// name is empty, it returns a null view, so homeGridView stays null and onStart skips
		// loading.
		if (Cons.getModuleInfo() == null || Cons.getModuleInfo().getName() == null) {
			ModuleInfo mi = null;
			try {
				Object stored = TobBanary.readObject("default.bat");
				if (stored instanceof ModuleInfo) {
					mi = (ModuleInfo) stored;
				}
			} catch (Exception e) {
			}
			if (mi != null && mi.getName() != null && mi.getName().length() > 0) {
				Cons.setCurrentDevice(mi);
			} else {
				return null;
			}
		}
		View view = inflater.inflate(R.layout.rc_recipes_home, null);
		initViews(view);
		menuDao = new MenuDAOImpl(view.getContext());
		return view;
	}

	/**
	 * Product type "11264" gives "40FS603", and any other type gives "40FS607".
	 */
	public String getProductCode() {
		String productCode="40FS603";
		switch (Cons.getModuleInfo().getProductType()) {
		case "11264":
			productCode="40FS603";
			break;
		
		default:
			productCode="40FS607";
			break;
		}
		return productCode;
	}
	
	@Override
	public void onDestroy() {
		L.d("onDestroyView");
		// Saves the home adapter's location data; an IOException is only printed.
		try {
			if (homeAdapter != null) {
				homeAdapter.saveLocation();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Rebuilds the title bar each time the fragment is shown again, so the device name and
		// menu items are current.
		if (!hidden) {
			initTitleBar(getView());
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
	
		L.d("onStart");
		this.active = true;
		boolean needstartcook = getActivity().getIntent().getBooleanExtra("DevUtils.STARTCOOK", false);

		// The extra is reset to false before cooking starts, so later resumes of the same activity
		// do not start the cook again.
		if (needstartcook) {
			getActivity().getIntent().putExtra("DevUtils.STARTCOOK", false);
			MenuModule module = (MenuModule) getActivity().getIntent().getSerializableExtra("DevUtils.MenuModule");
			RCExtraParam rCExtraParam = new RCExtraParam();
			rCExtraParam.setMode(7);
			RCQueryStatus status = new RCQueryStatus();
			status.setStatus((byte) 1);
			startCook(module, rCExtraParam, status, true);
		}

		super.onResume();

	
	}

	@Override
	public void onStart() {
		L.d("onStart");
		// Reloads both grids on every start, and only once onCreateView has built the views.
		if (homeGridView != null) {
			loadHomeModules();
			loadMyCookbook();
		}
		super.onStart();
	}

	public void loadHomeModules() {
		homeModules.clear();
		localModules = RCBeanUtil.loadMenuModules(getActivity());
		homeModules.addAll(localModules);

		LinkedList<Integer> newrecipes = null;
		try {
			// If the read fails, null is passed to the adapter.
			newrecipes = (LinkedList<Integer>) TobBanary.readObject("gridView_home_locahost.bat");
		} catch (Exception e) {
			e.printStackTrace();
		}
		homeAdapter = new RCRecipeAdapter(getActivity(), homeModules, newrecipes);
		homeGridView.setAdapter(homeAdapter);
		// Icon paths are fetched separately and applied through presetHandler's 2048 message.
		getPreset(Cons.getModuleInfo().getProductType(),
				presetHandler);
	}

	public void loadMyCookbook() {
		this.myCookbookModules.clear();
		getMyMenu(myMenuHandler, "ricecooker");

		// The cookbook adapter always gets an empty list here, unlike the home adapter.
		LinkedList<Integer> newrecipes = new LinkedList<Integer>();
		myCookbookAdapter = new RCRecipeAdapter(getActivity(), this.myCookbookModules, newrecipes);
		myCookbookGridView.setAdapter(myCookbookAdapter);
	}

	@Override
	public void onCmdCallBack(Message msg) {
		// Only what 0 is handled. The raw bytes and CMDStatu go to cmdResolve, which posts its
		// parsed results to cmdHandler.
		if (msg.what == 0) {
			byte[] txt = msg.getData().getByteArray("cmd");
			CMDStatu ct = (CMDStatu) msg.getData().getSerializable("status");
			cmdResolve.handleCommand(ct, txt);
		}
	}

	public void initControllers() {
		// cmdResolve is created before the callback is registered, because onCmdCallBack
		// dereferences it.
		if (cmdResolve == null) {
			cmdResolve = new RCCMDResolve(cmdHandler);
		}
		if (controlEquiUtlis == null) {
			controlEquiUtlis = (ControlEquiUtlis) ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt44, Cons.getControlMode());
			controlEquiUtlis.addCallback(this);
		}
	}

	private void initViews(View view) {
		initControllers();
		initTitleBar(view);
		initGridViews(view);
		((Button) view.findViewById(R.id.main_btn_addcook)).setOnClickListener(this);
	}

	private void initGridViews(View view) {
		homeGridView = (GridView) view.findViewById(R.id.gv_home);
		myCookbookGridView = (GridView) view.findViewById(R.id.main_gv_myCookbook);

		homeGridView.setOnItemClickListener((parent, view1, position, id) -> {
			// Without a network, only a dismissible message is shown and nothing launches.
			if (!AppUtils.isNetworkAvailable(getActivity())) {
				AlertDialogUtil.showMessageDialog(getActivity(), "您没有连接上设备，请打开您的网络",
						(dialog, v) -> {
							dialog.dismiss();
						});
			} else {
				launchHomeItem(position);
			}
		});

		myCookbookGridView.setOnItemClickListener((parent, view1, position, id) -> {
			if (!AppUtils.isNetworkAvailable(getActivity())) {
				AlertDialogUtil.showMessageDialog(getActivity(), "您没有连接上设备，请打开您的网络",
						(dialog, v) -> {
							dialog.dismiss();
						});
			} else {
				launchMyCookbookItem(position);
			}
		});
	}

	private void launchHomeItem(int position) {
		MenuModule menuModule = homeModules.get(position);
		reportCookbookClick(menuModule);
		reportEvent("CookbookClick", menuModule.getName());
		JYUmOnlineStatistics.logEventWithParam(getActivity(), "LaunchCook", "From_DeviceModule",  menuModule.getName());
		// Local recipes go through the flow dialog over localModules. On confirm, a query status
		// is built from the chosen menu and parameters, statistics are logged, and cooking starts
		// as a first cook.
		if (menuModule.getIsLocation()) {
			menuFlowDialog = new RCMenuFlowDialog(getActivity(), localModules, position);
			menuFlowDialog.show();
			menuFlowDialog.setConfirmCallback((index, currMenu, pm) -> {
				RCQueryStatus rCQueryStatus = RCBeanUtil.buildQueryStatus(currMenu, pm);
				// A scheduled start logs order statistics. Otherwise the rice type and taste names
				// are appended to the menu name, for example the name plus "香米" for rice type 4.
				if (pm.getYuyueTime().isEnabled()) {
					reportEvent("Order", "Order_" + currMenu.getName());
					reportOrder();
				} else {
					reportEvent("RiceType", currMenu.getName() + getRiceTypeName(pm.getFunction().getRiceType()));
					reportEvent("Taste", currMenu.getName() + getTasteName(pm.getFunction().getKougao()));
				}
				// 添加统计，预约
				if (pm.getCookTime().isEnabled()) {
					reportEvent("Others", "Time_" + currMenu.getName());
					JYUmOnlineStatistics.logEvent(getActivity(), "AppointmentTime");
				}
				startCook(currMenu, pm, rCQueryStatus, true);
			});
		} else {// 网络有
			RCExtraParam rCExtraParam = new RCExtraParam();
			rCExtraParam.setMode(7);
			RCQueryStatus status = new RCQueryStatus();
			status.setStatus((byte) 1);
			startCook(menuModule, rCExtraParam, status, true);
		}

	}

	private void launchMyCookbookItem(int position) {
		MenuModule menuModule = myCookbookModules.get(position);
		reportCookbookClick(menuModule);
		reportEvent("CookbookClick", menuModule.getName());
		JYUmOnlineStatistics.logEventWithParam(getActivity(), "LaunchCook", "From_DeviceModule",  menuModule.getName());
		// Same flow as launchHomeItem but over myCookbookModules. Scheduled starts are logged
		// under "Others" and also as "AppointmentTime".
		if (menuModule.getIsLocation()) {
			menuFlowDialog = new RCMenuFlowDialog(getActivity(), myCookbookModules, position);
			menuFlowDialog.show();
			menuFlowDialog.setConfirmCallback((index, currMenu, pm) -> {
				RCQueryStatus rCQueryStatus = RCBeanUtil.buildQueryStatus(currMenu, pm);
				if (pm.getYuyueTime().isEnabled()) {
					reportEvent("Others", "Order_" + currMenu.getName());
					reportOrder();
					JYUmOnlineStatistics.logEvent(getActivity(), "AppointmentTime");
				} else {
					reportEvent("RiceType", currMenu.getName() + getRiceTypeName(pm.getFunction().getRiceType()));
					reportEvent("Taste", currMenu.getName() + getTasteName(pm.getFunction().getKougao()));
				}
				// 添加统计，预约
				if (pm.getCookTime().isEnabled()) {
					reportEvent("Others", "Time_" + currMenu.getName());
					JYUmOnlineStatistics.logEvent(getActivity(), "AppointmentTime");
				}
				startCook(currMenu, pm, rCQueryStatus, true);

			});
		} else {// 网络有
			RCExtraParam rCExtraParam = new RCExtraParam();
			rCExtraParam.setMode(7);
			RCQueryStatus status = new RCQueryStatus();
			status.setStatus((byte) 1);
			startCook(menuModule, rCExtraParam, status, true);
		}
	}

	private void initTitleBar(View view) {
		TitleBar bar = (TitleBar) view.findViewById(R.id.green_title);
		bar.setTitle(Cons.getModuleInfo().getName());
		bar.setLeftButton(R.drawable.back_icon, v -> {
			// Clears ContralUI.CANCANCELMAKING before leaving the activity.
			ContralUI.CANCANCELMAKING = false;
			getActivity().finish();
		});
		bar.setTitle(Cons.getModuleInfo().getName());

		if (null == menuItems) {
			menuItems = new ArrayList<String>();
		}

		menuItems.clear();
		menuItems.add("修改设备名");
		menuItems.add("食谱管理");
		menuItems.add("产品介绍");
		menuItems.add("删除设备");
		// The sharing entry is added only when the share flag equals "1", ignoring case.
		if (Cons.getShareFlag().equalsIgnoreCase("1")) {
			menuItems.add("设备共享");
		}

		bar.setMenuItems(menuItems);
		// Opens recipe management for the current product type and finishes the host activity.
		bar.setOnMenuMangerListener(() -> {
			Map<String, String> vo = new HashMap<String, String>();
			vo.put("CookbookManage", "食谱管理");
			JYUmOnlineStatistics.logEventWithParams(getActivity(), "40T3_RightCornerMenu", vo);
			Intent intent = new Intent(getActivity(), RecipesManageActivity.class);
			intent.putExtra("devicesCode",Cons.getModuleInfo().getProductType());
			startActivity(intent);
			getActivity().finish();
		});

	}

	private void startCookFromStatus(RCQueryStatus rCQueryStatus) {
		// Resolves the menu in order: from the status's function code, then through mainFragment,
		// then a new non-local module whose menu code is that function. For example, function 12
		// gives "12". It passes false as isFirstCook.
		MenuModule mm = RCBeanUtil.createMenuModule(getActivity(), rCQueryStatus.getFunction());

		if (mm == null && mainFragment != null) {
			mm = mainFragment.findMenuModule(rCQueryStatus);
		}
		if (mm == null) {
			mm = new MenuModule();
			mm.setId(null);
			mm.setName("网络食谱");
			mm.setIsLocation(false);
			mm.setMuneCode(rCQueryStatus.getFunction() + "");
		} 

		RCExtraParam pm = RCBeanUtil.createExtraParam(mm);

		startCook(mm, pm, rCQueryStatus, false);
	}

	private void startCook(MenuModule currModuel, RCExtraParam pm, RCQueryStatus qs, boolean isFirstCook) {
		// Cleared before the null checks, so cmdHandler stops acting even when nothing is shown.
		active = false;
		if (currModuel != null && pm != null && qs != null && null != mainFragment) {
			mainFragment.showMakeFragment(currModuel, pm, qs, isFirstCook);
		}
	}

	public void reportEvent(String key, String value) {
		// Only product type "11264" is logged, under "40FS603"; other types return without
		// logging.
		String productCode="40FS603";
		switch (Cons.getModuleInfo().getProductType()) {
		case "11264":
			productCode="40FS603";
			break;
		
		default:
			return;
		}
		JYUmOnlineStatistics.logEventWithParam(getActivity(), productCode, key, value);
	}

	public void reportOrder() {
		String productCode="";
		// Logs only for product type "11264"; other types log nothing.
		switch (Cons.getModuleInfo().getProductType()) {
		case "11264":
			productCode="OrderOn";
			JYUmOnlineStatistics.logEventWithParam(getActivity(), productCode, "40FS603", "预约");
			break;
		
		default:
			break;
		}
		
	}

	/**
	 * 报告点击内置菜谱
	 */
	private void reportCookbookClick(MenuModule currMenu) {
		// The value is the product code, an underscore and the menu name, for example "40FS603_"
		// plus the name. The launch methods also log CookbookClick with the bare name.
		reportEvent("CookbookClick", getProductCode() + "_" + currMenu.getMenuname());
	}

	private void reportAddCookbook() {
		String productCode="";
		switch (Cons.getModuleInfo().getProductType()) {
		case "11264":
			productCode="AddCookbook";
			// isAdded keeps getActivity from being used after detachment.
			if (isAdded()) {
				JYUmOnlineStatistics.logEventWithParam(getActivity(), productCode, "From_DeviceModule", "Recipes603");

			}
			break;
		
		default:

			break;
		}
		
	}

	/**
	 * Rice types 1 to 4 map to labels; any other value gives "", so the logged value is just the
	 * menu name.
	 */
	public String getRiceTypeName(int riceType) {
		switch (riceType) {
		case 1:
			return "长粒米";
		case 2:
			return "短粒米";
		case 3:
			return "糙米";
		case 4:
			return "香米";
		default:
			return "";
		}
	}

	/**
	 * Taste codes 1 to 4 map to labels; any other value gives "".
	 */
	public String getTasteName(int taste) {
		switch (taste) {
		case 1:
			return "香软";
		case 2:
			return "标准";
		case 3:
			return "劲道";
		case 4:
			return "锅巴";
		default:
			return "";
		}
	}


	private void forwardStatus(RCQueryStatus r) {
		startCookFromStatus(r);
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.main_btn_addcook:// 添加菜谱
			Intent intent = new Intent(getActivity(), WebBarActivity.class);
			// Rebuilt from the current module, so the static URL follows the device now selected.
			recipesUrl = "/api/recipes/netrecipes/recipes.jsp?robottype="+Cons.getModuleInfo().getProductType();
			intent.putExtra("WebBarActivity.url", recipesUrl);
			intent.putExtra("from", "RCRecipesHomeFragment");
			startActivity(intent);
			reportAddCookbook();
			// The host activity finishes once the web page is launched.
			getActivity().finish();
			break;
		case R.id.btn_back:// 返回键
			getActivity().finish();
			break;
		}

	}
	private ControlEquiUtlis getControlEquiUtlis() {
		return controlEquiUtlis;
	}
	private RCRecipeAdapter getHomeAdapter() {
		return homeAdapter;
	}
	private RCMenuFlowDialog getMenuFlowDialog() {
		return menuFlowDialog;
	}
	private RCRecipeAdapter getMyCookbookAdapter() {
		return myCookbookAdapter;
	}
}
