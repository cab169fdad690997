/*
 * Shows the fault list read from the water purifier. onCreate obtains a ControlEquiUtlis for
 * CommandConst.byteTemplateGetField and registers this fragment as its callback. Replies reach
 * onCmdCallBack, which passes the bytes to handleResponse; that method turns each code into a
 * label with mapErrorCode and posts new labels to handler, which writes them into errorValueView.
 * A timeout or a non-zero result posts message 2 instead. Leaving by the back button or back key
 * shows PurifyingFragment8196 again, and onDestroy resets the shared flag and unregisters the
 * callback.
 */
package com.lorvirex.water8196.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.bribenex.R;
import com.lorvirex.water8196.fragment.PurifyingFragment8196;
import com.lorvirex.widget.NTextView;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.T;
import com.ixvatia.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WaterPurifying_ErrorFragment extends BaseFragment implements OnCmdCallBack {

    public NTextView errorValueView;
    public ControlEquiUtlis controlEquipment;
    /**
     * Holds the text currently shown, one label per line. It grows with each new label and is
     * emptied in onDestroy.
     */
    public String errorText = "";
    /**
     * Holds the labels already posted, across all replies. Because every unrecognised code maps to
     * the same label, only the first unknown code ever appears.
     */
    public List<String> errorSet = new ArrayList<>();

    /**
     * The response is handled in onCmdCallBack, and view updates are posted through this Handler.
     * Case -1 appends one line to errorText and shows the whole accumulated list. Case 2 replaces the
     * list with the unknown-fault text.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    errorText += msg.getData().getString("error") + "\n";
                    errorValueView.setText(errorText);
                    break;
                case 2:
                    T.showToast(getActivity(), "信息获取超时,请退出本页重新进入尝试");
                    errorValueView.setText("故障类型：未知异常");

                    break;

                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_waterpurifying_error, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        errorValueView.setTypeface(Utils.getTypeface(getActivity()));
        TextView tvErrorTip = view.findViewById(R.id.tv_water_error_tip);
        tvErrorTip.setTypeface(Utils.getTypeface(getActivity()));
        view.findViewById(R.id.equiadd_bt_back).setOnClickListener(v -> goBack());
    }

    private void bindViews(View view) {
        errorValueView = (NTextView) view.findViewById(R.id.tv_water_error_value);
        TextView tvServicePhone = (NTextView) view.findViewById(R.id.tv_service_phone);
        String productType = Cons.getModuleInfo().getProductType();
        if (productType.equals("8200")) {
            tvServicePhone.setText("提示信息排查方法：请重新插电，如仍有异常，请您联系本地服务中心或拨打晨星服务热线。");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The command is set up here, before any view exists, so handler may be asked to update
        // errorValueView only after bindViews has run.
        initCMD();
    }

    private void initCMD() {
        // The null check keeps a second call from registering this fragment as a callback twice.
        if (controlEquipment == null) {
            controlEquipment = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetField, 1);
            controlEquipment.addCallback(this);
        }
    }

    @Override
    public void onCmdCallBack(Message msg) {
        // Code 0 carries the reply bytes in obj. A null payload is dropped without any update.
        if (msg.what == 0) {
            byte[] bytes = (byte[]) msg.obj;
            if (bytes == null) {
                return;
            }
            handleResponse(bytes);
        } else if (msg.what == 1) {//命令超时
            // The timeout is forwarded as message 2, so the toast and the text change run through
            // handler.
            handler.sendEmptyMessage(2);
        }
    }


    private void goBack() {
        // goBack can be reached from a key event after the fragment has left its activity, so each
        // guard returns early instead of failing on a missing manager or activity.
        if (getFragmentManager() == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isDestroyed()) {
            return;
        }
        // The previous screen is shown before this one is removed. Clearing the key listener
        // afterwards stops back presses from still being routed here. commitAllowingStateLoss lets
        // the removal go ahead even after the activity state is saved.
        FUtils.showFragment(PurifyingFragment8196.class, getFragmentManager());
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        ((MainActivity) getActivity()).setKeyListener((KeyListenear) null);
    }

    public void handleResponse(byte[] data) {
        // More than 17 bytes are needed so that byte 17, the count, exists. With exactly 18 bytes
        // the cap below gives (18 - 17) / 2 = 0, so nothing is shown.
        if (data.length > 17) {
            // Replies whose bytes 11 to 12 do not read "00B4" are ignored, with no message at all.
            if (CommandUtils.sliceToHex(data, 11, 12, "").equals("00B4")) {
                String result = CommandUtils.sliceToHex(data, 15, 16, "");
                // Only a result of "0000" in bytes 15 to 16 leads to parsing. Any other value is
                // shown the same way as a timeout.
                if (result.equals("0000")) {
                    int tempInfoSize = Integer.parseInt(CommandUtils.sliceToHex(data, 17, 17, ""));
                    // Caps the count at the number of whole two-byte codes after byte 17, so the
                    // loop never reads past the end. For example, 23 bytes allow at most (23 - 17)
                    // / 2 = 3 codes.
                    tempInfoSize = Math.min(tempInfoSize, (data.length - 17) / 2);
                    if (tempInfoSize > 0) {
                        String[] linesArray = new String[tempInfoSize];
                        for (int i = 0; i < tempInfoSize; i++) {
                            // Code i takes bytes 18 + 2i and 19 + 2i. The first code is bytes 18
                            // to 19, and the second is 20 to 21.
                            linesArray[i] = CommandUtils.sliceToHex(data, 18 + i * 2, 18 + 1 + i * 2, "");
                        }
                        for (String strings : linesArray) {
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            msg.what = -1;
                            String error = mapErrorCode(strings);
                            // A duplicate label is skipped before anything is posted, so repeated
                            // codes add no lines.
                            if (errorSet.contains(error)) {
                                continue;
                            }
                            errorSet.add(error);
                            bundle.putString("error", error);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    }
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * Each four-hex-digit code from "90F0" to "90FA" maps to a fixed label made of an E code, a
     * tab and a description. Any other code maps to the unknown-fault label.
     */
    private String mapErrorCode(String errorCode) {
        String error = "";
        switch (errorCode) {
            case "90F0":
                error = "E0\t制水超时故障";
                break;
            case "90F1":
                error = "E1\t增压泵、进水电磁阀故障";
                break;
            case "90F2":
                error = "E2\t冲洗电磁阀异常故障";
                break;
            case "90F3":
                error = "E3\t温度传感器故障";
                break;
            case "90F4":
                error = "E4\t流量传感器故障";
                break;
            case "90F5":
                error = "E5\t原水TDS传感器故障";
                break;
            case "90F6":
                error = "E6\t净水TDS传感器故障";
                break;
            case "90F7":
                error = "E7\tTDS板通讯异常故障";
                break;
            case "90F8":
                error = "E8\t龙头显示板通讯异常故障";
                break;
            case "90F9":
                error = "E9\t产品漏水故障";
                break;
            case "90FA":
                error = "EA\tUV灯故障";
                break;
            default:
                error = "未知异常";
                break;
        }
        return error;
    }


    @Override
    public void onPause() {
        // The analytics pause and resume calls are paired with the fragment's own lifecycle, so
        // time on this page is tracked.
        MobclickAgent.onPause(getActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(getActivity());
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Clearing isShowError here tells PurifyingFragment8196 that the error screen is gone.
        // removeCallback stops controlEquipment from calling this fragment after it is destroyed.
        errorText = "";
        PurifyingFragment8196.isShowError = false;
        controlEquipment.removeCallback(this);
        super.onDestroy();
    }

    @Override
    public boolean onKey(View view, int keyCoder, KeyEvent keyEvent) {
        // Only the back key is consumed, by returning true. Every other key returns false and is
        // passed on.
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }
}
