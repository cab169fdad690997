/*
 * Lets the user tick filter stages 1 to 6, packs them into a one-byte bitmask, and sends a reset
 * command to the device when the circular ring is held until it fills. A long-press starts a
 * pool-thread loop that fills the ring. Lifting the finger early starts a second loop that winds
 * it back. When the ring reaches 100, the header template plus the mask byte is sent through the
 * device control object, and a 20-second timeout starts. Replies and status messages arrive
 * through onCmdCallBack and set the success or fail background. The flags resetting, busy and
 * succeeded, together with progress, are shared between the UI thread and those loops. The screen
 * also opens a buy web page and dials the service phone number once permission is granted.
 */
package com.lorvirex.waterpurifyingmachine.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hjq.toast.ToastUtils;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.bribenex.R;
import com.lorvirex.waterpurifyingmachine.widget.CheckedImageView;
import com.lorvirex.waterpurifyingmachine.widget.CircleProgress;
import com.lorvirex.waterpurifyingmachine.widget.ObservableScrollView;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.T;
import com.ixvatia.util.ThreadPoolUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 滤芯一键重置与一键购买
 */
public class Water_OneKeyBuyActivity extends JyActivity implements View.OnClickListener, OnCmdCallBack {

    /**
     * True while ResetRunable's fill loop runs; cleared on reaching 100 or by startCancel, and
     * CancelRunalbe only rewinds while it is false.
     */
    private volatile boolean resetting;
    /**
     * Ring position from 0 to 100; the fill and rewind loops step it by one under lock.
     */
    private int progress = 0;
    /**
     * Set once the command has been sent and cleared when a reply, a status message or the timeout
     * ends the wait; while set, back navigation, the buy button and touch handling do nothing.
     */
    private volatile boolean busy = false;
    public static final int VALUE_ONE = 0x01;          //需要重置的滤芯    1
    private ViewId viewId;
    /**
     * Always one byte, the filter bitmask rebuilt by updateSelection and appended to the frame
     * header by buildFrame.
     */
    private byte[] commandBytes;
    private final Object lock = new Object();
    /**
     * Filter ids, kept free of duplicates by onCheckedChanged and sorted on every updateSelection.
     */
    private List<Integer> selectedIds = new ArrayList<>();
    /**
     * Obtained in onResume and released in onDestroy.
     */
    private ControlEquiUtlis controlEqui;

    /**
     * Started right after the command is sent, and cancelled when a reply or status message
     * arrives; the ticks do nothing.
     */
    private CountDownTimer timeoutTimer = new CountDownTimer(20000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Without a matching reply succeeded is still false, so this shows the fail background
            // and rewinds the ring.
            updateResultBackground();
        }
    };
    /**
     * Set only by handleResponse and cleared at the start of each long-press run.
     */
    private boolean succeeded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_water_activity_one_key_buy);
        initView();
    }

    @Override
    public void onDestroy() {
        // Cancelled first so a pending timeout cannot update views after the activity is gone.
        timeoutTimer.cancel();
        super.onDestroy();
        if (controlEqui != null) {
            // Detaches this activity so device messages stop arriving, and nulling lets a later
            // onResume obtain a fresh instance.
            controlEqui.removeCallback(this);
            controlEqui = null;
        }
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(this);
        super.onResume();
        if (controlEqui == null) {
            controlEqui = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticField, 0);
            controlEqui.addCallback(this);
        }
    }

    /**
     * ViewId must be built after setContentView, because its field initialisers call findViewById.
     */
    public void initView() {
        viewId = new ViewId();
        viewId.scrollView.setScroll(false);
        // Starts a run only when no run or wait is in progress and at least one filter is
        // selected; otherwise it shows a toast asking the user to tick a filter.
        viewId.resetProgress.setOnLongClickListener(view -> {
            if (resetting || busy) {
                return false;
            }
            if (selectedIds.size() > 0 && commandBytes != null && commandBytes.length > 0) {
                resetting = true;
                // A finished run restarts from 0; a partly rewound value continues, e.g. a cancel
                // that reached 40 resumes filling from 40, since setting resetting stops
                // CancelRunalbe.
                if (progress >= 100) {
                    progress = 0;
                }
                succeeded = false;
                ThreadPoolUtil.getProxy().execute(new ResetRunable());
            } else {
                T.showToast(getApplicationContext(),"请先勾选上面的滤芯");
            }
            return false;
        });

        // Shared by the scroll view, the tip and the ring; it always returns false, so the ring
        // still receives its long-click.
        View.OnTouchListener listener = (view, event) -> {
            if (busy) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Both branches restore the reset background, and a ring left showing 100 from a
                // finished run is cleared to 0 so the next hold starts empty.
                if (!resetting && !busy && succeeded && viewId.resetProgress.getProgress() == 100) {
                    viewId.llResetTip.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_reset));
                    viewId.resetProgress.setProgress(0);
                } else {
                    viewId.llResetTip.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_reset));
                    if (!succeeded && viewId.resetProgress.getProgress() == 100) {
                        viewId.resetProgress.setProgress(0);
                    }
                }
            }
            // Releasing before 100 cancels the fill; after 100 resetting is already false, so
            // release does nothing.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!resetting || busy) {
                    return false;
                }
                startCancel();
            }
            return false;
        };
        viewId.scrollView.setOnTouchListener(listener);
        viewId.llResetTip.setOnTouchListener(listener);
        viewId.resetProgress.setOnTouchListener(listener);

        // The "pid" extra preselects one filter; the default 0 adds nothing, and ids outside 1 to
        // 6 are kept but set no bit.
        Integer pid = getIntent().getIntExtra("pid", 0x00);
        if (pid.intValue() > 0) {
            selectedIds.add(pid);
        }

        viewId.oneKeyBuyButton.setOnClickListener(view -> {
            if (busy) {
                return;
            }
            // Opens a fixed web address in an external app through ACTION_VIEW.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://m.shortlink.example/one-key-buy"));
            startActivity(intent);
       });
        // Builds the initial mask and ticks the preselected box.
        updateSelection();
    }

    public void onBack(View view) {
        if (busy) {
            return;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (busy) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        // Only the phone text is handled; its id comes from a different R class.
        if(v.getId()== lorvirex.com.akdevice.R.id.tv_tel){
            requestCallPermission();
        }
    }

    @Override
    public void onCmdCallBack(Message msg) {
        // Message 0 carries received bytes under "cmd". Messages 1 and 3 end the wait with the
        // current succeeded, and 3 also shows the offline toast.
        switch (msg.what) {
            case 0://接收数据
                handleResponse(msg.getData().getByteArray("cmd"));
                break;
            case 1:
                busy = false;
                updateResultBackground();
                timeoutTimer.cancel();
                break;
            case 3:
                T.showToast(this,"设备离线");
                busy = false;
                updateResultBackground();
                timeoutTimer.cancel();
                break;
        }
    }

    public void onReset(View view) {
    }

    // 拨打咨询电话
    private void callServicePhone() {
        // Does nothing without CALL_PHONE permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            String tel = viewId.telText.getText().toString();
            // Strips the label prefix from the shown text, leaving only the number to dial.
            tel = tel.replace("咨询电话 ", "");

            // ACTION_CALL places the call directly instead of opening the dialer.
            Intent viewIntent = new Intent("android.intent.action.CALL",
                    Uri.parse("tel:" + tel));
            startActivity(viewIntent);
        }
    }

    //停止重置
    private void startCancel() {
        // Clearing resetting stops the fill loop and lets CancelRunalbe's while-condition hold;
        // clearing busy ends any wait.
        busy = false;
        resetting = false;
        ThreadPoolUtil.getProxy().execute(new CancelRunalbe());
    }


    private void requestCallPermission() {

        // The first callback runs when permission is granted; the second shows a toast on denial.
        requestPermissionsWithCallbacks(objects -> {
            callServicePhone();
            return null;
        }, objects -> {
            ToastUtils.show("请开启”电话”权限！以启用电话咨询功能。");
            return null;
        }, new String[]{Manifest.permission.CALL_PHONE});
    }

    // 按勾选的滤芯生成位掩码
    private void updateSelection() {
        // Filter n sets bit n-1, so the selection {1,3,6} gives 0x01 + 0x04 + 0x20 = 0x25; each
        // selected box is also ticked.
        int value = 0;
        int i = 0;

        // A new array on every call, so the previous mask is discarded.
        commandBytes = new byte[1];

        byte base = 0x01;
        // Order does not change the sum, because the bits are distinct and duplicates are kept
        // out.
        Collections.sort(selectedIds);
        for (; i < selectedIds.size(); i++) {
            Integer id = selectedIds.get(i);

            switch (id.intValue()) {
                case 1:
                    viewId.ro1Check.setChecked(true);
                    value += base;

                    break;
                case 2:
                    viewId.ro2Check.setChecked(true);
                    value += base << 1;

                    break;
                case 3:
                    viewId.ro3Check.setChecked(true);
                    value += base << 2;

                    break;
                case 4:
                    viewId.ro4Check.setChecked(true);
                    value += base << 3;

                    break;
                case 5:
                    viewId.ro5Check.setChecked(true);
                    value += base << 4;

                    break;
                case 6:
                    viewId.ro6Check.setChecked(true);
                    value += base << 5;

                    break;
            }
            // The largest possible value, 0x3F, fits in a byte, so this cast leaves it unchanged.
            value = (byte) value;
        }
        commandBytes[0] = (byte) value;
    }

    private boolean onCheckedChanged(Integer id, boolean checked) {
        if (checked) {
            if (!selectedIds.contains(id)) {
                selectedIds.add(id);
            }
        } else {
            // Passing an Integer object selects List.remove(Object), which removes by value rather
            // than by index.
            selectedIds.remove(new Integer(id));
        }
        updateSelection();

        return true;
    }
    /**
     * Handlers named onRo1 to onRo6 pass their box's current checked state to onCheckedChanged.
     */
    public void onRo1(View view) {
        onCheckedChanged(1, viewId.ro1Check.isChecked());

    }

    public void onRo2(View view) {
        onCheckedChanged(2, viewId.ro2Check.isChecked());
    }

    public void onRo3(View view) {
        onCheckedChanged(3, viewId.ro3Check.isChecked());
    }

    public void onRo4(View view) {
        onCheckedChanged(4, viewId.ro4Check.isChecked());
    }

    public void onRo5(View view) {
        onCheckedChanged(5, viewId.ro5Check.isChecked());
    }

    public void onRo6(View view) {
        onCheckedChanged(6, viewId.ro6Check.isChecked());
    }

    /**
     * Drawable changes are posted to the view, because callers include the timer and the device
     * callback. A failure also calls startCancel to rewind the ring and clear busy, while a
     * success leaves the ring at 100.
     */
    private void updateResultBackground() {
        if (!succeeded) {
            viewId.llResetTip.post(() -> viewId.llResetTip.setBackgroundDrawable(getResources().getDrawable(R.drawable.fail)));
            startCancel();
        } else {
            viewId.llResetTip.post(() -> viewId.llResetTip.setBackgroundDrawable(getResources().getDrawable(R.drawable.success)));
        }
    }

    /**
     * Each pass sleeps 30 ms and adds one to progress, so a hold from 0 reaches 100 after about 3
     * s. At 100 the loop sets busy, clears resetting so it ends, shows the resetting background,
     * sends the frame and starts the timeout.
     */
    public class ResetRunable implements Runnable {

        private ResetRunable() {
        }

        @Override
        public void run() {
            while (resetting) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                viewId.resetProgress.setProgress(progress);
                synchronized (lock) {
                    progress++;
                }
                // Clamps the value at 100 so the ring shows a full circle.
                if (progress >= 100) {
                    progress = 100;
                    viewId.resetProgress.setProgress(progress);
                    busy = true;
                    resetting = false;
                    viewId.llResetTip.post(() -> viewId.llResetTip.setBackgroundDrawable(getResources().getDrawable(R.drawable.reseting)));

                    byte[] bytes = buildFrame(commandBytes);
                    controlEqui.sendCmd(bytes);
                    timeoutTimer.start();
                } else {
                    // busy stays false during the fill, so releasing the finger can still cancel.
                    busy = false;
                }
            }
        }
    }

    /**
     * Steps progress down by one every 30 ms while resetting is false, so winding back from 100
     * takes about 3 s; a new long-press stops it by setting resetting.
     */
    public class CancelRunalbe implements Runnable {

        private CancelRunalbe() {
        }

        @Override
        public void run() {
            while (!resetting) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                viewId.resetProgress.setProgress(progress);
                synchronized (lock) {
                    progress--;
                }
                // Stops at 0, clamping the last decrement back up.
                if (progress < 0) {
                    progress = 0;
                    return;
                }
            }
        }
    }

    /**
     * Empty arrays and replies whose command field, the hex CommandUtils.sliceToHex builds from
     * positions 11 and 12, is not "00a4" are ignored.
     */
    public void handleResponse(byte[] code) {
        if (code.length > 0) {
            String command = CommandUtils.sliceToHex(code, 11, 12, "");
            if (command.equalsIgnoreCase("00a4")) {
                String res = CommandUtils.sliceToHex(code, 15, 16, "");
                // Only a result field of "0000" counts as success; any other value is a failure.
                if (res.equals("0000")) {
                    succeeded = true;
                    // Reports success to subscribers through EventBus with event code 58347 and
                    // the value true.
                    EventBus.getDefault().post(new MsgEvent(58347, true));
                } else {
                    succeeded = false;
                }
                // Ends the wait, shows the result and stops the timeout, so the timer cannot
                // report a second result.
                busy = false;
                updateResultBackground();
                timeoutTimer.cancel();
            }
        }
    }

    /**
     * Copies the header template, then appends infoBytes; with a header of h bytes and the single
     * mask byte, the frame is h+1 bytes long with the mask last.
     */
    public byte[] buildFrame(byte[] infoBytes) {
        byte[] headBytes = CommandConst.byteTemplatePutStaticNewArray;

        byte[] data = new byte[headBytes.length + infoBytes.length];
        System.arraycopy(headBytes, 0, data, 0, headBytes.length);
        int j = 0;
        for (int i = CommandConst.byteTemplatePutStaticNewArray.length; i < data.length; i++) {
            data[i] = infoBytes[j];
            j++;
        }

        return data;
    }
    /**
     * Field initialisers look up all views when ViewId is constructed; the constructor then wires
     * the phone text and adjusts rows and labels by product type.
     */
    public class ViewId {
        RelativeLayout rlPpm = (RelativeLayout) findViewById(R.id.rl_ppm);
        RelativeLayout rlKl = (RelativeLayout) findViewById(R.id.rl_kl);
        RelativeLayout rlYs = (RelativeLayout) findViewById(R.id.rl_ys);
        RelativeLayout rlRo1 = (RelativeLayout) findViewById(R.id.rl_ro1);
        RelativeLayout rlRo2 = (RelativeLayout) findViewById(R.id.rl_ro2);
        RelativeLayout rlRo3 = (RelativeLayout) findViewById(R.id.rl_ro3);
        RelativeLayout rlReset = (RelativeLayout) findViewById(R.id.rl_reset);

        LinearLayout llResetTip = (LinearLayout) findViewById(R.id.ll_reset_tip);
        CircleProgress resetProgress = (CircleProgress) findViewById(R.id.circleProgress);//重置按钮
        ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.os_jingshuishouye);//滚动


        TextView text1 = (TextView) findViewById(R.id.t1);
        TextView text2 = (TextView) findViewById(R.id.t2);
        TextView text3 = (TextView) findViewById(R.id.t3);
        TextView text4 = (TextView) findViewById(R.id.t4);
        TextView text5 = (TextView) findViewById(R.id.t5);
        TextView text6 = (TextView) findViewById(R.id.t6);
        TextView text7 = (TextView) findViewById(R.id.t7);
        TextView telText;

        CheckedImageView ro1Check = (CheckedImageView) findViewById(R.id.ro1);
        CheckedImageView ro2Check = (CheckedImageView) findViewById(R.id.ro2);
        CheckedImageView ro3Check = (CheckedImageView) findViewById(R.id.ro3);
        CheckedImageView ro4Check = (CheckedImageView) findViewById(R.id.ro4);
        CheckedImageView ro5Check = (CheckedImageView) findViewById(R.id.ro5);
        CheckedImageView ro6Check = (CheckedImageView) findViewById(R.id.ro6);
        Button oneKeyBuyButton = (Button) findViewById(R.id.bt_one_key_buy);

        public ViewId() {
            telText = (TextView) findViewById(lorvirex.com.akdevice.R.id.tv_tel);
            telText.setOnClickListener(Water_OneKeyBuyActivity.this);
            // Product types "8195" and "8196" hide two rows and relabel stages; any other type
            // keeps the layout as it is.
            if (Cons.getModuleInfo().getProductType().equals("8195")) {
                rlYs.setVisibility(View.GONE);
                rlRo3.setVisibility(View.GONE);
                text4.setText("3\n超滤膜");
                text5.setText("4\n压缩活性炭");
            } else if (Cons.getModuleInfo().getProductType().equals("8196")) {
                rlYs.setVisibility(View.GONE);
                rlRo3.setVisibility(View.GONE);
                text1.setText("1\nPAC");
                text2.setText("1\nRO膜");
                text4.setText("3\n颗粒活性炭");
                text5.setText("4\nUV灯");
            }
        }
    }

}
