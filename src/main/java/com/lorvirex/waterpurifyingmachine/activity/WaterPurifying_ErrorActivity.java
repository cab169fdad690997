/*
 * Shows a water purifier's fault list. On creation it registers for device replies, sends a query
 * command and shows a loading dialog that starts a ten-second timeout watcher. Replies reach
 * onCmdCallBack, and parseErrorFrame turns a matching frame into one handler message per new fault
 * text, or into a no-fault or unknown-status message. messageHandler applies these on the main
 * thread, appending texts to errorLog and closing the dialog. The waiting flag is shared by the
 * handler, the dialog's cancel button and the watcher, which reports unknown status only if no
 * reply cleared the flag in time.
 */
package com.lorvirex.waterpurifyingmachine.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.bribenex.R;
import com.lorvirex.widget.NTextView;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.T;
import com.ixvatia.util.ThreadPoolUtil;
import com.ixvatia.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WaterPurifying_ErrorActivity extends Activity implements OnCmdCallBack {
    private ProgressDialog loadingDialog;
    /**
     * Messages -1 and 1 clear it. That ends the timeout watcher early and stops the cancel button
     * from closing the page.
     */
    private boolean waiting = true;
    private NTextView valueView;//!<错误信息显示view
    private ControlEquiUtlis equipmentControl;
    private String errorLog = "";
    /**
     * Fault texts already shown; repeats are skipped across frames as well as within one.
     */
    private List<String> reportedErrors = new ArrayList<>();

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // One new fault text, appended on its own line, after which the whole log is
                // redisplayed.
                case -1:
                    waiting = false;
                    errorLog += msg.getData().getString("error") + "\n";
                    valueView.setText(errorLog);
                    dismissLoadingDialog();
                    break;
                // The frame reported zero faults, so only the dialog is closed.
                case 1:
                    waiting = false;
                    dismissLoadingDialog();
                    break;
                // Reached on timeout, offline, an unhandled response category or case 1 of
                // onCmdCallBack. It replaces any listed faults with the unknown text and leaves
                // waiting unchanged.
                case 2:
                    T.showToast(WaterPurifying_ErrorActivity.this, "信息获取超时,请退出本页重新进入尝试");
                    valueView.setText("故障类型：未知异常");
                    dismissLoadingDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_waterpurifying_error);
        bindViews();
        valueView.setTypeface(Utils.getTypeface(getApplicationContext()));
        TextView tip = findViewById(R.id.tv_water_error_tip);
        tip.setTypeface(Utils.getTypeface(getApplicationContext()));
        loadingDialog = new ProgressDialog(this);
        equipmentControl = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticField, 0);
        equipmentControl.addCallback(this);
        // Sent after the callback is added. The dialog shown next also starts the timeout watcher.
        equipmentControl.sendCmd(CommandConst.byteTemplateGetField);
        showLoadingDialog();
    }

    public void onBack(View v) {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        dismissLoadingDialog();
        super.onBackPressed();
    }

    @Override
    public void onCmdCallBack(Message msg) {
        switch (msg.what) {
            case 0://获取设备回传数据
                byte[] cmd = msg.getData().getByteArray("cmd");
                parseErrorFrame(cmd);
                break;
            // Shows a toast, then falls through to case 1, so it also ends in message 2.
            case 3://离线处理
                T.showToast(this, "设备离线");
            case 1:
                messageHandler.sendEmptyMessage(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        errorLog = "";
        dismissLoadingDialog();
        if (equipmentControl != null) {
            // Unregisters so device replies stop reaching this activity through this callback.
            equipmentControl.removeCallback(this);
            equipmentControl = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Reports page pause and resume to the analytics library.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
    }

    private void bindViews() {
        valueView = findViewById(R.id.tv_water_error_value);
    }

    /**
     * 显示加载Dialog，并启动超时检测
     */
    private void showLoadingDialog() {
        if (null == loadingDialog) {
            return;
        }
        // Reset so each showing starts with a full timeout; the watcher started below polls this
        // flag.
        waiting = true;
        loadingDialog.setProgressStyle(0);
        loadingDialog.setMessage("");
        loadingDialog.setIndeterminate(false);
        loadingDialog.setCancelable(false);
        View v = LayoutInflater.from(this).inflate(
                R.layout.layout_pb_load_tip, null);
        loadingDialog.setView(v);
        loadingDialog.setMessage(getString(R.string.wait_please));
        loadingDialog.setCancelable(false);
        // Closes the dialog, and leaves the page only if no reply has arrived yet.
        loadingDialog.setButton("取消", (dialog, which) -> {
            dismissLoadingDialog();
            if (waiting) {
                finish();
            }
        });
        loadingDialog.show();
        Window window = loadingDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        //超时处理
        ThreadPoolUtil.getProxy().execute(new TimeoutRunable());
    }

    private void dismissLoadingDialog() {
        if (null == loadingDialog) {
            return;
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    /**
     * The frame is read as follows: bytes 11–12 must give "00B4", bytes 15–16 the category "0000"
     * and byte 17 the fault count, with each fault code a two-byte pair from byte 18. Frames with
     * another code, or shorter than 17 bytes, post nothing, so the timeout watcher reports.
     */
    public void parseErrorFrame(byte[] tmp) {
        if (tmp.length > 0) {
            String deviceCode = CommandUtils.sliceToHex(tmp, 11, 12, "");
            if (deviceCode.equals("00B4")) {//设备代码
                if (!(tmp.length < 17)) {
                    String responseCategory = CommandUtils.sliceToHex(tmp, 15, 16, "");//响应类别
                    if (responseCategory.equals("0000")) {
                        // The count text is parsed as a decimal number, then capped by the bytes
                        // after index 17. A 24-byte frame announcing 5 faults gives min(5, 7/2=3)
                        // = 3, read from pairs 18–19, 20–21 and 22–23.
                        int cnt = Integer.parseInt(CommandUtils//参数数量
                                .sliceToHex(tmp, 17, 17, ""));
                        cnt = Math.min(cnt, (tmp.length - 17) / 2);
                        if (cnt > 0) {
                            String[] codes = new String[cnt];
                            for (int i = 0; i < cnt; i++) {
                                codes[i] = CommandUtils.sliceToHex(tmp, 18 + i * 2, 18 + i * 2 + 1, "");
                            }
                            for (String code : codes) {
                                Message msg = new Message();
                                Bundle b = new Bundle();
                                msg.what = -1;
                                String controlText = errorCodeToText(code);
                                // A repeated text is skipped; codes after it in the same frame are
                                // still posted.
                                if (reportedErrors.contains(controlText)) {//如果已存在该故障，不重复更新
                                    continue;
                                } else {
                                    // Recorded before posting, so a later frame with the same
                                    // fault adds nothing.
                                    reportedErrors.add(controlText);
                                }
                                b.putString("error", controlText);
                                msg.setData(b);
                                messageHandler.sendMessage(msg);
                            }
                        } else {
                            messageHandler.sendEmptyMessage(1);
                        }
                    } else {
                        // Any response category other than "0000" is shown as unknown status.
                        messageHandler.sendEmptyMessage(2);
                    }
                }
            }
        }
    }

    /**
     * Turns a four-character code into a line of fault number, tab and description. Any unlisted
     * code, such as "F990", gets the E9 text, so different unlisted codes in one session show E9
     * only once.
     */
    private String errorCodeToText(String code) {
        String result = "";
        switch (code) {
            case "F090":
                result = "E0\t制水超时故障";
                break;
            case "F190":
                result = "E1\t增压泵、进水电磁阀故障";
                break;
            case "F290":
                result = "E2\t冲洗电磁阀异常故障";
                break;
            case "F390":
                result = "E3\t温度传感器故障";
                break;
            case "F490":
                result = "E4\t流量传感器故障";
                break;
            case "F590":
                result = "E5\t原水TDS传感器故障";
                break;
            case "F690":
                result = "E6\t净水TDS传感器故障";
                break;
            case "F790":
                result = "E7\tTDS板通讯异常故障";
                break;
            case "F890":
                result = "E8\t龙头显示板通讯异常故障";
                break;
            default:
                result = "E9\t产品漏水故障";
                break;
        }
        return result;

    }

    private class TimeoutRunable implements Runnable {
        @Override
        public void run() {
            // Checks waiting once a second for up to ten seconds and returns as soon as a reply
            // clears it; an interrupt only cuts that second short.
            for (int i = 0; i < 10; i++) {
                if (waiting) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }
            }
            // Still waiting after ten checks means no usable reply arrived, so the handler shows
            // the unknown-status text.
            if (waiting) {
                messageHandler.sendEmptyMessage(2);
            }
        }

    }
}
