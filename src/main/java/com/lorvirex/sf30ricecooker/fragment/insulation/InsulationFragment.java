/*
 * Drives the keep-warm screen: a rotating work image, a flickering separator, hour and minute text
 * updated from the cooker, and a button to stop keep-warm. Each onStart obtains a ControlEquiUtlis
 * and registers this fragment as its callback. Raw replies arrive in onCmdCallBack and go to
 * SF30Resolve, which was handed this fragment's handler, and handleMessage switches on the message
 * code to update the time or leave. Leaving either finishes the activity or, after a "0000"
 * command result, swaps back to SF30IndexFragment. onStop and exitPage both unregister and drop
 * controlEquip, so no command is sent until the next onStart.
 */
package com.lorvirex.sf30ricecooker.fragment.insulation;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.bribenex.R;
import com.lorvirex.sf30ricecooker.SF30Resolve;
import com.lorvirex.sf30ricecooker.bean.SF30WorkState;
import com.lorvirex.sf30ricecooker.dialog.DUtil;
import com.lorvirex.sf30ricecooker.fragment.SF30IndexFragment;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.TitleBar;

public class InsulationFragment extends Fragment implements View.OnClickListener, OnCmdCallBack {
    public TitleBar titleBar;
    public ImageView workImage;
    public TextView pointText;
    public TextView hourText;
    public TextView minuteText;
    /**
     * Chooses how exitPage leaves: true finishes the whole activity, false returns to the index
     * fragment; only a "0000" command result sets it false.
     */
    public boolean finishOnExit = true;

    public FragmentManager mFragmentManager;

    public Activity mActivity;
    public ControlEquiUtlis controlEquip;
    public SF30Resolve sf30Resolve;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the fragment and runs handleMessage there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String statusType = bundle.getString("cmdRes");
            switch (msg.what) {
                // result of a sent command
                case 177:
                    if (statusType.equalsIgnoreCase("0000")) {
                        // Closes an open title-bar popup first; exitPage dismisses it again
                        // without the isShowing check.
                        if (titleBar.getMenuPopup() != null && titleBar.getMenuPopup().isShowing()) {
                            titleBar.getMenuPopup().dismiss();
                        }
                        // Must be cleared before exitPage runs, so that it returns to the index
                        // fragment instead of finishing the activity.
                        finishOnExit = false;
                        exitPage();
                    } else if (statusType.equalsIgnoreCase("0003")) {

                    } else if (statusType.equalsIgnoreCase("0007")) {
                    }
                    break;
                // device status report
                case 178:
                    // The cast assumes the sender stored an SF30WorkState under "workState".
                    SF30WorkState workState = (SF30WorkState) bundle.getSerializable("workState");
                    showWorkTime(workState);
                    break;
                case 32928:
                    exitPage();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the manager holding this fragment; exitPage uses it to show the index fragment and
        // remove this one.
        mFragmentManager = getFragmentManager();
        return inflater.inflate(R.layout.keepwarm_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleBar = (TitleBar) view.findViewById(R.id.green_title);
        workImage = (ImageView) view.findViewById(R.id.work_img);
        TextView infoText = (TextView) view.findViewById(R.id.keep_warm_info);
        hourText = (TextView) view.findViewById(R.id.keepwarm_time_hour);
        minuteText = (TextView) view.findViewById(R.id.keepwarm_time_minute);
        pointText = (TextView) view.findViewById(R.id.keepwarm_time_point);
        Button stopWarm = (Button) view.findViewById(R.id.btn_keepwarm);
        stopWarm.setText("停止保温");
        stopWarm.setOnClickListener(this);
        titleBar.setTitleBackgroundColor(getResources().getColor(R.color.f0));
        infoText.setText("保温时间到了12小时将自动结束保温");
        SpannableString spannableString = new SpannableString(
                infoText.getText().toString());
        // Offsets 6 to 10 (end exclusive) cover the characters "12小时" in the message set above, so
        // only the twelve-hour figure is orange and 1.3 times larger. Editing that message shifts
        // which characters get styled.
        spannableString.setSpan(new ForegroundColorSpan(Color.rgb(253, 156, 45)), 6, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.3f), 6, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        infoText.setText(spannableString, TextView.BufferType.SPANNABLE);
        Animation circle_anim = AnimationUtils.loadAnimation(mActivity, R.anim.rotate);
        Animation flicker_anim = AnimationUtils.loadAnimation(mActivity, R.anim.toaster_time_flicker);
        // One linear interpolator is shared by both animations, so the rotation and the flicker
        // run at constant speed.
        LinearInterpolator interpolator = new LinearInterpolator();
        circle_anim.setInterpolator(interpolator);
        flicker_anim.setInterpolator(interpolator);
        titleBar.setTitle("保温");
        titleBar.setOnClickListener(this);
        titleBar.setRightVisible(false);
        titleBar.showLeftButton();

        workImage.setAnimation(circle_anim);
        workImage.startAnimation(circle_anim);
        pointText.setAnimation(flicker_anim);
        pointText.startAnimation(flicker_anim);
    }

    private void initCMD() {
        // The resolver survives stop/start cycles; only controlEquip is rebuilt, because onStop
        // and exitPage set it to null.
        if (sf30Resolve == null) {
            sf30Resolve = new SF30Resolve(handler);
        }
        if (controlEquip == null) {
            controlEquip = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt44Alt, 0);
            // Routes replies to onCmdCallBack; onStop and exitPage each undo this registration.
            controlEquip.addCallback(this);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_btn:
                exitPage();
                break;
            case R.id.btn_keepwarm:
                // Sends only after the user confirms; if the fragment stopped meanwhile,
                // controlEquip is null and nothing is sent.
                DUtil.createStopCookDialog(mActivity, true, true, "您确认要终止此次保温吗?", () -> {
                    if (controlEquip != null) {
                        controlEquip.sendCmd(CommandConst.byteTemplateReturnAt44Alt);
                    }

                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters before anything else, so no further replies reach onCmdCallBack while the page
     * tears down.
     */
    private void exitPage() {
        if (controlEquip != null) {
            controlEquip.removeCallback(this);
            controlEquip = null;
        }
        pointText.clearAnimation();
        workImage.clearAnimation();
        if (titleBar.getMenuPopup() != null) {
            titleBar.getMenuPopup().dismiss();
        }
        if (finishOnExit) {
            mActivity.finish();
        } else {
            // Fragments are swapped only while visible; otherwise cleanup is all that happens.
            if (isVisible()) {
                FUtils.showFragment(SF30IndexFragment.class, mFragmentManager);
                FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
                mTransaction.remove(this);
                // Lets the removal go through even after state was saved, at the cost that it may
                // not survive a restore.
                mTransaction.commitAllowingStateLoss();
            }
        }
    }


    @Override
    public void onCmdCallBack(Message callbackMsg) {
        // Only messages whose what is 0 are parsed; all others are ignored.
        if (callbackMsg.what == 0) {
            byte[] signals = callbackMsg.getData().getByteArray("cmd");
            CMDStatu cmdStatu = (CMDStatu) callbackMsg.getData().getSerializable("status");
            sf30Resolve.resolve(cmdStatu, signals);
        }

    }

    private void showWorkTime(SF30WorkState workState) {
        if (workState.getWorkstate() != null) {
            switch (workState.getRunFunction()) {
                case KEEPINSULATION:
                    // Pads each part to two digits: 5 shows as "05", 12 stays "12".
                    hourText.setText(workState.getWorkTime_hour() < 10 ? "0" + workState.getWorkTime_hour() : "" + workState.getWorkTime_hour());
                    minuteText.setText(workState.getWorkTime_min() < 10 ? "0" + workState.getWorkTime_min() : "" + workState.getWorkTime_min());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop ties device updates to the started state of
        // the fragment.
        initCMD();
    }

    @Override
    public void onStop() {
        if (controlEquip != null) {
            controlEquip.removeCallback(this);
            controlEquip = null;
        }
        super.onStop();
    }
}
