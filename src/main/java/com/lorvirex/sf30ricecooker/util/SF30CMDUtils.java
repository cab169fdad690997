/*
 * Turns an SF30MenuBean into a device command. buildMenuCommand clones a shared byte template,
 * converts each menu field to bytes with CommandUtils, and copies them into fixed slots from
 * offset 14 to 27. The menu id is read from the bean's numeric string code, and the two time
 * objects each give separate hour and minute bytes.
 */
package com.lorvirex.sf30ricecooker.util;

import com.lorvirex.sf30ricecooker.bean.SF30MenuBean;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;

public class SF30CMDUtils {

    /**
     * Fills a copy of the command template with the menu's fields and returns it, so each call
     * gets its own command.
     */
    public static byte[] buildMenuCommand(SF30MenuBean menuBean) {
        byte[] commandBytes = CommandConst.byteTemplateReturnLongAt44.clone();
        byte[] funcioncode_byte = CommandUtils.longToBytes((long) menuBean.getFuncioncode());
        // The location flag is inverted on the wire: a local menu writes 0 and any other menu
        // writes 1. Beans from SF30MenuUtill.toMenuBean always have islocation false, so they get
        // 1.
        int islocationvalue = menuBean.islocation() ? 0 : 1;
        byte[] islocation_byte = CommandUtils.intToByte(islocationvalue);

        // NetMenuCode must be a decimal string; null or non-numeric text throws
        // NumberFormatException before any byte is written.
        int id = Integer.valueOf(menuBean.getNetMenuCode()).intValue();
        byte[] menuid_byte = CommandUtils.intToBytes(id);
        int taste = menuBean.getTaste();
        byte[] taste_byte = CommandUtils.intToByte(taste);
        int ricekind = menuBean.getRicekind();
        byte[] ricekind_byte = CommandUtils.intToByte(ricekind);
        byte[] appointItemHour_hourt_byte = CommandUtils.intToByte(menuBean.getmAppointTime().getHour());
        byte[] appointItemHour_minet_byte = CommandUtils.intToByte(menuBean.getmAppointTime().getMinute());
        byte[] cookingHour_byte = CommandUtils.intToByte(menuBean.getmCookingTime().getHour());
        byte[] cookingMinute_byte = CommandUtils.intToByte(menuBean.getmCookingTime().getMinute());
        int iscookingwarm = menuBean.ismKeepWarm() ? 1 : 0;
        byte[] iscookingwarm_byte = CommandUtils.intToByte(iscookingwarm);

        // The slots are fixed: offsets 14–15 come before the location byte at 16, the menu id
        // spans 17–20, and 21–27 take one byte each, so each helper's output length must match its
        // slot.
        System.arraycopy(funcioncode_byte, 0, commandBytes, 14, funcioncode_byte.length);
        System.arraycopy(islocation_byte, 0, commandBytes, 16, islocation_byte.length);
        System.arraycopy(menuid_byte, 0, commandBytes, 17, menuid_byte.length);
        System.arraycopy(taste_byte, 0, commandBytes, 21, taste_byte.length);
        System.arraycopy(ricekind_byte, 0, commandBytes, 22, ricekind_byte.length);
        System.arraycopy(appointItemHour_hourt_byte, 0, commandBytes, 23, appointItemHour_hourt_byte.length);

        System.arraycopy(appointItemHour_minet_byte, 0, commandBytes, 24, appointItemHour_minet_byte.length);
        System.arraycopy(cookingHour_byte, 0, commandBytes, 25, cookingHour_byte.length);
        System.arraycopy(cookingMinute_byte, 0, commandBytes, 26, cookingMinute_byte.length);
        System.arraycopy(iscookingwarm_byte, 0, commandBytes, 27, iscookingwarm_byte.length);

        return commandBytes;
    }
}
