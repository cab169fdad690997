/*
 * Tracks a cooking device by parsing its status frames and driving a UI listener, and sends start,
 * stop and raw commands through a control utility. Frames come from the constructor,
 * receiveCommand or the control utility's callback and all pass through handleCommand.
 * handleCommand dispatches on a two-byte frame code and reports power, status, progress,
 * temperature, finish and errors. Frames that carry a menu number go through postMenuId to the
 * handler, which resolves the menu from the UI, then the local database, then the network, and
 * pushes it with onMenuChanged. The requesting flag is shared by the handler and the network
 * callbacks and gates network fetches.
 */
package com.lorvirex.healthpot.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvirex.community.NotificationUtil;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.healthpot.utils.CommandBuilder;
import com.lorvirex.hurom.bean.BaseResult;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;

import java.util.ArrayList;

public class MenuOperationhelper implements Operation, OnCmdCallBack {

    /**
     * Decides which device states reach the DeviceCallback: off states report false only while
     * this is true, and running states report true only while it is false.
     */
    public boolean enabled;

    public ControlEquiUtlis controlUtil;
    public UpdateOperationUI updateUI;
    public MenuModule menu;
    /**
     * Set while a network fetch is pending or after a menu was taken from the local database;
     * cleared by handleMenuResult, failed() or a menu code mismatch in the handler.
     */
    public boolean requesting;
    /**
     * Last menu number posted from a frame, kept as a decimal string; the handler ignores a repeat
     * of it.
     */
    public String menuId;
    public Context context;
    public MenuDAO menuDao;
    /**
     * Set by startMenu and stopMenu and kept until replaced; it receives onResult from frames
     * handled later.
     */
    public DeviceCallback callback;

    /**
     * Messages come from postMenuId (with "menuId") and from handleMenuResult (empty). An empty
     * message reads the id as null and keeps the stored id, so it only pushes the current menu to the UI.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            String menuId = msg.getData().getString("menuId");
            // A repeated id returns without touching the UI, so frames that repeat the same menu
            // number do not reload the menu.
            if (getMenuId() != null && getMenuId().equals(menuId)) {
                return;
            }
            if (menuId != null) {
                setMenuId(menuId);
            }
            if (menuId != null) {
                // The UI's own menu list is tried first; a miss sets menu to null, dropping any
                // menu held before.
                menu = updateUI != null ? updateUI.findMenu(menuId) : null;
                if (menu != null) {
                    if (updateUI != null) {
                        updateUI.onMenuChanged(menu);
                    }
                    return;
                }
                try {
                    // 本地数据读取
                    MenuModule localMenu = menuDao.getLocalByCode(menuId, Cons.getModuleInfo().getProductType());
                    if (localMenu != null) {
                        // A local entry counts only with a non-empty name, and it sets requesting
                        // so no network fetch starts for it.
                        if (localMenu.getName() != null && localMenu.getName().length() > 0) {
                            menu = localMenu;
                            requesting = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (menu != null && menu.getMuneCode() != null && menuId != null) {
                // The held menu is kept only if its code matches the id, ignoring case; otherwise
                // it and requesting are reset so the fetch below can run.
                if (menuId.equalsIgnoreCase(menu.getMuneCode())) {
                    requesting = true;
                    if (updateUI != null) {
                        updateUI.onMenuChanged(menu);
                    }
                    return;
                } else {
                    requesting = false;
                    menu = null;
                }
            }

            if (menuId != null) {

                // Fetches only when no named menu is held and none is pending; requestMenu does
                // not set requesting, so it is set here after the call.
                if ((menu == null || menu.getName() == null) && (!requesting)) {
                    if (context != null) {
                        requestMenu(menuId);
                        requesting = true;
                    }
                }
            }
            // A missing or unnamed menu is pushed as null, so the UI drops the previous one.
            if (menu != null && menu.getName() != null && menu.getName().length() > 0) {
                if (updateUI != null) {
                    updateUI.onMenuChanged(menu);
                }
            } else {
                if (updateUI != null) {
                    updateUI.onMenuChanged(null);
                }
            }

        }

        ;
    };




    /**
     * The no-argument Handler binds to the constructing thread's Looper, so this must run on a
     * thread that has one. An initial frame is parsed at once, but updateUI and callback are still
     * null here, so most of its status reaches no listener. Its menu number is still posted and is
     * handled once the handler runs, which can be after setUpdateUI.
     */
    public MenuOperationhelper(Context context,byte[] value, boolean enabled) {
        this.enabled = enabled;
        this.context = context;
        menuDao = new MenuDAOImpl(context);
        if (controlUtil == null) {
            controlUtil = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticOffset, 0);
            controlUtil.addCallback(this);
        }
        if (value != null){
            handleCommand(value);
        }

    }


    public void setUpdateUI(UpdateOperationUI updateUI) {
        this.updateUI = updateUI;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    /**
     * failed() clears requesting, so a later frame with a different menu id can start a fetch.
     */
    public void requestMenu(final String menuId) {

        // Returns at once while a fetch is pending or a local menu is held.
        if (requesting){
            return;
        }

        // 网络 返回服务器数据的方法
        JYHttpDS1 httpDS = new JYHttpDS1();
        JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>> callback = new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {

            @Override
            public void Success(BaseResult<MenuDetail> result) {
                handleMenuResult(result);
            }

            @Override
            public void failed(String error) {
                requesting = false;
            }
        };
        httpDS.getMenuInfo(menuId, Cons.getModuleInfo().getProductType(), callback);
    }

    public void handleMenuResult(BaseResult<MenuDetail> result){
        // Clears requesting on any result. A code of 0 means success: the menu is tagged with the
        // current product type and stored, and an empty message makes the handler push it without
        // a new lookup.
        requesting = false;
        if (result != null && result.getCode() == 0) {
            MenuDetail detail = result.getData();
            MenuModule menu = detail.toMenuModule();
            menu.setProductType(Cons.getModuleInfo().getProductType());
            this.menu = menu;
            Message msg = new Message();
            handler.sendMessage(msg);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void startMenu(MenuModule module, int modeType, DeviceCallback deviceCallback) {
        // The start frame is built from the menu and mode; the callback is replaced after sending.
        controlUtil.sendCmd(CommandBuilder.buildCommand(module, modeType));
        this.callback = deviceCallback;
    }

    @Override
    public void stopMenu(DeviceCallback deviceCallback) {
        // The fixed spareFrame serves as the stop command.
        controlUtil.sendCmd(CommandBuilder.spareFrame);
        this.callback = deviceCallback;
    }

    @Override
    public void sendCMD(byte[] cmd) {
        controlUtil.sendCmd(cmd);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void unregister() {
        // After this, frames from the control utility no longer reach this helper, but messages
        // already queued on the handler still run.
        if (controlUtil != null) {
            controlUtil.removeCallback(this);
        }
    }

    @Override
    public void onCmdCallBack(Message msg) {
        // Only what 0 carries a frame, read from the "cmd" byte array; other codes are ignored.
        if (msg.what == 0) {
            handleCommand(msg.getData().getByteArray("cmd"));
        }
    }

    public void receiveCommand(byte[] value) {
        if (value == null) return;

        handleCommand(value);
    }

    private void handleCommand(byte[] value) {
        // Frames under 16 bytes are dropped because bytes 10, 11, 14 and 15 are read below without
        // further checks.
        if (value == null || value.length < 16) return;
        //将获取到的信息转换为16进制表示
        ArrayList<String> list = ConverUtils.bytesToHexList(value, value.length);

        // Bytes 10-11 form the frame code and bytes 14-15 a sub code, each as two joined hex
        // strings matched against the case labels.
        String errorCode = list.get(10) + list.get(11);
        String whichError = list.get(14) + list.get(15);
        switch (errorCode) {
            case "00b2": {
                // Byte 16 is read next, so the frame needs at least 17 bytes.
                if (list.size() < 17) {
                    break;
                }
                // 第17字节为设备状态
                int state = Integer.valueOf(list.get(16), 16);
                // States 0 and 1 mean powered off.
                if (state == 0 || state == 1) {
                    if (updateUI != null) {
                        updateUI.onPowerChanged(false);
                    }
                    if (callback != null) {
                        if (isEnabled()) {
                            callback.onResult(false);
                        }
                    }
                } else if (state == 3 && list.size() >= 22) {
                    // Running states 3, 4 and 5 post the menu number, read their fields counting
                    // back from the frame end, and report true to the callback only while enabled
                    // is false.
                    postMenuId(list);
                    // The step byte sits 22 from the end, which for a 22-byte frame is byte 0.
                    int runningStep = Integer.parseInt(list.get(list.size() - 22), 16);
                    if (updateUI != null) {
                        updateUI.onStatus(runningStep);
                    }
                    if (callback != null) {
                        if (!isEnabled()) {
                            callback.onResult(true);
                        }
                    }
                } else if (state == 4) {
                    postMenuId(list);
                    notifyProgress(list);
                    if (callback != null) {
                        if (!isEnabled()) {
                            callback.onResult(true);
                        }
                    }
                } else if (state == 5 && list.size() >= 22) {
                    postMenuId(list);
                    int runningStep = Integer.parseInt(list.get(list.size() - 22), 16);
                    int stepValue = Integer.parseInt(list.get(list.size() - 3), 16);
                    int total = Integer.parseInt(list.get(list.size() - 7)
                            + list.get(list.size() - 6), 16);
                    int rest = Integer.parseInt(list.get(list.size() - 5)
                            + list.get(list.size() - 4), 16);
                    // Remaining share of total, truncated: total 0x0258=600 and rest 0x012C=300
                    // give 50. A total of 0 makes the double division infinite or NaN, which the
                    // int cast turns into Integer.MAX_VALUE or 0.
                    int percent = (int) ((double) rest / total * 100.0);
                    if (updateUI != null) {
                        // Arguments in order: step value, running step, percent and total minus
                        // rest (300 in the example above).
                        updateUI.onProgress(stepValue, runningStep, percent, total - rest);
                    }
                    if (callback != null) {
                        if (!isEnabled()) {
                            callback.onResult(true);
                        }
                    }
                } else if (state == 6) {
                    if (updateUI != null) {
                        updateUI.onIdle();
                    }
                } else if (state == 14) {
                    // State 14 takes its error code from the byte 5 from the end; state 225 always
                    // reports "e1".
                    postMenuId(list);
                    reportError(list.get(list.size() - 5));
                } else if (state == 225) {
                    postMenuId(list);
                    reportError("e1");
                }
                break;
            }
            case "00b1":
                // Sub codes 0000 and 0001 count as power off, and the callback gets true here
                // whatever enabled is.
                if (whichError.equals("0000") || whichError.equals("0001")) {

                    if (updateUI != null) {
                        updateUI.onPowerChanged(false);
                    }
                    NotificationUtil.clearNotification(context);

                    if (callback != null) {
                        callback.onResult(true);
                    }
                }
                break;
            case "ccd3":

                if (whichError.equals("0003")) {
                    return;
                }
                if (list.size() < 18) {
                    break;
                }
                Integer.valueOf(list.get(16)
                        + list.get(17), 16);

                break;
            case "ccd4":
                whichError.equals("0000");
                break;
            case "ccd5":
            case "00b0":
                // Sub code 0000 means the program finished; 0004 means the start failed and shows
                // a toast; other sub codes do nothing.
                if (whichError.equals("0000")) {
                    if (updateUI != null) {
                        updateUI.onFinished();
                    }
                    NotificationUtil.clearNotification(context);
                    postMenuId(list);
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } else {
                    if (whichError.equals("0004")) {
                        T.showToast(context, "启动异常");
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                }
                break;
            case "80a0":

                if (updateUI != null) {
                    updateUI.onIdle();
                }

                break;
            case "80f1":
            case "80f2":
            case "80f3":
            case "80f4":
            case "80f5":

                // Error frames 80f1 to 80f5 post the menu number and report the byte 5 from the
                // end.
                postMenuId(list);
                String s = list.get(list.size() - 5);
                reportError(s);
                break;
        }

    }

    private void reportError(String errorCode) {

        // Each error logs the same analytics event with fixed parameters before the code reaches
        // the UI.
        JYUmOnlineStatistics.logEventWithParam(context, "K06_I1", "Error", "Error1");


        if (updateUI != null){
            updateUI.exception(errorCode);
        }


    }

    public void postMenuId(ArrayList<String> list) {
        // 短帧取末尾两字节作为菜谱编号
        String menuId = list.size() <= 18 ? list.get(list.size() - 2) + list.get(list.size() - 1) : list.get(17) + list.get(18);
        int i = Integer.parseInt(menuId, 16);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("menuId", String.valueOf(i));
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private void notifyProgress(ArrayList<String> data) {
        // Start and current are two-byte fields at 13-12 and 11-10 from the end; a 0000 field
        // stays 0.
        String start = data.get(data.size() - 13)
                + data.get(data.size() - 12);
        String current = data.get(data.size() - 11)
                + data.get(data.size() - 10);
        int ts = 0;
        if (!start.equalsIgnoreCase("0000")) {
            ts = Integer.parseInt(start, 16);
        }
        int tc = 0;
        if (!current.equalsIgnoreCase("0000")) {
            tc = Integer.parseInt(current, 16);
        }
        // This equals current/start*100. Example: start 0x0064=100, current 0x0032=50 gives 50. A
        // start of 0 gives 0.
        double p = ts == 0 ? 0 : 100d - ((double) Integer.parseInt(start, 16) - Integer.parseInt(current, 16)) / Integer.parseInt(start, 16) * 100;
        if (updateUI != null) {
            // The current value goes first and the start value second; intValue truncates the
            // percentage.
            updateUI.onTemperature(tc, ts, Double.valueOf(p).intValue());
        }
    }

}
