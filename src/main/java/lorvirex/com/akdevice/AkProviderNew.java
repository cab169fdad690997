package lorvirex.com.akdevice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$akdevice;
import com.ixvatia.util.Cons;
import com.ixvatia.util.SPUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import kitchen.a.ak_oven.AKitchenFactory;
import kitchen.a.ak_oven.api.ControllerCallbackListener;
import kitchen.a.ak_oven.api.NetResponse;
import kitchen.a.ak_oven.base.AKitchen;
import kitchen.a.ak_oven.callback.AddDeviceCallback;
import kitchen.a.ak_oven.callback.AppKeyCallback;
import kitchen.a.ak_oven.callback.BLECallbackListener;
import kitchen.a.ak_oven.callback.HomeCallback;
import kitchen.a.ak_oven.model.DeviceModelRealm;
import kitchen.a.ak_oven.ovenparser.BleConfig;
import kitchen.a.ak_oven.service.AKServiceUtils;
import kitchen.a.ak_oven.util.AKConfig;
import kitchen.a.ak_oven.util.AKToast;
import kitchen.a.ak_oven.util.AKitchenCode;
import lorvirex.com.commonlib.GetDeviceServer;
import lorvirex.com.commonlib.IAkProviderNew;
import lorvirex.com.commonlib.RouterPath;
import lorvirex.com.commonlib.data.AkDeviceBean;

/**
 * The app's way to its Bluetooth kitchen devices (smart stir-fry robots JY_4000/JY_4004 = A8/A1,
 * smart cooktops JY_5400/JY_5401 = IC1/IC81), handing on to the AK module kitchen.a.ak_oven
 * (AKitchen). The AK key from the module's login is kept under "saved_ak_appkey" and Cons.AK_TOKEN;
 * the module is started with it before the first call that needs it.
 */
@Route(path = RouterPath.ADD_DEVICE_PATH)
public class AkProviderNew implements IAkProviderNew {
    static final String SAVED_AK_APPKEY = "saved_ak_appkey";

    /**
     * What the arouter-register plugin's LogisticsCenter.register does with the generated route
     * root of this module, for an app whose dex ARouter cannot scan (no dex under Robolectric):
     * every group the root lists is added through ARouter.addRouteGroup. Call after ARouter.init.
     */
    public static void registerRoutes() {
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        new ARouter$$Root$$akdevice().loadInto(groups);
        for (Class<? extends IRouteGroup> group : groups.values()) {
            try {
                ARouter.getInstance().addRouteGroup(group.getConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void init(Context context) {
    }

    /** Puts the module back to its start: the BLE service is let go and is bound again on next use. */
    @Override
    public void initialize(Context context) {
        AKitchen.Companion.destroy(context);
    }

    /** Logs into the AK service with the user's phone number and starts the module with the key it returns. */
    @Override
    public void bindDevice(RxAppCompatActivity context, String kitchenId, String activityToken) {
        AKitchen.Companion.getAppKey(context, kitchenId, activityToken, new AppKeyCallback() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onSuccess(String appKey) {
                saveAppKey(context, appKey);
                AKitchen.Companion.init(context, appKey);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /** Status "1" marks a device the user removes (MyNewDeviceActivity): it is unpaired and forgotten; otherwise it is connected. */
    @Override
    public void connectDevice(RxAppCompatActivity context, AkDeviceBean mAkDevice) {
        start(context, null);
        DeviceModelRealm device = new DeviceModelRealm();
        device.setAddress(mAkDevice.getAddress());
        device.setEXAMPLE_DEVICE_ID(mAkDevice.getDeviceId());
        if ("1".equals(mAkDevice.getStatus())) {
            AKitchen.Companion.removeDevice(device);
            return;
        }
        if (AKitchen.Companion.setDefaultDevice(device) == AKitchenCode.INSTANCE.getIS_AK_DEVICE()) {
            AKitchen.Companion.connAK(new BLECallbackListener() {
                @Override
                public void onConnectSuccess() {
                }

                @Override
                public void onConnectFailure() {
                }

                @Override
                public void onConnectException(int eCode) {
                }
            });
        }
    }

    /**
     * Opens the device's home (V5MainFragment passes mac, alias, model code A8/A1/IC1/IC81, the
     * user's phone number and the stored AK key, in that order).
     */
    @Override
    public void syncDeviceInfo(RxAppCompatActivity context, String kitchenId, String akDeviceId, String akDeviceTp, String name, String desc) {
        start(context, desc);
        ArrayList<Integer> productIDs = new ArrayList<>();
        productIDs.add(productId(akDeviceTp));
        AKitchen.Companion.intoHome(context, productIDs, akDeviceId, kitchenId, new HomeCallback() {
            @Override
            public void onStatus(RxAppCompatActivity activity, int eCode) {
                if (eCode == AKitchenCode.INSTANCE.getRESPONSE_NET_CODE1004()) {
                    // the AK login is gone: log in again and hand the new key to the open pages
                    String authorization = activity.getSharedPreferences(Cons.authPrefsKey, Context.MODE_PRIVATE).getString(Cons.authPrefsKey, "");
                    AKitchen.Companion.getAppKey(activity, name, authorization, new AppKeyCallback() {
                        @Override
                        public void onLoading() {
                        }

                        @Override
                        public void onSuccess(String appKey) {
                            saveAppKey(activity, appKey);
                            AKitchen.Companion.updateAppKey(appKey);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                } else if (eCode == AKitchenCode.INSTANCE.getLOCAL_NO_DEVICE()) {
                    AKToast.INSTANCE.showToast(activity, activity.getString(R.string.ak_no_device));
                } else if (eCode == AKitchenCode.INSTANCE.getCONNECT_FAILURE()) {
                    AKToast.INSTANCE.showToast(activity, activity.getString(R.string.ak_connect_failure));
                }
            }
        });
    }

    /**
     * Adds the scanned device identify (its name, JY_xxxx) at address name: the module's pairing
     * page connects it; then the home list hears of it and the oven is activated.
     */
    @Override
    public void openDeviceControl(Activity currentActivity, String identify, String name) {
        RxAppCompatActivity activity = (RxAppCompatActivity) currentActivity;
        start(activity, null);
        AKitchen.Companion.addDevice(activity, productId(identify), name, new AddDeviceCallback() {
            @Override
            public void onSuccess(DeviceModelRealm device) {
                AkDeviceBean bean = new AkDeviceBean();
                bean.setAddress(device.getAddress());
                bean.setDeviceId(device.getEXAMPLE_DEVICE_ID());
                bean.setName(identify);
                bean.setType(Integer.toHexString(productId(identify)));
                bean.setBlueType(device.getDeviceType());
                bean.setHardVersion(device.getHardware_num());
                bean.setSoftVersion(device.getSoftware_num());
                bean.setDesc(device.getSerial_num());
                bean.setConnectTime(device.getConnTime());
                GetDeviceServer.getInstance().notifyDevice(bean);
                AKitchenFactory.Companion.getInitKitchen().getApiController().oven_activate(device.getSerial_num(),
                        device.getHardware_num(), device.getSoftware_num(), activity, new ControllerCallbackListener<NetResponse<?>>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onSuccess(NetResponse<?> data) {
                            }

                            @Override
                            public void onFailure(String errorEvent, String message) {
                            }
                        });
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void release(Context context) {
        AKitchen.Companion.destroy(context);
    }

    /** Starts the module once, with key or else the saved AK key; once started, binds its BLE service again if it was let go. */
    private static void start(RxAppCompatActivity context, String key) {
        if (AKitchenFactory.Companion.getInitKitchen().getREALM_INSTANCE() != null) {
            AKServiceUtils.INSTANCE.startService(context, AKitchenFactory.Companion.getInitKitchen().getAkBleService());
            return;
        }
        String appKey = TextUtils.isEmpty(key) ? (String) SPUtils.getPreference(context, SAVED_AK_APPKEY, "") : key;
        AKitchen.Companion.init(context, appKey);
    }

    private static void saveAppKey(Context context, String appKey) {
        SPUtils.putPreference(context, SAVED_AK_APPKEY, appKey);
        context.getSharedPreferences(Cons.AK_TOKEN, Context.MODE_PRIVATE).edit().putString(Cons.AK_TOKEN, appKey).apply();
    }

    /** The module's product id for a model code or device name. */
    static int productId(String code) {
        if ("A8".equals(code) || "JY_4000".equals(code)) return AKConfig.INSTANCE.getCJ_A8();
        if ("A1".equals(code) || "JY_4004".equals(code)) return AKConfig.INSTANCE.getCJ_A1();
        if ("IC81".equals(code) || "JY_5401".equals(code)) return AKConfig.INSTANCE.getIC81();
        return AKConfig.INSTANCE.getIC1();
    }
}
