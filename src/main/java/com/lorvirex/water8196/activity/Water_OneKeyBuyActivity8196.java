/*
 * Lets the user pick water filter cartridges, then hold a circular progress control to send a
 * filter reset command to the machine, and shows whether it succeeded. Checkbox clicks update
 * selectedPids, and refreshSelection folds that list into the one-byte mask in filterBits. A long
 * press starts ResetRunable, which fills the circle over about three seconds, then sends the
 * command template plus that mask and starts a 20 s timer. A matching reply through onCmdCallBack,
 * or the timer running out, calls showResult; on failure, showResult runs CancelRunalbe to drain
 * the circle. The flags resetting, done and success and the int progress are shared between the UI
 * thread and these worker threads.
 */
package com.lorvirex.water8196.activity;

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
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hjq.toast.ToastUtils;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.bribenex.R;
import com.lorvirex.waterpurifyingmachine.widget.CheckedImageView;
import com.lorvirex.waterpurifyingmachine.widget.CircleProgress;
import com.lorvirex.waterpurifyingmachine.widget.ObservableScrollView;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.T;
import com.ixvatia.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Water_OneKeyBuyActivity8196 extends JyActivity implements View.OnClickListener, OnCmdCallBack {
    /**
     * 1-based filter positions, where ro1 is 1 and ro6 is 6; refreshSelection sorts this list in
     * place and turns each entry into one mask bit.
     */
    public List<Integer> selectedPids = new ArrayList<>();
    /**
     * One-byte mask rebuilt by refreshSelection; buildCommand appends it after the command
     * template, so its length sets how many bytes follow the template.
     */
    public byte[] filterBits;

    /**
     * When true and exactly one filter is selected, a click replaces the selection instead of
     * adding to it; initView sets it for the 8201, 8202, 8203, 8204 and 8208 codes.
     */
    public boolean singleMode = false;

    //复位相关
    public int progress = 0;
    /**
     * Set when the circle reaches 100 and cleared when a reply arrives or showResult cancels the
     * reset; while it is true, touches are ignored, the buy button does nothing and no new long
     * press can start.
     */
    public boolean done = false;
    /**
     * True while ResetRunable is filling the circle; CancelRunalbe loops only while this is false,
     * so starting a new reset stops a drain that is still running.
     */
    public boolean resetting = false;
    /**
     * Guards only the increment and decrement of progress; the reads, the clamps and the
     * setProgress calls happen outside it.
     */
    public final Object progressLock = new Object();

    /**
     * Joined with the product type to form the url passed to WebBarActivity by the buy button.
     */
    public static String templateUrlPrefix = "/api/machine/bTemplate.html?id=";

    /**
     * Runs on its own thread, started by the long press. Each 30 ms step shows the current
     * progress and then adds 1, so starting from 0 the circle reaches 100 after about 100 steps,
     * roughly 3 s. At 100 it sets done, sends the command and starts the 20 s countdown.
     */
    public class ResetRunable implements Runnable {
        @Override
        public void run() {
            while (resetting) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                views.progressCircle.setProgress(progress);
                synchronized (progressLock) {
                    progress++;
                }
                if (progress >= 100) {
                    progress = 100;
                    views.progressCircle.setProgress(progress);
                    done = true;
                    // Clearing resetting here ends the while loop after this pass, so the command
                    // is sent only once per fill.
                    resetting = false;

                    //改变提示内容，发命令
                    views.resetTip.post(() -> {
                        views.resetTip.setBackgroundDrawable(getResources().getDrawable(R.drawable.reseting));
                    });
                    // filterBits is read at send time, so the command reflects the selection when
                    // the circle fills, not when the press began.
                    byte[] cmd = buildCommand(filterBits);
                    controlEquip.sendCmd(cmd);
                    // From here, either a reply through onCmdCallBack or onFinish after 20 s
                    // decides the result.
                    countdownTimer.start();
                } else {
                    done = false;
                }
            }
        }
    }

    /**
     * 20 s timeout whose 1 s ticks do nothing. If no reply cancels it first, onFinish calls
     * showResult while success is still false from the long press, so the fail image shows and the
     * circle drains.
     */
    public CountDownTimer countdownTimer = new CountDownTimer(20 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            showResult();
        }
    };

    /**
     * Drains the circle by 1 every 30 ms from wherever it stands; from 100 it takes about 3 s to
     * reach 0. It stops when progress drops below 0, or when resetting becomes true again because
     * a new press began.
     */
    public class CancelRunalbe implements Runnable {
        @Override
        public void run() {

            while (!resetting) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                views.progressCircle.setProgress(progress);
                synchronized (progressLock) {
                    progress--;
                }
                // At 0 the step has already shown 0; progress then reaches -1 and is clamped back
                // before the loop exits.
                if (progress < 0) {
                    progress = 0;
                    break;
                }
            }

        }
    }


    /**
     * Outcome of the last matching reply; the long press clears it and only onResponse sets it.
     */
    public boolean success = false;

    //复位界面实现
    private void showResult() {
        // Failure shows the fail image and lets cancelReset drain the circle gradually; success
        // shows the success image and sets the circle to 0 at once.
        if (!success) {
            views.resetTip.post(() -> {
                views.resetTip.setBackgroundDrawable(getResources().getDrawable(R.drawable.fail));
            });
            cancelReset();

        } else {
            views.resetTip.post(() -> {
                views.resetTip.setBackgroundDrawable(getResources().getDrawable(R.drawable.success));
            });
            views.progressCircle.setProgress(0);
        }
    }

    /**
     * Both flags are cleared before the drain starts, because CancelRunalbe only loops while
     * resetting is false, and done must be false for touches to be handled again.
     */
    private void cancelReset() {
        done = false;
        resetting = false;
        ThreadPoolUtil.getProxy().execute(new Water_OneKeyBuyActivity8196.CancelRunalbe());
    }

    public ViewId views;


    public ControlEquiUtlis controlEquip;

    /**
     * Views are looked up in field initializers, so a ViewId must be built after setContentView.
     * The constructor then wires the click listeners, hides two layouts and sets the stage labels
     * according to the product code.
     */
    public class ViewId {
        public RelativeLayout layoutPpm = (RelativeLayout) findViewById(R.id.rl_ppm);
        public RelativeLayout layoutKl = (RelativeLayout) findViewById(R.id.rl_kl);
        public RelativeLayout layoutYs = (RelativeLayout) findViewById(R.id.rl_ys);
        public RelativeLayout layoutRo1 = (RelativeLayout) findViewById(R.id.rl_ro1);
        public RelativeLayout layoutRo2 = (RelativeLayout) findViewById(R.id.rl_ro2);
        public RelativeLayout layoutRo3 = (RelativeLayout) findViewById(R.id.rl_ro3);
        public RelativeLayout layoutReset = (RelativeLayout) findViewById(R.id.rl_reset);
        public LinearLayout resetTip = (LinearLayout) findViewById(R.id.ll_reset_tip);
        public CircleProgress progressCircle = (CircleProgress) findViewById(R.id.circleProgress);
        public ObservableScrollView scrollView = findViewById(R.id.os_jingshuishouye);
        public TextView text1 = (TextView) findViewById(R.id.t1);
        public TextView text2 = (TextView) findViewById(R.id.t2);
        public TextView text3 = (TextView) findViewById(R.id.t3);
        public TextView text4 = (TextView) findViewById(R.id.t4);
        public TextView text5 = (TextView) findViewById(R.id.t5);
        public TextView text6 = (TextView) findViewById(R.id.t6);
        public TextView text7 = (TextView) findViewById(R.id.t7);

        public CheckedImageView checkRo1 = (CheckedImageView) findViewById(R.id.ro1);
        public CheckedImageView checkRo2 = (CheckedImageView) findViewById(R.id.ro2);
        public CheckedImageView checkRo3 = (CheckedImageView) findViewById(R.id.ro3);
        public CheckedImageView checkRo4 = (CheckedImageView) findViewById(R.id.ro4);
        public CheckedImageView checkRo5 = (CheckedImageView) findViewById(R.id.ro5);
        public CheckedImageView checkRo6 = (CheckedImageView) findViewById(R.id.ro6);

        public Button buyButton;
        public TextView telText;

        public ViewId() {
            checkRo1.setOnClickListener(Water_OneKeyBuyActivity8196.this);
            checkRo2.setOnClickListener(Water_OneKeyBuyActivity8196.this);
            checkRo3.setOnClickListener(Water_OneKeyBuyActivity8196.this);
            checkRo4.setOnClickListener(Water_OneKeyBuyActivity8196.this);
            checkRo5.setOnClickListener(Water_OneKeyBuyActivity8196.this);


            buyButton = (Button) findViewById(R.id.bt_one_key_buy);
            // This id comes from a different R class, which is why onClick checks it before its
            // switch.
            telText = (TextView) findViewById(lorvirex.com.akdevice.R.id.tv_tel);
            telText.setOnClickListener(Water_OneKeyBuyActivity8196.this);


            layoutYs.setVisibility(View.GONE);
            layoutRo3.setVisibility(View.GONE);
            // The first branch tests getProductType(), while the later ones test
            // Cons.currentMdcode; any other code gets the labels in the final branch.
            if (Cons.getModuleInfo().getProductType().equals("8199") || Cons.getModuleInfo().getProductType().equals("8200")) {
                text1.setText("1\nP+");
                text2.setText("2\nRO+");
                text4.setText("3\n颗粒活性炭");
                text5.setText("4\nUV灯");
            } else if (Cons.currentMdcode.equals("8203") || Cons.currentMdcode.equals("8204") || Cons.currentMdcode.equals("8208")) {
                text1.setText("1\nP+");
                text2.setText("2\nRO+");

            } else if (Cons.currentMdcode.equals("8201") || Cons.currentMdcode.equals("8202")) {
                text1.setText("1\nP+");
                text2.setText("2\nRO+");
                text4.setText("3\nCB");
            } else {
                text1.setText("1\nPAC");
                text2.setText("2\n颗粒活性炭");
                text4.setText("3\nRO膜");
                text5.setText("4\nUV灯");
            }

        }
    }

    public void initView() {
        views = new ViewId();
        // 8197/8198 and 8201/8202 move layoutRo1 from row2 into row1, while 8199/8200 and
        // 8203/8204/8208 only remove it. All four branches hide layoutRo2 and row2, and codes not
        // listed keep the layout from XML.
        if (Cons.getModuleInfo().getProductType().equals("8197") || Cons.getModuleInfo().getProductType().equals("8198")) {
            views.layoutRo2.setVisibility(View.GONE);
            ((TableRow) findViewById(R.id.row2)).removeView(views.layoutRo1);
            findViewById(R.id.row2).setVisibility(View.GONE);
            ((TableRow) findViewById(R.id.row1)).addView(views.layoutRo1);
        } else if (Cons.getModuleInfo().getProductType().equals("8199") || Cons.getModuleInfo().getProductType().equals("8200")) {
            views.layoutRo2.setVisibility(View.GONE);
            ((TableRow) findViewById(R.id.row2)).removeView(views.layoutRo1);
            findViewById(R.id.row2).setVisibility(View.GONE);
        } else if (Cons.currentMdcode.equals("8203") || Cons.currentMdcode.equals("8204") || Cons.currentMdcode.equals("8208")) {
            views.layoutRo2.setVisibility(View.GONE);
            ((TableRow) findViewById(R.id.row2)).removeView(views.layoutRo1);
            findViewById(R.id.row2).setVisibility(View.GONE);
            singleMode = true;
        } else if (Cons.currentMdcode.equals("8201") || Cons.currentMdcode.equals("8202")) {
            views.layoutRo2.setVisibility(View.GONE);
            ((TableRow) findViewById(R.id.row2)).removeView(views.layoutRo1);
            findViewById(R.id.row2).setVisibility(View.GONE);
            ((TableRow) findViewById(R.id.row1)).addView(views.layoutRo1);
            singleMode = true;
        }
        views.scrollView.setScroll(false);

        views.progressCircle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A reset starts only when idle and with at least one filter chosen. After a
                // finished fill the circle restarts at 0; otherwise it continues from a partly
                // drained value, so releasing at 60, draining to 40 and pressing again fills from
                // 40.
                if (!resetting && !done) {
                    if (selectedPids.size() > 0 && filterBits != null && filterBits.length > 0) {
                        resetting = true;
                        if (progress >= 100) progress = 0;
                        success = false;
                        new Thread(new ResetRunable()).start();
                        return false;
                    } else {
                        T.showToast(getApplicationContext(), "请先勾选上面的滤芯");
                    }
                }
                return false;
            }
        });

        // Shared by the scroll view, the tip and the circle. ACTION_DOWN restores the reset tip
        // image and clears a full circle left by the last result; ACTION_UP during a fill cancels
        // it, so the user must keep holding. Returning false passes the events on to long-click
        // and scrolling.
        View.OnTouchListener touchListener = (v, event) -> {
            if (done) return false;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!resetting && !done && success && views.progressCircle.getProgress() == 100) {
                    views.resetTip.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_reset));
                    views.progressCircle.setProgress(0);
                } else {
                    views.resetTip.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_reset));
                    if (!success && views.progressCircle.getProgress() == 100) {
                        views.progressCircle.setProgress(0);
                    }

                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (resetting && !done) {
                    cancelReset();
                }
            }
            return false;
        };
        views.scrollView.setOnTouchListener(touchListener);
        views.resetTip.setOnTouchListener(touchListener);
        views.progressCircle.setOnTouchListener(touchListener);

        // The optional "pid" extra preselects one filter; a value of 0 or a missing extra adds
        // nothing.
        Integer type = this.getIntent().getIntExtra("pid", 0);
        if (type > 0) {
            selectedPids.add(type);
        }
        views.buyButton.setOnClickListener(v -> {
            if (done) return;
            openWebPage(templateUrlPrefix + Cons.getModuleInfo().getProductType());
        });


        // Applies the preselected pid to the checkboxes and builds the initial filterBits.
        refreshSelection();
    }

    private void openWebPage(String templateUrl) {
        Intent webBarActivity;
        webBarActivity = new Intent(this, WebBarActivity.class);
        webBarActivity.putExtra("from", "home");
        webBarActivity.putExtra("WebBarActivity.url", templateUrl);
        startActivity(webBarActivity);
    }

    /**
     * Checks the view whose id equals key and unchecks every other view in ids; ids with no view
     * found are skipped.
     */
    private void setOnlyChecked(int[] ids, int key) {
        for (int i = 0; i < ids.length; i++) {
            if (key == ids[i]) {
                CheckedImageView cb = (CheckedImageView) findViewById(ids[i]);
                if (cb != null) {
                    cb.setChecked(true);
                }
            } else {
                CheckedImageView cb = (CheckedImageView) findViewById(ids[i]);
                if (cb != null) {
                    cb.setChecked(false);
                }
            }
        }
    }

    public void onBack(View view) {
        finish();
    }

    public void onReset(View view) {
    }

    @Override
    public void onClick(View v) {
        // This id belongs to another R class, so it is compared here instead of in the switch.
        if (v.getId() == lorvirex.com.akdevice.R.id.tv_tel) {
            requestCallPermission();
            return;
        }
        switch (v.getId()) {
            case R.id.ro1:
            case R.id.ro2:
            case R.id.ro3:
            case R.id.ro4:
            case R.id.ro5:
            case R.id.ro6:
                toggleItem(v.getId());
                break;
            default:
                break;
        }
    }

    private void requestCallPermission() {
        // Only the denied callback does anything, showing a toast that asks for the phone
        // permission.
        requestPermissionsWithCallbacks(grantedPermissions -> null, deniedPermissions -> {
            ToastUtils.show("请开启”电话”权限！以启用电话咨询功能。");
            return null;
        }, new String[]{Manifest.permission.CALL_PHONE});
    }

    /**
     * Dials the number shown in the tel text after removing its "咨询电话 " prefix. It only acts when
     * CALL_PHONE is already granted.
     */
    private void callServicePhone() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            //用intent启动拨打电话
            String tel = views.telText.getText().toString();
            // Only this exact prefix with its single trailing space is removed; any other text
            // stays in the dialed number.
            tel = tel.replace("咨询电话 ", "");
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + tel);
            intent.setData(data);
            startActivity(intent);
        }
    }


    /**
     * pid is the 1-based position in ids; clicking ro3 gives index 2 and pid 3. In singleMode with
     * one filter already selected, the clicked filter becomes the only selection. Otherwise the
     * box's state after the click decides whether to add or remove the pid, and contains()
     * prevents duplicates.
     */
    private void toggleItem(int viewId) {
        final int[] ids = new int[]{R.id.ro1, R.id.ro2, R.id.ro3, R.id.ro4, R.id.ro5, R.id.ro6};
        int pid = indexOf(ids, viewId) + 1;
        if (singleMode && selectedPids.size() == 1) {
            setOnlyChecked(ids, viewId);
            selectedPids.clear();
            selectedPids.add(pid);
        } else {
            CheckedImageView cb = (CheckedImageView) findViewById(viewId);
            if (cb.isChecked()) {
                if (!selectedPids.contains(pid)) selectedPids.add(pid);
            } else {
                selectedPids.remove(Integer.valueOf(pid));
            }
        }

        refreshSelection();
    }

    /**
     * Rebuilds filterBits as a fresh one-byte array in which pid n adds 2^(n-1). For example, pids
     * {5,1,3} sort to {1,3,5}, giving 1+4+16 = 21. Because pids are distinct, the sum equals a
     * bitwise OR, and the highest value, 63, fits in a byte. An empty list leaves the byte at 0,
     * and this method only checks boxes, never unchecks them.
     */
    private void refreshSelection() {
        filterBits = new byte[1];
        int mask = 0;
        Collections.sort(selectedPids);
        for (int i = 0; i < selectedPids.size(); i++) {
            switch (selectedPids.get(i)) {
                case 1:
                    views.checkRo1.setChecked(true);
                    mask += 1;
                    filterBits[0] = (byte) mask;
                    break;
                case 2:
                    views.checkRo2.setChecked(true);
                    mask += 2;
                    filterBits[0] = (byte) mask;
                    break;
                case 3:
                    views.checkRo3.setChecked(true);
                    mask += 4;
                    filterBits[0] = (byte) mask;
                    break;
                case 4:
                    views.checkRo4.setChecked(true);
                    mask += 8;
                    filterBits[0] = (byte) mask;
                    break;
                case 5:
                    views.checkRo5.setChecked(true);
                    mask += 16;
                    filterBits[0] = (byte) mask;
                    break;
                case 6:
                    views.checkRo6.setChecked(true);
                    mask += 32;
                    filterBits[0] = (byte) mask;
                    break;
            }
        }

    }

    @Override
    public void onCmdCallBack(Message msg) {
        // what 0 carries a reply byte array and a null array is ignored; what 1 ends the wait,
        // shows the result with the current success value and stops the timer.
        switch (msg.what) {
            case 0:
                byte[] responce = (byte[]) msg.obj;
                if (responce == null) {
                    return;
                }
                onResponse(responce);
                break;
            case 1:
                done = false;
                showResult();
                countdownTimer.cancel();
                break;
        }
    }

    /**
     * Only a reply whose hex slice from 11 to 12 equals "00a4", ignoring case, ends the wait; its
     * slice from 15 to 16 equal to "0000" means success. Any other reply is ignored and the timer
     * keeps running.
     */
    public void onResponse(byte[] data) {
        if (data.length > 0) {
            String ro = CommandUtils.sliceToHex(data, 11, 12, "");
            if (ro.equalsIgnoreCase("00a4")) {
                String result = CommandUtils.sliceToHex(data, 15, 16, "");
                if (result.equals("0000")) {
                    success = true;
                } else {
                    success = false;
                }
                done = false;
                showResult();
                countdownTimer.cancel();
            }
        }
    }


    /**
     * Copies the template, then appends the filter bytes, so with the one-byte mask the command is
     * one byte longer than the template and ends with the mask. A null filters array would throw
     * at mask.length, but the long press requires a non-empty filterBits.
     */
    public byte[] buildCommand(byte[] filters) {
        byte[] template = CommandConst.byteTemplatePutStaticNewArray;
        byte[] mask = filters;
        byte[] command = new byte[template.length + mask.length];
        System.arraycopy(template, 0, command, 0, template.length);
        int j = 0;
        for (int i = CommandConst.byteTemplatePutStaticNewArray.length; i < command.length; i++) {
            command[i] = mask[j++];
        }
        return command;
    }

    /**
     * Linear search returning the first match, or -1 if absent; toggleItem would then get pid 0,
     * which the refreshSelection switch ignores.
     */
    public static int indexOf(int[] array, int key) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == key) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_KEEP_SCREEN_ON keeps the screen awake through the hold and the 20 s
        // wait.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_water_activity_one_key_buy);
        initView();
        // Obtained after initView; the callback registered here is removed again in onDestroy.
        controlEquip = ControlEquiUtlis.obtain(CommandConst.byteTemplateReturnLongTable, 1);
        controlEquip.addCallback(this);
    }

    @Override
    public void onDestroy() {
        // Removing the callback and cancelling the timer keep a reply or onFinish from calling
        // showResult once the activity is gone.
        controlEquip.removeCallback(this);
        if (countdownTimer != null) countdownTimer.cancel();

        super.onDestroy();
    }
}
