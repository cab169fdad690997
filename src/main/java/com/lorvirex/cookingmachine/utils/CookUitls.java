/*
 * Starts a cloud recipe on a cooking device. loadMenuAndCook shows a loading dialog, stores the
 * chosen device in Cons and fetches the full menu. sendCookCommand then registers a callback on a
 * static ControlEquiUtlis that reads each reply's command code: an idle work-status reply triggers
 * a start command built from a fixed prefix plus the menu's param, and a successful start reply
 * records usage and reopens MainActivity with the menu. cookOnDeviceByType first picks a device by
 * product type. All calls share three static fields, which release() detaches and clears.
 */
package com.lorvirex.cookingmachine.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorvirex.cookingmachine.bean.WorkStatusBean;
import com.lorvirex.y18.bean.CookY18CMDResPonse;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.cookingmachine.method.OnGetMenu;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.smart.ModuleInfo;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.AppManager;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.DevUtils;
import com.ixvatia.util.DeviceUpdataUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.LoadingDialog;
import com.ixvatia.util.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CookUitls {

    /**
     * Set by sendCookCommand and cleared only by release(); while set, device replies reach the
     * handler it holds.
     */
    public static OnCmdCallBack cmdCallback;
    public static ControlEquiUtlis controlEquipment;
    /**
     * Set true at each sendCookCommand and cleared when the start command goes out, so the product
     * type "12291" branch sends the start command once per launch.
     */
    public static boolean launchPending;
    public static void cookMenu(//云菜谱启动入口
            Context context,
            String menuId,
            ModuleInfo localdevit) {

        loadMenuAndCook(context, menuId, localdevit);
    }

    public static void loadMenuAndCook(//  加载菜单并启动烹饪
            Context context,
            String menuId,
            ModuleInfo info) {
        // Cancelling the loading dialog calls release(), which removes the callback so later
        // device replies are no longer handled.
        LoadingDialog.showWithListener(context, () -> release());
        // Stored globally because the reply handler reads the product type back through
        // Cons.getModuleInfo(), not from this argument.
        Cons.setModuleInfo(info);
        CloudMenuUtils.requestMenuDetail(//获取完整菜单数据
                menuId,
                new OnGetMenu() {
                    @Override
                    public void onFailure(String msg) {
                        LoadingDialog.dismissLoading();
                        T.showToast(context, msg);
                    }

                    @Override
                    public void onSuccess(MenuModule module) {
                        startCook(context, module);
                    }
                }
        );
    }

    public static void startCook(Context context, MenuModule module) {
        sendCookCommand(context, module);
    }



    /**
     * 制定制菜谱时查找设备
     * 根据菜谱类型匹配设备
     * 发起指令
     * @param context 上下文（用于UI交互和界面跳转）
     * @param params 菜谱参数JSON字符串（包含设备类型、菜谱ID等信息）
     */
    public static void cookOnDeviceByType(Context context, String params) {
        try {
            // 解析菜谱参数JSON
            JSONObject json = new JSONObject(params);
            // 获取目标设备类型
            final String productype = json.getString("product_type");
            // 获取菜谱ID
            final String menuId = json.getString("menu_id");

            // 获取本地已注册的设备列表
            List<ModuleInfo> alldevs = DeviceUpdataUtils.getInstance().getDisplayModuleList();
            if (alldevs == null) {
                return; // 无设备列表时直接返回
            }

            // 过滤出符合条件的在线设备（类型匹配且状态在线）
            List<ModuleInfo> oldevs = new ArrayList<>();
            // A device is kept only if its product type equals product_type and getIsonline() is
            // "1". If none match, neither branch below runs and the method returns without telling
            // the user.
            for (int i = 0; i < alldevs.size(); i++) {
                if (productype.equals(alldevs.get(i).getProductType())// 类型匹配
                        && alldevs.get(i).getIsonline().equals("1")   // 在线状态
                ) {
                    oldevs.add(alldevs.get(i));
                }
            }

            // 符合条件的设备只有一台：直接加载菜谱并启动烹饪
            if (oldevs.size() == 1) {
                loadMenuAndCook(context, menuId, oldevs.get(0));
            }
            // 多台设备：显示设备选择对话框
            else if (oldevs.size() > 1) {
                // The user's choice goes through cookMenu, which only forwards to loadMenuAndCook,
                // so both cases take the same path.
                DevUtils.showModuleChooser(oldevs, context, new DevUtils.CallBack() {
                    @Override
                    public void onSucces(ModuleInfo moduleInfo) {
                        // 用户选择设备后，启动烹饪
                        cookMenu(context, menuId, moduleInfo);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // 设备选择失败时不做处理
                    }
                });
            }
        } catch (Exception e) {
            // Malformed JSON or a missing product_type or menu_id key makes getString throw and
            // ends here with only a stack trace.
            e.printStackTrace(); // 打印异常堆栈
        }
    }

    public static void sendCookCommand(Context context, MenuModule mod) {

        // Logs the launch with the menu name before any device command is sent.
        JYUmOnlineStatistics.logEventWithParam(
                context,
                "J7",
                "Cookbook_Launch",
                mod.getName()
        );
        launchPending = true;

        // ------------------ 初始化执行器 & 回调 ------------------
        release();
        if (cmdCallback == null) {

            // Built for each launch and kept in a static field until release() clears it. It
            // captures context and mod from the call that creates it.
            cmdCallback = msg -> {
                switch (msg.what) {

                    /* ===================== 通用状态回应 ===================== */
                    case 0: {
                        // msg.obj is the raw reply frame. hexList holds one two-character hex
                        // string per byte, so entries 10 and 11 join into a four-character code
                        // such as "00b2".
                        byte[] data = (byte[]) msg.obj;
                        ArrayList<String> hexList = ConverUtils.bytesToHexList(data, data.length);

                        String cmd = hexList.get(10) + hexList.get(11); // 指令码
                        switch (cmd) {

                            /* ---------- 获取工作状态回应 ---------- */
                            case "00b2": {
                                // Product type "12291" is parsed with parseCookResponse and
                                // started with a different command prefix. Other types use
                                // parseWorkStatus.
                                if (Cons.getModuleInfo().getProductType().equals("12291")) {
                                    if (!launchPending) break;

                                    //解析状态数据
                                    CookY18CMDResPonse ws = CmdResolveUtils.parseCookResponse(hexList);
                                    // A work state of 0 leads to the start command. Any other
                                    // value shows the busy toast and closes the dialog.
                                    if (ws.getWorkstate() == 0) {
                                        // 发启动指令
                                        byte[] msc = ConverUtils.hexStringToBytes("cc00000100001300400100e4000c" + mod.getParam());
                                        launchPending = false;//启动指令只发送一次
                                        controlEquipment.sendCmd(msc);
                                        // 等待启动确认回应
                                    } else {
                                        //弹窗提示正在使用中...
                                        T.showToast(context, "设备正在工作");
                                        LoadingDialog.dismissLoading();
                                    }
                                } else {
                                    /* ---------- 其他机型处理 ---------- */
                                    WorkStatusBean wsl = CmdResolveUtils.parseWorkStatus(hexList, 0);
                                    // Replies whose error field is anything but "-1" are dropped
                                    // with return, and the loading dialog stays open.
                                    if (!wsl.getError().equals("-1")) return;

                                    if (wsl.getWork_status().equals("00")) {
                                        // 启动烹饪 组装参数
                                        byte[] msc = ConverUtils.hexStringToBytes("cc00000100001300400100b0000c" + mod.getParam());
                                        controlEquipment.sendCmd(msc);
                                    } else {
                                        //给提示设备工作中的弹窗
                                        T.showToast(context, "设备正在工作");
                                        LoadingDialog.dismissLoading();
                                    }
                                }
                                break;
                            }

                            /* ---------- 启动烹饪回应 ---------- */
                            case "00b0": {
                                //取消loading
                                LoadingDialog.dismissLoading();
                                // Entries 14 and 15 form the start result code. Only "0000" counts
                                // as success.
                                String st = hexList.get(14) + hexList.get(15);
                                if (st.equals("0000")) {
                                    // 新增菜谱使用记录
                                    new JYHttpDS1().getUserMenu(mod.getId(), Integer.parseInt(mod.getMtype()), 1);

                                    // 跳转主界面并传递菜谱参数
                                    AppManager.getInstance().finishActivitiesOfClass(MainActivity.class);
                                    Intent it = new Intent(context, MainActivity.class);
                                    it.putExtra("DevUtils.MenuModule", mod);
                                    it.putExtra("DevUtils.STARTCOOK", true);
                                    context.startActivity(it);
                                    ((Activity) context).finish();

                                } else {
                                    //设备启动失败的提示
                                    T.showToast(context, "设备启动失败");
                                }
                                break;
                            }

                            /* ---------- 设置参数启动回应 ---------- */
                         case "00e4": {
                                //取消loading
                                LoadingDialog.dismissLoading();
                                // Same result check as 00b0.
                                String st = hexList.get(14) + hexList.get(15);
                                if (st.equals("0000")) {
                                    // 新增菜谱使用记录
                                    new JYHttpDS1().getUserMenu(mod.getId(), Integer.parseInt(mod.getMtype()), 1);

                                    // 跳转主界面并传递菜谱参数
                                    AppManager.getInstance().finishActivitiesOfClass(MainActivity.class);
                                    Intent it = new Intent(context, MainActivity.class);
                                    it.putExtra("DevUtils.MenuModule", mod);
                                    it.putExtra("DevUtils.STARTCOOK", true);
                                    context.startActivity(it);
                                    ((Activity) context).finish();

                                } else {
                                    //提示设备启动失败弹窗给用户看
                                    T.showToast(context, "设备启动失败");
                                }
                            }
                                break;
                            // Any other command code is ignored.
                            default:
                                break;
                        }
                        break;
                    }



                    /* ===================== 结束加载 ===================== */
                    case 1:
                        // A what of 1 only closes the dialog. Other what values match no case and
                        // have no effect.
                        LoadingDialog.dismissLoading();
                        break;
                }
            };

            // Given the same status-query template that the else branch sends directly, so the
            // 00b2 work-status reply is the one expected first.
            controlEquipment = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt64, 1);
            controlEquipment.addCallback(cmdCallback);

        } else {
            // Sends the status query again through the existing controller and reuses the callback
            // already registered.
            controlEquipment.sendCmd(CommandConst.byteTemplateGetStaticAt64);
        }
    }
    /**
     * Does nothing when controlEquipment is null, which also leaves any cmdCallback in place.
     * Otherwise the callback is removed before both fields are nulled.
     */
    public static void release() {
        if (controlEquipment != null) {
            controlEquipment.removeCallback(cmdCallback);
            cmdCallback = null;
            controlEquipment = null;
        }
    }
}
