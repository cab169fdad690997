package com.lorvirex.t3ricecooker.utill;

import com.lorvirex.t3ricecooker.bean.T3MenuBean;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;

public class T3CMDUtills {
    /** Fills the menu parameters into the cooking command template, starting at byte 14. */
    public static byte[] buildCommandBytes(T3MenuBean menuBean){
        // commandBytes is a copy of the CommandConst.byteTemplateReturnLongTable array, so every call fills
        // bytes 14-31 of its own command and returns it.
        byte[] commandBytes=CommandConst.byteTemplateReturnLongTable.clone();
        byte[] functionCodeBytes = CommandUtils.longToBytes((long) menuBean.getFuncioncode());
        byte[] isOrNomal = CommandUtils.intToByte(menuBean.islocation() ? 0:1);
        // The net menu code must be a decimal string; anything else throws NumberFormatException.
        byte[] menuCodeBytes = CommandUtils.intToBytes(Integer.valueOf(menuBean.getNetMenuCode()));
        byte[] allcookhour = CommandUtils.intToByte(menuBean.getWaterTime());
        byte[] allcookminute = CommandUtils.intToByte(menuBean.getStuffyTime());
        byte[] riceBarn = CommandUtils.intToByte(menuBean.ismRiceBarnState()?1:0);;
        byte[] taste = CommandUtils.intToByte(menuBean.getTaste());
        byte[] riceType = CommandUtils.intToByte(menuBean.getRicekind());
        byte[] appointHour = CommandUtils.intToByte(menuBean.getmAppointTime().getHour());
        byte[] appointMinute = CommandUtils.intToByte(menuBean.getmAppointTime().getMinute());
        byte[] cookHour = CommandUtils.intToByte(menuBean.getmCookingTime().getHour());
        byte[] cookMinute = CommandUtils.intToByte(menuBean.getmCookingTime().getMinute());
        byte[] ifWarm = CommandUtils.intToByte(menuBean.ismKeepWarm()?1:0);;
        byte[] suger = CommandUtils.intToByte(menuBean.getSuger());;
        // The layout mirrors the menu parameter string: parameter byte k (hex chars 2k and 2k+1)
        // lands at command byte 14+k. Later copies overwrite earlier ones, so functionCodeBytes must fit in
        // bytes 14-15 and menuCodeBytes in bytes 17-20.
        System.arraycopy(functionCodeBytes, 0, commandBytes, 14, functionCodeBytes.length);
        System.arraycopy(isOrNomal, 0, commandBytes, 16, isOrNomal.length);
        System.arraycopy(menuCodeBytes, 0, commandBytes, 17, menuCodeBytes.length);
        System.arraycopy(allcookhour, 0, commandBytes, 21, allcookhour.length);
        System.arraycopy(allcookminute, 0, commandBytes, 22, allcookminute.length);
        System.arraycopy(riceBarn, 0, commandBytes, 23, riceBarn.length);
        System.arraycopy(suger, 0, commandBytes, 24, suger.length);
        System.arraycopy(taste, 0, commandBytes, 25, taste.length);
        System.arraycopy(riceType, 0, commandBytes, 26, riceType.length);
        System.arraycopy(appointHour, 0, commandBytes, 27, appointHour.length);
        System.arraycopy(appointMinute, 0, commandBytes, 28, appointMinute.length);
        System.arraycopy(cookHour, 0, commandBytes, 29, cookHour.length);
        System.arraycopy(cookMinute, 0, commandBytes, 30, cookMinute.length);
        System.arraycopy(ifWarm, 0, commandBytes, 31, ifWarm.length);
        return commandBytes;
    }
}
