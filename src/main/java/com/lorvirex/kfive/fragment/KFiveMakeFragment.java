/*
 * Fragment for the make and appointment screen of one device menu; it builds a ContralUI over its
 * inflated view and hands it the menu module and the operation fragment. The appointment button
 * either asks to cancel an existing booking, opens SetAppointmentActivity, or shows the network
 * fault dialog. onActivityResult then either starts the machine at once or books a countdown.
 * State is shared through static fields on KFiveOperationFragment and ContralUI, which this
 * fragment sets and resets across its lifecycle. mm and kFiveOperation must be assigned before
 * onActivityCreated, or no ContralUI is built.
 */
package com.lorvirex.kfive.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.bribenex.R;
import com.lorvirex.kfive.activity.ContralUI;
import com.lorvirex.kfive.activity.SetAppointmentActivity;
import com.lorvirex.kfive.dialog.LunBoDialogUtil;
import com.lorvirex.kfive.widget.ChooseTime;
import com.lorvirex.ricecooker.util.L;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.T;

public class KFiveMakeFragment extends BaseFragment implements KeyListenear {
    public View baseView;
    public RelativeLayout dev_progress_box;
    /**
     * Menu module to cook. Nothing in this class assigns it, and a null name blocks both ContralUI
     * creation and the appointment button.
     */
    public MenuModule mm;
    /**
     * Built in onActivityCreated, rebuilt in onHiddenChanged, and saved and restored through the
     * instance state bundle.
     */
    public ContralUI contralUi;//操作界面的内容
    public KFiveOperationFragment kFiveOperation;

    public TextView progress_text_hh_value;
    public TextView progress_text_mm_value;

    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;//写入SD卡的请求码

    /**
     * 返回上一个界面
     */
    public void goBack() {//返回上一页
        // When a make has begun, the whole activity closes; otherwise this fragment is removed and
        // KFiveOperationFragment is shown again.
        if (ContralUI.isBeginMake) {
            getActivity().finish();
        } else {
            fragmentManager.beginTransaction().remove(this).commit();
            FUtils.showFragment(KFiveOperationFragment.class, getFragmentManager());
            fragmentManager.beginTransaction().commit();
        }
    }

    @Override
    public void callbackEvent(MsgEvent lorvirexEvent) {
        super.callbackEvent(lorvirexEvent);
        // An event with code 58360 leads to the same navigation as the back key.
        if (lorvirexEvent.code == 58360) {
            goBack();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters from the XML are not
        // applied.
        baseView = inflater.inflate(R.layout.kfive_make_food, null);
        progress_text_hh_value = baseView.findViewById(R.id.progress_text_hh_value);
        progress_text_mm_value = baseView.findViewById(R.id.progress_text_mm_value);
        dev_progress_box = baseView.findViewById(R.id.dev_progress_box);
        // 点击预约
        baseView.findViewById(R.id.btn_kfive_appointment).setOnClickListener(v -> {
            //点击预约
            if (KFiveOperationFragment.equipmentStatus == 2) {
                // 显示取消预约的确认框
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.kfive_dialog, null);
                // equipmentStatus 2 is the value onActivityResult sets after a successful booking,
                // so a tap while booked offers cancellation through ContralUI.
                contralUi.showCancelDialog(view, getActivity());
            } else {
                // With no menu name, the tap does nothing.
                if (mm.getName() != null) {
                    // DEV_STATU 1 or 2 opens the booking screen with request code 22. Any other
                    // value shows the fault dialog with code 0, the network message.
                    if (KFiveOperationFragment.DEV_STATU == 1 || KFiveOperationFragment.DEV_STATU == 2) {
                        startActivityForResult(new Intent(getActivity(), SetAppointmentActivity.class), 22);
                    } else {//弹出IKonw
                        View view = LayoutInflater.from(baseView.getContext()).inflate(R.layout.kfive_dialog, null);
                        LunBoDialogUtil.getInstance(getActivity()).showIKnowDialog(view, getActivity(), 0);
                    }
                }
            }
        });
        L.d("启动", "1");
        // isAtuoGo is false while this screen is visible and is set back to true when it is hidden
        // or destroyed. Registering as key listener routes the back key to onKey.
        KFiveOperationFragment.isAtuoGo = false;
        ((MainActivity) getActivity()).setKeyListener(this);
        return baseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        L.d("启动", "2");
        // ContralUI is built once, and only when mm and its name are present. onViewStateRestored
        // runs after this and, with saved state, replaces it with whatever was saved.
        if (contralUi == null) {
            if (mm != null) {
                if (mm.getName() != null) {
                    contralUi = new ContralUI(baseView, mm, kFiveOperation);
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            // Returning here skips super.onHiddenChanged for the hidden case; only the shown case
            // reaches it below.
            KFiveOperationFragment.isAtuoGo = true;
            return;
        } else {
            KFiveOperationFragment.isAtuoGo = false;
            ((MainActivity) getActivity()).setKeyListener(this);
            L.d("是否进入", "是");

            // Refreshes the title from the current module info, as onResume does, because showing
            // a hidden fragment does not go through onResume.
            if (Cons.getModuleInfo()!=null) {
                if (!TextUtils.isEmpty(Cons.getModuleInfo().getName())) {
                    if (contralUi != null) {
                        if (contralUi.green_title != null) {
                            contralUi.green_title.setTitle(Cons.getModuleInfo().getName());
                        }
                    }
                }
            }

            // A ContralUI whose menu is set, as onActivityResult does before starting, is replaced
            // by a new one over the same view; one without a menu is kept.
            if (mm != null) {
                if (contralUi != null) {
                    if (contralUi.menu != null) {
                        contralUi = new ContralUI(baseView, mm, kFiveOperation);
                    }
                }
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        if (Cons.getModuleInfo() != null) {
            if (!TextUtils.isEmpty(Cons.getModuleInfo().getName())) {
                if (contralUi != null) {
                    if (contralUi.green_title != null) {
                        contralUi.green_title.setTitle(Cons.getModuleInfo().getName());
                    }
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        L.d("启动", "5");
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        L.d("启动", "3");
        if (outState != null) {
            // putParcelable compiles only because ContralUI is Parcelable. The object comes back
            // under the same key in onViewStateRestored.
            outState.putParcelable("contralUi", contralUi);
        }

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        L.d("启动", "4");
        if (savedInstanceState != null) {
            contralUi = (ContralUI) savedInstanceState.get("contralUi");
        }
    }

    /**
     * 响应返回键
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the back key is consumed. Every other key returns false so it is handled elsewhere.
        boolean res = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                res = true;
                break;
            default:
                break;
        }
        return res;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    /*requestCode
     * 表示请求码，即调用startActivityForResult()传递过去的值
     * resultCode
     * 表示结果码，即Intent 传递的值
     * data 就是传递过来的数据*/
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code, is compared to 22. Such a result must carry an
        // Intent with a "result" string, and only "ok", in any letter case, goes on.
        if (resultCode == 22) {
            String backstr = data.getStringExtra("result");
            if (!backstr.equalsIgnoreCase("ok")) {
                return;
            }
            // The screen switches to booked mode before anything is sent, and the failure branches
            // below bring the start and appointment buttons back. If the bundle is missing, only
            // these view changes happen.
            dev_progress_box.setVisibility(View.VISIBLE);
            //改变预约状态到预约中
            contralUi.progress_text_desc.setText("美味享用倒计时");
            contralUi.progress_bg_small.getBackground().setAlpha(230);
            contralUi.btn_kfive_stop_and_clean.setVisibility(View.VISIBLE);
            contralUi.btn_kfive_stop_and_clean.setBackgroundResource(R.drawable.kfive_btn_appointment_new);
            contralUi.btn_kfive_stop_and_clean.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
            contralUi.btn_kfive_stop_and_clean.setText("取消\n预约");
            contralUi.btn_kfive_start.setVisibility(View.GONE);
            contralUi.btn_kfive_appointment.setVisibility(View.GONE);
            Bundle bundle = data.getBundleExtra("data");
            if (bundle != null) {
                // betweenTime and timestamp are static on ContralUI, as the class-qualified reads
                // below show, so these writes are shared by every instance.
                contralUi.betweenTime = bundle.getInt("betweenTime");
                contralUi.timestamp = bundle.getString("timestamp");
                String timestamp = bundle.getString("timestamp");
                JYUmOnlineStatistics.logEvent(getActivity(), "AppointmentTime");
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "K5", "Order", "Order_" + mm.getName());
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "OrderOn", "Device", Cons.getModuleInfo().getProductType());
                // betweenTime is in minutes. At 30 or less, the machine starts at once with
                // betweenTime zeroed and no countdown; if sendStartCommand fails, the network
                // dialog is shown and the start and appointment buttons return.
                if (contralUi.betweenTime <= 30) {//时间差小于三十分钟
                    // menu is set before starting, and onHiddenChanged uses a non-null menu as its
                    // cue to rebuild ContralUI.
                    contralUi.menu = mm;
                    contralUi.betweenTime = 0;
                    if (!contralUi.sendStartCommand()) {//弹出IKonw
                        View view = LayoutInflater.from(baseView.getContext()).inflate(R.layout.kfive_dialog, null);
                        LunBoDialogUtil.getInstance(getActivity()).showIKnowDialog(view, getActivity(), 0);
                        contralUi.btn_kfive_start.setVisibility(View.VISIBLE);
                        contralUi.btn_kfive_appointment.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The timestamp is committed synchronously to the appointmentTime preferences
                    // before the command is sent, so it stays stored even when sending fails.
                    SharedPreferences.Editor sharedata = getActivity().getSharedPreferences("appointmentTime", getActivity().MODE_PRIVATE).edit();
                    sharedata.putString("timestamp", timestamp);
                    sharedata.commit();

                    // Splits the minutes for display; for 95 minutes, hh is 1 and mm is 35. This
                    // local mm hides the menu field, which is why this.mm is used below.
                    int hh = contralUi.betweenTime / 60;
                    int mm = contralUi.betweenTime % 60;

                    progress_text_hh_value.setText(ChooseTime.chang2str(hh));
                    progress_text_mm_value.setText(ChooseTime.chang2str(mm));
                    contralUi.progress_text_hh_lable.setText("h");
                    contralUi.progress_text_mm_lable.setText("min");

                    // The ring's maximum and tempprogress both start at the full minute count.
                    // isBeginAppointment is static, so the failure branch's write through the
                    // instance clears the same flag.
                    ContralUI.tempprogress = contralUi.betweenTime;
                    ContralUI.isBeginAppointment = true;
                    contralUi.mRoundProgressBar.setMax(contralUi.betweenTime);

                    // Unlike the immediate path, the command goes out with a non-zero betweenTime.
                    if (contralUi.sendStartCommand()) {

                        contralUi.progress_water_wave.setVisibility(View.GONE);
                        contralUi.dev_progress_box_baffle_plate.setVisibility(View.GONE);

                        contralUi.bubbleLayout.setVisibility(View.GONE);
                        contralUi.kfive_stars_box.setVisibility(View.GONE);
                        contralUi.imageView2.setVisibility(View.VISIBLE);
                        contralUi.dev_progress_box.setVisibility(View.VISIBLE);
                        contralUi.dev_progress_text_box.setVisibility(View.VISIBLE);
                        contralUi.mRoundProgressBar.setVisibility(View.VISIBLE);
                        contralUi.mRoundProgressBar.setCricleProgressColor(getResources().getColor(R.color.lightgreen));

                        contralUi.progress_time_box.setVisibility(View.VISIBLE);

                        KFiveOperationFragment.appointmentMenuModule = this.mm;

                        // Status 2 makes the next appointment-button tap offer cancellation.
                        KFiveOperationFragment.equipmentStatus = 2;
                        T.showToast(getActivity(), "预约成功");
                        // Reports the booking as "on" with the menu code, the timestamp and the
                        // minute count as a string.
                        new JYHttpDS1().setDevSubscribe("on", KFiveOperationFragment.appointmentMenuModule.getMuneCode(), ContralUI.timestamp, String.valueOf(ContralUI.betweenTime));
                        contralUi.beginAppointment();//开始预约

                    } else {//弹出IKonw
                        View view = LayoutInflater.from(baseView.getContext()).inflate(R.layout.kfive_dialog, null);
                        LunBoDialogUtil.getInstance(getActivity()).showIKnowDialog(view, getActivity(), 0);
                        // Undoes the booking state set above: minutes and ring progress go to
                        // zero, no menu stays booked, status returns to 0, and both buttons are
                        // shown again.
                        contralUi.betweenTime = 0;
                        ContralUI.tempprogress = contralUi.betweenTime;
                        contralUi.isBeginAppointment = false;
                        contralUi.mRoundProgressBar.setProgress(0);
                        //设置空
                        KFiveOperationFragment.appointmentMenuModule = null;
                        KFiveOperationFragment.equipmentStatus = 0;
                        contralUi.btn_kfive_start.setVisibility(View.VISIBLE);
                        contralUi.btn_kfive_appointment.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        // Clears the shared static flags this screen set while active, and isAtuoGo returns to
        // true as it does when the fragment is hidden.
        ContralUI.CANCANCELMAKING = false;
        KFiveOperationFragment.isGo = false;
        KFiveOperationFragment.isAtuoGo = true;
        super.onDestroy();
    }
}
