/*
 * Opens a recipe on a cooking device once the device reports it is idle. dispatchByProductType
 * picks an online device of the requested product type. fetchMenuThenCook then loads the recipe
 * from the local MenuDAOImpl store, or from the cookingmachine package's CloudMenuUtils when it is
 * absent. sendCookCommand registers a single reply handler on a shared controller. When a 00b2
 * reply has work state 0, that handler launches pendingContext and pendingMenu through
 * DevUtils.launchMenuModule, and the dispatched flag limits this to one launch.
 */
package com.lorvirex.yz01.util;

import android.content.Context;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.cookingmachine.utils.CmdResolveUtils;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.smart.ModuleInfo;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.DevUtils;
import com.ixvatia.util.DeviceUpdataUtils;
import com.ixvatia.util.LoadingDialog;
import com.ixvatia.util.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CookUitls {
	public static OnCmdCallBack callBack;
	public static ControlEquiUtlis controlEqui;
	private static Context pendingContext;
	private static MenuModule pendingMenu;

	/**
	 * Set by the first launch and reset only by dispatchByProductType. Calls through getCloudMenu
	 * or fetchMenuThenCook alone therefore cannot launch again after one success.
	 */
	public static boolean dispatched;

	/**
	 * 开始搜索云菜谱
	 * 
	 * @param menu_id
	 */
	public static void getCloudMenu(Context context, String menu_id,
									ModuleInfo moduleInfo) {
		fetchMenuThenCook(context, menu_id, moduleInfo);
	}

	public static void releaseController() {
		// Leaves the loading dialog as it is; callers dismiss it themselves.
		if (null != controlEqui) {
			controlEqui.removeCallback(callBack);
			callBack = null;
			controlEqui = null;
		}
	}

	/**
	 * 按产品类型查找在线设备并分发菜谱
	 * @param json
	 */
	public static void dispatchByProductType(final Context context, String json) {
		dispatched = false;
		try {
			JSONObject arg0 = new JSONObject(json);
			String productType = arg0.getString("product_type");
			final String menu_id = arg0.getString("menu_id");
			List<ModuleInfo> modules = DeviceUpdataUtils.getInstance()
					.getDisplayModuleList();
			if (modules == null) {
				return;
			}
			List<ModuleInfo> arrList = new ArrayList<>();
			for (int j = 0; j < modules.size(); j++) {
				// Only online modules (isonline "1") whose product type equals product_type
				// qualify. With no match, nothing happens.
				if (productType.equals(modules.get(j).getProductType())
						&& modules.get(j).getIsonline().equals("1")) {
					// 是否在线，1：是，0：否
					arrList.add(modules.get(j));
				}
			}
			if (arrList.size() == 1) {
				// 第一步分发
				fetchMenuThenCook(context, menu_id, arrList.get(0));
			} else if (arrList.size() > 1) {
				DevUtils.showModuleChooser(arrList, context,
						new DevUtils.CallBack() {
							@Override
							public void onSucces(ModuleInfo moduleInfo) {
								try {
									CookUitls.getCloudMenu(context, menu_id, moduleInfo);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(String message) {
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void fetchMenuThenCook(final Context context,
			String menu_id, ModuleInfo moduleInfo) {
		// Registers releaseController as the loading dialog's listener.
		LoadingDialog.showWithListener(context, CookUitls::releaseController);
		Cons.setModuleInfo(moduleInfo);
		MenuModule menuDetail = new MenuDAOImpl(context).getByIdAndType(menu_id,
				moduleInfo.getProductType());

		// A local hit goes straight to sendCookCommand. A miss asks the cookingmachine package's
		// CloudMenuUtils, whose failure path dismisses loading, releases the controller and shows
		// the error.
		if (menuDetail == null) {
			// 子协议请求云菜谱
			com.lorvirex.cookingmachine.utils.CloudMenuUtils.requestMenuDetail(menu_id, new com.lorvirex.cookingmachine.method.OnGetMenu() {
				@Override
				public void onFailure(String err) {
					LoadingDialog.dismissLoading();
					releaseController();
					T.showToast(context, err);
				}

				@Override
				public void onSuccess(MenuModule menuDetail) {
					CookUitls.cookMenu(context, menuDetail);
				}
			});
		} else {
			sendCookCommand(context, menuDetail);
		}
	}

	public static void sendCookCommand(final Context context,
			final MenuModule menuDetail) {
		// Later calls reuse the existing callback, which launches the context and menuDetail of
		// the latest call; they only send H0 again.
		pendingContext = context;
		pendingMenu = menuDetail;
		// The first call creates the handler and obtains the controller. While callBack stays set,
		// later calls only resend the template on the existing controller.
		if (null == callBack) {
			callBack = msg -> {
				switch (msg.what) {
					case 0:
						byte[] rs = (byte[]) msg.obj;
						ArrayList<String> strArr = ConverUtils.bytesToHexList(rs, rs.length);
						String headStr = strArr.get(10) + strArr.get(11);
						switch (headStr) {
							case "00b2":
								int workState = CmdResolveUtils.parseCookResponse(strArr).getWorkstate();
								if (workState == 0) {
									// Another idle report after a launch only dismisses the
									// dialog.
									if (dispatched){
										LoadingDialog.dismissLoading();
										return;
									}
									dispatched = true;
									LoadingDialog.dismissLoading();
									DevUtils.launchMenuModule(pendingContext, pendingMenu);
								} else {
									LoadingDialog.dismissLoading();
								}
								break;
							default:
								break;
						}
						break;
					case 1:
						LoadingDialog.dismissLoading();
						break;
					default:
						break;
				}

			};
			controlEqui = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt48Pool, 1);
			controlEqui.addCallback(callBack);
		} else {
			controlEqui.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
		}
	}

	public static void cookMenu(Context context, MenuModule menuDetail) {
		sendCookCommand(context, menuDetail);
	}

}
