/*
 * Hosts the device-sharing screens. On creation it reads strings from the launching intent and
 * places a fragment into fragment_container. When a did extra is present, that fragment is a
 * MainShareControl carrying those strings as arguments; otherwise it is a MachineShareControl
 * list. Later screens arrive as MessageEvent posts on the event bus, which hide every visible
 * fragment and add the new one, optionally on the back stack. The back button pops that stack
 * before it lets the activity finish.
 */
package com.ixvatia.shareControl;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirex.bribenex.R;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.shareControl.fragment.MachineShareControl;
import com.ixvatia.shareControl.fragment.MainShareControl;
import com.ixvatia.shareControl.other.MessageEvent;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.widget.BaseToolbar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class ShareControlActivity extends JyActivity {

    /**
     * Apart from EXTRA_FROM, these keys name both the intent extras and the fragment argument
     * entries, so the fragments read back the same names that are written here.
     */
    public static final String EXTRA_NUMBER = "number";
    public static final String EXTRA_FROM = "FROM";
    public static final String EXTRA_MDCODE = "mdcode";
    public static final String EXTRA_DNAME = "dname";
    public static final String EXTRA_PLACE = "place";
    public static final String EXTRA_DID = "-1";
    /**
     * Called only when the intent's FROM extra is not "1".
     */
    private void initToolbar(){
        //配置title
        BaseToolbar toolbar = findViewById(R.id.title_bar);
        toolbar.setBottomDivider(getColor2(R.color.gray), 2);
        toolbar.setTitleMode(0);
        toolbar.setSubTextColor(Color.BLACK);
        toolbar.setBackgroundColor(getColor2(R.color.White));
        toolbar.setStatusBarTransparent();
        toolbar.setStatusBarColor(getColor2(R.color.White));
        View decor = getWindow().getDecorView();
        // The light status bar flag gives dark icons on the white bar, and layout fullscreen lets
        // content draw under the transparent status bar.
        decor.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setActionBar(toolbar);
    }

    /**
     * Runs on the main thread because it changes fragments. Visible fragments are hidden rather
     * than removed, so they keep their state and show again when this transaction is popped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        FragmentManager fmg = getSupportFragmentManager();
        FragmentTransaction ftrans = fmg.beginTransaction();// 开启一个事务
        List<Fragment> pages = fmg.getFragments();
        for (Fragment page:pages) {
            if (page != null && !page.isHidden()){
                ftrans.hide(page);
            }
        }
        ftrans.add(R.id.fragment_container, event.getFragment());
        // With the flag true, back undoes the whole hide-and-add. With it false, the earlier
        // screen stays hidden and back cannot return to it.
        if (event.getFlag()) {
            ftrans.addToBackStack(null);
        }
        ftrans.show(event.getFragment());
        ftrans.commit();
    }

    /**
     * General MsgEvent posts are received here but ignored on this screen.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgEvent event) {
    }

    @Override
    public void onBackPressed() {
        // An empty back stack means only the first fragment is left, so the activity closes;
        // otherwise the last pushed screen is undone.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharecontrol);
        Intent intent = getIntent();
        String did = intent.getStringExtra(EXTRA_DID);
        String deviceName = intent.getStringExtra(EXTRA_DNAME);
        String place = intent.getStringExtra(EXTRA_PLACE);
        String number = intent.getStringExtra(EXTRA_NUMBER);
        String mdcode = intent.getStringExtra(EXTRA_MDCODE);
        String from = intent.getStringExtra(EXTRA_FROM);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A did extra goes straight to the share screen and skips the device list.
        if (did != null) {
            Fragment f = new MainShareControl();
            Bundle arg = new Bundle();
            arg.putString(EXTRA_DID, did);
            arg.putString(EXTRA_DNAME, deviceName);
            arg.putString(EXTRA_PLACE, place);
            arg.putString(EXTRA_NUMBER, number);
            arg.putString(EXTRA_MDCODE, mdcode);
            f.setArguments(arg);
            transaction.add(R.id.fragment_container, f, MainShareControl.class.getName());
        } else {
            transaction.add(R.id.fragment_container, new MachineShareControl(), MachineShareControl.class.getName());
        }
        // After recreation the fragment manager restores the earlier fragments itself, so the
        // transaction is built but not committed, which avoids a second copy.
        if (savedInstanceState == null) {
            transaction.commit();
        }

        // Any FROM value other than "1", null included, gets the activity's toolbar setup.
        if (!"1".equalsIgnoreCase(from)) {
            initToolbar();
        }
    }
}
