/*
 * Drives the device home screen: it builds a grid of built-in recipes merged with server data and
 * a grid of favorite recipes, and opens an appointment fragment when a recipe is tapped or when
 * the device reports a matching status. Device frames arrive through onCmdCallBack and go to
 * handleCmdBytes, which splits them into hex fields and either posts codes to cmdHandler or starts
 * a recipe lookup through getNetMenu. That lookup runs on a DwonLoadData thread and posts its
 * result to netMenuHandler, which shows the recipe in the bottom menu area. menuHandler receives
 * code 2048 for home data and 1024 for favorites, after getPreset and getMyMenu are called with
 * it. localMenus and rootView are static and shared by all instances, and localMenus is guarded by
 * a lock on the class.
 */
package com.lorvirex.appointmentfor667;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualania.ImageLoader;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.healthpot.utils.MakeUtils;
import com.lorvirex.bribenex.R;
import com.lorvirex.kfive.activity.ContralUI;
import com.lorvirex.kfive.adapter.RCRecipeAdapter;
import com.lorvirex.p3.activity.RecipesManageActivity;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.data.jsondata.LocalBean;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.localcache.ObjetCache;
import com.ixvatia.smart.AllNetMenu;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.AppUtils;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.TobBanary;
import com.ixvatia.util.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 处理设备主界面
 */
public class ControlFragment_667 extends BaseFragment implements View.OnClickListener, OnCmdCallBack {

	/**
	 * Set in onAttach and used for toasts, image loading and returning to the index screen.
	 */
	public Context context;
	public static final String TAG = "ControlFragment_667";

	/**
	 * Read from the intent extra "DevUtils.STARTCOOK" in onStart and reset at once, so it stays
	 * true only while that call runs.
	 */
	public boolean startCookRequested;// MainActivity传递过来的开始出食谱的标志
	public AppointmentMakeFragment appointmentFragment;// 预约显示fragment
	/**
	 * Checked by cmdHandler so repeated device frames do not stack appointment screens; reset to
	 * false whenever the fragment is shown again.
	 */
	public boolean appointmentOpen;// 是否打开制作预约的fragment
	public GridView homeGrid;// 首页菜单 GridView
	public GridView myCookbookGrid;// 收藏菜谱
	public RCRecipeAdapter homeAdapter;// 首页 GridView adapter
	public RCRecipeAdapter netAdapter;// 收藏 GridView adapter
	public ControlEquiUtlis equiControl;// 控制模板
	public ProgressDialog progressDialog;// operation processbar
	/**
	 * Static, so all instances share it; initGridViewDate rebuilds it and DwonLoadData searches
	 * it, both while holding the lock on ControlFragment_667.class.
	 */
	public static List<MenuModule> localMenus = new ArrayList<MenuModule>();// 本地
																			// 首页菜谱
	public List<MenuModule> netMenus = new ArrayList<MenuModule>();// 收藏 菜谱
	/**
	 * Only ever set to true, in onStart, when the cache read returns an AllNetMenu.
	 */
	public static boolean allNetMenuCached = false;
	public static boolean homeMenuReady=false;
	public AllNetMenu allNetMenu;// 收藏GridView 网络菜谱 缓存
	public MenuDAO menuDao;// 数据库操作
	public Vibrator vibrator;// 手机震动
	/**
	 * Static and reassigned on each onCreateView; initGridViewDate and showNetMenu return early
	 * while it is null.
	 */
	public static View rootView;
	public static MenuModule selectedMenu = null;// 当前选中的 item;
	public static final String deviceType = "667";
	/**
	 * Built when the instance is created, so Cons.getModuleInfo() must already be non-null; the
	 * add-cookbook button opens this path in WebBarActivity.
	 */
	public String addCookbookUrl="/api/recipes/netrecipes/recipes.jsp?robottype="+ Cons.getModuleInfo().getProductType();

	/**
	 * Hex strings of the most recent frame, one per byte, overwritten by each handleCmdBytes call.
	 */
	public ArrayList<String> cmdFields;

	/**
	 * Both grids are looked up on rootView, not mView, so rootView must be inflated first; the
	 * title bar and add-cookbook button are set up only when mView is non-null.
	 */
	private void initViews(View mView) {

		this.homeGrid = (GridView) rootView.findViewById(R.id.soymilk667_gv_home);// 首页菜单
		this.myCookbookGrid = (GridView) rootView.findViewById(R.id.soymilk667_gv_myCookbook);// 收藏菜谱

		if (null != mView) {
			this.mTitleBar = (TitleBar) rootView.findViewById(R.id.green_title);
			mTitleBar.setLeftButton(R.drawable.back_icon, new View.OnClickListener() {
				// 退回菜单主界面
				@Override
				public void onClick(View v) {
					// Clears this flag before leaving for the index screen.
					ContralUI.CANCANCELMAKING = false;
					Utils.returnToIndex(context);
				}
			});
			mTitleBar.setTitle(Cons.getModuleInfo().getName());
			if (titleMenuItems == null) {
				titleMenuItems = new ArrayList<String>();
			}
			// titleMenuItems is static, so it is emptied before refilling; otherwise each call
			// would append the items again.
			titleMenuItems.clear();
			String[] items = { "修改设备名", "食谱管理", "产品介绍", "删除设备" };
			Collections.addAll(titleMenuItems, items);
			
			// The share item is added only when the share flag is "1"; the flag must be non-null
			// because equalsIgnoreCase is called on it.
			if(Cons.getShareFlag().equalsIgnoreCase("1"))
			{
				titleMenuItems.add("设备共享");
			}
			mTitleBar.setMenuItems(titleMenuItems);
			mTitleBar.setOnMenuMangerListener(new TitleBar.OnMenuMangerListener() {
				@Override
				public void onReloadNetMenu() {
					// Opens recipe management for this product type and finishes the host
					// activity, so the user does not come back to this screen.
					Intent it = new Intent(getActivity(), RecipesManageActivity.class);
					it.putExtra("devicesCode", Cons.getModuleInfo().getProductType());
					startActivity(it);
					getActivity().finish();
				}
			});
			Button btn_addCook = (Button) mView.findViewById(R.id.soymilk667_btn_addcook);
			btn_addCook.setOnClickListener(this);

		}
	}

	/**
	 * 根据菜单编号获取并显示菜谱
	 * 
	 * @param menuCode
	 */
	public void getNetMenu(String menuCode) {
		// menuImage's tag holds the MenuModule last shown by showNetMenu; when its code equals
		// menuCode, ignoring case, the recipe is already on screen and no thread starts. For
		// example, if "26" is displayed and the device reports 26 again, this returns.
		if (menuImage != null && menuImage.getTag() != null) {
			MenuModule tagMenu = (MenuModule) menuImage.getTag();
			if (tagMenu.getName() != null) {
				if (tagMenu.getMuneCode().equalsIgnoreCase(menuCode)) {
					return;
				}
			}
		}
		// Each call that gets past the check starts a new thread, which posts its result to
		// netMenuHandler.
		DwonLoadData dw = new DwonLoadData(menuCode, netMenuHandler);
		dw.start();
	}

	/*
	 * 查询制作状态
	 */
	public void initCMD() {
		// The controller is obtained and this callback registered only once; every later call only
		// sends the status query again.
		if (equiControl == null) {
			equiControl = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStatic, 0);
			equiControl.addCallback(this);
		}
		equiControl.sendCmd(CommandConst.byteTemplateGetStatic);
	}
	@Override
	public void onStart() {
		// A cached value that is not an AllNetMenu counts as absent; read failures are logged and
		// leave allNetMenu unchanged.
		try {
			Object cached = ObjetCache.readCachedObject("allNetMenu",
					getActivity());
			if (cached instanceof AllNetMenu) {
				allNetMenu = (AllNetMenu) cached;
			} else {
				allNetMenu = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (allNetMenu == null) {
			// A new AllNetMenu is stamped with the current time in yyyy-MM-dd HH:mm:ss form.
			allNetMenu = new AllNetMenu();
			Date date = new Date();
			SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateStr = sim.format(date);
			allNetMenu.setUpdateDate(dateStr);
		} else {
			allNetMenuCached = true;
		}
		if (getActivity() != null) {

			startCookRequested = getActivity().getIntent().getBooleanExtra("DevUtils.STARTCOOK", false);
			// The extra is overwritten with false so that a later onStart with the same intent
			// does not open the appointment again.
			getActivity().getIntent().putExtra("DevUtils.STARTCOOK", false);
			if (startCookRequested) {
				startCookRequested = false;
				MenuModule module = (MenuModule) getActivity().getIntent().getSerializableExtra("DevUtils.MenuModule");
				if (module != null) {
					openAppointment(module);
				}
			}
		}
		super.onStart();
	}

	/**
	 * Rebuilds localMenus with one entry per name in home_mune_str_array. Times come from
	 * local_menu_time_array and codes from Cons.localMenuCodes by the same index, so both must be
	 * at least as long as the names array. Only indexes 0 to 5 get an id. Indexes 0 and 2 default
	 * to subscribe 1 and the rest to 0. A server entry whose menu name equals the local name then
	 * overrides the icon, drink type and subscribe; when several entries match, the last one wins.
	 * For example, if index 1 matches an entry with subscribe 1, it becomes 1.
	 */
	public void initGridViewDate(List<MenuModule> data) {
		synchronized (ControlFragment_667.class) {
		localMenus.clear();
		final String[] names = this.getResources().getStringArray(R.array.home_mune_str_array);
		final String[] codes = this.getResources().getStringArray(R.array.home_menu_id_str_array);
		String[] localMenuTime = this.getResources().getStringArray(R.array.local_menu_time_array);
		String[] menuCodes = Cons.localMenuCodes;
		
		for (int i = 0; i < names.length; i++) {
			MenuModule localModule = new MenuModule();
			localModule.setWork_time(Integer.parseInt(localMenuTime[i]));
			localModule.setName(names[i]);
			localModule.setIsLocation(true);
			switch (i) {
			case 0:
				localModule.setId("D002");
				break;
			case 1:
				localModule.setId("D003");
				break;
			case 2:
				localModule.setId("D004");
				break;
			case 3:
				localModule.setId("D005");
				break;
			case 4:
				localModule.setId("D006");
				break;
			case 5:
				localModule.setId("D024");
				break;
			}
			localModule.setMuneCode(menuCodes[i]);
			if (i == 0|| i==2) {
				localModule.setSubscribe(1);
			} else {
				localModule.setSubscribe(0);
			}
			for (MenuModule module : data) {
				if (localModule.getName().equals(module.getMenuname())) {
					localModule.setIconpath(module.getIconpath());
					localModule.setDrinktype(module.getDrinktype());
					localModule.setSubscribe(module.getSubscribe());
				}
			}
			localMenus.add(localModule);
		}
		}

		// localMenus has already been refreshed here; the grid setup below needs both views.
		if (rootView == null || homeGrid == null) {
			return;
		}

		// Stays null if the file read fails, and is then passed to the adapter as null.
		LinkedList saveBeans = null;
		try {
			
				saveBeans = (LinkedList) TobBanary.readObject("gridView_home_locahost.bat");
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The adapter, click listener and favorites request are set up only on the first call;
		// later calls only rebuild localMenus.
		if (homeAdapter == null && homeGrid != null && rootView != null) {
			// 显示已有的食谱

			homeAdapter = new RCRecipeAdapter(getActivity(), localMenus, saveBeans);
			homeGrid.setAdapter(homeAdapter);
			homeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// A tap proceeds only when the network is available and device info with a
					// name is loaded. It opens the appointment, logs the click, and also logs an
					// order event when the recipe's subscribe is 1.
					if (!AppUtils.isNetworkAvailable(getActivity())) {
						T.showToast(getActivity(), "网络异常");
						return;
					}
					// Relies on each grid cell's tag being its MenuModule.
					MenuModule localModule = (MenuModule) view.getTag();

					if (Cons.getModuleInfo() == null || Cons.getModuleInfo().getName() == null) {

						Toast.makeText(getActivity(), "设备没有获取,请选择设备操作", Toast.LENGTH_LONG).show();
						return;
					}
					openAppointment(localModule);
					JYUmOnlineStatistics.logEventWithParam(getActivity(), "D667SG", "CookbookClick", localModule.getName());
					if(localModule.getSubscribe()==1){
						JYUmOnlineStatistics.logEventWithParam(getActivity(), "OrderOn", "Device", Cons.getModuleInfo().getProductType());
					}
				}
			});

			// 获取收藏菜谱
			getMyMenu(menuHandler, deviceType);
		}

	}

	/**
	 * 处理收藏菜谱
	 *
	 */
	public void initNetMenu() {
		// A failed read leaves saveBeans null. The favorites adapter is created only on the first
		// call and only while the fragment is attached; later calls just notify it that netMenus
		// changed.
		LinkedList saveBeans = null;
		try {
			saveBeans = (LinkedList) TobBanary.readObject("gridView_home_locahost.bat");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (netAdapter == null && homeGrid != null && rootView != null) {
			if (isAdded()) {
				netAdapter = new RCRecipeAdapter(getActivity(), netMenus, saveBeans);
				myCookbookGrid.setAdapter(netAdapter);
			}

		} else {
			netAdapter.notifyDataSetChanged();
		}
		// The listener is replaced on every call. It behaves like the home grid's listener but
		// shows the appointment fragment directly instead of through openAppointment.
		myCookbookGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (!AppUtils.isNetworkAvailable(getActivity())) {
					T.showToast(getActivity(), "网络异常");
					return;
				}
				MenuModule item = (MenuModule) view.getTag();
				if (Cons.getModuleInfo() != null && Cons.getModuleInfo().getName() != null) {
					if (appointmentFragment == null) {
						appointmentFragment = (AppointmentMakeFragment) FUtils
								.createFragment(AppointmentMakeFragment.class.getName());
					}

					appointmentFragment.menuModule = item;
					appointmentFragment.controlFragment = ControlFragment_667.this;
					FUtils.showFragmentInstance(appointmentFragment, getFragmentManager());
					JYUmOnlineStatistics.logEventWithParam(getActivity(), "D667SG", "CookbookClick", item.getName());
					if(item.getSubscribe()==1){
						JYUmOnlineStatistics.logEventWithParam(getActivity(), "OrderOn", "Device", Cons.getModuleInfo().getProductType());
					}

				} else {
					Toast.makeText(getActivity(), "设备没有获取,请选择设备操作", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Resolves a menu code to a MenuModule off the main thread. It tries four sources in order:
	 * localMenus, the net_menu.bat file, the database, then MakeUtils.loadModule. The first result
	 * with a non-empty name is posted under "menuFromNet". Nothing is posted when there is no
	 * network or no source matches.
	 */
	public class DwonLoadData extends Thread {

		public String menuCode;
		public Handler resultHandler;

		public DwonLoadData(String menuCode, Handler resultHandler) {
			super();
			this.menuCode = menuCode;
			this.resultHandler = resultHandler;
		}

		@Override
		public void run() {

			if (!AppUtils.isNetworkAvailable(getActivity())) {
				return;
			}

			// Starts as an empty module so the name check below fails unless a local entry
			// replaces it; when several local codes match, the last one wins.
			MenuModule menuModule = new MenuModule();
			// Same lock as initGridViewDate, so the loop never sees a list that is only partly
			// rebuilt.
			synchronized (ControlFragment_667.class) {
			if (localMenus != null) {
				for (MenuModule localModule : localMenus) {
					if (menuCode.equalsIgnoreCase(localModule.getMuneCode())) {
						menuModule = localModule;
					}
				}
			}
			}
			if (menuModule != null && menuModule.getName() != null && menuModule.getName().length() > 0) {
				Message message = new Message();
				Bundle data = new Bundle();
				data.putSerializable("menuFromNet", menuModule);
				message.setData(data);
				resultHandler.sendMessage(message);
				return;
			}
			// 取保存在本地的bat
			try {
				// This file holds the module last shown by showNetMenu; it is used only if its
				// code also matches.
				menuModule = (MenuModule) TobBanary.readObject("net_menu.bat");

			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (menuModule != null && menuModule.getName() != null && menuModule.getName().length() > 0
					&& menuCode.equalsIgnoreCase(menuModule.getMuneCode())) {
				Message message = new Message();
				Bundle data = new Bundle();
				data.putSerializable("menuFromNet", menuModule);
				message.setData(data);
				resultHandler.sendMessage(message);
				return;
			}
			// The database is queried with the code in upper case.
			try {
				// 本地根据menucode去查询
				menuModule = (MenuModule) menuDao.getLocalById(menuCode.toUpperCase());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (menuModule != null && menuModule.getName() != null && menuModule.getName().length() > 0
					&& menuCode.equalsIgnoreCase(menuModule.getMuneCode())) {
				Message message = new Message();
				Bundle data = new Bundle();
				data.putSerializable("menuFromNet", menuModule);
				message.setData(data);
				resultHandler.sendMessage(message);
				return;
			}
			// Last fallback; unlike the earlier sources, its code is not compared with menuCode.
			MenuModule moduleIfo = MakeUtils.loadModule(menuCode, getActivity());
			if (moduleIfo != null && moduleIfo.getName() != null && moduleIfo.getName().length() > 0) {
				Message message = new Message();
				Bundle data = new Bundle();
				data.putSerializable("menuFromNet", moduleIfo);
				message.setData(data);
				resultHandler.sendMessage(message);
			}
		}
	}

	public TextView menuName;
	public ImageView menuImage;
	public static List<String> titleMenuItems;
	/**
	 * Code 1024 replaces netMenus with the "mdatas" list, and a null list leaves it empty, before
	 * initNetMenu refreshes the grid. Code 2048 uses the first LocalBean's data as the server
	 * recipe list for initGridViewDate; any other shape is ignored.
	 */
	public Handler menuHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int what = msg.what;
			if (what == 1024) {
				// 收藏菜谱
				Bundle data = msg.getData();
				netMenus.clear();
				List<MenuModule> result = (List<MenuModule>) data.getSerializable("mdatas");
				if (result != null) {
					netMenus.addAll(result);
				}
				initNetMenu();
			} else if (what == 2048) {
				// 首页菜单
				Bundle data = msg.getData();
				List<LocalBean> mdatas = (List<LocalBean>) data.getSerializable("mdatas");
				if ( mdatas!= null&&!mdatas.isEmpty()&&mdatas.get(0)!=null) {
					if (mdatas.get(0).getData() != null && mdatas.get(0).getData() instanceof List<?>) {
						List<MenuModule> result = (List<MenuModule>) mdatas.get(0).getData();
						initGridViewDate(result);
					}
				}
			}

		}
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 增加收藏菜谱
		case R.id.soymilk667_btn_addcook:
			Intent it = new Intent(getActivity(), WebBarActivity.class);
			it.putExtra("WebBarActivity.url", addCookbookUrl);
			it.putExtra("from", TAG);
			startActivity(it);

			if(isAdded()){
				JYUmOnlineStatistics
				.logEventWithParam(getActivity(), "AddCookbook", "From_DeviceModule", deviceType);
			}
			getActivity().finish();
			break;
		}
	}

	@Override
	public void onCmdCallBack(Message msg) {
		// Code 0 carries a raw frame under "cmd"; code 3 reports the device offline; other codes
		// are ignored.
		switch (msg.what) {
		case 0:
			byte[] data = msg.getData().getByteArray("cmd");
			if (data != null) {
				handleCmdBytes(data);
			}
			break;
		case 3:
			T.showToast(context, "设备离线");
			break;
		}
	}

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The static rootView is replaced on each inflation.
		rootView = inflater.inflate(R.layout.layout_equi_home_six, container, false);
		rootView.setBackgroundColor(getResources().getColor(R.color.bg_color));

		// 处理设备主界面
		this.initViews(rootView);
		// 获取预设默认值
		this.getPreset(Cons.getModuleInfo().getProductType(), menuHandler);
		this.mTitleBar.setTitle(Cons.getModuleInfo().getName());
		progressDialog = new ProgressDialog(getActivity());
		// Created before any DwonLoadData thread can query the database.
		menuDao = new MenuDAOImpl(rootView.getContext());
		// Must come before checkDeviceTitle, which sends a command through equiControl.
		this.initCMD();
		if (mTitleBar != null && mTitleBar.getTitle() != null) {
			vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
			checkDeviceTitle();
		}

		return rootView;
	}

	@Override
	public void onDestroy() {
		// Unregistering stops the controller from calling back into a destroyed fragment; setting
		// it to null makes initCMD obtain a new one.
		if (equiControl != null) {
			equiControl.removeCallback(this);
			equiControl = null;
		}
		((MainActivity) getActivity()).setKeyListener((KeyListenear) null);
		super.onDestroy();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// When shown again, the title is rechecked and appointmentOpen is cleared so a device
		// frame can open the appointment again; the status query is sent on both hide and show.
		if (!hidden) {
			if(Cons.getModuleInfo() != null && !TextUtils.isEmpty(Cons.getModuleInfo().getName())){
				checkDeviceTitle();
			}
			this.appointmentOpen = false;
			 
		}
		this.initCMD();
		super.onHiddenChanged(hidden);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back returns to the index screen and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utils.returnToIndex(context);
			return true;
		}
		return super.onKey(v, keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		// Saves the home adapter's state on stop; an IOException is only logged.
		try {
			if (homeAdapter != null) {
				homeAdapter.saveLocation();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Does nothing until menuImage exists. The module is written to net_menu.bat so DwonLoadData
	 * can reuse it, and both views are tagged with it for the dedupe check in getNetMenu and the
	 * click listeners. The image loads only when the module has an id, with home_content1 as the
	 * placeholder.
	 */
	public void showNetMenu(MenuModule module) {
		if (menuImage == null) {
			return;
		}
		try {

			try {

				TobBanary.writeObject(module, "net_menu.bat");

			} catch (IOException e) {
				e.printStackTrace();
			}
			menuName.setVisibility(View.VISIBLE);
			menuName.setText(module.getName());
			menuName.setTag(module);
			menuImage.setTag(module);
			menuImage.setVisibility(View.VISIBLE);
			bindMenuClickListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (rootView == null) {
				return;
			}
			if (module == null) {
				return;
			}
			if (module.getId() == null) {
				return;
			}

			ImageLoader.getInstance().loadImageWithSize(context, module.getImgurl(), menuImage, R.drawable.home_content1,
					6);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 打开预约制作 只负责打开预约
	 */
	public void openAppointment(MenuModule module) {

		// A single AppointmentMakeFragment is created lazily and reused, with the module and this
		// fragment passed to it before each show.
		if (appointmentFragment == null) {
			appointmentFragment = (AppointmentMakeFragment) FUtils.createFragment(AppointmentMakeFragment.class
					.getName());
		}
		appointmentFragment.menuModule = module;
		appointmentFragment.controlFragment = ControlFragment_667.this;
		FUtils.showFragmentInstance(appointmentFragment, getFragmentManager());
	}

	/**
	 * Ignores messages once detached. Code -10 opens the appointment with a blank module, but only
	 * when it is not already open and the device has a non-empty name, then marks it open. Code -8
	 * shows the error-status toast and -3 the finish toast.
	 */
	public Handler cmdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(getActivity() == null){
				return;
			}
			int what = msg.what;
			
			switch (what) {
			case -10: // 打开预约制作
				if(isAppointmentOpen(ControlFragment_667.this)){
					return;
				}
				if(appointmentFragment == null){
					appointmentFragment = (AppointmentMakeFragment)FUtils.createFragment(AppointmentMakeFragment.class.getName());
				}
				if(appointmentFragment != null && Cons.getModuleInfo() != null && Cons.getModuleInfo().getName() != null && Cons.getModuleInfo().getName().length() > 0){
					appointmentFragment.menuModule = new MenuModule();
					appointmentFragment.menuModule.setName("");
					appointmentFragment.controlFragment = ControlFragment_667.this;
					FUtils.showFragmentInstance(appointmentFragment, getFragmentManager());
					setAppointmentOpen(ControlFragment_667.this, true);
				}
				break;
			case -8: // 设备故障状态
				T.showToast(getActivity(), getResources().getString(R.string.model_in_error_status));
				break;
			case -3: // 制作完成
				T.showToast(getActivity(), getResources().getString(R.string.make_finish_notify));
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	/**
	 * Shows the module posted by DwonLoadData; a message without "menuFromNet" is ignored.
	 */
	public Handler netMenuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			MenuModule menuModule = (MenuModule) data.getSerializable("menuFromNet");
			if (menuModule != null) {
				showNetMenu(menuModule);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 处理收到的串口返回数据
	 */
	public void handleCmdBytes(byte[] cmdBytes) {
			// Each byte becomes one two-digit hex string, and field 11 selects the frame kind.
			cmdFields = ConverUtils.bytesToHexList(cmdBytes, cmdBytes.length); // 将指令转换成字符串数组
		

		String key1 = cmdFields.get(11);

		// For b2 frames, field 16 is the status: 02 or 03 posts -10 with the frame, 04 to 06 posts
		// -3, 0e posts -8, and any other value is ignored. At least 17 fields are required.
		if (key1.equalsIgnoreCase("b2"))
		{
			if (cmdFields.size() < 17) {
				return;
			}

			String key = cmdFields.get(16);

			if (key.equalsIgnoreCase("02")
					|| key.equalsIgnoreCase("03")) {
				Message msg = new Message();
				Bundle data = new Bundle();
				msg.what = -10;
				data.putByteArray("cmd", cmdBytes);
				msg.setData(data);
				cmdHandler.sendMessage(msg);

			} else if (key.equalsIgnoreCase("04")
					|| key.equalsIgnoreCase("05")
					|| key.equalsIgnoreCase("06")) {// 完成制作
				cmdHandler.sendEmptyMessage(-3);
			} else if (key.equalsIgnoreCase("0e")) {
				cmdHandler.sendEmptyMessage(-8);
			}
		} else if (key1.equalsIgnoreCase("d3")) {// 主控板单次控制命令收到后，会返回对应命令
			// d3 frames need 18 fields; when field 15 is "03", the frame is ignored.
			if (cmdFields.size() < 18) {
				return;
			}

			String key3 = cmdFields.get(15);

			if (key3.equals("03")) {
				return;
			}

			// Fields 16 and 17 form one hex number, high byte first. For example, "00" and "1A"
			// give "001A", which parses to 26 and is passed as the decimal string "26"; zero means
			// no recipe and is skipped.
			String menuCode = cmdFields.get(16) + cmdFields.get(17);
			Integer mcode = Integer.valueOf(menuCode, 16);
			if (mcode.intValue() != 0) {
				getNetMenu(mcode.toString());
			}
		}
	}

	/**
	 * Clears the image, shows the placeholder text and removes the tags, so the next getNetMenu
	 * call for the same code is no longer skipped.
	 */
	public void clearDisplayedMenu() {
		menuImage.setImageBitmap(null);
		menuImage.setBackgroundDrawable(null);
		if(menuName != null &&getActivity() != null){
			menuName.setText(getActivity().getString(R.string.mian_drag_other_function));
		}
		
		menuName.setTag(null);
		menuImage.setTag(null);
	}

	/**
	 * 检查设备名称,如果不一样,则清空底部菜单显示栏
	 */
	public void checkDeviceTitle() {
		// Applies only when versionFlag is "2"; otherwise it returns before sending any command.
		// If the displayed title differs from the current device name, the shown menu is cleared
		// and the title updated. The final command needs equiControl to be non-null, so initCMD
		// must have run first.
		if (!"2".equals(Cons.versionFlag)) {
			return;
		}
		String currentTitle = mTitleBar.getTitle();
		if (currentTitle != null && Cons.getModuleInfo() != null && Cons.getModuleInfo().getName()!=null) {
			if (!currentTitle.equalsIgnoreCase(Cons.getModuleInfo().getName())) {// 设备名称不一样
				// 重置现在设备的一些信息
				clearDisplayedMenu();
				mTitleBar.setTitle(Cons.getModuleInfo().getName());
			}
		}

		equiControl.sendCmd(CommandConst.byteTemplateInvokeVirtual);
	}

	/**
	 * Called on every showNetMenu, which replaces both listeners. Each opens the appointment for
	 * the tagged module. A click on the name also clears ContralUI.cmdArrayFromFrament and sets
	 * controlFragment. A click on the image first checks Cons.networkState and reuses whatever
	 * controlFragment was already set.
	 */
	public void bindMenuClickListeners() {
		menuName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { // 弹出预约制作

				if (v.getTag() != null) {
					MenuModule module = (MenuModule) v.getTag();
					if (module != null && module.getName() != null) {
						if (appointmentFragment == null) {
							appointmentFragment = (AppointmentMakeFragment) FUtils
									.createFragment(AppointmentMakeFragment.class.getName());
						}

						if (appointmentFragment == null) {
							return;
						}
						appointmentFragment.menuModule = module;
						ContralUI.cmdArrayFromFrament = null;
						appointmentFragment.controlFragment = ControlFragment_667.this;
						FUtils.showFragmentInstance(appointmentFragment, getFragmentManager());

					}
				}
			}
		});
		menuImage.setOnClickListener(new View.OnClickListener() { // 弹出预约制作
			@Override
			public void onClick(View v) {
				if (Cons.networkState == 0) {
					T.showToast(getActivity(), "网络连接异常");
					return;
				}
				if (v.getTag() != null) {
					MenuModule module = (MenuModule) v.getTag();
					if (module != null && module.getName() != null) {
						if (appointmentFragment == null) {
							appointmentFragment = (AppointmentMakeFragment) FUtils
									.createFragment(AppointmentMakeFragment.class.getName());
						}
						if (appointmentFragment == null) {
							return;
						}
						appointmentFragment.menuModule = module;
						FUtils.showFragmentInstance(appointmentFragment, getFragmentManager());

					}
				}
			}
		});
	}

	/**
	 * Returns the value it stored, so a caller can set the flag and test it in one expression.
	 */
	public static boolean setAppointmentOpen(ControlFragment_667 fragment, boolean appointmentOpen) {
		fragment.appointmentOpen = appointmentOpen;
		return appointmentOpen;
	}

	public static boolean isAppointmentOpen(ControlFragment_667 fragment) {
		return fragment.appointmentOpen;
	}
}
