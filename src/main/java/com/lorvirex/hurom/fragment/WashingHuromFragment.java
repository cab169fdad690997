/*
 * Drives a wash screen for a connected appliance: a circular wave view, a bubble animation and one
 * start/stop button that sends one of two device commands. The device's replies reach
 * onCmdCallBack, and handleCmdResponse decodes them through CmdResolveUtils, then updates the
 * running flag, the wave status, the bubbles and the button text. The ControlEquiUtlis controller
 * is obtained in onStart or onResume and released on pause, stop, view destruction, destroy and
 * back navigation, so it exists only while the fragment is in the foreground. Going back either
 * finishes the activity while a wash runs or swaps this fragment for HuromIndexFragment.
 */
package com.lorvirex.hurom.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.hurom.bean.HuromMessage;
import com.lorvirex.hurom.bean.ResMessage;
import com.lorvirex.hurom.util.CmdResolveUtils;
import com.lorvirex.bribenex.R;
import com.lorvirex.kfive.widget.BubbleLayout;
import com.lorvirex.ricecooker.timepicker.timepickutil.TextUtil;
import com.lorvirex.ricecooker.view.RoundButton;
import com.lorvirex.widget.WaveHelper;
import com.lorvirex.widget.WaveView;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;

import java.util.ArrayList;

public class WashingHuromFragment extends Fragment implements View.OnClickListener, KeyListenear, OnCmdCallBack {
    public WaveView waveView;
    public WaveHelper waveHelper;
    /**
     * Starts as a semi-transparent orange; the handler message posted from onResume replaces it
     * with the opaque colour.
     */
    public int borderColor = Color.parseColor("#B0fd9c2d");
    public int borderWidth = 10;
    public RoundButton makeButton;
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    public ControlEquiUtlis controlUtils;
    public String title;
    public TextView titleMsg;
    public BubbleLayout bubbleLayout;
    /**
     * Seeded from the "isrun" argument and then set by device replies; goBack reads it to choose
     * between finishing the activity and returning to the index fragment.
     */
    public boolean running;

    /**
     * Each message, whatever its what value, switches the wave to the orange colour pair and
     * redraws the border in the opaque colour.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            waveView.setWaveColor(
                    Color.parseColor("#88fd9c2d"),
                    Color.parseColor("#3cfd9c2d"));
            borderColor = Color.parseColor("#fd9c2d");
            waveView.setBorder(borderWidth, borderColor);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() returns null when no arguments were set, so this fragment must be created
        // with a Bundle; a missing "isrun" key gives false.
        title = getArguments().getString("option_type");
        running = getArguments().getBoolean("isrun", false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.huromwash_fagment, null);
        waveView = view.findViewById(R.id.washview);
        fragmentManager = getFragmentManager();
        waveHelper = new WaveHelper(waveView);
        waveView.setBorder(borderWidth, borderColor);
        // Fills the circular wave view to half height whether or not a wash is running.
        waveView.setWaterLevelRatio(0.5f);
        waveView.setShapeType(WaveView.ShapeType.CIRCLE);

        ImageView back = view.findViewById(R.id.equi_add_back_btn);
        TextView title_name = view.findViewById(R.id.equiadd_tv_title);
        ImageView more = view.findViewById(R.id.equiadd_bt_more);
        title_name.setText(title);
        // The more button is hidden; onClick has no case for it, so its listener has no effect.
        more.setVisibility(View.GONE);
        titleMsg = view.findViewById(R.id.wash_title_msg);
        makeButton = view.findViewById(R.id.warsh_hurom_make_btn);
        makeButton.setButtonColor(ContextCompat.getColor(requireContext(), R.color.hurom_make_yellow));

        bubbleLayout = view.findViewById(R.id.bubbleLayout);
        bubbleLayout.clearBubble();

        back.setOnClickListener(this);
        more.setOnClickListener(this);
        makeButton.setOnClickListener(this);
        // Sets the initial UI from the launch argument until the first device reply arrives; the
        // idle branch leaves the wave status at NONE.
        if (running) {
            titleMsg.setVisibility(View.VISIBLE);
            waveHelper.setmFlag(WaveHelper.Status.RUNNING);
            bubbleLayout.startBubble();
            makeButton.setText(getResources().getString(R.string.hurom_stop));
        } else {
            titleMsg.setVisibility(View.INVISIBLE);
            waveHelper.setmFlag(WaveHelper.Status.RUNNING);
            waveHelper.setmFlag(WaveHelper.Status.NONE);
            bubbleLayout.clearBubble();
            makeButton.setText(getResources().getString(R.string.hurom_start));
        }
        ((MainActivity) getActivity()).setKeyListener(this);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.warsh_hurom_make_btn:
                // The button toggles by the wave status rather than by running; the UI changes
                // only when a device reply comes back through handleCmdResponse. If the controller
                // has been released, controlUtils is null here.
                switch (waveHelper.getmFlag()) {
                    case RUNNING:
                        controlUtils.sendCmd(CommandConst.byteTemplateNewAt48);
                        break;
                    case NONE:
                        controlUtils.sendCmd(CommandConst.byteTemplateInvokeSpecialThirtyThree);
                        break;
                }
                break;
            case R.id.equi_add_back_btn:
                goBack();
                break;

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop and onPause null the controller, so both onStart and onResume re-obtain it; the
        // null check keeps a second obtain from adding a second callback.
        if (controlUtils == null) {
            controlUtils = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt48, 0);
            controlUtils.addCallback(this);
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        releaseControl();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controlUtils == null) {
            controlUtils = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt48, 0);
            controlUtils.addCallback(this);
        }
        // Posted with a 1 ms delay so the colour change runs on the main looper after onResume
        // returns.
        handler.sendEmptyMessageDelayed(1, 1);
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseControl();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);


    }


    @Override
    public void onDetach() {
        super.onDetach();

    }


    /**
     * Unregisters this callback and drops the reference; a second call finds null and does
     * nothing, so every teardown path can call it.
     */
    private void releaseControl() {
        if (null != controlUtils) {
            controlUtils.removeCallback(this);
            controlUtils = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseControl();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseControl();
    }

    @Override
    public void onCmdCallBack(Message message) {
        switch (message.what) {
            // device went offline
            case 3:
                if (getActivity() != null) {
                    T.showToast(getActivity(), "设备离线");
                }

                break;
            // command data received
            case 0:
                handleCmdResponse(message);
                break;
        }
    }

    public void handleCmdResponse(Message message) {
        // Frames under 16 bytes, or with no "cmd" entry, are ignored. Bytes 10 and 11 as hex form
        // the frame type: hex strings "00" and "b2" there give "00b2".
        byte[] buf = message.getData().getByteArray("cmd");
        ArrayList<String> sList;
        if (buf != null) {
            int len = buf.length;
            if (len >= 16) {
                sList = ConverUtils.bytesToHexList(buf, len);

                String cmdType = sList.get(10)
                        + sList.get(11);

                // These two types carry a full status frame that parseHuromMessage reads by
                // position; any other type is treated as a short result frame.
                if (cmdType.equals("00b2")
                        || cmdType.equals("9000")) {
                    HuromMessage huromMessage = CmdResolveUtils.parseHuromMessage(sList);
                    // No UI change happens unless the parsed rotation is one of the two texts
                    // matched below.
                    if (huromMessage != null && !TextUtil.isEmpty(huromMessage.getRotation())) {
                        switch (huromMessage.getRotation()) {
                            case "停止":
                                running = false;
                                if (bubbleLayout != null) {
                                    bubbleLayout.clearBubble();
                                }
                                titleMsg.setVisibility(View.INVISIBLE);
                                waveHelper.setmFlag(WaveHelper.Status.NONE);
                                makeButton.setText(getResources().getString(R.string.hurom_start));
                                break;
                            case "运行":
                                // Only a running program whose work type is the one parsed from
                                // code "0021" keeps this screen; any other running program closes
                                // it and shows the index fragment.
                                if (huromMessage.getWork_type().equals("轻松洗")) {
                                    running = true;
                                    titleMsg.setVisibility(View.VISIBLE);
                                    waveHelper.setmFlag(WaveHelper.Status.RUNNING);
                                    if (bubbleLayout != null) {
                                        bubbleLayout.startBubble();
                                    }
                                    makeButton.setText(getResources().getString(R.string.hurom_stop));
                                } else {
                                    showIndexFragment();
                                }
                                break;
                        }
                    }
                } else {
                    // The result code comes from bytes 14 and 15, so for "00ea" hex strings "00"
                    // and "01" there give info "0001".
                    ResMessage resMessage = CmdResolveUtils.parseResMessage(sList);
                    switch (cmdType) {
                        // For 00ea, 0001 shows the running state and 0000 the idle state; running
                        // ends true only for 0001.
                        case "00ea":
                            if (resMessage != null) {
                                if (resMessage.getInfo().equals("0001")) {
                                    waveHelper.setmFlag(WaveHelper.Status.RUNNING);
                                    makeButton.setText(getResources().getString(R.string.hurom_stop));
                                } else if (resMessage.getInfo().equals("0000")) {
                                    waveHelper.setmFlag(WaveHelper.Status.NONE);
                                    makeButton.setText(getResources().getString(R.string.hurom_start));
                                    if (bubbleLayout != null) {
                                        bubbleLayout.clearBubble();
                                    }
                                }
                                running = resMessage.getInfo().equals("0001");
                            }
                            break;
                        // For this type the meanings are swapped compared with 00ea: "0001" shows
                        // idle and "0000" shows running. Any other info value leaves state and UI
                        // unchanged.
                        case "00e0":
                            if (resMessage != null) {
                                if (resMessage.getInfo().equals("0001")) {
                                    waveHelper.setmFlag(WaveHelper.Status.NONE);
                                    running = false;
                                    if (bubbleLayout != null) {
                                        bubbleLayout.clearBubble();
                                    }
                                    makeButton.setText(getResources().getString(R.string.hurom_start));
                                } else if (resMessage.getInfo().equals("0000")) {
                                    waveHelper.setmFlag(WaveHelper.Status.RUNNING);
                                    makeButton.setText(getResources().getString(R.string.hurom_stop));
                                    running = true;
                                    if (bubbleLayout != null) {
                                        bubbleLayout.startBubble();
                                    }
                                }
                            }
                            break;
                        // Any reply of this type is logged as an error event and resets the screen
                        // to idle, whatever its info value.
                        case "80ff":
                            if (resMessage != null) {
                                JYUmOnlineStatistics.logEventWithParam(getActivity(), "JYZ_V915", "Error", "Error" + 1);
                                running = false;
                                if (bubbleLayout != null) {
                                    bubbleLayout.clearBubble();
                                }
                                waveHelper.setmFlag(WaveHelper.Status.NONE);
                                makeButton.setText(getResources().getString(R.string.hurom_start));
                            }
                            break;
                    }
                }
            }

        }
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * Clears the key listener first so later back presses stop reaching this fragment. A running
     * wash finishes the whole activity; otherwise the index fragment is shown and this one
     * removed, but only while visible. The controller is released on every path.
     */
    public void goBack() {
        ((MainActivity) getActivity()).setKeyListener(null);
        if (running) {
            getActivity().finish();
        } else if (isVisible()) {
            FUtils.showFragment(HuromIndexFragment.class, fragmentManager);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.commit();
        }
        releaseControl();
    }

    /**
     * Reached when the device reports a different running program; it removes this fragment before
     * showing the index fragment and then releases the controller.
     */
    private void showIndexFragment() {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.commit();
        FUtils.showFragment(HuromIndexFragment.class, fragmentManager);
        releaseControl();
    }
}
