/*
 * Home screen for a drink machine: it loads preset recipes into a hot grid and a cold grid,
 * follows the device's state, and starts recipes. Preset lists arrive as message 2048 on
 * menuhandler and are split by loadMenuLists into hotCookbooks, coldCookbooks and allCookbooks.
 * Raw device replies reach onCmdCallBack, go to devicesCMDResolve, and come back as messages on
 * DevicesHandler, which sets isWorking, isOrder, currentCookbook and the floating state hint.
 * Tapping an item either opens the work screen for the running recipe or opens a dialog whose
 * confirmation writes the recipe id into a command template and sends it, setting isStarting. When
 * an acknowledgement arrives with result 0 while isStarting is set, DevicesHandler opens the work
 * screen.
 */
package com.lorvirex.yz01.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.qualania.ImageLoader;
import com.lorvirex.cooker.widget.SlidingDrawerGridView;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.dialog.MachineStateHint;
import com.lorvirex.ricecooker.dialog.AlertDialogUtil;
import com.lorvirex.y18.bean.Y18Cookbook;
import com.lorvirex.y18.util.NetMenuAssemble;
import com.lorvirex.yz01.DevicesCMDResolve;
import com.lorvirex.yz01.DevicesCMDResolvePonse;
import com.lorvirex.yz01.dilog.Yz01DialogFactory;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.SearchActivity;
import com.ixvatia.adapter.base.CommonAdapter;
import com.ixvatia.adapter.base.ViewHolder;
import com.ixvatia.data.jsondata.LocalBean;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.AppManager;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.DeviceUpdataUtils;
import com.ixvatia.util.ExceptionDialogUtil;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.SPUtils;
import com.ixvatia.util.T;
import com.ixvatia.util.ThreadPoolUtil;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class Yz01indexFragment extends BaseFragment implements OnCmdCallBack {
	/**
	 * Grid bound to hotCookbooks through hotCommonAdapter; taps go to hotDrinkItemListener.
	 */
	public SlidingDrawerGridView gv_hotdrinks;// 抽屉热饮
	public SlidingDrawerGridView gv_colddrink;// 抽屉冷饮
	public CommonAdapter<Y18Cookbook> hotCommonAdapter;
	/**
	 * Despite its name, this adapter backs the cold grid with coldCookbooks.
	 */
	public CommonAdapter<Y18Cookbook> cookCommonAdapter;
	/**
	 * Holds every preset entry (cold, then hot, then function), plus cookbooks appended by message
	 * 159258 and by selectCookbookById. The function buttons and several lookups search it by mId.
	 */
	public List<Y18Cookbook> allCookbooks = new ArrayList<>();
	/**
	 * Grid copies are separate objects from the allCookbooks entries built from the same
	 * MenuModule. Changes made through allCookbooks, such as setSubscribe, do not reach the grid
	 * copies.
	 */
	public List<Y18Cookbook> hotCookbooks = new ArrayList<>();
	public List<Y18Cookbook> coldCookbooks = new ArrayList<>();
	/**
	 * Non-null only while the state hint is on screen. showStateHint creates a view only when this
	 * is null, and dismissStateHint sets it back to null.
	 */
	public View loadingView = null;
	public final MachineStateHint machineStateHint = new MachineStateHint();
	public ControlEquiUtlis controlEqui;
	/**
	 * Set when a start or reservation command is sent. Cleared by the first acknowledgement with
	 * result 0 in DevicesHandler, or after 500 ms by resetStartingTask. While set, a status 0
	 * reply does not clear currentCookbook.
	 */
	public boolean isStarting = false;
	public OnStateChangEvent onStateChangEvent;// 设备状态改变状态回调
	public DevicesCMDResolve devicesCMDResolve;
	public Y18Cookbook currentCookbook;// 当前菜谱
	public Y18Cookbook pendingCookbook;// 设备下载菜单对应的菜谱
	public Y18Cookbook netMenuCookbook = null;// 网络菜谱
	/**
	 * Set from the work status in updatdDevicesState. While true, item taps open the work screen
	 * or a toast instead of a start dialog, and the function buttons do nothing.
	 */
	public boolean isWorking;// 是否正在工作
	public boolean isOrder;// 是否正在预约
	public Yz01DialogFactory dialogFactory;
	/**
	 * Mirrors onHiddenChanged; while true, updatdDevicesState does not show the state hint.
	 */
	public boolean isHidden = false;
	/**
	 * Overwritten as a side effect of both findCookbookById and selectCookbookById, so it holds
	 * the last id looked up, normally the function id from the latest status.
	 */
	public int currentMenuId;// 当前菜谱id

	/**
	 * Menu number the device reports as downloaded. A value above 0 triggers a download unless
	 * pendingCookbook already carries that id.
	 */
	public int downMenuNo;// 设备下载的菜单号

	public RelativeLayout rl_recipes_net;// 网络菜谱
	public RelativeLayout rl_recipes_my;// 我的菜谱

	public TextView tv_retain;   //保温
	public TextView tv_tepidity; //加热
	public TextView tv_wash;     //清洗
	public TextView tv_stir;     //搅拌

	/**
	 * Static, so it is shared by every instance; initMenuItems clears and refills it each time it
	 * runs.
	 */
	public static LinkedList<String> mList = new LinkedList<String>();
	public static final String NET_MENU_PREF_KEY = "y18_netmenu";

	/**
	 * Read from the database in onCreate for the current product type. findCookbookById uses it as
	 * its last fallback.
	 */
	public List<MenuModule> menulist;


	/**
	 * 监听tap切换界面的点击事件
	 */
	public View.OnClickListener tapListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves six views and dispatches on the view id.
			switch (v.getId()) {
				case R.id.recipes_net:
					if (getActivity() == null || Yz01indexFragment.this.fragmentManager == null) {
						return;
					}
					// The hint and any open dialog or popup are closed before the screen changes,
					// so they do not stay over the next fragment.
					dismissStateHint();
					destoryView();
					FUtils.showFragment(Yz01InternetCookFragment.class,Yz01indexFragment.this.fragmentManager);
					// Only the net-recipe tab runs this; it clears isStarting 500 ms later on a
					// pool thread.
					ThreadPoolUtil.getProxy().execute(resetStartingTask);
					break;

				case R.id.recipes_my_yz01:
					if (getActivity() == null || Yz01indexFragment.this.fragmentManager == null) {
						return;
					}
					dismissStateHint();
					destoryView();
					FUtils.showFragment(Yz01MycookFragment.class,Yz01indexFragment.this.fragmentManager);
					break;

				case R.id.tv_retain:
					// While the device works, the function buttons do nothing.
					if (isWorking) {
						return;
					}
					// The loop has no break, so the last entry with mId 8 wins. With no match,
					// currentCookbook keeps the value it already held, and that value goes to the
					// dialog.
					for (Y18Cookbook y : allCookbooks) {
						if (y.getmId() == 8) {
							currentCookbook = y;
						}
					}
					showRetainDialog(currentCookbook);
					break;
				case R.id.tv_tepidity:
					if (isWorking) {
						return;
					}
					// Same lookup as the keep-warm button, for mId 13.
					for (Y18Cookbook y : allCookbooks) {
						if (y.getmId() == 13) {
							currentCookbook = y;
						}
					}
					showHeatDialog(currentCookbook);
					break;
				case R.id.tv_wash:
					if (isWorking) {
						return;
					}
					// Same lookup for mId 15; openWorkFragment and the hint's click handler also
					// send mId 15 to the wash screen.
					for (Y18Cookbook y : allCookbooks) {
						if (y.getmId() == 15) {
							currentCookbook = y;
						}
					}
					showWashDialog(currentCookbook);
					break;
				case R.id.tv_stir:
					if (isWorking) {
						return;
					}
					// Same lookup for mId 14; changeObj gives menu code 14 funType 3.
					for (Y18Cookbook y : allCookbooks) {
						if (y.getmId() == 14) {
							currentCookbook = y;
						}
					}
					showStirDialog(currentCookbook);
					break;
			}
		}
	};


	public Runnable resetStartingTask = new Runnable() {
		@Override
		public void run() {
			try {
				// Runs on a ThreadPoolUtil thread, so the sleep does not block the UI; the flag is
				// cleared after about 500 ms whether or not an acknowledgement came.
				Thread.sleep(500);
				isStarting = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	public AdapterView.OnItemClickListener coldDrinkItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Each guard returns quietly. Unlike the hot listener, this one does nothing when
			// controlEqui is null instead of creating it.
			if (coldCookbooks == null || coldCookbooks.size() <= 0) {
				return;
			}
			if (controlEqui == null) {
				return;
			}
			if (getActivity() == null) {
				return;
			}
			if (coldCookbooks.get(position) == null) {
				return;
			}
			if (coldCookbooks.get(position).getmTitle() == null) {
				return;
			}

			JYUmOnlineStatistics.logEventWithParam(getActivity(), "YZ01", "LocalMenu", coldCookbooks.get(position).getmTitle() + "_click");

			// 查询设备状态
			byte[] queryCmd = CommandConst.byteTemplateGetStaticAt48Pool;
			controlEqui.sendCmd(queryCmd);

			Y18Cookbook cookbook = coldCookbooks.get(position);
			// Passing currentMenuId leaves that field unchanged and returns the cookbook of the
			// running recipe, which is used only for the toast text.
			Y18Cookbook cookbooktest = findCookbookById(currentMenuId);

			// 判断是否正在预约或者工作
			if (isWorking) {
				// The running id matches the tapped item by mId, or by menu code when the id is
				// not 14; the work screen then opens with the tapped cookbook.
				if (currentMenuId == cookbook.getmId() || (currentMenuId == cookbook.getMenucode() && currentMenuId != 14)) {
					openWorkWithCookbook(cookbook);
				} else if (currentMenuId == cookbook.getmId() || (currentMenuId == cookbook.getMenucode() && currentMenuId == 14)) {
					openWashFragment();
				} else {
					// Another recipe is running. The toast names it when both cookbooks are known;
					// otherwise currentCookbook is cleared and a generic text is shown.
					if (currentCookbook != null && cookbooktest != null && cookbooktest.getmTitle() != null) {
						T.showToast(getActivity(), cookbooktest.getmTitle() + "制作中...");
					} else {
						currentCookbook = null;
						T.showToast(getActivity(), "未知食谱正在制作中...");
					}

					return;
				}
			} else {
				// The device is idle, so the recipe detail dialog opens and the start happens only
				// on confirmation there.
				showSubscribeDialog(cookbook);
				return;
			}
		}
	};

	public AdapterView.OnItemClickListener hotDrinkItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (getActivity() == null) {
				return;
			}
			if (hotCookbooks == null || hotCookbooks.size() <= 0) {
				return;
			}
			if (hotCookbooks.get(position) == null) {
				return;
			}
			if (hotCookbooks.get(position).getmTitle() == null) {
				return;
			}
			JYUmOnlineStatistics.logEventWithParam(getActivity(), "YZ01", "LocalMenu", hotCookbooks.get(position).getmTitle() + "_click");
			// initDevices creates controlEqui and already sends one status query, so a click with
			// no controller sends two queries.
			if (controlEqui == null) {
				initDevices();
			}
			byte[] queryCmd = CommandConst.byteTemplateGetStaticAt48Pool;
			controlEqui.sendCmd(queryCmd);
			// 判断是否正在预约或者工作
			Y18Cookbook cookbook = hotCookbooks.get(position);
			Y18Cookbook cookbooktest = findCookbookById(currentMenuId);
			// Same three-way decision as the cold listener: work screen, wash screen, or a toast
			// naming the running recipe.
			if (isWorking) {
				if (currentMenuId == cookbook.getmId() || (currentMenuId == cookbook.getMenucode() && currentMenuId != 14)) {
					openWorkWithCookbook(cookbook);
				} else if (currentMenuId == cookbook.getmId() || (currentMenuId == cookbook.getMenucode() && currentMenuId == 14)) {
					openWashFragment();
				} else {
					if (currentCookbook != null && cookbooktest != null && cookbooktest.getmTitle() != null) {
						T.showToast(getActivity(), cookbooktest.getmTitle() + "制作中...");
					} else {
						currentCookbook = null;
						T.showToast(getActivity(), "未知食谱正在制作中。。。");
					}
				}
			} else {
				showSubscribeDialog(cookbook);
			}

		}
	};

	public Handler DevicesHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// Bundle.getInt returns 0 when the key is absent, so messages without a result count
			// as success in the checks below.
			int cmdLevel = bundle.getInt("cmdRes");    // 指令结果
			switch (msg.what) {
				case 178:
				case 20480:
					// 设备状态数据
					DevicesCMDResolvePonse devicesPonse = (DevicesCMDResolvePonse) bundle.getSerializable("cookYz01");

					// The outside listener sees the raw status before this fragment updates its
					// own state.
					if (onStateChangEvent != null) {
						onStateChangEvent.onStateChanged(devicesPonse, controlEqui);
					}
					if (devicesPonse != null && devicesPonse.getFunction() != 0) {
						// A function id of 0 leaves currentCookbook as it is. The lookup also sets
						// currentMenuId, which the item listeners compare against.
						currentCookbook = findCookbookById(devicesPonse.getFunction());   // 获取当前的烹饪菜谱, 根据模板id
					}
					updatdDevicesState(devicesPonse);// 更新设备信息
					break;
				case 235:
					// Only a result of 0 triggers a new status query.
					if (cmdLevel == 0) {
						if (controlEqui == null) {
							initDevices();
						}
						byte[] queryCmd = CommandConst.byteTemplateGetStaticAt48Pool;
						controlEqui.sendCmd(queryCmd);
					}
					break;

				case 224:
				case 225:
				case 226:
				case 227:
				case 229:
				case 230:
					// 正在启动时进入工作界面
					if (cmdLevel == 0) {
						if (isStarting) {
							isStarting = false;
							openWorkFragment();
						}
					}
					break;

				case 228:
					// 正在启动时进入工作界面
					if (cmdLevel == 0) {
						if (isStarting) {
							isStarting = false;
							openWorkFragment();
						}
					}
					break;
			}
		}

	};

	public Handler menuhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			switch (msg.what) {

				// 预设菜单
				case 2048:
					// The list is sent under the key mdatas as a list of LocalBean groups.
					loadMenuLists(bundle);
					break;

				//下载单个菜谱存入数据库
				case 1234567890:
					// Reply carrying one MenuModule. It is stored in the database and kept as
					// pendingCookbook, so updatdDevicesState stops downloading the same menu
					// number.
					MenuModule ms = (MenuModule) bundle.getSerializable("mdatas");
					if (ms != null) {
						try {
							menuDao.save(ms);
						} catch (Exception e) {
							e.printStackTrace();
						}
						pendingCookbook = new Y18Cookbook();
						// A null menu code becomes id 0; a non-numeric code throws
						// NumberFormatException here, which this handler does not catch.
						pendingCookbook.setmId(Integer.parseInt(ms.getMenucode() == null ? "0" : ms.getMenucode()));
						pendingCookbook.setmTitle(ms.getMenuname());
						pendingCookbook.setmIconPath(ms.getIconpath());
						pendingCookbook.setSubscribe(ms.getSubscribe());
						pendingCookbook.setMenuType(ms.getDrinktype());
						pendingCookbook.setOptype(ms.getOptype());
						pendingCookbook.setContent(ms.getContent());
						pendingCookbook.setFunType(5);
						pendingCookbook.setParm(ms.getParam());
						pendingCookbook.setTargeturl(ms.getTargeturl());
					}
					break;

				// 下载当前工作的菜谱存入数据库并加入列表
				case 159258:
					// Reply to requestMenuDetail from selectCookbookById, for the recipe the
					// device is running.
					MenuModule ms_right = (MenuModule) bundle.getSerializable("mdatas");

					if (ms_right != null) {
						try {
							menuDao.save(ms_right);
						} catch (Exception e) {
							e.printStackTrace();
						}
						currentCookbook = new Y18Cookbook();
						currentCookbook.setmId(Integer.parseInt(ms_right.getMenucode() == null ? "0" : ms_right.getMenucode()));
						currentCookbook.setmTitle(ms_right.getMenuname());
						currentCookbook.setmIconPath(ms_right.getIconpath());
						currentCookbook.setSubscribe(ms_right.getSubscribe());
						currentCookbook.setMenuType(ms_right.getDrinktype());
						currentCookbook.setOptype(ms_right.getOptype());
						currentCookbook.setContent(ms_right.getContent());
						currentCookbook.setFunType(5);
						currentCookbook.setParm(ms_right.getParam());
						currentCookbook.setTargeturl(ms_right.getTargeturl());
					}
					// This add runs even when no MenuModule arrived, and then appends whatever
					// currentCookbook already holds.
					allCookbooks.add(currentCookbook);
					break;
			}
		}
	};


	/**
	 * 指令定单监听
	 */
	public Yz01DialogFactory.SubscribeEvent subscribeli = new Yz01DialogFactory.SubscribeEvent() {
		@Override
		public void onSubscribeConfirm(int power, Y18Cookbook mCookBook, int optype, int program) {
			// The flag is set before the guard, so it is true even when nothing is sent.
			isStarting = true;
			byte[] templateCook = null;
			if (mCookBook != null && mCookBook.getmTitle() != null && getActivity() != null) {
				JYUmOnlineStatistics.logEventWithParam(getActivity(), "YZ01", "LocalMenu_OrderLaunch", mCookBook.getmTitle() + "_click");
				// The template is cloned, so the shared constant is left untouched. The recipe id
				// goes into 4 bytes at offset 18 and the program value into 2 bytes at offset 22.
				templateCook = CommandConst.byteTemplateFieldDeclPartAt48.clone();
				byte[] ibytes = CommandUtils.toFourBytes(mCookBook.getmId());
				System.arraycopy(ibytes, 0, templateCook, 18, ibytes.length);
				byte[] pTime = CommandUtils.toTwoBytes(program);
				System.arraycopy(pTime, 0, templateCook, 22, pTime.length);
				currentCookbook = mCookBook;
				if (controlEqui == null) {
					initDevices();
				}
				// 发送启动指令
				controlEqui.sendCmd(templateCook);
			}
		}
	};


	// 首次进入提示框
	public AlertDialog tip_dialog = null;
	/**
	 * The timer's thread runs timertask 3 s after onResume shows the first-run tip. A TimerTask
	 * can be scheduled only once, and onResume schedules it only while the first-open preference
	 * is still false.
	 */
	public Timer timer = new Timer();
	public TimerTask timertask = new TimerTask() {
		@Override
		public void run() {
			tip_dialog.dismiss();
		}
	};


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity() != null) {
			// menuDao must exist before the query below. Without an activity it is not created,
			// and the query's exception is caught.
			menuDao = new MenuDAOImpl(getActivity());  // 注册数据库
		}

		try {
			menulist = menuDao.getByProductType(Cons.getModuleInfo().getProductType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Creates the controller and callback wiring before the preset request, so status replies
		// have a handler.
		initDevices();
		// The result arrives later as message 2048 on menuhandler. loadMenuLists then notifies
		// both adapters, which onViewCreated creates.
		getPreset(Cons.getModuleInfo().getProductType(), menuhandler); // 获取预设菜单
		initDialogFactory();
		initFragmentManager();
		registerMainActivity();
		initMenuItems();
	}

	/**
	 * 初始化标题菜单
	 */
	private void initMenuItems() {
		// The list is static and this method runs again on every unhide, so it is cleared to avoid
		// duplicate entries.
		mList.clear();
		mList.add("修改设备名");
		mList.add("删除设备");
		mList.add("产品介绍");
		// The sharing entry is added only when the share flag equals "1".
		if (Cons.getShareFlag().equals("1")) {
			mList.add("设备共享");
		}
	}


	/**
	 * 获取对应模板
	 */
	private Y18Cookbook findCookbookById(int cookbookId) {
		// Side effect: currentMenuId becomes the searched id. The search order is hot, cold, all,
		// then the database list, and the first match wins.
		currentMenuId = cookbookId;
		for (Y18Cookbook y : hotCookbooks) {
			if (y.getmId() == currentMenuId) {
				return y;
			}
		}
		for (Y18Cookbook y : coldCookbooks) {
			if (y.getmId() == currentMenuId) {
				return y;
			}
		}
		for (Y18Cookbook y : allCookbooks) {
			if (y.getmId() == currentMenuId) {
				return y;
			}
		}
		for (MenuModule cook : menulist) {
			if (cook != null && cook.getMenucode() != null && cook.getMenucode().equals(String.valueOf(currentMenuId))) {
				// A database hit returns a new cookbook built by toCookbook, not an object held in
				// any list; no match anywhere returns null.
				return toCookbook(cook);
			}
		}
		return null;
	}

	/**
	 * 更新设备信息
	 */
	private void updatdDevicesState(DevicesCMDResolvePonse devicesPonse) {
		if (devicesPonse == null) {
			return;
		}
		// A negative function id removes the hint before the work status is handled.
		if (devicesPonse.getFunction() < 0) {
			dismissStateHint();
		}
		downMenuNo = devicesPonse.getDown_meunNo();
		// Example: device reports 42 and pendingCookbook has id 42 — nothing is requested. With no
		// pendingCookbook, or a different id, the menu is downloaded again and its reply arrives
		// as message 1234567890.
		if (downMenuNo > 0) {
			if (pendingCookbook == null) {
				dowondNetMenu(String.valueOf(downMenuNo), menuhandler);
			} else if (pendingCookbook.getmId() != downMenuNo) {
				dowondNetMenu(String.valueOf(downMenuNo), menuhandler);
			}
		}

		String cookname = "";
		if (currentCookbook != null) {
			cookname += currentCookbook.getmTitle();
		}
		// 设备工作状态
		switch (devicesPonse.getWorkstatus()) {
			case 1:
				isWorking = true;
				isOrder = false;
				dismissStateHint();
				if (!isHidden) {
					showStateHint(((currentCookbook != null && !"".equals(currentCookbook.getmTitle())) ? currentCookbook.getmTitle() : "未知食谱") + "正在制作中");
				}
				selectCookbookById(devicesPonse.getFunction());
				break;
			case 2:
				isOrder = false;
				isWorking = true;
				dismissStateHint();
				if (!isHidden) {
					showStateHint(((currentCookbook != null && !"".equals(currentCookbook.getmTitle())) ? currentCookbook.getmTitle() : "未知食谱") + "正在暂停中");
				}
				selectCookbookById(devicesPonse.getFunction());
				break;
			case 3:
				isOrder = false;
				isWorking = true;
				isOrder = false;
				dismissStateHint();
				if (!isHidden) {
					showStateHint(((currentCookbook != null && !"".equals(currentCookbook.getmTitle())) ? currentCookbook.getmTitle() : "未知食谱") + "正在保温中");
				}
				selectCookbookById(devicesPonse.getFunction());
				break;
			case 5:
				// Status 5 leaves both flags unchanged and does not dismiss first; showStateHint
				// only changes the text when a hint already exists.
				if (!isHidden) {
					selectCookbookById(devicesPonse.getFunction());
					showStateHint(((currentCookbook != null && !"".equals(currentCookbook.getmTitle())) ? currentCookbook.getmTitle() : "未知食谱") + "工作异常");
				}
				break;
			case 6:
				isWorking = true;
				isOrder = true;
				dismissStateHint();
				if (!isHidden) {
					showStateHint(((currentCookbook != null && !"".equals(currentCookbook.getmTitle())) ? currentCookbook.getmTitle() : "未知食谱") + "正在预约中");
				}
				selectCookbookById(devicesPonse.getFunction());
				break;

			// Status 4 clears the flags but keeps currentCookbook and the hint. Status 0 clears
			// all three, currentCookbook not while a start awaits its answer (an earlier query's
			// idle answer can come after the start).
			case 4:
				isWorking = false;
				isOrder = false;
				break;
			case 0:
				isWorking = false;
				isOrder = false;
				dismissStateHint();
				if (!isStarting) currentCookbook = null;
				break;

			default:
				break;

		}

	}

	private void selectCookbookById(int id) {
		// currentMenuId is set even for id 0, but the lookups below run only for a nonzero id.
		currentMenuId = id;
		if (id != 0) {
			// The matching list entry gets its subscribe flag from isOrder, so the entry records
			// whether it is a reservation.
			for (Y18Cookbook cookbook : allCookbooks) {
				if (currentMenuId == cookbook.getmId()) {
					if (isOrder) {
						cookbook.setSubscribe(true);
					} else {
						cookbook.setSubscribe(false);
					}
					currentCookbook = cookbook;
					break;
				}
			}
			// Runs only when the first loop found nothing, and it scans the same list with the
			// same test.
			if (currentCookbook == null) {
				for (Y18Cookbook cookbook : allCookbooks) {
					if (currentMenuId == cookbook.getmId()) {
						if (isOrder) {
							cookbook.setSubscribe(true);
						} else {
							cookbook.setSubscribe(false);
						}
						currentCookbook = cookbook;
						break;
					}
				}
			}
			// A database row, when found, replaces the list match with a fresh cookbook. If
			// getByCode or toCookbook throws, the exception is caught and the list match stays.
			try {
				MenuModule cook = menuDao.getByCode(String.valueOf(id), Cons.getModuleInfo().getProductType());
				Y18Cookbook mCookBook = toCookbook(cook);
				currentCookbook = mCookBook;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// upMenuno makes this request happen at most once per fragment instance. The reply
			// arrives as message 159258.
			if (currentCookbook == null && !upMenuno) {
				upMenuno = true;
				requestMenuDetail(String.valueOf(id), menuhandler, 159258);
			}
		}
		// Builds the downloaded net recipe once: a copy of the matching allCookbooks entry under
		// the fixed id 11. It is saved to preferences and appended to allCookbooks.
		if (downMenuNo != 0) {
			if (netMenuCookbook == null) {
				for (Y18Cookbook y : allCookbooks) {
					if (downMenuNo == y.getmId()) {
						netMenuCookbook = new Y18Cookbook();
						netMenuCookbook.setmIconPath(y.getmIconPath());
						netMenuCookbook.setmId(11);
						netMenuCookbook.setFunType(5);
						netMenuCookbook.setMenuType(y.getMenuType());
						netMenuCookbook.setIslocal(true);
						netMenuCookbook.setParm(y.getParm());
						netMenuCookbook.setmTitle(y.getmTitle());
						netMenuCookbook.setTast(y.getTast());
						netMenuCookbook.setMenucode(y.getMenucode());
						netMenuCookbook.setTargeturl(y.getTargeturl());
						// 保存网络菜谱
						if (getActivity() != null) {
							SPUtils.saveObject(getActivity(), NET_MENU_PREF_KEY, NetMenuAssemble.y18BeanToMenu(netMenuCookbook));
						}
						allCookbooks.add(netMenuCookbook);
						break;
					}
				}
			}

			// With no list match, the saved copy is restored from preferences. If nothing was
			// saved, the menu is downloaded once, guarded by upDownMenuno.
			if (netMenuCookbook == null && getActivity() != null) {
				Object menu = SPUtils.getObject(getActivity(), NET_MENU_PREF_KEY);
				netMenuCookbook = NetMenuAssemble.assembleBean((MenuModule) menu);
				if (netMenuCookbook != null) {
					if (netMenuCookbook.getmIconPath() == null) {
						netMenuCookbook.setmIconPath(netMenuCookbook.getImgurl());
					}
					netMenuCookbook.setmId(11);
					netMenuCookbook.setFunType(5);
					netMenuCookbook.setMenuType(netMenuCookbook.getMenuType());
					netMenuCookbook.setIslocal(true);
					// 保存网络菜谱
					SPUtils.saveObject(getActivity(), NET_MENU_PREF_KEY, NetMenuAssemble.y18BeanToMenu(netMenuCookbook));
					allCookbooks.add(netMenuCookbook);
				} else if (!upDownMenuno) {
					upDownMenuno = true;
					dowondNetMenu(String.valueOf(downMenuNo), menuhandler);
				}
			}
		}

	}

	/**
	 * One-shot guard for requestMenuDetail; it is never reset here.
	 */
	public boolean upMenuno;// 是否请求菜谱
	public boolean upDownMenuno;// 是否请求网络菜谱

	// 获取实体对应的当前菜谱
	public synchronized void requestMenuDetail(String menuno, Handler handler, final int mianWhat) {
		// The field is replaced by the handler passed in, and every caller here passes menuhandler
		// itself.
		menuhandler = handler;
		JYHttpDS1 mJYHttpDS1 = new JYHttpDS1();
		mJYHttpDS1.getMenuInfo(String.valueOf(menuno), Cons.getModuleInfo().getProductType(), new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
			@Override
			public void Success(BaseResult<MenuDetail> data) {
				// Only code 0 produces a message, carried under mdatas with the caller's what
				// value; failures are ignored.
				if (data != null && data.getCode() == 0) {
					MenuModule md = data.getData().toMenuModule();
					md.setProductType(Cons.getModuleInfo().getProductType());
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putSerializable("mdatas", md);
					msg.setData(bundle);
					msg.what = mianWhat;
					// 把菜谱放在消息回调中
					if (handler != null) {
						handler.sendMessage(msg);
					}
				}
			}

			@Override
			public void failed(String error) {

			}
		});

	}

	/**
	 * 转换为菜谱对象
	 */
	private Y18Cookbook toCookbook(MenuModule menu) {
		Y18Cookbook book = new Y18Cookbook();
		// A null menu code becomes id 0, and funType is always 5 for cookbooks built here.
		book.setmId(Integer.parseInt(menu.getMenucode() == null ? "0" : menu.getMenucode()));
		book.setmTitle(menu.getMenuname());
		book.setmIconPath(menu.getIconpath());
		book.setSubscribe(menu.getSubscribe());
		book.setMenuType(menu.getDrinktype());
		book.setOptype(menu.getOptype());
		book.setContent(menu.getContent());
		book.setFunType(5);
		book.setParm(menu.getParam());
		book.setTargeturl(menu.getTargeturl());
		return book;
	}

	private void initDialogFactory() {
		dialogFactory = new Yz01DialogFactory(this);

	}


	/**
	 * 加载菜单列表
	 */
	private void loadMenuLists(Bundle bundle) {
		// The groups are chosen by their name text: hot drinks, cold drinks and functions.
		List<LocalBean> lis = (List<LocalBean>) bundle.getSerializable("mdatas");   // 请求菜单
		List<MenuModule> alllis = new ArrayList<MenuModule>();
		List<MenuModule> cold = new ArrayList<>();
		List<MenuModule> hot = new ArrayList<>();
		List<MenuModule> function = new ArrayList<>();

		if (lis != null && lis.size() > 0) {
			for (LocalBean lb : lis) {
				if (lb.getName() != null && !lb.getName().equals("") && lb.getName().equals("热饮")) {
					List<MenuModule> lism = lb.getData();
					for (MenuModule md : lism) {
						// Hot and cold entries are kept only when their ccid equals this fixed
						// value. Function entries are taken without that filter.
						if (md != null && md.getCcid() != null && md.getCcid().equals("23c7e898f1e04e92bf292bd155d3187e")) {
							hot.add(md);
						}
					}
				} else if (lb.getName() != null && !lb.getName().equals("") && lb.getName().equals("冷饮")) {
					List<MenuModule> lism = lb.getData();
					for (MenuModule md : lism) {
						if (md != null && md.getCcid() != null && md.getCcid().equals("23c7e898f1e04e92bf292bd155d3187e")) {
							cold.add(md);
						}
					}
				} else if (lb.getName() != null && !lb.getName().equals("") && lb.getName().equals("功能")) {
					function.addAll(lb.getData());
				}
			}

			// Sorting parses the sort field as an int, so a null or non-numeric value throws.
			// Example: sort values "3", "1" give order 1, 3.
			Collections.sort(hot, (o1, o2) -> Integer.compare(Integer.parseInt(o1.getSort()), Integer.parseInt(o2.getSort())));
			Collections.sort(cold, (o1, o2) -> Integer.compare(Integer.parseInt(o1.getSort()), Integer.parseInt(o2.getSort())));
			// allCookbooks order is cold, then hot, then function. Nothing is cleared first, so a
			// second 2048 message appends duplicates.
			alllis.addAll(cold);
			alllis.addAll(hot);
			alllis.addAll(function);

			for (MenuModule md : alllis) {
				Y18Cookbook y18 = new Y18Cookbook();
				changeObj(y18, md);
				allCookbooks.add(y18);
			}

			for (MenuModule md : hot) {
				Y18Cookbook y18 = new Y18Cookbook();
				changeObj(y18, md);
				// Grid copies get menu type 1 for hot and 2 for cold; the allCookbooks copies keep
				// the server drinktype.
				y18.setMenuType(1);
				hotCookbooks.add(y18);  // 添加热调
			}

			for (MenuModule md : cold) {
				Y18Cookbook y18 = new Y18Cookbook();
				changeObj(y18, md);
				y18.setMenuType(2);
				coldCookbooks.add(y18);  // 添加冰调
			}
		}
		// 更新刷新界面
		this.hotCommonAdapter.notifyDataSetChanged();
		this.cookCommonAdapter.notifyDataSetChanged();
	}

	/**
	 * 对象转换
	 */
	private void changeObj(Y18Cookbook mCookBook, MenuModule obj) {
		mCookBook.setId(obj.getId());
		// The menu code must be a non-null numeric string, because parseInt and equals run on it
		// without a check.
		mCookBook.setmId(Integer.parseInt(obj.getMenucode()));
		if (obj.getMenucode().equals("14")) {
			mCookBook.setFunType(3);
		}
		// An mtype of "1" overrides the funType 3 given to code 14 and marks the cookbook as not
		// local below.
		if (obj.getMtype() != null && obj.getMtype().equals("1")) {
			mCookBook.setFunType(1);
		}

		if (obj.getParam() != null && !obj.getParam().equals("")) {
			mCookBook.setParm(obj.getParam());
		}

		// The title falls back in order: mname, then name, then menuname; with all three empty it
		// is left unset.
		if (obj.getMname() != null && !obj.getMname().equals("")) {
			mCookBook.setmTitle(obj.getMname());
		} else if (obj.getName() != null && !obj.getName().equals("")) {
			mCookBook.setmTitle(obj.getName());
		} else if (obj.getMenuname() != null && !obj.getMenuname().equals("")) {
			mCookBook.setmTitle(obj.getMenuname());
		}
		mCookBook.setImgurl(obj.getImgurl());
		mCookBook.setmIconPath(obj.getIconpath());
		mCookBook.setSubscribe(obj.getSubscribe());
		mCookBook.setMenuType(obj.getDrinktype());
		mCookBook.setOptype(obj.getOptype());
		mCookBook.setContent(obj.getContent());
		mCookBook.setRank(obj.getRank());
		if (obj.getMtype() != null && obj.getMtype().equals("1")) {
			mCookBook.setIslocal(false);
		} else {
			mCookBook.setIslocal(true);
		}
	}

	// 初始化设备
	private void initDevices() {
		// Each object is created only once, so repeat calls reuse it. DevicesCMDResolve posts
		// parsed replies to DevicesHandler.
		if (devicesCMDResolve == null) {
			devicesCMDResolve = new DevicesCMDResolve(DevicesHandler);
		}
		if (controlEqui == null) {
			controlEqui = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt48Pool, 1);
			// Registering this fragment routes raw replies to onCmdCallBack; onDestroy removes the
			// registration.
			controlEqui.addCallback(this);
		}
		// Sends a status query on every call, including calls that reuse an existing controller.
		controlEqui.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
	}


	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// All views are looked up before the adapters and listeners below use them.
		mTitleBar = (TitleBar) view.findViewById(R.id.main_titleBar);

		gv_hotdrinks = (SlidingDrawerGridView) view.findViewById(R.id.gv_hotdrinks);
		gv_colddrink = (SlidingDrawerGridView) view.findViewById(R.id.gv_colddrink);

		rl_recipes_net = (RelativeLayout) view.findViewById(R.id.recipes_net);
		rl_recipes_my = (RelativeLayout) view.findViewById(R.id.recipes_my_yz01);

		tv_retain = (TextView) view.findViewById(R.id.tv_retain);
		tv_tepidity = (TextView) view.findViewById(R.id.tv_tepidity);
		tv_wash = (TextView) view.findViewById(R.id.tv_wash);
		tv_stir = (TextView) view.findViewById(R.id.tv_stir);


		initHotAdapter();
		initCokAdapter();
		initTitleBar();
		initListener();

	}

	private void initCokAdapter() {   // 冰调Adapter
		if (getActivity() != null) {  // coldCookbooks冰调饮料列表
			cookCommonAdapter = new CommonAdapter<Y18Cookbook>(getActivity(), coldCookbooks, R.layout.item_main_y18) {
				@Override
				public void convert(ViewHolder holder, Y18Cookbook bean) {
					setInfo2View(holder, bean);
				}
			};
		}

		// Without an activity the adapter stays null and the grid gets no adapter.
		gv_colddrink.setAdapter(cookCommonAdapter);   // 控件实现绑定
		gv_colddrink.setOnItemClickListener(coldDrinkItemListener);
	}

	private void initHotAdapter() {   // 热调Adapter
		if (getActivity() != null) { // hotCookbooks热调饮料列表
			hotCommonAdapter = new CommonAdapter<Y18Cookbook>(getActivity(), hotCookbooks, R.layout.item_main_y18) {
				@Override
				public void convert(ViewHolder holder, Y18Cookbook bean) {
					setInfo2View(holder, bean);
				}
			};
		}

		gv_hotdrinks.setAdapter(hotCommonAdapter);    // 实现热调控件绑定
		gv_hotdrinks.setOnItemClickListener(hotDrinkItemListener);//设置单击监听

	}

	// 为冲调控件设置数据
	private void setInfo2View(ViewHolder holder, Y18Cookbook bean) {
		// 图标
		ImageView iv_cookbook = (ImageView) holder.findView(R.id.cookbook_iv);
		// The image loads only from imgurl, with the home_content1 drawable as the placeholder.
		if (bean != null && bean.getImgurl() != null) {
			ImageLoader.getInstance().loadImageWithSize(getActivity(), bean.getImgurl(), iv_cookbook, R.drawable.home_content1, 10);
		}

		// 标题名称
		TextView tv_title = (TextView) holder.findView(R.id.title_tv);
		if (bean != null && bean.getmTitle() != null) {
			tv_title.setText(bean.getmTitle());
		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so the 16 top margin is 16 px whatever the screen density.
		lp.setMargins(0, 16, 0, 0);// top
		tv_title.setLayoutParams(lp);
		tv_title.setTypeface(tf);
	}

	/************************************************
	 *       设置控件点击监听器
	 ***********************************************/
	private void initListener() {
		rl_recipes_net.setOnClickListener(tapListener);
		rl_recipes_my.setOnClickListener(tapListener);
		tv_retain.setOnClickListener(tapListener);
		tv_tepidity.setOnClickListener(tapListener);
		tv_wash.setOnClickListener(tapListener);
		tv_stir.setOnClickListener(tapListener);
	}


	/**
	 * Key events reach onKey only while this is the registered listener, so onHiddenChanged calls
	 * this again on unhide.
	 */
	private void registerMainActivity() {
		// 注册按键回调
		if (getActivity() != null) {
			((MainActivity) getActivity()).setKeyListener(this);
		}
	}

	/**
	 * 创建食谱详情Dialog
	 */
	private void showSubscribeDialog(Y18Cookbook mCookBook) {
		if (mCookBook == null) {
			return;
		}
		if (getActivity() == null) {
			return;
		}
		if (mCookBook.getmTitle() == null) {
			return;
		}
		// The first callback starts the recipe at once, and subscribeli handles a confirmed
		// reservation.
		mDialog = dialogFactory.createCookbookDetailDialog(getActivity(), mCookBook, powerInt -> {
			// 执行启动
			currentCookbook = mCookBook;
			byte[] templateCook = null;
			if (mCookBook.getmTitle() != null) {
				JYUmOnlineStatistics.logEventWithParam(getActivity(), "YZ01", "LocalMenu_Launch", mCookBook.getmTitle() + "_click");
				// This template is not cloned, so the 4-byte id written at offset 14 stays in the
				// shared constant for later senders.
				templateCook = CommandConst.byteTemplateInstanceOfAt48;
				byte[] ibytes = CommandUtils.toFourBytes(currentCookbook.getmId());
				System.arraycopy(ibytes, 0, templateCook, 14, ibytes.length);
				isStarting = true;
				if (controlEqui == null) {
					initDevices();
				}
				controlEqui.sendCmd(templateCook);    // 启动第一步
			}
		}, subscribeli);
		mDialog.show();

	}

	// 启动工作
	private void openWorkWithCookbook(Y18Cookbook cookbook) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("mCookBook", cookbook);
		// A finishing or destroyed activity, or a missing manager, stops the screen change.
		if (getActivity() == null || getActivity().isDestroyed() || fragmentManager == null) {
			return;
		}
		destoryView();
		dismissStateHint();
		FUtils.showFragmentWithArgs(Yz01WorkFragment.class, fragmentManager, bundle);
	}

	// 进入清洗界面
	private void openWashFragment() {
		if (getActivity() == null || getActivity().isDestroyed() || fragmentManager == null) {
			return;
		}
		destoryView();
		dismissStateHint();
		FUtils.showFragment(Yz01WashFragment.class,fragmentManager);

	}

	private void openWorkFragment() {   // 进入工作界面
		if (currentCookbook == null) {
			return;
		}
		if (getActivity() == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("mCookBook", currentCookbook);
		// Derived from funType: 5 gives optype 1 and 6 gives 2, otherwise 0. mulPower is 1 for
		// funType 0 or 6. Example: funType 5 gives optype 1 and mulPower 0.
		int optype = 0;
		if (currentCookbook.getFunType() == 5) {
			optype = 1;
		} else if (currentCookbook.getFunType() == 6) {
			optype = 2;
		}
		int mulPower = 0;
		if (currentCookbook.getFunType() == 0) {
			mulPower = 1;
		} else if (currentCookbook.getFunType() == 6) {
			mulPower = 1;
		}

		// The cookbook with mId 15 opens the wash screen; every other cookbook opens the work
		// screen and is reported through getUserMenu.
		if (currentCookbook.getmId() == 15) {
			if (getActivity() != null && !getActivity().isDestroyed() && fragmentManager != null) {
				dismissStateHint();
				destoryView();
				FUtils.showFragmentWithArgs(Yz01WashFragment.class,fragmentManager,bundle);
			}
		} else {
			if (getActivity() != null && !getActivity().isDestroyed() && fragmentManager != null) {
				destoryView();
				FUtils.showFragmentWithArgs(Yz01WorkFragment.class,fragmentManager,bundle);
				JYHttpDS1 m = new JYHttpDS1();
				m.getUserMenu(currentCookbook.getId(), optype, mulPower);
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		if (!isWorking) {
			if (getActivity() != null) {
				// The start flag is read and then reset in the intent, so a later onStart does not
				// start the same recipe again.
				boolean startCook = getActivity().getIntent().getBooleanExtra("DevUtils.STARTCOOK", false);
				getActivity().getIntent().putExtra("DevUtils.STARTCOOK", false);
				MenuModule model = (MenuModule) getActivity().getIntent().getSerializableExtra("DevUtils.MenuModule");
				if (model != null) {
					// 保存菜谱
					try {
						// A passed MenuModule is stored even when no start was asked for.
						menuDao.save(model);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Only this device type, and only when the start flag was set, opens a start
				// dialog.
				if (startCook && "12291".equalsIgnoreCase(Cons.deviceType)) {   // 启动烹饪
					if (model != null) {
						try {
							// 保存菜谱
							menuDao.save(model);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Y18Cookbook cookbook = NetMenuAssemble.assembleBean(model);
						// An mtype of "0" means a preset: drink type 2 with code 15 opens wash,
						// and drink type 5 dispatches on the menu code. Code 1 only sets
						// currentCookbook, and drink type 1 or 2 opens the detail dialog.
						if ("0".equals(model.getMtype())) {
							if (model.getDrinktype() == 2 && model.getMenucode().equals("15")) {
								if (cookbook != null) {
									showWashDialog(cookbook);
								}
							} else if (model.getDrinktype() == 5) {
								if (model.getMenuCode().equals("13")) {// 加热
									if (cookbook != null) {
										showHeatDialog(cookbook);
									}
								} else if (model.getMenuCode().equals("15")) {// 清洁
									if (cookbook != null) {
										showWashDialog(cookbook);
									}
								} else if (model.getMenuCode().equals("1")) {
									if (cookbook != null) {
										currentCookbook = cookbook;
									}
								} else if (model.getMenucode().equals("8")) {    // 保温
									if (cookbook != null) {
										showRetainDialog(cookbook);
									}
								} else if (model.getMenucode().equals("14")) {   // 搅拌
									if (cookbook != null) {
										showStirDialog(cookbook);
									}
								}
							} else if (model.getDrinktype() == 2 || model.getDrinktype() == 1) {
								if (cookbook != null) {
									showSubscribeDialog(cookbook);
								}
							}
						} else {
							// Any other mtype is a cloud recipe. Its dialog starts the recipe by
							// sending a fixed command prefix followed by the recipe's parm hex,
							// converted to bytes.
							currentCookbook = cookbook;
							mDialog = dialogFactory.createNetMenuDialog(getActivity(), cookbook, () -> {
								if (cookbook == null) {
									return;
								}
								if (cookbook.getmTitle() == null) {
									return;
								}
								currentCookbook = cookbook;
								JYUmOnlineStatistics.logEventWithParam(getActivity(), "YZ01", "CloudCookbook", currentCookbook.getmTitle() + "_Launch");
								// With no parm, nothing is sent and isStarting stays unchanged.
								if (currentCookbook.getParm() != null) {
									String CCidStr = "cc00000100001300400100e4000c" + cookbook.getParm();
									byte[] CBcmd = ConverUtils.hexStringToBytes(CCidStr);
									controlEqui.sendCmd(CBcmd);
									isStarting = true;
								}

							}, subscribeli);
							mDialog.show();
						}
					}
				}
			}
		} else {
			// While the device works, a start from the intent is ignored and the running recipe is
			// named instead.
			if (getActivity() == null) {
				return;
			}
			if (currentCookbook == null) {
				return;
			}
			if (currentCookbook.getmTitle() == null) {
				return;
			}
			T.showToast(getActivity(), currentCookbook.getmTitle() + "制作中...");
		}
	}


	// 保温
	public void showRetainDialog(Y18Cookbook y) {
		if (y == null) {
			return;
		}
		if (y.getmTitle() == null) {
			return;
		}
		if (getActivity() == null) {
			return;
		}
		JYUmOnlineStatistics.logEventWithParam(getActivity(), "YZ01", "LocalMenu", y.getmTitle() + "_click");
		// On confirm, a status query is sent first, then the start command with the recipe id in 4
		// bytes at offset 14.
		mDialog = dialogFactory.createVacuumDialog(getActivity(), (Yz01DialogFactory.TepidityEvent) temperatureLevel -> {
			currentCookbook = y;
			JYUmOnlineStatistics.logEventWithParam(getActivity(), "YZ01", "LocalMenu_Launch", y.getmTitle() + "_click");
			// 发送启动指令
			if (controlEqui == null) {
				initDevices();
			}
			byte[] templateCook = null;
			templateCook = CommandConst.byteTemplateGetStaticAt48Pool;
			controlEqui.sendCmd(templateCook);

			templateCook = CommandConst.byteTemplateInstanceOfAt48;
			// An id of 0 ends the callback after the query but before any start is sent or
			// isStarting is set.
			if (y.getmId() == 0) {
				return;
			}
			byte[] ibytes = CommandUtils.toFourBytes(y.getmId());
			System.arraycopy(ibytes, 0, templateCook, 14, ibytes.length);
			// 发送启动指令
			controlEqui.sendCmd(templateCook);
			isStarting = true;
		});
		mDialog.show();
	}


	/**
	 * 接口回调
	 */
	@Override
	public void destoryView() {
		// Called before every screen change so no popup, hint or dialog stays over the next
		// fragment.
		if (mTitleBar != null && mTitleBar.getMenuPopup() != null) {
			mTitleBar.getMenuPopup().dismiss();
		}
		dismissStateHint();
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back is consumed here and returns to the index screen instead of popping the fragment.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utils.returnToIndex(getActivity());    // 返回菜单界面
			return true;
		}
		return false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// isHidden is set first, so status handling after an unhide already shows hints again.
		isHidden = hidden;
		if (!hidden) {
			// Clears the recipe, then re-sends a status query through initDevices so the next
			// status rebuilds state from the device. It also rebuilds the menu list and title bar
			// and re-registers for key events.
			currentCookbook = null;
			initDevices();
			initMenuItems();
			initTitleBar();
			registerMainActivity();
		} else {
			dismissStateHint();
		}
		super.onHiddenChanged(hidden);
	}

	private void initFragmentManager() {
		// The manager is captured once in onCreate and used for every screen change.
		fragmentManager = getFragmentManager();
	}

	private void initTitleBar() {

		mTitleBar.setLeftImage(R.drawable.back_icon);
		mTitleBar.setRightImage(R.drawable.redorange_icon_menu);
		// Search runs only while the fragment is added, and passes the product type as dcode.
		mTitleBar.setSearchImage(R.drawable.home_search, v -> {
			if (isAdded()) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				intent.putExtra("dcode", Cons.getModuleInfo().getProductType());
				startActivity(intent);
			}
		});
		mTitleBar.setTitleText(Cons.getModuleInfo().getName());

		mTitleBar.setLeftClickListener(v -> {
			if (getActivity() != null) {
				getActivity().finish();
			}
		});
		// Items come from the static list filled by initMenuItems.
		mTitleBar.setMenuItems(mList);
	}


	/**
	 * 回调状态的事件
	 */
	public void setStateListener(OnStateChangEvent lis) {

		// Only one listener is kept; a new call replaces the old one, and null removes it.
		this.onStateChangEvent = lis;
	}

	/**
	 * 设备状态改变
	 */
	public interface OnStateChangEvent {
		/**
		 * 回调返回当前菜谱的状态
		 */
		void onStateChanged(DevicesCMDResolvePonse devicesPonse, ControlEquiUtlis controlEqui);
	}

	private void dismissStateHint() {
		// Without an activity the hint is not removed and loadingView stays set.
		if (null != loadingView && getActivity() != null) {    // 接受到取消指令隐藏提示框
			machineStateHint.removeHintView(getActivity(), loadingView);
			loadingView = null;
		}
	}

	// 工作状态提示
	private void showStateHint(String wok) {
		// Only text equal to exactly this value is replaced.
		if (wok.equals("轻松洗")) {
			wok = "清洗";
		}

		if (null == loadingView) {
			if (getActivity() != null) {
				loadingView = machineStateHint.createHintView(getActivity(), wok);
			}
		} else {
			machineStateHint.setHintText(wok);
		}
		// 点击提示框跳转
		machineStateHint.setClickListener(() -> {
			if (currentCookbook == null) {
				if (getActivity() != null) {
					T.showToast(getActivity(), "未知食谱正在烹饪中。。。。");
				}
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putParcelable("mCookBook", currentCookbook);

			// mId 15 opens the wash screen; other ids open the work screen, and the hint and
			// dialogs are then closed.
			if (currentCookbook.getmId() == 15) {
				if (getActivity() != null && !getActivity().isDestroyed() && fragmentManager != null) {
					dismissStateHint();
					destoryView();
					FUtils.showFragmentWithArgs(Yz01WashFragment.class,fragmentManager,bundle);
				}
			} else {
				if (getActivity() != null && !getActivity().isDestroyed()) {
					if (fragmentManager != null) {
						FUtils.showFragmentWithArgs(Yz01WorkFragment.class,fragmentManager,bundle);
					}
				}
				dismissStateHint();
				destoryView();
			}

		});

	}

	/**
	 * 清洗
	 */
	public void showWashDialog(Y18Cookbook y) {
		if (y == null) {
			return;
		}
		if (y.getmTitle() == null) {
			return;
		}
		if (getActivity() == null) {
			return;
		}
		JYUmOnlineStatistics.logEventWithParam(getActivity(), "YZ01", "LocalMenu", y.getmTitle() + "_click");
		// The wash dialog comes from a static factory method. On confirm it sends a status query,
		// then the start with the id in 4 bytes at offset 14.
		mDialog = Yz01DialogFactory.createWashDialog(getActivity(), power -> {

			currentCookbook = y;
			byte[] templateCook = null;
			JYUmOnlineStatistics.logEventWithParam(getActivity(), "YZ01", "LocalMenu_Launch", y.getmTitle() + "_click");
			// 发送启动指令
			if (controlEqui == null) {
				initDevices();
			}
			templateCook = CommandConst.byteTemplateGetStaticAt48Pool;
			controlEqui.sendCmd(templateCook);

			templateCook = CommandConst.byteTemplateInstanceOfAt48;
			byte[] ibytes = CommandUtils.toFourBytes(y.getmId());
			System.arraycopy(ibytes, 0, templateCook, 14, ibytes.length);
			// 发送启动指令
			controlEqui.sendCmd(templateCook);
			isStarting = true;

		});
		mDialog.show();

	}


	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() == null) {
			return;
		}
		SharedPreferences sp = getActivity().getSharedPreferences("y18", Context.MODE_PRIVATE);
		// A preference that is absent reads as false, so the tip shows on the first resume only.
		boolean firstopen = sp.getBoolean("y18", false);
		if (!firstopen) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.yz01btjs_dialog, null, false);
			tip_dialog = AlertDialogUtil.showDialogView(getActivity(), view);
			view.findViewById(R.id.btn_zdl).setOnClickListener(v -> {
				tip_dialog.dismiss();
			});
			SharedPreferences.Editor edit = sp.edit();
			// The flag is saved at once with apply, so the tip is not shown again even if it was
			// dismissed by the button before the timer fired.
			edit.putBoolean("y18", true);
			edit.apply();
			timer.schedule(timertask, 3000);
		}

	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_yz01, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending replies are removed before the handler is dropped, so no download reply runs
		// after destroy.
		menuhandler.removeCallbacksAndMessages(null);
		menuhandler = null;

		if (timer != null) {
			// Both the task and the timer are cancelled, so the tip dismissal does not fire after
			// destroy.
			timertask.cancel();
			timer.cancel();
		}

		if (devicesCMDResolve != null) {
			devicesCMDResolve = null;
		}

		if (controlEqui != null) {
			// Unregistering stops onCmdCallBack. devicesCMDResolve is already null, so a reply
			// that still arrives is not parsed.
			controlEqui.removeCallback(this);
			controlEqui = null;
		}

		if (getActivity() != null) {
			ImageLoader.getInstance().pause(getActivity());
		}
		System.gc();

	}


	@Override
	public void onCmdCallBack(Message message) {
		switch (message.what) {
			// 设备离线
			case 3:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (getActivity() != null && !getActivity().isFinishing()) {
					ExceptionDialogUtil.getInstance(getActivity()).showToasterDialog(getActivity(), 0, selectCallBack, "提示", true, 0, "亲，设备已离线", "我知道了");
				}
				deviceOnline = false;
				break;

			// 设备在线
			case 4:
				deviceOnline = true;
				break;

			// 指令回调消息
			case 0:
				// 接受到数据
				Bundle bundle = message.getData();
				// The raw reply is posted on EventBus for other subscribers, then parsed. The
				// parse result returns as a message on DevicesHandler.
				byte[] resData = bundle.getByteArray("cmd");
				EventBus.getDefault().post(resData);

				CMDStatu statu = (CMDStatu) bundle.getSerializable("status");
				if (devicesCMDResolve != null) {
					devicesCMDResolve.resolve(statu, resData);
				}
				break;
		}
	}

	/**
	 * Static and volatile, so every instance and thread reads the same latest online state.
	 */
	public static volatile boolean deviceOnline = true;
	public ExceptionDialogUtil.SelectCallBack selectCallBack = new ExceptionDialogUtil.SelectCallBack() {
		@Override
		public void selectYes() {

		}

		@Override
		public void selectNo() {

		}

		@Override
		public void selectNormal() {
			// Only the normal choice acts: it reloads the device modules and finishes MainActivity
			// instances.
			if (getActivity() != null && !getActivity().isDestroyed()) {
				DeviceUpdataUtils.getInstance().loadModules(getActivity());
				//跳转到首页
				AppManager.getInstance().finishActivitiesOfClass(MainActivity.class);
			}

		}
	};


	// 加热
	public void showHeatDialog(Y18Cookbook mCookBook) {
		if (mCookBook == null) {
			return;
		}
		if (getActivity() == null) {
			return;
		}
		if (mCookBook.getmTitle() == null) {
			return;
		}

		JYUmOnlineStatistics.logEventWithParam(getActivity(), "YZ01", "LocalMenu", mCookBook.getmTitle() + "_click");

		// On confirm: status query, then a different template with the chosen mode as one byte at
		// offset 14.
		mDialog = dialogFactory.createHeatDialog(getActivity(), mode -> {
			currentCookbook = mCookBook;

			JYUmOnlineStatistics.logEventWithParam(getActivity(), "YZ01", "LocalMenu_Launch", mCookBook.getmTitle() + "_click");
			byte[] templateCook = null;

			if (controlEqui == null) {
				initDevices();
			}
			templateCook = CommandConst.byteTemplateGetStaticAt48Pool;
			controlEqui.sendCmd(templateCook);
			// 发送启动指令
			templateCook = CommandConst.byteTemplateClassHeaderAt48;
			byte[] ibytes = CommandUtils.toSingleByte(mode);
			System.arraycopy(ibytes, 0, templateCook, 14, ibytes.length);

			if (controlEqui == null) {
				initDevices();
			}
			controlEqui.sendCmd(templateCook);
			isStarting = true;
		});
		mDialog.show();

	}

	// 搅拌
	public void showStirDialog(Y18Cookbook mCookBook) {
		if (mCookBook == null) {
			return;
		}
		// Logging needs both an activity and a title; if either is missing, no dialog opens.
		if (getActivity() != null && mCookBook.getmTitle() != null) {
			JYUmOnlineStatistics.logEventWithParam(getActivity(), "YZ01", "LocalMenu", mCookBook.getmTitle() + "_click");
		} else {
			return;
		}

		mDialog = dialogFactory.createStirDialog(getActivity(), (time, level) -> {
			currentCookbook = mCookBook; // a status while the dialog is open may have cleared it
			JYUmOnlineStatistics.logEventWithParam(getContext(), "YZ01", "LocalMenu_Launch", mCookBook.getmTitle() + "_click");
			byte[] templateCook;

			if (controlEqui == null) {
				initDevices();
			}
			templateCook = CommandConst.byteTemplateGetStaticAt48Pool;
			controlEqui.sendCmd(templateCook);

			// 发送启动指令
			templateCook = CommandConst.byteTemplateClassHeaderShort;
			// Time is scaled by 10 into 2 bytes at offset 14, and the level is one byte at offset
			// 16. Example: time 3 becomes 30.
			byte[] timebytes = CommandUtils.toTwoBytes(time * 10);
			byte[] levelbytes = CommandUtils.toSingleByte(level);
			System.arraycopy(timebytes, 0, templateCook, 14, timebytes.length);
			System.arraycopy(levelbytes, 0, templateCook, 16, levelbytes.length);

			if (controlEqui == null) {
				initDevices();
			}
			controlEqui.sendCmd(templateCook);
			isStarting = true;
		});


		mDialog.show();
	}

}
