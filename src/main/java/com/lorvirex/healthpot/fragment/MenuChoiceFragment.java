/*
 * Shows a cooking device's recipes in two grids and routes the user or incoming device commands to
 * a timer screen or an operation screen. Local menus are built from string resources; network
 * menus and preset details come back as messages to messageHandler, which refreshes the shared
 * lists in place so both adapters stay in step. allMenus holds local plus network menus and is
 * handed by reference to MenuOperationFragment instances. Device command bytes, delivered through
 * menuChoiceHelper registered on controlEqui, reach showOperationFromBytes, which reuses or
 * creates the operation fragment.
 */
package com.lorvirex.healthpot.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorvirex.cooker.widget.SlidingDrawerGridView;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.healthpot.adapter.CookBookAdapter;
import com.lorvirex.healthpot.helper.MenuChoiceHelper;
import com.lorvirex.healthpot.utils.MakeUtils;
import com.lorvirex.bribenex.R;
import com.lorvirex.kfive.activity.ContralUI;
import com.lorvirex.p3.activity.RecipesManageActivity;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.data.jsondata.LocalBean;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MenuChoiceFragment extends BaseFragment  {
	public View rootView;
	public CookBookAdapter localCookAdapter;
	public CookBookAdapter myCookbookAdapter;
	public MenuChoiceHelper menuChoiceHelper;

	public FragmentManager fragmentManager;
	public Fragment currentFragment;
	public YSH_TimeSetFragment timeSetFragment;
	public MenuOperationFragment menuOperationFragment;
	public boolean operationPending;

	public Context hostContext;
	public MainActivity mainActivity;
	public ControlEquiUtlis controlEqui;

	public boolean startCookRequested;
	public MenuModule selectedMenu;

	public static List<String> menuNames;

	public String recipeUrl = "/api/recipes/netrecipes/recipes.jsp?robottype=";

	/**
	 * 本地菜单
	 */
	public List<MenuModule> localMenus;
	/**
	 * 我的菜谱
	 */
	public List<MenuModule> myMenus;
	/**
	 * 所有菜谱
	 */
	public List<MenuModule> allMenus;

	/**
	 * Applies async results stored under key "mdatas": what 1024 replaces the network menus, what
	 * 2048 merges preset details into local menus.
	 */
	public Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1024:
					@SuppressWarnings("unchecked")
					List<MenuModule> netmenus = (ArrayList<MenuModule>) msg.getData().getSerializable("mdatas");

					// Old network entries must leave allMenus before myMenus is cleared, or they
					// would stay there next to the new copies; if netmenus is null, allMenus ends
					// up holding only local menus.
					allMenus.removeAll(myMenus);

					myMenus.clear();
					if (netmenus != null) {
						myMenus.addAll(netmenus);

						allMenus.addAll(myMenus);
					}
					myCookbookAdapter.notifyDataSetChanged();
					break;
				case 2048:
					@SuppressWarnings("unchecked")
					List<LocalBean> mdatas = (ArrayList<LocalBean>) msg.getData().getSerializable("mdatas");
					// Each local menu takes icon, drink type and subscribe flag from the first
					// entry of the first LocalBean whose menuname equals its name; with null or
					// empty mdatas nothing changes.
					for(int i = 0;i < localMenus.size();i++)
					{
						MenuModule tem = localMenus.get(i);
						if (mdatas != null && !mdatas.isEmpty())
						{
							for(MenuModule kettleMenu:mdatas.get(0).getData())
							{
								if (tem.getName().equals(kettleMenu.getMenuname()))
								{
									tem.setIconpath(kettleMenu.getIconpath());
									tem.setDrinktype(kettleMenu.getDrinktype());
									tem.setSubscribe(kettleMenu.getSubscribe());
									break;
								}
							}
						}
					}
					localCookAdapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	};

	public boolean commandPending;

	/**
	 * The lists are created here, not in onCreateView, because the adapters wrap these exact
	 * instances and later code only clears and refills them.
	 */
	public MenuChoiceFragment()
	{
		commandPending = false;
		startCookRequested = false;
		allMenus = new ArrayList<>();
		localMenus = new ArrayList<>();
		myMenus = new ArrayList<>();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Kept for the show helpers below; openMenu skips the timer screen while this is null.
		fragmentManager = getFragmentManager();
		hostContext = activity;
	}

	@Override public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);
		this.rootView = inflater.inflate(R.layout.healthpot_home, container, false);
		menuChoiceHelper = new MenuChoiceHelper(this);
		mainActivity = (MainActivity) getActivity();

		// Order matters: initCMD needs menuChoiceHelper, loadMenus notifies localCookAdapter made
		// in initGridViews, and onHiddenChanged reads mTitleBar set by initTitleBar.
		initCMD();
		initGridViews();
		initTitleBar();
		loadMenus();
		// Requests presets with the module's mdcode; loadMenus has already requested them with the
		// product type.
		getPreset(Cons.getModuleInfo().getMdcode(),messageHandler);
		return rootView;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();

		// Unregistering stops device callbacks from reaching the helper of a destroyed fragment.
		if(controlEqui!=null){
			controlEqui.removeCallback(menuChoiceHelper);
			controlEqui = null;
		}
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);

		if(!hidden)
		{
			// Clearing this lets showOperationFromBytes create a new operation fragment again.
			operationPending = false;

			boolean callFromMain = getActivity().getIntent().getBooleanExtra("RESULT_OK", false);
			if(callFromMain){
				openMenuFromIntent(getActivity().getIntent());
				// The extra is reset so the intent's menu is opened only once.
				getActivity().getIntent().putExtra("RESULT_OK", false);
			}
			else
			{
				if (Cons.getModuleInfo() != null) {
					((MainActivity) getActivity()).setKeyListener(this);
				}

				// A title other than the module name triggers the static-offset query; otherwise
				// only the network menus are refreshed.
				if(!mTitleBar.getTitle().equals(Cons.getModuleInfo().getName()))
				{
					byte[] temp = CommandConst.byteTemplateGetStaticOffset;
					controlEqui.sendCmd(temp);
				}else{
					getMyMenu(messageHandler,Cons.getModuleInfo().getProductType());
				}
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back is consumed and leaves the device page instead of popping this fragment.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitFragment();
			return true;
		}
		return super.onKey(v, keyCode, event);
	}

	@Override public void onPause() {
		MobclickAgent.onPageEnd("MenuChoiceFragment");
		super.onPause();
	}

	@Override public void onResume() {
		startCookRequested = mainActivity.getIntent().getBooleanExtra("DevUtils.STARTCOOK", false);
		// The flag is reset on the activity intent so a later resume does not start cooking again.
		getActivity().getIntent().putExtra("DevUtils.STARTCOOK", false);
		selectedMenu = (MenuModule)getActivity().getIntent().getSerializableExtra("DevUtils.MenuModule");
		startCookIfRequested();

		MobclickAgent.onPageStart("MenuChoiceFragment");
		super.onResume();
	}

	private void initCMD(){
		if(controlEqui==null)
		{
			// Obtained only once per fragment; the helper is both the callback and holder of the
			// same controller, so commands it sends and replies it gets share one channel.
			controlEqui = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticOffset,0);
			controlEqui.addCallback(menuChoiceHelper);
			menuChoiceHelper.setEquipUtils(controlEqui);
		}

		// A pending command is replayed from the helper's last bytes as if the app started it
		// (startByOther false).
		if(commandPending){
			commandPending = false;
			//此处判断是否是外部命令引导的
			showOperationFromBytes(menuChoiceHelper.cmdBytes, false);
		}
	}

	private void exitFragment()
	{
		// Releases the device listener and the activity key hook before leaving, so neither keeps
		// pointing at this fragment.
		ContralUI.CANCANCELMAKING = false;
		if (controlEqui != null)
		{
			controlEqui.removeCallback(menuChoiceHelper);
			controlEqui = null;
		}
		((MainActivity) getActivity()).setKeyListener((KeyListenear) null);
		Utils.returnToIndex(getActivity());
	}

	private void initTitleBar()
	{
		mTitleBar = (TitleBar) this.rootView.findViewById(R.id.green_title);
		mTitleBar.setLeftButton(R.drawable.back_icon, v -> exitFragment());
		mTitleBar.setTitle(Cons.getModuleInfo().getName());

		// menuNames is static and shared by all instances, so it is cleared and rebuilt each time
		// rather than appended to; the sharing item appears only when the share flag equals "1",
		// ignoring case.
		if (null == menuNames) {
			menuNames = new ArrayList<>();
		}
		menuNames.clear();
		menuNames.add("修改设备名");
		menuNames.add("食谱管理");
		menuNames.add("产品介绍");
		menuNames.add("删除设备");
		if (Cons.getShareFlag().equalsIgnoreCase("1")) {
			menuNames.add("设备共享");
		}
		mTitleBar.setOnMenuMangerListener(this::startRecipesManageIntent);
		mTitleBar.setMenuItems(menuNames);
	}
	//食谱管理
	private void startRecipesManageIntent() {
		Intent intent = new Intent(getActivity(), RecipesManageActivity.class);
		intent.putExtra("devicesCode", Cons.getModuleInfo().getProductType());
		startActivity(intent);
		// The host activity is finished after launching recipe management.
		getActivity().finish();
	}
	/**
	 * 初始化
	 */
	private void initGridViews()
	{
		//网络菜单按钮
		TextView addNetMenuText = (TextView) rootView.findViewById(R.id.add_netmenu);
		addNetMenuText.setOnClickListener(v -> {
			Intent intent = new Intent(getActivity(), WebBarActivity.class);
			// Product type is appended to the query, e.g. type "K5" gives
			// ".../recipes.jsp?robottype=K5".
			intent.putExtra("WebBarActivity.url", recipeUrl + Cons.getModuleInfo().getProductType());
			intent.putExtra("from", "MenuChoiceFragment");
			startActivity(intent);
		});
		GridView localGridView = (SlidingDrawerGridView) rootView.findViewById(R.id.main_gv_displayLocalCook);
		GridView myGridView = (SlidingDrawerGridView) rootView.findViewById(R.id.main_gv_displayMyCookbook);
		//GridView适配器初始化
		localCookAdapter = new CookBookAdapter(getActivity(),localMenus);
		myCookbookAdapter = new CookBookAdapter(getActivity(),myMenus);
		//设置适配器
		localGridView.setAdapter(localCookAdapter);
		myGridView.setAdapter(myCookbookAdapter);
		// 添加监听
		localGridView.setOnItemClickListener((parent, view, position, id) -> openMenu(localMenus.get(position)));
		myGridView.setOnItemClickListener((parent, view, position, id) -> openMenu(myMenus.get(position)));
	}

	public void loadMenus()
	{
		// All three lists are emptied together so allMenus never keeps stale entries from an
		// earlier load.
		allMenus.clear();
		localMenus.clear();
		myMenus.clear();

		//加载本地菜单列表
		String[] menuLocs = this.getResources().getStringArray(R.array.healthpot_mune_name_array);
		// The code array is read in parallel with the name array and must be at least as long.
		String[] menuTypes = this.getResources().getStringArray(R.array.healthpot__menu_menucode_array);
		for(int i=0;i<menuLocs.length;i++){
				MenuModule tm = new MenuModule();
				tm.setName(menuLocs[i]);
				tm.setIsLocation(true);
				tm.setMuneCode(menuTypes[i]);
				// Only indices 0 and 1 get real ids (H020, H021); 2 and 3 get "-1", and any later
				// entry keeps no id.
				switch (i)
				{
					case 0:
						tm.setId("H020");
						break;
					case 1:
						tm.setId("H021");
						break;
					case 2:
						tm.setId("-1");
						break;
					case 3:
						tm.setId("-1");
						break;
				}

				localMenus.add(tm);
		}
		localCookAdapter.notifyDataSetChanged();

		getPreset(Cons.getModuleInfo().getProductType(), messageHandler);
		// Local menus go into allMenus first, so network menus added by the 1024 message follow
		// them.
		allMenus.addAll(localMenus);

		//取得我的食谱
		getMyMenu(messageHandler, Cons.getModuleInfo().getProductType());
	}

	/**
	 * 整合判断是否立刻制作
	 */
	public void startCookIfRequested(){
		// Runs only for device type "10240"; the flag is cleared first so a single request starts
		// at most one cook.
		if(startCookRequested && Cons.deviceType.equalsIgnoreCase("10240"))
		{
			startCookRequested = false;
			if(selectedMenu!=null)
			{
				if(selectedMenu.getIsLocation())
				{
					Intent it = getActivity().getIntent();
					// Local menu codes must parse as integers; the timer screen reads type and
					// menu from the activity intent.
					it.putExtra("healthpot_menu_type",Integer.parseInt(selectedMenu.getMuneCode()));
					it.putExtra("healthpot_menu",selectedMenu);
					if(timeSetFragment==null){
						timeSetFragment = new YSH_TimeSetFragment();
					}
					FUtils.showFragmentInContainer(YSH_TimeSetFragment.class, fragmentManager,R.id.top_container);
				}
				else{
					openOperation(selectedMenu, 0);
				}
			}
		}
	}

//点击菜单
	private void openMenu(MenuModule option)
	{
		// Each tap is logged with the menu name before routing.
		JYUmOnlineStatistics.logEventWithParam(getActivity(),"K06_I1","CookbookClick",option.getName());
		if(!option.getIsLocation())//网络菜谱
		{
			openOperation(option, 0);
		}
		else{
			Intent it = getActivity().getIntent();
			it.putExtra("healthpot_menu_type",Integer.parseInt(option.getMuneCode()));
			it.putExtra("healthpot_menu",option);
			if(timeSetFragment==null){
				timeSetFragment = new YSH_TimeSetFragment();
			}
			if(fragmentManager!=null){
				FUtils.showFragmentInContainer(YSH_TimeSetFragment.class, fragmentManager,R.id.top_container);
			}
		}
	}

	public void openMenuFromIntent(Intent intent)
	{
		int time = intent.getIntExtra("EXTRA_TIME",-1);
		MenuModule option = (MenuModule) intent.getSerializableExtra("healthpot_menu");
		// A missing EXTRA_TIME (-1) becomes 0; e.g. 30 is passed on as 30.
		if(time==-1)
			openOperation(option, 0);
		else
			openOperation(option, time);
	}

	public void openOperation(MenuModule option, int time)
	{
		// Without an activity no fragment can be shown, so the call does nothing.
		if (getActivity() == null) {
			return;
		}
		currentFragment = FUtils.showFragment(MenuOperationFragment.class, fragmentManager);
		menuOperationFragment = (MenuOperationFragment)currentFragment;
		menuOperationFragment.setMenuModule(option);
		// Shares the live list, so later menu refreshes are seen by the operation screen.
		menuOperationFragment.menuModules = allMenus;
		menuOperationFragment.setWorkData(false,null,time);
	}

	public void showOperationFromBytes(byte[] cmd, boolean startByOther)
	{
		// Only bails out when the fragment is detached or hidden and a hidden timer screen exists;
		// otherwise the command is handled.
		if (getActivity() == null || isHidden()) {
			if(timeSetFragment!=null&&timeSetFragment.isHidden()==true){
				return;
			}
		}
		commandPending = true;
		MenuModule menuModule = null;
		if (cmd != null) {
			// Command bytes become a hex list, then a menu code, which is looked up in allMenus;
			// an unmatched code leaves menuModule null.
			String menuCode = MakeUtils.parseCode(ConverUtils.bytesToHexList(cmd, cmd.length));
			menuModule = MakeUtils.findModuleByCode(menuCode, allMenus);
		}
		// 工作中的制作详情界面
		MenuOperationFragment operationFragment = (MenuOperationFragment) FUtils.findFragment(MenuOperationFragment.class.getName(), fragmentManager);

		// A new operation fragment is created only when none exists, none is being created, and
		// the activity is not finishing; operationPending blocks a second creation until this
		// fragment is shown again.
		if(operationFragment == null&&!operationPending && getActivity()!=null){
			if(!getActivity().isFinishing())
			{
				MenuOperationFragment newFragment = (MenuOperationFragment) FUtils.createFragment(MenuOperationFragment.class.getName());
				Bundle args = new Bundle();
				args.putByteArray("mm", cmd);
				args.putSerializable("tm", menuModule);
				args.putBoolean("work", true);
				args.putBoolean("cook", false);
				args.putBoolean("startByOther", startByOther);
				newFragment.setArguments(args);
				operationPending = true;
				newFragment.menuModules = allMenus;
				newFragment.setMenuModule(menuModule);
				FUtils.showFragmentInstance(newFragment, fragmentManager);
				menuOperationFragment = newFragment;
			}
		}
		else if (operationFragment != null&&operationFragment.isHidden() == true) {
			operationFragment.menuModules = allMenus;
			operationFragment.setMenuModule(menuModule);
			if(menuModule == null) {
				operationFragment.setWorkData(true, cmd, 0);
			}
			operationFragment.isWorkMode = true;
			operationFragment.setWorking(false);
			FUtils.showFragmentInstance(operationFragment, fragmentManager);
			menuOperationFragment = operationFragment;
		}
		commandPending = false;
	}
}
