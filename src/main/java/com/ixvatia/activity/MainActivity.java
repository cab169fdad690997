/*
 * Hosts MainFragment as the app's main screen and keeps the app-wide device selection in Cons in
 * step with it. onCreate builds the layout, copies the saved module info from Cons into the
 * current device, places MainFragment in R.id.content and styles the toolbar. The connectivity
 * receiver is registered on each onResume and removed on onStop; both steps check
 * receiverRegistered. On pause, module info with a non-empty name is written to "default.bat". Key
 * events go first to the listener set through setKeyListener, and activity results with code 22
 * can restart the activity.
 */
package com.ixvatia.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentTransaction;

import com.lorvirex.fragment.MainFragment;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.localcache.ObjetCache;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ExceptionDialogUtil;
import com.ixvatia.util.TobBanary;
import com.ixvatia.widget.BaseToolbar;
import com.umeng.airec.R;
import com.umeng.socialize.UMShareAPI;

import java.io.IOException;
import java.util.List;

public class MainActivity extends JyActivity {
    public static final String TAG = "MainActivity";

    /**
     * Reset to 0 on every onPause and onResume.
     */
    public int counter = 0;
    /**
     * Cleared on every onResume.
     */
    public boolean networkDialogShown = false;
    /**
     * Static, so it is shared by every instance; initView sets it to false once the fragment is
     * placed.
     */
    public static boolean isStartupPending = false;
    /**
     * Static; set to true on the first onResume of each new instance, because resumedBefore is per
     * instance.
     */
    public static boolean sessionStarted = false;
    public boolean resumedBefore = false;
    /**
     * Holds the transaction between beginFragmentTransaction and commitFragmentTransaction.
     */
    public FragmentTransaction fragmentTransaction;
    public MainFragment mainFragment;
    public KeyListenear keyListener;
    public ExceptionDialogUtil.SelectCallBack selectCallBack = new ExceptionDialogUtil.SelectCallBack() {
        @Override
        public void selectYes() {

        }

        @Override
        public void selectNo() {

        }

        @Override
        public void selectNormal() {

        }
    };

    /**
     * The listener is asked first in onKeyDown; passing null restores the default key handling.
     */
    public void setKeyListener(KeyListenear keyListenear) {
        this.keyListener = keyListenear;
    }

    /**
     * Keeps the new transaction in the field as well as returning it, because commitFragmentTransaction works
     * on the field, not on a caller's local copy.
     */
    public FragmentTransaction beginFragmentTransaction() {
        return fragmentTransaction = getSupportFragmentManager().beginTransaction();
    }

    public void initView() {
        loadMdCode();
        // Must run before commitFragmentTransaction, which reads the field this call sets; calling it later
        // leaves that field null.
        FragmentTransaction fragmentTransaction = beginFragmentTransaction();
        mainFragment = new MainFragment();
        fragmentTransaction.replace(R.id.content, mainFragment);
        isStartupPending = false;
        commitFragmentTransaction();
        // The toolbar ID comes from a different R class. The cast needs activity_main to contain a
        // BaseToolbar with that ID.
        BaseToolbar toolbar = (BaseToolbar) findViewById(com.lorvirex.bribenex.R.id.basetoolbar);
        toolbar.setBottomDivider(getColor2(com.lorvirex.bribenex.R.color.gray), 16);
        toolbar.setTitleMode(0);
        toolbar.setSubTextColor(Color.GRAY);
        toolbar.setBackgroundColor(getColor2(com.lorvirex.bribenex.R.color.white));
        toolbar.setStatusBarTransparent();
        toolbar.setStatusBarColor(getColor2(com.lorvirex.bribenex.R.color.white));

    }

    public void commitFragmentTransaction() {
        fragmentTransaction.commit();
    }


    public MainFragment getMainFragment() {
        return mainFragment;
    }

    /**
     * Returns the cached "version" object as a string, or null if it is absent or reading it
     * throws.
     */
    public String getCachedVersion() {
        try {
            Object cached = ObjetCache.readCachedObject("version", this);
            return cached != null ? cached.toString() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Compares the activity's own class name with the class of the top activity.
     */
    public static boolean isTopActivity(Activity activity) {
        return isTopActivity(activity, activity.getClass().getName());
    }

    /**
     * getRunningTasks(1) returns at most the most recent task, and its top activity's class name
     * must equal activityName exactly. Since API 21 the platform limits this list to the caller's
     * own tasks. A null context or an empty name gives false.
     */
    public static boolean isTopActivity(Context context, String activityName) {
        if (context == null || TextUtils.isEmpty(activityName)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            if (activityName.equals(topActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes this instance first, then starts a fresh MainActivity, so onCreate and initView run
     * again.
     */
    public void restartActivity() {
        finish();
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    /**
     * Guards against a second register in onResume, and against unregistering in onStop a receiver
     * that isn't registered; unregisterReceiver throws IllegalArgumentException in that case.
     */
    public boolean receiverRegistered = false;

    /**
     * Reacts only to CONNECTIVITY_ACTION. It shows the dialog only when both the mobile and Wi-Fi
     * NetworkInfo exist and both report disconnected. If either is null, for example on a device
     * with no mobile radio, no dialog appears.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connectivityManager;
                connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo WiFiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mobNetInfo != null && WiFiNetInfo != null && !WiFiNetInfo.isConnected() && !mobNetInfo.isConnected()) {
                    if (!isFinishing() && isTopActivity(MainActivity.this) && !isDestroyed()) {
                        // The dialog is shown on the parent activity, so it appears only when this
                        // activity is embedded in a parent.
                        if (MainActivity.this.getParent() != null) {
                            Activity parent = MainActivity.this.getParent();
                            ExceptionDialogUtil.getInstance(parent).showToasterDialog(parent,
                                    0, selectCallBack, "提示",
                                    true, 0, "网络异常,请检查网络连接", "我知道了");
                        }
                    }
                }
            }
        }
    };

    /**
     * Runs on every onResume; the flag keeps it to a single registration until onStop clears it.
     */
    public void registerConnectivityReceiver() {
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            this.registerReceiver(this.connectivityReceiver, filter);
        }
    }

    /**
     * Sends a broadcast with this action and no extras.
     */
    public void sendModuleChangeBroadcast(){
        Intent intent = new Intent();
        intent.setAction("com.ixvatia.service.ConnectionChangeReceivertest.MODLE_CHANGE");
        this.sendBroadcast(intent);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 22 is handled here only; such results are never passed to UMShareAPI. A
        // "result" extra of "ok" in any case, for example "OK", restarts the activity.
        if (resultCode == 22) {
            String result = data.getStringExtra("result");
            if (result != null && result.equalsIgnoreCase("ok")) {
                restartActivity();
            }
        } else {
            // Every other result goes to UMShareAPI so the share SDK can finish its own callbacks.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.lorvirex.bribenex.R.layout.activity_main);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View.OnKeyListener listener;
        // The listener gets a null View. Returning true consumes the key; otherwise default
        // handling runs, for example Back finishing the activity.
        if (this.keyListener != null && (listener = keyListener) != null && listener.onKey(null,keyCode,event)){
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        counter = 0;
        try {
            // Saves only module info with a non-empty name. An IOException is printed and pausing
            // carries on.
            if (Cons.getModuleInfo() != null && Cons.getModuleInfo().getName() != null
                    && Cons.getModuleInfo().getName().length() > 0) {
                TobBanary.writeObject(Cons.getModuleInfo(), "default.bat");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        counter = 0;
        networkDialogShown = false;
        if (!resumedBefore) {
            sessionStarted = true;
            resumedBefore = true;
        }
        super.onResume();
        // Runs after super.onResume; together with onStop this keeps the receiver active only
        // between resume and stop.
        registerConnectivityReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // After the flag is cleared, the next onResume registers the receiver again.
        if (receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(connectivityReceiver);
        }
    }

    /**
     * Makes the device last set in Cons.setModuleInfo the current one, so MainFragment shows its page
     * whichever route set it. Leaves Cons.currentMdcode unchanged when Cons.getModuleInfo() returns null.
     */
    public void loadMdCode() {
        if (Cons.getModuleInfo() == null) {
            return;
        }
        Cons.setCurrentDevice(Cons.getModuleInfo());
        Cons.currentMdcode = Cons.getModuleInfo().getMdcode();
    }
}
