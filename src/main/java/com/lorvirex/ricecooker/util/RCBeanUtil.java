/*
 * Builds the rice cooker's menu entries and the preset cooking parameters that go with each menu
 * code. loadMenuModules reads parallel resource arrays into local MenuModule items, and each item
 * passes through createExtraParam, which picks a preset and has buildExtraParam pack it into an
 * RCExtraParam that is stored on the item as JSON. createMenuModule and toMenuModule make single
 * entries from a numeric type or from a device status. buildQueryStatus turns a menu and its
 * parameters back into an RCQueryStatus. mapFunctionToCode repeats the mode column of
 * createExtraParam's table without building the rest of the preset.
 */
package com.lorvirex.ricecooker.util;

import android.content.Context;
import android.content.res.Resources;

import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.bean.RCExtraParam;
import com.lorvirex.ricecooker.bean.RCGongNeng;
import com.lorvirex.ricecooker.bean.TimeScope;
import com.lorvirex.ricecooker.rccmd.RCQueryStatus;
import com.ixvatia.jyjson.LocalJsonParser;
import com.ixvatia.smart.MenuModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单列表工具类
 */
public class RCBeanUtil {
    /**
     * Entry i takes element i of every array, so the id, command and subscribe arrays must each be
     * at least as long as the name array, or the loop throws ArrayIndexOutOfBoundsException.
     */
    public static List<MenuModule> loadMenuModules(Context context) {
        Resources resource = context.getResources();
        List<MenuModule> muneList = new ArrayList<>();
        String[] muneStrArray = resource.getStringArray(R.array.rc_mune_str_array1);
        String[] muneId = resource.getStringArray(R.array.rc_menu_id_str_array);
        int[] muneCode = resource.getIntArray(R.array.rc_menu_cmd);
        //菜单是否可以预约的标识
        int[] mMuneSubscribe = resource.getIntArray(R.array.rc_local_menu_subscribe);
        for (int i = 0; i < muneStrArray.length; i++) {
            MenuModule muneItem = new MenuModule();
            muneItem.setId(muneId[i]);
            muneItem.setName(muneStrArray[i]);
            muneItem.setIsLocation(true);
            // The code is stored as a decimal string, so a resource value of 8 becomes "8".
            muneItem.setMuneCode(muneCode[i] + "");
            muneItem.setSubscribe(mMuneSubscribe[i]);
            // The code has to be set first, because createExtraParam reads it back from the item
            // to choose the preset.
            RCExtraParam extParam = createExtraParam(muneItem);
            muneItem.setExtattr(LocalJsonParser.toJson(extParam));
            muneList.add(muneItem);
        }
        return muneList;
    }

    /**
     * Parses the item's code with DataTypeUtil.parseIntOrDefault and picks one of 13 presets, and
     * any value outside 1..13 falls to the default preset. The arguments go to buildExtraParam in
     * its parameter order. For code 8 that gives mode 3, a reservation window of 60..1440, a cook
     * time range of 30..120 with current 90, and reserve and openAll flags of 1.
     */
    public static RCExtraParam createExtraParam(MenuModule itemMenu) {
        RCExtraParam ret;
        switch (DataTypeUtil.parseIntOrDefault(itemMenu.getMuneCode())) {

            case 1:
                ret = buildExtraParam(6, "#ff00d6a0", 0, 0, 0, 0, 0, 0, 0, 0, 0);
                break;
            case 2:
                ret = buildExtraParam(1, "#ff00d6a0", 2, 2, 1, 0, 90, 1440, 0, 0, 0);
                break;
            case 3:
                ret = buildExtraParam(1, "#ffebb744", 2, 2, 1, 0, 90, 1440, 0, 0, 0);
                break;
            case 4:
                ret = buildExtraParam(1, "#fff2663b", 2, 2, 0, 0, 0, 0, 0, 0, 0);
                break;
            case 5:
                ret = buildExtraParam(1, "#ffab8053", 0, 0, 1, 0, 90, 1440, 0, 0, 0);
                break;
            case 6:
                ret = buildExtraParam(1, "#ff6bc5e8", 2, 0, 0, 0, 0, 0, 0, 0, 0);
                break;
            case 7:
                ret = buildExtraParam(2, "#ffffc6bd", 0, 0, 0, 1, 0, 0, 20, 60, 20);
                break;
            case 8:
                ret = buildExtraParam(3, "#ffe38ab4", 0, 0, 1, 1, 60, 1440, 30, 120, 90);
                break;
            case 9:
                ret = buildExtraParam(3, "#fff2663b", 0, 0, 1, 1, 60, 1440, 30, 120, 45);
                break;
            case 10:
                ret = buildExtraParam(3, "#fff3b049", 0, 0, 1, 1, 60, 1440, 30, 120, 45);
                break;
            case 11:
                ret = buildExtraParam(3, "#ffab8053", 0, 0, 1, 1, 60, 1440, 60, 240, 90);
                break;
            case 12:
                ret = buildExtraParam(4, "#ffb3d139", 0, 0, 1, 1, 60, 1440, 5, 60, 30);
                break;
            case 13:
                ret = buildExtraParam(5, "#ffff9852", 0, 0, 0, 1, 0, 0, 50, 90, 50);
                break;
            // Used for every unlisted code, including whatever parseIntOrDefault returns for a
            // code it cannot parse. It shares its color and time values with case 13 and differs
            // only in mode 7.
            default:
                ret = buildExtraParam(7, "#ffff9852", 0, 0, 0, 1, 0, 0, 50, 90, 50);
                break;
        }
        return ret;
    }

    /**
     * Splits the flat arguments among three objects: insulation, exterMinute, reserve and openAll
     * go to an RCGongNeng, timeMin, timeMax and timeCur form the cook TimeScope, and reserveMin
     * and reserveMax form the reservation (yuyue) TimeScope. cookType becomes the mode, and the
     * ringColor string is stored unchanged as the note.
     */
    public static RCExtraParam buildExtraParam(int cookType, String ringColor, int insulation, int exterMinute,
                                               int reserve, int openAll, int reserveMin, int reserveMax, int timeMin, int timeMax,
                                               int timeCur) {
        RCExtraParam ret = new RCExtraParam();
        RCGongNeng gongRCNeng = new RCGongNeng(insulation, exterMinute, reserve, openAll);
        TimeScope funTime = new TimeScope(timeMin, timeMax);
        // Only the cook time gets a current value, and the reservation scope keeps its default.
        funTime.setCurrent(timeCur);
        TimeScope reserveTime = new TimeScope(reserveMin, reserveMax);
        ret.setMode(cookType);
        ret.setNote(ringColor);
        ret.setFunction(gongRCNeng);
        ret.setCookTime(funTime);
        ret.setYuyueTime(reserveTime);
        return ret;
    }

    /**
     * Returns null for any type outside 1..13. The name comes from rc_mune_str_array, not the
     * rc_mune_str_array1 used by loadMenuModules, and no extattr is set, unlike loadMenuModules.
     */
    public static MenuModule createMenuModule(Context context, int type) {
        if (type > 13 || type < 1) {
            return null;
        }
        String[] muneStrArray = context.getResources().getStringArray(R.array.rc_mune_str_array);
        MenuModule mItem = new MenuModule();
        mItem.setId("");
        mItem.setIsLocation(true);
        // Guards against a name array shorter than 13, in which case the fixed fallback name "食谱"
        // is used.
        if (type - 1 < muneStrArray.length && type >= 1) {
            mItem.setName(muneStrArray[type - 1]);
        } else {
            mItem.setName("食谱");
        }

        mItem.setMuneCode(type + "");
        return mItem;
    }

    /**
     * The result always reports success. When the reservation scope is enabled it gets status 2
     * and progress 1, and otherwise status 3 and progress 0. The function is the menu's code
     * parsed as an int.
     */
    public static RCQueryStatus buildQueryStatus(MenuModule menuHttp, RCExtraParam extraRC) {
        RCQueryStatus queryStatus = new RCQueryStatus();
        queryStatus.setResult(true);
        queryStatus.setStatus(extraRC.getYuyueTime().isEnabled() ? (byte) 2 : (byte) 3);
        queryStatus.setFunction(DataTypeUtil.parseIntOrDefault(menuHttp.getMuneCode()));
        if (extraRC.getYuyueTime().isEnabled()) {
            queryStatus.setProgress((byte) 1);
        } else {
            queryStatus.setProgress((byte) 0);
        }
        return queryStatus;
    }

    /**
     * Returns the same value createExtraParam passes as the mode for each code, for example 9 maps
     * to 3 and 1 maps to 6. Anything outside 1..13 maps to 7.
     */
    public static int mapFunctionToCode(int function) {
        int type;
        switch (function) {
            case 1:
                type = 6;
                break;
            case 2:
                type = 1;
                break;

            case 3:
                type = 1;
                break;
            case 4:
                type = 1;
                break;
            case 5:
                type = 1;
                break;
            case 6:
                type = 1;
                break;
            case 7:
                type = 2;
                break;
            case 8:
                type = 3;
                break;
            case 9:
                type = 3;
                break;
            case 10:
                type = 3;
                break;
            case 11:
                type = 3;
                break;
            case 12:
                type = 4;
                break;
            case 13:
                type = 5;
                break;
            default:
                type = 7;
                break;
        }
        return type;
    }

    /**
     * Wraps a status from the device as a non-local menu with a null id and a fixed name. The menu
     * code is the status's function, while extattr always holds the mode-7 preset, whatever that
     * code is.
     */
    public static MenuModule toMenuModule(RCQueryStatus rcQueryStatus) {
        MenuModule muneHttp = new MenuModule();
        muneHttp.setId(null);
        muneHttp.setName("网络食谱");
        muneHttp.setIsLocation(false);
        muneHttp.setMuneCode(rcQueryStatus.getFunction() + "");
        RCExtraParam extraParam = buildExtraParam(7, "#ff00d6a0", 0, 0, 0, 0, 0, 0, 0, 0, 0);
        muneHttp.setExtattr(LocalJsonParser.toJson(extraParam));
        return muneHttp;
    }
}
