/*
 * Converts a MenuModule into an SF30MenuBean by copying its id, image, name and target URL, then
 * decoding a 28-character hex parameter string into the cooking fields. The string is cut into hex
 * fields at fixed positions. parseMenuType classifies the menu from the fourth hex digit.
 */
package com.lorvirex.sf30ricecooker.util;

import com.lorvirex.cooker.dto.Time;
import com.lorvirex.sf30ricecooker.bean.SF30MenuBean;
import com.ixvatia.smart.MenuModule;

public class SF30MenuUtill  {

    /**
     * MenuModule to SF30Menu
     */
    public static SF30MenuBean toMenuBean(MenuModule menuModule){
        if (null ==menuModule) return null;
        SF30MenuBean menuBean = new SF30MenuBean();
        menuBean.setMenuid(menuModule.getId());
        menuBean.setMenuiconUrl(menuModule.getImgurl());
        menuBean.setMenuName(menuModule.getName());
        menuBean.setTargeturl(menuModule.getTargeturl());
        menuBean.setIslocation(false);

        String parm;
        // A non-null param shorter than 28 characters is replaced by a built-in default. A null
        // param passes through as null and skips the decoding below. Longer params are used as
        // they are, and only their first 28 characters are read.
        if (menuModule.getParam() != null && menuModule.getParam().length()<28){
            parm = "0008010000001600000000020001";
        }else {
            parm = menuModule.getParam();
        }

        menuBean.setMenuParm(parm);
        if (null != menuBean.getMenuParm()){
            // Characters 0–3 form the function code as one hex number, e.g. "001a" gives 26. Its
            // last digit alone, "a", then picks the menu type, which is 0 here. Characters 4–5 are
            // never read, and any non-hex digit throws NumberFormatException.
            int funcion =  Integer.parseInt(menuBean.getMenuParm().substring(0, 4),16);
            menuBean.setFuncioncode(funcion);
            String type =menuBean.getMenuParm().substring(3,4);
            int menuType = parseMenuType(type);
            menuBean.setMenuType(menuType);
            // Characters 6–13 are parsed as hex and stored back as a decimal string, e.g.
            // "0000000f" becomes "15"; values above 7fffffff overflow int and throw.
            String netMenuCode = String.valueOf(Integer.parseInt(menuBean.getMenuParm().substring(6, 14),16));
            menuBean.setNetMenuCode(netMenuCode);
            int mTaste =  Integer.parseInt(menuBean.getMenuParm().substring(14,16),16);
            menuBean.setTaste(mTaste);
            int mRicekind = Integer.parseInt(menuBean.getMenuParm().substring(16,18),16);
            menuBean.setRicekind(mRicekind);

            int mAppointHour = Integer.parseInt(menuBean.getMenuParm().substring(18,20),16);//predictHour
            int mAppointMinute = Integer.parseInt(menuBean.getMenuParm().substring(20,22),16);//predictMinute

            int mCookingHour =  Integer.parseInt(menuBean.getMenuParm().substring(22,24),16);//micrHour
            int mCookingMinute =  Integer.parseInt(menuBean.getMenuParm().substring(24,26),16);//micrMinute
            menuBean.setmAppointTime(new Time(mAppointHour,mAppointMinute));
            menuBean.setmCookingTime(new Time(mCookingHour,mCookingMinute));
            // Keep-warm is true only when characters 26–27 read as 1.
            menuBean.setmKeepWarm(Integer.parseInt(menuBean.getMenuParm().substring(26,28),16) ==1);
        }
        return menuBean;
    }

    /**
     * Maps a hex digit of the menu parameter to a menu type: 0, 1, or -1 if unknown.
     */
    public static int parseMenuType(String type){
        int menuType = -1;
        // Matching is case-sensitive, so uppercase "A" to "F" and the digits 0 and 1 fall through
        // to -1.
        switch (type) {
            case "2":
            case "3":
            case "4":
            case "5":
            case "a":
            case "b":
                menuType = 0;
                break;
            case "6":
            case "7":
            case "8":
            case "9":
            case "c":
            case "d":
            case "e":
            case "f":
                menuType = 1;
                break;
        }
        return menuType;
    }
}
