/*
 * Pushes a cloud recipe to a cooking device. sendMenuJson reads the recipe JSON and picks the
 * matching online device, asking the user when several match. It then packs the code, name,
 * materials and sauce into a fixed-width hex string. sendMenuToDevice prefixes a command template
 * and appends the tail of the menu's stored param, taken from the local database or fetched by
 * requestMenuDetail. fetchCloudMenuList then checks how many cloud menus the device holds, and
 * either drives the add exchange over a ControlEquiUtlis or opens UpdateCloudMenuActivity. The
 * static controller, callback and menu list are shared state for one exchange at a time, and
 * closeControl clears them.
 */
package com.lorvirex.cookingmachine.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.lorvirex.cookingmachine.activity.UpdateCloudMenuActivity;
import com.lorvirex.cookingmachine.bean.CloudMenu;
import com.lorvirex.cookingmachine.bean.WorkStatusBean;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.cookingmachine.method.OnGetMenu;
import com.lorvirex.hurom.bean.BaseResult;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.smart.ModuleInfo;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.DevUtils;
import com.ixvatia.util.DeviceUpdataUtils;
import com.ixvatia.util.LoadingDialog;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.T;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class CloudMenuUtils {
    /**
     * Callback for the current add exchange. It is set before addCallback reads it back through
     * getCmdCallBack, and closeControl clears it together with controlEqui.
     */
    public static OnCmdCallBack cmdCallBack;
    /**
     * Controller for the current add exchange. A non-null value makes fetchCloudMenuList skip
     * starting another exchange.
     */
    public static ControlEquiUtlis controlEqui;
    /**
     * Cloud menu list stored just before UpdateCloudMenuActivity starts, when the device already
     * holds 18 or more menus.
     */
    public static List<CloudMenu> cloudMenus;

    /**
     * 10位菜谱代码转8位十六进制字符串
     *
     * @param menuCode 菜谱代码
     * @return 8位十六进制菜谱代码
     */
    public static String encodeMenuCode(String menuCode) {
        // Gives the same output as encodeTo8Hex. The chooser path in sendMenuJson uses these
        // wrappers, while the single-device path calls the encodeTo* methods directly, so both
        // paths produce identical strings.
        return encodeTo8Hex(menuCode);
    }

    /**
     * 汉字名称转14位中文对应的GB2312的十六进制字符
     *
     * @param menuName 菜谱名字
     * @return 28位十六进制菜谱名字
     */
    public static String encodeMenuName(String menuName) {
        return encodeTo28(menuName);
    }

    /**
     * 菜谱配料/酱料转80字节GB2312编码的十六进制字符
     *
     * @param ingredients 菜谱配料/酱料
     * @return 160位十六进制
     */
    public static String encodeIngredients(String ingredients) {
        return encodeTo160(ingredients);
    }

    /**
     * 10位数字转 8位十六进制
     */
    public static String encodeTo8Hex(String data) {
        // parseLong throws for non-digits, and a code that does not fit 32 bits throws too, so a
        // malformed code fails here. In sendMenuJson that exception lands in the catch block.
        long num = Long.parseLong(data);
        if (num > 0xFFFFFFFFL || num < Integer.MIN_VALUE) {
            throw new NumberFormatException(data);
        }
        // Values above Integer.MAX_VALUE wrap to negative in the cast, and toHexString prints the
        // unsigned bits, so 4294967295 gives "ffffffff" and 1234567890 gives "499602d2".
        String hex = Integer.toHexString((int) num);
        // Left-pads to eight digits, so 255 gives "ff" and then "000000ff".
        for (int i = hex.length(); i < 8; i++) {
            hex = "0" + hex;
        }
        return hex;
    }

    /**
     * 转成80字节GB2312对应的数据，不足补0x00
     */
    public static String encodeTo160(String data) {
        // Length is counted in hex characters, so 160 of them is the 80-byte field. Longer text is
        // cut at 160, which can split a two-byte character. Shorter text is padded with '0' on the
        // right.
        String gbHex = toGb2312Hex(data);
        if (gbHex.length() > 160) {
            gbHex = gbHex.substring(0, 160);
        } else {
            for (int i = gbHex.length(); i < 160; i++) {
                gbHex += "0";
            }
        }
        return gbHex;
    }

    /**
     * 转成14字节GB2312对应的数据，不足补0x00
     */
    public static String encodeTo28(String data) {
        // The 14-byte name field has the same shape at 28 hex characters, so seven two-byte GB2312
        // Chinese characters fill it exactly.
        String gbHex = toGb2312Hex(data);
        if (gbHex.length() > 28) {
            gbHex = gbHex.substring(0, 28);
        } else {
            for (int i = gbHex.length(); i < 28; i++) {
                gbHex += "0";
            }
        }
        return gbHex;
    }

    /**
     * 字符串转gb2312编码对应的hex码
     */
    public static String toGb2312Hex(String data) {
        // Empty input and an unsupported charset both yield "0", which the encodeTo* callers then
        // pad to all zeros. getBytes replaces characters that GB2312 cannot map instead of
        // failing.
        try {
            byte bytesGB2312[] = data.getBytes("gb2312");
            if (bytesGB2312.length > 0) {
                return ConverUtils.bytesToLongHex(bytesGB2312, bytesGB2312.length);
            } else {
                return "0";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "0";
        }
    }


    /**
     * 推送菜谱到设备
     *
     * @param context    context
     * @param params     参数
     * @param moduleInfo 映射实体
     */
    public static void pushMenuToDevice(Context context, String params, String id, ModuleInfo moduleInfo) {
        // Delegates unchanged. params is the packed hex string that sendMenuJson builds, not a
        // bare menu code.
        sendMenuToDevice(context, params, id, moduleInfo);
    }

    public static OnCmdCallBack getCmdCallBack() {
        return cmdCallBack;
    }

    /**
     * 获取云菜谱列表
     *
     * @param context context
     * @param param   param
     */
    public static void fetchCloudMenuList(final Context context, final String param) {
        // Last step of a push, where param is the full add command in hex from sendMenuToDevice.
        // The server's list decides whether the menu is added directly or the user replaces one in
        // UpdateCloudMenuActivity.
        JYHttpDS1 jyHttpDS1 = new JYHttpDS1();
        // Reads the sn of Cons.getModuleInfo(), so sendMenuToDevice must set the module before
        // calling this.
        jyHttpDS1.getCloudMenu(Cons.getModuleInfo().getSn(), new JYHttpDS1.LorvirexCallBack<BaseResult<List<CloudMenu>>>() {

            @Override
            public void Success(BaseResult<List<CloudMenu>> listBaseResult) {//链接成功
                // A null body counts as a server error. This path, a non-zero code and a network
                // failure each dismiss the loading dialog.
                if (listBaseResult == null) {
                    T.showToast(context, "服务器异常");
                    LoadingDialog.dismissLoading();
                    return;
                }
                //服务器自定义错误码
                int code = listBaseResult.getCode();
                if (code == 0) {
                    // 18 is the threshold. Below it the menu is added over the controller; at 18
                    // or more the list is handed to UpdateCloudMenuActivity.
                    if (listBaseResult.getData().size() < 18) {
                        // A controller that is already held means another add is running, so this
                        // call then does nothing more.
                        if (getControlEqui() == null) {
                            // The callback must be stored first, because addCallback below reads
                            // it back through getCmdCallBack.
                            setCmdCallBack(new OnCmdCallBack() {
                                // Set by a 00b3 reply with status 0000. A 9000 reply counts as
                                // success only once this is true; before that, 9000 is ignored.
                                boolean added = false;
                                @Override
                                public void onCmdCallBack(Message message) {
                                    // what 0 carries a response frame as bytes, and what 1 ends
                                    // the exchange through closeControl.
                                    switch (message.what) {
                                        case 0:
                                            byte[] bytes = (byte[]) message.obj;
                                            ArrayList<String> stringArrayList = ConverUtils.bytesToHexList(bytes, bytes.length);
                                            // Frame positions 10 and 11 form the response code.
                                            // The handled sequence is: 00b2 work status, then the
                                            // command is sent if the device is idle, then 00b3
                                            // with status 0000, and finally 9000 for success.
                                            String respCode = stringArrayList.get(10) + stringArrayList.get(11);
                                            switch (respCode) {
                                                case "9000":
                                                    if (added) {
                                                        T.showToast(context, "添加成功");
                                                        // Posts MsgEvent(58355, 0) on EventBus for
                                                        // subscribers, then releases the controller.
                                                        EventBus.getDefault().post(new MsgEvent(58355, 0));
                                                        closeControl();
                                                    }
                                                    break;
                                                case "00b2"://工作状态
                                                    WorkStatusBean bean = CmdResolveUtils.parseWorkStatus(stringArrayList, 0);
                                                    // Work status "00" is treated as idle, and param is
                                                    // sent with eight '0' hex digits appended. Any other
                                                    // status aborts the exchange.
                                                    if (bean.getWork_status().equals("00")) {
                                                        getControlEqui().sendCmd(ConverUtils.hexToBytes(param + "00000000"));
                                                    } else {
                                                        T.showToast(context, "设备正在工作");
                                                        closeControl();
                                                    }
                                                    break;
                                                case "00b3"://添加菜谱响应
                                                    String status = stringArrayList.get(14) + stringArrayList.get(15);
                                                    if (status.equals("0000")) {
                                                        added = true;
                                                    } else {
                                                        T.showToast(context, "添加失败");
                                                        closeControl();
                                                    }
                                                    break;
                                            }
                                            break;
                                        case 1:
                                            closeControl();
                                            break;
                                    }
                                }
                            });
                            // The controller is stored before the callback is added, since
                            // closeControl reads both static fields.
                            setControlEqui(ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt64, 1));
                            getControlEqui().addCallback(getCmdCallBack());
                        }
                    } else {
                        // The controller is released before the list is stored and the activity
                        // starts. param travels to the activity as the "param" extra.
                        closeControl();
                        setCloudMenus(listBaseResult.getData());
                        Intent intent = new Intent(context, UpdateCloudMenuActivity.class);
                        intent.putExtra("param",param);
                        context.startActivity(intent);

                    }
                } else {
                    T.showResultError(context, listBaseResult);
                    LoadingDialog.dismissLoading();
                }
            }

            @Override
            public void failed(String s) {//链接失败
                T.showToast(context, "网络异常");
                LoadingDialog.dismissLoading();
            }
        });
    }


    /**
     * 添加云菜谱
     */
    public static void loadCloudMenu(Context context, String param) {
        fetchCloudMenuList(context, param);
    }

    /**
     * 解析菜谱json并推送到设备
     */
    public static void sendMenuJson(Context context, String jsonStr) {
        // Any JSON, parse or null-pointer failure below lands in the catch block, which dismisses
        // the loading dialog. A missing did_list counts too, because optJSONArray returns null and
        // didList.length() then throws.
        try {
            JSONObject cloudbody = new JSONObject(jsonStr);
            // getString throws JSONException when a key is absent, so all six keys, product_type
            // included, are required.
            final String menuSauce = cloudbody.getString("menu_sauce");//菜谱酱料
            final String menuName = cloudbody.getString("menu_name");//菜谱名
            final String menuId = cloudbody.getString("menu_id");
            cloudbody.getString("product_type");
            final String menuCode = cloudbody.getString("menu_code");//菜谱编码（10位）
            final String menuMaterial = cloudbody.getString("menu_material");//菜谱材料
            JSONArray didList = cloudbody.optJSONArray("did_list");
            // Returns without sending when no module list is available.
            final List<ModuleInfo> moduleInfos = DeviceUpdataUtils.getInstance().getDisplayModuleList();
            if (moduleInfos == null) {
                return;
            }
            final List<ModuleInfo> tempModules = new ArrayList<>();
            //模型列表和did列表一起遍历，找到能执行此菜谱的在线设备
            for (int i = 0; i < didList.length(); i++) {
                String receiveDid = didList.optJSONObject(i).optString("did");
                for (int j = 0; j < moduleInfos.size(); j++) {
                    if (moduleInfos.get(j).getIsonline().equals("1") && receiveDid.equals(moduleInfos.get(j).getDid())) {
                        tempModules.add(moduleInfos.get(j));
                        break;
                    }
                }
            }
            //该did是否在模型列中
            if (tempModules.size() == 1) {
                //控制
                if (!TextUtils.isEmpty(menuCode)
                        && !TextUtils.isEmpty(menuId)
                        && !TextUtils.isEmpty(menuMaterial)
                        && !TextUtils.isEmpty(menuSauce)
                        && !TextUtils.isEmpty(menuName)) {
                    // Packs the 8 + 28 + 160 + 160 = 356 hex-character payload of code, name,
                    // materials and sauce. If any of the five checked fields is empty, nothing is
                    // sent.
                    String params = encodeTo8Hex(menuCode) + encodeTo28(menuName) + encodeTo160(menuMaterial) + encodeTo160(menuSauce);
                    sendMenuToDevice(context, params, menuId, tempModules.get(0));
                }
            } else if (tempModules.size() > 1) {
                // With several matching devices the user picks one. onFailure only dismisses the
                // loading dialog.
                DevUtils.showModuleChooser(tempModules, context, new DevUtils.CallBack() {
                    @Override
                    public void onFailure(String errorMsg) {
                        LoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onSucces(ModuleInfo moduleInfo) {
                        if (!TextUtils.isEmpty(menuCode)
                                && !TextUtils.isEmpty(menuId)
                                && !TextUtils.isEmpty(menuMaterial)
                                && !TextUtils.isEmpty(menuSauce)
                                && !TextUtils.isEmpty(menuName)) {

                            String params = encodeMenuCode(menuCode) + encodeMenuName(menuName) + encodeIngredients(menuMaterial) + encodeIngredients(menuSauce);
                            pushMenuToDevice(context, params, menuId, moduleInfo);
                        }

                    }
                });
            } else {
                // No online device from did_list matched, so nothing is sent.
                LoadingDialog.dismissLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialog.dismissLoading();
        }
    }


    /**
     * Returns what the last reply with 18 or more menus stored, or null before any such reply.
     */
    public static List<CloudMenu> getCloudMenus() {
        return cloudMenus;
    }

    public static ControlEquiUtlis getControlEqui() {
        return controlEqui;
    }

    /**
     * 关闭ControlEqui
     */
    public static void closeControl() {
        // Always dismisses the loading dialog. It detaches and clears the callback only while a
        // controller is held, removing it before the fields are nulled.
        LoadingDialog.dismissLoading();
        if (controlEqui != null) {
            controlEqui.removeCallback(cmdCallBack);
            cmdCallBack = null;
            controlEqui = null;
        }
    }

    /**
     * Sets the shared static and returns its argument. The other two setters below work the same
     * way.
     */
    public static ControlEquiUtlis setControlEqui(ControlEquiUtlis controlEqui) {
        CloudMenuUtils.controlEqui = controlEqui;
        return controlEqui;
    }

    public static OnCmdCallBack setCmdCallBack(OnCmdCallBack cmdCallBack) {
        CloudMenuUtils.cmdCallBack = cmdCallBack;
        return cmdCallBack;
    }

    public static List setCloudMenus(List cloudMenus) {
        CloudMenuUtils.cloudMenus = cloudMenus;
        return cloudMenus;
    }

    /**
     * Fetches menu detail by id and reports through listener. onSuccess receives the converted
     * MenuModule; a null body, non-zero code or network failure goes to onFailure.
     */
    public static void requestMenuDetail(String id, OnGetMenu listener) {
        JYHttpDS1 jyHttpDS1 = new JYHttpDS1();
        jyHttpDS1.getMenuInfo(id, null, new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
            @Override
            public void Success(BaseResult<MenuDetail> result) {
                if (result == null) {
                    listener.onFailure("服务器异常");
                    return;
                }
                //服务器自定义错误码
                int code = result.getCode();
                if (code == 0) {
                    MenuDetail menuDetail = result.getData();

                    MenuModule menuModule = menuDetail.toMenuModule();
                    // When the server supplies params with a param1, it replaces param, which
                    // sendMenuToDevice later reads through getParam().
                    if (menuModule.getParams() != null && menuModule.getParams().getParam1() != null) {
                        menuModule.setParam(menuModule.getParams().getParam1());
                    }
                    listener.onSuccess(menuModule);
                } else {
                    // Message precedence is error, then msg, then a fixed fallback text.
                    if (!TextUtils.isEmpty(result.getError())) {
                        listener.onFailure(result.getError());
                    } else if (!TextUtils.isEmpty(result.getMsg())) {
                        listener.onFailure(result.getMsg());
                    } else {
                        listener.onFailure("获取食谱失败");
                    }
                }
            }

            @Override
            public void failed(String s) {
                listener.onFailure("网络异常");
            }
        });
    }

    /**
     * 发送菜谱到设备
     *
     * @param context    context
     * @param menuCode   菜谱参数
     * @param menuId     菜谱id
     * @param moduleInfo 云模型
     */
    public static void sendMenuToDevice(final Context context, final String menuCode, final String menuId, ModuleInfo moduleInfo) {
        // Runs first because the lookup below and fetchCloudMenuList both read device data from
        // Cons.
        Cons.setCurrentDevice(moduleInfo);
        MenuDAO menuDAO = new MenuDAOImpl(context);
        MenuModule menuModule = null;
        // A DAO exception is logged and treated like a missing row, which falls back to the
        // network request.
        try {
            menuModule = menuDAO.getByIdAndType(menuId, Cons.getModuleInfo().getProductType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (menuModule == null) {
            //从网络获取
            requestMenuDetail(menuId, new OnGetMenu() {
                @Override
                public void onSuccess(MenuModule menuModule) {
                    // The command is the template's hex, then the packed payload, then the stored
                    // param without its first 10 characters. A param shorter than 10 characters
                    // throws StringIndexOutOfBoundsException.
                    byte[] parsm = CommandConst.byteTemplateInvokeLargeAt64;
                    String s = ConverUtils.bytesToLongHex(parsm, parsm.length);
                    String cmd = s + menuCode + menuModule.getParam().substring(10);
                    // loadCloudMenu only forwards to fetchCloudMenuList, so both branches end the
                    // same way.
                    loadCloudMenu(context, cmd);
                }

                @Override
                public void onFailure(String message) {
                    T.showToast(context, message);
                    LoadingDialog.dismissLoading();
                }
            });
        } else {
            byte[] parsm = CommandConst.byteTemplateInvokeLargeAt64;
            String s = ConverUtils.bytesToLongHex(parsm, parsm.length);
            // Same command layout as the network branch.
            String cmd = s + menuCode + menuModule.getParam().substring(10);
            fetchCloudMenuList(context, cmd);
        }
    }
}
