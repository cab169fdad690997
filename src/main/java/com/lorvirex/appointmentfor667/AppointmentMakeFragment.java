/*
 * Runs the screen for booking a delayed cook. If ControlFragment_667.homeMenuReady is set, its
 * button shows the stop dialog. Otherwise, given a named menu and an available network, it starts
 * SetAppointmentActivity for a result. The result handler writes the chosen delay and timestamp
 * into static ContralUI fields, then either starts cooking at once or turns the ContralUI views
 * into a countdown with a cancel button and sends the booking through JYHttpDS1. The ContralUI is
 * built in onActivityCreated or onHiddenChanged, kept as a Parcelable in saved state, and detached
 * from device control in onDestroy.
 */
package com.lorvirex.appointmentfor667;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.bribenex.R;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.AppUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.Utils;
import com.ixvatia.widget.kfive.ChooseTime;

import java.util.HashMap;
import java.util.Map;

public class AppointmentMakeFragment extends BaseFragment implements KeyListenear {
    /**
     * Set in onActivityCreated when controlFragment is present, in onHiddenChanged, or from saved
     * state; onDestroy clears it.
     */
    public ContralUI contralUi;
    public RelativeLayout devProgressBox;
    public TextView hourText, minuteText;
    public ControlFragment_667 controlFragment;
    public MenuModule menuModule;
    public Context context;
    public Map<String, String> eventParams = new HashMap<String, String>();
    public View rootView;

    private void goBack() {
        // Does nothing once the fragment is detached. Outside standby mode it returns to the index
        // screen. Otherwise it shows ControlFragment_667, removes this fragment and clears the
        // activity key listener so that back presses stop reaching onKey.
        if (isAdded()) {
            if (!contralUi.standbyMode) {
                Utils.returnToIndex(context);
            } else {
                FUtils.showFragment(ControlFragment_667.class, getFragmentManager());
                getFragmentManager().beginTransaction().remove(this).commit();
                ((MainActivity) getActivity()).setKeyListener(null);
            }
        }
    }

    @Override
    public void callbackEvent(MsgEvent eventBus) {
        super.callbackEvent(eventBus);
    }

    public void requestAppointment() {
        JYHttpDS1 jyHttpDS1 = new JYHttpDS1();
        // Reads the static selected menu, timestamp and total time, so it must run after
        // onActivityResult has set them. The total time is sent as a decimal string.
        jyHttpDS1.setDevSubscribe("on", ControlFragment_667.selectedMenu.getMuneCode(), ContralUI.lastCode, String.valueOf(ContralUI.totalTime));
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Nothing is built when controlFragment is null, which leaves contralUi for
        // onHiddenChanged to create.
        if (contralUi == null) {
            if (controlFragment != null) {
                if (menuModule != null && menuModule.getName() != null) {
                    contralUi = new ContralUI(rootView, menuModule, controlFragment);
                } else {
                    contralUi = new ContralUI(rootView, menuModule, controlFragment);
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // State changes only for result code 22 with a result of "ok" in any letter case and a
        // non-null data bundle.
        if (resultCode == 22) {
            String result = data.getStringExtra("result");
            if (result.equalsIgnoreCase("ok")) {
                Bundle bundle = data.getBundleExtra("data");
                if (bundle != null) {
                    // The timestamp string becomes ContralUI.lastCode, which requestAppointment
                    // later sends.
                    ContralUI.totalTime = bundle.getInt("betweenTime");
                    ContralUI.lastCode = bundle.getString("timestamp");
                    String datetime = bundle.getString("datetime");
                    String timestamp = bundle.getString("timestamp");
                    JYUmOnlineStatistics.logEvent(getActivity(), "AppointmentTime");
                    // A delay of at most 60 starts cooking at once with the total time reset to
                    // zero, so no booking is saved or sent.
                    if (ContralUI.totalTime <= 60) {
                        contralUi.menu = menuModule;
                        ContralUI.totalTime = 0;
                        contralUi.startCooking();
                    } else {
                        // 保存预约时间
                        SharedPreferences sp = getActivity().getSharedPreferences("appointmentTime", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("timestamp", timestamp);
                        editor.commit();

                        // The delay is split as minutes: 150 gives hour 2 and min 30.
                        int min = ContralUI.totalTime % 60;
                        int hour = ContralUI.totalTime / 60;
                        hourText.setText(ChooseTime.chang2str(hour));
                        minuteText.setText(ChooseTime.chang2str(min));
                        contralUi.hourLabel.setText("h");
                        contralUi.minuteLabel.setText("min");
                        // Remaining time starts at the full delay, and the round progress bar runs
                        // from 0 to that delay.
                        ContralUI.remainingTime = ContralUI.totalTime;
                        contralUi.roundProgressBar.setMax(ContralUI.totalTime);
                        ContralUI.elapsedTime = 0;
                        ContralUI.spareInt = menuModule.getWork_time();
                        contralUi.roundProgressBar.setProgress(0);
                        contralUi.startCooking();
                        // The selected menu must be set before requestAppointment, which reads its
                        // menu code. homeMenuReady makes the next button press show the stop
                        // dialog instead of booking again.
                        ControlFragment_667.selectedMenu = menuModule;
                        ControlFragment_667.homeMenuReady = true;
                        requestAppointment();
                        // The views switch to countdown mode: the stop button becomes the
                        // cancel-appointment button, and the start, appointment and back buttons
                        // are hidden.
                        devProgressBox.setVisibility(View.VISIBLE);
                        contralUi.descText.setText("美食享用倒计时");
                        contralUi.progressBgSmall.getBackground().setAlpha(230);
                        contralUi.stopButton.setVisibility(View.VISIBLE);
                        contralUi.stopButton.setBackgroundResource(R.drawable.kfive_btn_appointment);
                        contralUi.stopButton.setTextColor(getResources().getColor(R.color.orange));
                        contralUi.stopButton.setText("取消预约");
                        contralUi.startButton.setVisibility(View.GONE);
                        contralUi.appointmentButton.setVisibility(View.GONE);
                        contralUi.backButton.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the layout's root tag are not applied by
        // a container.
        rootView = inflater.inflate(R.layout.make_appointment_food, null);
        hourText = (TextView) rootView.findViewById(R.id.progress_text_hh_value);
        minuteText = (TextView) rootView.findViewById(R.id.progress_text_mm_value);
        devProgressBox = (RelativeLayout) rootView.findViewById(R.id.dev_progress_box);
        // The device name is attached to every click statistic sent from the appointment button.
        eventParams.put("DevName", Cons.getModuleInfo().getDname());
        //点击预约按钮
        Button btn = (Button) rootView.findViewById(R.id.btn_kfive_appointment);
        btn.setOnClickListener(v -> {
            JYUmOnlineStatistics.logEventWithParams(getActivity(), "funReservationClick", eventParams);
            if (ControlFragment_667.homeMenuReady) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.kfive_dialog, null);
                contralUi.showStopDialog(view, getActivity());
            } else {
                // A menu with a null name makes the button do nothing.
                if (menuModule.getName() != null) {
                    if (AppUtils.isNetworkAvailable((Context) getActivity())) {
                        Intent intent = new Intent(getActivity(), SetAppointmentActivity.class);
                        startActivityForResult(intent, 22);
                    } else {
                        contralUi.showNetworkErrorDialog(rootView.getContext());
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        // contralUi may be null here. Removing the callback stops device control from calling
        // into this UI after destruction.
        if (contralUi != null && contralUi.equipmentControl != null) {
            contralUi.equipmentControl.removeCallback(contralUi);
            contralUi = null;
        }
        super.onDestroy();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            if (Cons.getModuleInfo() != null && !TextUtils.isEmpty(Cons.getModuleInfo().getName())) {
                if (contralUi != null && contralUi.titleText != null) {
                    contralUi.titleText.setText(Cons.getModuleInfo().getName());
                }
            }
            // When the current menu's name is empty, the fragment takes over the menu and control
            // fragment held by contralUi, and rebuilds the UI only if heating has started.
            if (contralUi != null && menuModule != null && menuModule.getName() != null && menuModule.getName().length() <= 0) {
                menuModule = contralUi.menu;
                controlFragment = contralUi.fragment;
                if (ContralUI.heatingStarted) {
                    contralUi = new ContralUI(rootView, menuModule, controlFragment);
                }


            }
            if (contralUi != null) {
                if (menuModule != null && contralUi.menu != null && menuModule.getName() != null && contralUi.menu.getName() != null) {
                    if (!menuModule.getName().equals(contralUi.menu.getName())) {
                        // A different menu rebuilds the UI only while no countdown or heating is
                        // running, so an active cook keeps its views.
                        if (!ContralUI.countdownActive && !ContralUI.heatingStarted) {
                            contralUi = new ContralUI(rootView, menuModule, controlFragment);
                        }
                    }
                }
            } else {
                // With no UI yet, one is built from the current menu and control fragment.
                contralUi = new ContralUI(rootView, menuModule, controlFragment);
            }

            super.onHiddenChanged(hidden);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the back key is consumed; other keys return false and pass on.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onResume() {
        if (Cons.getModuleInfo() != null && !TextUtils.isEmpty(Cons.getModuleInfo().getName())) {
            if (contralUi != null && contralUi.titleText != null) {
                contralUi.titleText.setText(Cons.getModuleInfo().getName());
            }
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under the key that onViewStateRestored reads back, so both must use
            // "contralUi".
            outState.putParcelable("contralUi", contralUi);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // This runs after onActivityCreated, so a saved ContralUI replaces the one built
            // there.
            contralUi = (ContralUI) savedInstanceState.get("contralUi");
        }
    }


}
