/*
 * Shows the cooker's keep-warm screen: a rotating work image, a flickering separator between hour
 * and minute digits, and a button that asks for confirmation before sending the stop command. In
 * onStart it obtains the device link and a resolver built with this fragment's handler. Device
 * frames arrive in onCmdCallBack and are passed to the resolver, while handler messages update the
 * time, show an error dialog or leave the page. The standalone flag picks how exitPage leaves: it
 * either finishes the host activity or swaps back to T3IndexFragment in the same fragment manager.
 */
package com.lorvirex.t3ricecooker.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.bribenex.R;
import com.lorvirex.t3ricecooker.T3Resolve;
import com.lorvirex.t3ricecooker.bean.T3WorkState;
import com.lorvirex.t3ricecooker.dialog.T3DialogFactory;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.TitleBar;

public class KeepwarmFragment extends Fragment implements View.OnClickListener, KeyListenear, OnCmdCallBack {

    /**
     * Starts true, so back or title-back finishes the activity; only the handler's 177/"0000"
     * branch clears it before leaving, which makes exitPage return to the index fragment instead.
     */
    public boolean standalone = true;
    public TextView hourText;
    public TextView minuteText;
    public TextView pointText;
    public TitleBar titleBar;
    public ImageView workImage;
    /**
     * Captured in onCreate and reused by exitPage to show the index fragment and remove this one.
     */
    public FragmentManager fragmentManager;
    public ControlEquiUtlis equiUtils;
    public T3Resolve resolver;
    /**
     * Host set in onAttach; used for colors, error dialogs and, as a MainActivity, for clearing
     * the key listener.
     */
    public Context hostContext;

    /**
     * Builds each link only when it is missing. The resolver survives view teardown, but
     * onDestroyView nulls equiUtils, so the next onStart obtains a fresh instance and registers
     * this fragment as its callback again.
     */
    private void initCMD() {
        if (resolver == null) {
            resolver = new T3Resolve(handler);
        }

        if (equiUtils == null) {
            equiUtils = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticShortAt44, 0);
            equiUtils.addCallback(this);
        }
    }

    /**
     * Animations and any title-bar popup are cleared first so nothing keeps running on the view.
     * The fragment path runs only while visible, so a call after removal does nothing there;
     * commitAllowingStateLoss lets it run from a handler message even after state was saved.
     */
    private void exitPage() {
        pointText.clearAnimation();
        workImage.clearAnimation();
        if (titleBar.getMenuPopup() != null) {
            titleBar.getMenuPopup().dismiss();
        }

        if (standalone) {
            getActivity().finish();
        } else {
            if (KeepwarmFragment.this.isVisible()) {
                FUtils.showFragment(T3IndexFragment.class, fragmentManager);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(KeepwarmFragment.this);
                transaction.commitAllowingStateLoss();
                ((MainActivity) hostContext).setKeyListener(null);
            }
        }
    }

    /**
     * Registers as MainActivity's key listener so the hardware back key reaches onKey; other hosts
     * get no registration.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostContext = activity;
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setKeyListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_keepwarm:
                // The stop command is sent only on confirm, and only while the device link exists.
                T3DialogFactory.createStopCookerDialog(getActivity(), true, true, "亲, 您确认要停止保温?", () -> {
                    if (equiUtils != null) {
                        equiUtils.sendCmd(CommandConst.byteTemplateReturnShortAt44);
                    }
                }).show();
                break;
            case R.id.title_back:
                exitPage();
                break;
            default:
                break;
        }
    }

    /**
     * Only message code 0x00 is handled; its bundle carries the raw frame under "cmd" and a
     * CMDStatu under "status", both handed to the resolver.
     */
    @Override
    public void onCmdCallBack(Message msg) {
        if (msg.what == 0x00) {
            byte[] cmdBuffer = msg.getData().getByteArray("cmd");
            CMDStatu status = (CMDStatu) msg.getData().getSerializable("status");
            resolver.resolve(status, cmdBuffer);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.fragmentManager = getFragmentManager();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.keepwarm_fragment, container, false);
    }

    /**
     * Detaches from the device link with the view so callbacks stop once the views are gone;
     * onStart rebuilds it through initCMD.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (equiUtils != null) {
            equiUtils.removeCallback(this);
            equiUtils = null;
        }
    }

    /**
     * Consumes only the back key, routing it through exitPage; returning false lets the activity
     * handle every other key.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        initCMD();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleBar = (TitleBar) view.findViewById(R.id.green_title);
        workImage = (ImageView) view.findViewById(R.id.work_img);
        TextView infoText = (TextView) view.findViewById(R.id.keep_warm_info);
        hourText = (TextView) view.findViewById(R.id.keepwarm_time_hour);
        minuteText = (TextView) view.findViewById(R.id.keepwarm_time_minute);
        pointText = (TextView) view.findViewById(R.id.keepwarm_time_point);

        Button stopKeepwarmButton = (Button) view.findViewById(R.id.btn_keepwarm);
        stopKeepwarmButton.setText("取消保温");
        titleBar.setTitleBackgroundColor(ContextCompat.getColor(hostContext, R.color.f0));
        stopKeepwarmButton.setOnClickListener(this);

        // Colors characters 6 to 8 of the layout's info text orange and scales them 1.3 times; end
        // index 9 is exclusive, and the text must hold at least 9 characters or setSpan throws.
        SpannableString timeTipText = new SpannableString(infoText.getText().toString());
        timeTipText.setSpan(new ForegroundColorSpan(0xFFFD9C2D), 6, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        timeTipText.setSpan(new RelativeSizeSpan(1.3f), 6, 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        infoText.setText(timeTipText, TextView.BufferType.SPANNABLE);

        // A linear interpolator gives both animations a constant rate, so the rotation and flicker
        // do not ease in and out on each cycle.
        Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        Animation flickerAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.toaster_time_flicker);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        flickerAnimation.setInterpolator(interpolator);

        titleBar.setTitle("保温");
        titleBar.setClickListener(this);
        titleBar.setRightVisible(false);
        titleBar.refresh();

        workImage.setAnimation(rotateAnimation);
        workImage.startAnimation(rotateAnimation);
        pointText.setAnimation(flickerAnimation);
        pointText.startAnimation(flickerAnimation);
    }

    /**
     * Handles the messages for this screen; cmdRes is read up front for every message but only
     * code 177 uses it.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String cmdRes = bundle.getString("cmdRes");
            switch (msg.what) {
                // Code 178 brings a T3WorkState under "workState" for the clock display.
                case 178:
                    T3WorkState workState = (T3WorkState) bundle.getSerializable("workState");
                    showWorkState(workState);
                    break;
                // The error code is read from the "errodcode" key; the dialog is skipped until
                // onAttach has set hostContext.
                case 36863:
                    String errorCode = bundle.getString("errodcode");
                    if (hostContext != null) {
                        T3DialogFactory.createErrorCodeDialog(hostContext, errorCode);
                    }

                    break;
                case 32928:
                    exitPage();
                    break;
                case 177:
                    if (cmdRes.equalsIgnoreCase("0007")) {

                    } else if (cmdRes.equalsIgnoreCase("0003")) {
                    } else if (cmdRes.equalsIgnoreCase("0000")) {
                        // Clearing standalone first makes exitPage return to the index fragment
                        // rather than finishing the activity; the popup is dismissed here only
                        // when it is showing.
                        standalone = false;
                        if (titleBar.getMenuPopup() != null && titleBar.getMenuPopup().isShowing()) {
                            titleBar.getMenuPopup().dismiss();
                        }
                        exitPage();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Updates the digits only when a work state is present and the running function is
     * KEEPINSULATION; values under 10 gain a leading zero, so 7 hours and 5 minutes show as "07"
     * and "05", while 12 stays "12".
     */
    private void showWorkState(T3WorkState state) {
        if (state.getWorkstate() != null) {
            switch (state.getRunFunction()) {
                case KEEPINSULATION:
                    hourText.setText(state.getWorkTime_hour() < 10 ? "0" + state.getWorkTime_hour() : "" + state.getWorkTime_hour());
                    minuteText.setText(state.getWorkTime_min() < 10 ? "0" + state
                            .getWorkTime_min() : "" + state.getWorkTime_min());
                    break;

            }
        }
    }
}
