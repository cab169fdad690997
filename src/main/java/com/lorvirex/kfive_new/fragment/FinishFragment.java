/*
 * Shows the completion page for a menu run, using the MenuModule passed as the "menuMode" argument
 * for the title, the hint text and whether the icon row is shown. When the view is created it
 * binds the views, sets the font and title bar, and registers itself as MainActivity's key
 * listener. It also registers as a callback on the ControlEquiUtlis and sends the status query.
 * Device replies reach onCmdCallBack and go to the resolver only between initCMD and releaseCMD.
 * The title bar back icon and the back key end in goBack, which removes the callback and returns
 * to KFive08MainFragment; the finish button also ends there, after sending a request and a packet.
 */
package com.lorvirex.kfive_new.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.bribenex.R;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.ssm.NewKFiveDeviceCMDResolve;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.T;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinishFragment extends Fragment implements View.OnClickListener, KeyListenear, OnCmdCallBack {
    public View rootView;
    public Context context;


    public Button finishButton;
    public TextView promptView;
    public TextView hintView;
    public TitleBar titleBar;
    public MenuModule menuModule;
    public NewKFiveDeviceCMDResolve cmdResolver;
    public ControlEquiUtlis equipmentControl;
    public MenuModule pendingMenuModule;

    public ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * handleMessage is empty, so any message sent to this handler, including from the resolver
     * built with it, is ignored on this page.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };

    public FinishFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        // Stored for setupUi, which loads the font from this context's assets.
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // This is the same key WashFragment uses when it opens this page; bindViews and
            // setupUi read menuModule, so the arguments must carry it.
            menuModule = (MenuModule) bundle.getSerializable("menuMode");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_k5_finish, container, false);
        // Order matters: setupUi configures the views that bindViews looks up.
        bindViews();
        setupUi();
        initCMD();
        return rootView;
    }

    /**
     * Resolver and controller are created once and then reused. The callback and the status query
     * are added and sent on every call, as releaseCMD removes the callback.
     */
    public void initCMD() {
        if (cmdResolver == null) {
            cmdResolver = new NewKFiveDeviceCMDResolve(handler);
        }
        if (equipmentControl == null) {
            equipmentControl = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt48Pool, 0);
        }
        equipmentControl.addCallback(this);
        equipmentControl.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
    }

    /**
     * Clearing cmdResolver makes onCmdCallBack drop any reply that still arrives; the controller
     * is kept so the next initCMD reuses it.
     */
    public void releaseCMD() {
        if (cmdResolver != null) {
            cmdResolver = null;
        }
        if (equipmentControl != null) {
            equipmentControl.removeCallback(this);
        }
    }

    private void bindViews() {
        titleBar = (TitleBar) rootView.findViewById(R.id.k5_titleBar);
        hintView = (TextView) rootView.findViewById(R.id.kfive_tv_hint);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.linear_icon);
        finishButton = (Button) rootView.findViewById(R.id.btn_finish);
        promptView = (TextView) rootView.findViewById(R.id.tv_prompt4);

        // When getIsLocation() is true the icon row is set to GONE, so it also takes no space in
        // the layout.
        if (menuModule.getIsLocation()) {
            linearLayout.setVisibility(View.GONE);
        }
    }


    private void setupUi() {
        Typeface fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/FZLTHJW.TTF");
        hintView.setTypeface(fontFace);
        finishButton.setTypeface(fontFace);
        promptView.setTypeface(fontFace);

        finishButton.setOnClickListener(this);
        ((MainActivity) getActivity()).setKeyListener(this);

        titleBar.initBar();
        titleBar.setTitle(menuModule.getName());
        titleBar.setLeftImage(R.drawable.back_icon);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();

            }
        });


        // A name equal to this fixed string gets a hint without the name; any other name is
        // inserted into the hint, which then runs onto a second line.
        if(menuModule.getName().equals("清洗")){
            hintView.setText("小安提醒您，您的清洗已完成");
        }else{
            hintView.setText("小安提醒您，您的" + menuModule.getName() + "已完成\n此刻尽享美味");
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, the page stops receiving device replies; when shown again, initCMD re-adds
        // the callback and resends the status query.
        if (hidden) {
            releaseCMD();
        } else {
            initCMD();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_finish) {
            // The menu code is reported and the 00b1 packet is sent before goBack, because goBack
            // removes the callback.
            Utils.sendRequest(getActivity(), menuModule.getMenucode());
            equipmentControl.sendCmd(CommandUtils.buildPacket(null, ConverUtils.hexStringToBytes("00b1")));
            goBack();

        }
    }

    @Override
    public void onCmdCallBack(Message msg) {
        // what 0 carries a device reply under "cmd" together with its CMDStatu; what 3 shows an
        // offline toast; other codes are ignored.
        switch (msg.what) {
            case 0:
                Bundle bundle = msg.getData();
                byte[] data = bundle.getByteArray("cmd");
                CMDStatu status = (CMDStatu) bundle.getSerializable("status");
                if (cmdResolver != null) {
                    cmdResolver.resolve(status, data);
                }
                break;
            case 3:
                //设备失去链接
                T.showToast(getActivity(), "设备离线");
                break;
        }
    }

    @Override
    public void onDestroy() {
        releaseCMD();
        super.onDestroy();
    }

    private void goBack() {
        releaseCMD();
        // Shows the main fragment and removes this one with commitAllowingStateLoss, which does
        // not throw if the state is already saved, then clears the key listener so MainActivity
        // stops routing keys here.
        FUtils.showFragment(KFive08MainFragment.class, getFragmentManager());
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        ((MainActivity) getActivity()).setKeyListener(null);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // The back key is consumed by returning true after leaving the page; other keys return
        // false so the caller handles them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The callback is also released on stop; it is registered again only through onCreateView
        // or onHiddenChanged.
        releaseCMD();
    }
}
