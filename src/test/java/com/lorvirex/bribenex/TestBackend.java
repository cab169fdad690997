package com.lorvirex.bribenex;

import android.os.Looper;

import com.ixvatia.util.Cons;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: one backend stand-in for the whole run, the app's base URLs pointed at it, and waiting for replies. */
public final class TestBackend {
    private static StubServer server;

    public static synchronized StubServer get() {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("lorvirex.host", server.baseUrl());
            System.setProperty("lorvirex.ap.host", "127.0.0.1");
            System.setProperty("lorvirex.lan.broadcast", "127.0.0.1");
            // services the app binds and no test registered are created at their first bind, as Android does
            System.setProperty("robolectric.bindRealServices", "true");
        }
        Cons.init();
        return server;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, () -> { });
    }

    /** As waitFor, doing meanwhile what the user or the device does until the condition holds (a status query, a report). */
    public static void waitFor(BooleanSupplier condition, Runnable meanwhile) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            meanwhile.run();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out; backend saw " + (server == null ? "nothing" : server.requestLog()));
    }

    /** The fragment of that simple class name shown in the manager or any of its children, or null. */
    public static androidx.fragment.app.Fragment find(androidx.fragment.app.FragmentManager m, String cls) {
        for (androidx.fragment.app.Fragment f : m.getFragments()) {
            if (f.getClass().getSimpleName().equals(cls)) return f;
            androidx.fragment.app.Fragment c = find(f.getChildFragmentManager(), cls);
            if (c != null) return c;
        }
        return null;
    }

    /** The state after the user accepted the privacy policy on the launcher: consent stored, SDKs started. */
    public static void consented() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        com.ixvatia.application.LorvirexApplication.currentState = 0; // what LoadingActivity sets when it starts
        com.ixvatia.util.SPUtils.putPreference(app, "userAgreement", true);
        com.ixvatia.util.SPUtils.putPreference(app, "userNewAgreement", true);
        // the home screen's policy prompt (the stand-in's first 110 banner, data.json) accepted too: else it answers late and pops up over the page a test opened
        com.ixvatia.util.SPUtils.putPreference(app, "SP_READ_PRIVACY", "b110");
        ((com.ixvatia.application.LorvirexApplication) app).initApp();
        bindable(com.ixvatia.util.downloadutils.DownloadService.class);
    }

    /** The host's part of bindService: the app's own service, created and bound as Android would. */
    public static android.app.Service bindable(Class<? extends android.app.Service> type) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.Intent intent = new android.content.Intent(app, type);
        android.app.Service service = org.robolectric.Robolectric.buildService(type, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new android.content.ComponentName(app, type), service.onBind(intent));
        return service;
    }

    /** Logs in through the app's own login screens, as a user would; returns the started home intent. */
    public static android.content.Intent login(String mobile, String password) {
        get().addUser(mobile, password);
        consented();
        com.ixvatia.login.LoginNewActivity activity =
                org.robolectric.Robolectric.buildActivity(com.ixvatia.login.LoginNewActivity.class).setup().get();
        ((android.widget.CheckBox) activity.findViewById(R.id.loginCheckBox)).setChecked(true);
        ((android.widget.EditText) activity.findViewById(R.id.phoneNum)).setText(mobile);
        activity.findViewById(R.id.nextButton).performClick();
        waitFor(() -> activity.findViewById(R.id.edtPassword) != null);
        ((android.widget.EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        com.ixvatia.util.DeviceUpdataUtils.getInstance(); // its lists exist before the login
        Object devices = com.ixvatia.util.DeviceUpdataUtils.moduleList;
        activity.findViewById(R.id.finishButton).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // the device list that login loads has come back: else its answer, older than a device a test binds next, can land after the home screen's reload and drop that device
        waitFor(() -> com.ixvatia.util.DeviceUpdataUtils.moduleList != devices);
        // A login here starts a new run of the app: the last run's MQTT link and device connection end with it.
        // The link service is then created when the app first binds it (robolectric.bindRealServices), as in a new process:
        // on a device page, so the link's first "connected" subscribes that page's device, not the last test's.
        com.ixvatia.ssm.ControlEquiUtlis.destroy();
        com.lorvirex.sdk.utils.LorvirexSDK sdk = com.lorvirex.sdk.utils.LorvirexSDK.getInstance();
        if (sdk.servers != null) sdk.servers.onDestroy();
        sdk.servers = null;
        com.lorvirex.sdk.config.Cons_Sdk.clientId = null; // a new process takes a new MQTT client id (the last one's client may still be closing: on the same id they took over each other's link)
        sdk.mContext = null;
        sdk.isConnect = sdk.isUnbindService = false;
        com.ixvatia.ssm.ControlEquiUtlis.sInstance = null;
        com.ixvatia.ssm.ControlEquiUtlis.sSubscribed = com.ixvatia.ssm.ControlEquiUtlis.sConnected = false;
        com.ixvatia.ssm.ControlEquiUtlis.sCallbacks.clear();
        com.ixvatia.util.ThreadPoolUtil.proxy = null; // its pool went too: the Y18 work page's endless timers hold its threads
        kitchen.a.ak_oven.AKitchenFactory.Companion.setAKitchen(null);
        kitchen.a.ak_oven.service.AKServiceUtils.INSTANCE.setBound(false);
        bindable(kitchen.a.ak_oven.service.AkBleService.class); // the home screen binds it
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The device a page opens for, as the device list hands it on: the stand-in's bound device made current. */
    public static void setCurrentDevice(StubServer.Device d) {
        com.ixvatia.smart.ModuleInfo m = new com.ixvatia.smart.ModuleInfo();
        m.setId(d.did); m.setDid(d.did); m.setSn(d.did); m.setProductType(d.productType); m.setAppkey(d.appkey); m.setName(d.dname); m.setDname(d.dname); m.setIsonline("1");
        m.setMdcode(d.productType);
        Cons.setIsMain("1");
        Cons.setCurrentDevice(m);
    }

    /** Whether the app's link is subscribed to that device's replies, as its page is before a user's tap there gets an answer. */
    public static boolean subscribed(StubServer.Device d) {
        com.lorvirex.sdk.service.JoyounglinkServers link = com.lorvirex.sdk.utils.LorvirexSDK.getInstance().servers;
        return com.ixvatia.ssm.ControlEquiUtlis.sSubscribed && d.did.equals(com.ixvatia.ssm.ControlEquiUtlis.sDeviceSn)
                && link != null && ("/jy/app/" + d.productType + "/ctrlResp/" + d.did).equals(link.myTopic);
    }

    /** Waits for the home screen's device list to show the named device, taps its tile and returns the page it starts. */
    public static android.content.Intent tapDeviceTile(com.ixvatia.activity.V2IndexActivity index, String name) {
        androidx.recyclerview.widget.RecyclerView list = index.findViewById(R.id.recyclerView);
        int[] at = {1};
        waitFor(() -> {
            list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (at[0] = 1; list.findViewHolderForAdapterPosition(at[0]) != null; at[0]++) {
                if (textOf(list.findViewHolderForAdapterPosition(at[0]).itemView).contains(name)) return true;
            }
            return false;
        });
        while (shadowOf(index).getNextStartedActivity() != null) {
            // what the home screen opened by itself before the tap
        }
        list.findViewHolderForAdapterPosition(at[0]).itemView.performClick();
        waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
        return shadowOf(index).getNextStartedActivity();
    }

    /** Whether a user sees the view: shown, laid out at a non-zero size and wholly inside its window, and a text view tall enough for a line of its text. */
    public static boolean onScreen(android.view.View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(shown)
                && shown.width() == view.getWidth() && shown.height() == view.getHeight()
                && (!(view instanceof android.widget.TextView) || ((android.widget.TextView) view).length() == 0
                    || view.getHeight() >= ((android.widget.TextView) view).getCompoundPaddingTop()
                        + ((android.widget.TextView) view).getLineHeight() + ((android.widget.TextView) view).getCompoundPaddingBottom());
    }

    /** A finger taps the view once it is wholly on screen; whether a click listener took the tap. */
    public static boolean tapOnScreen(android.view.View view) {
        waitFor(() -> onScreen(view));
        return view.performClick();
    }

    /** All the text a view and its children show, in order. */
    public static String textOf(android.view.View view) {
        StringBuilder text = new StringBuilder(view instanceof android.widget.TextView ? ((android.widget.TextView) view).getText() : "");
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                text.append(textOf(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private TestBackend() {
    }
}
