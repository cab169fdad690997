/*
 * Turns a menu's hex parameter string into the fields of a T3MenuBean, either from a network
 * MenuModule or by copying another bean. Both paths swap in a fixed 36-character default when the
 * string is shorter than 36 characters and mark the menu as not local. They then read
 * two-character hex slices at the same offsets, which line up with the command bytes that
 * T3CMDUtills.buildCommandBytes fills from byte 14. parseMenuType classifies the last hex digit of
 * the function code.
 */
package com.lorvirex.t3ricecooker.utill;

import com.lorvirex.cooker.dto.Time;
import com.lorvirex.t3ricecooker.bean.T3MenuBean;
import com.ixvatia.smart.MenuModule;

public class T3NetMenuToT3Menu {
    public static T3MenuBean fromNetMenu(MenuModule module) {
        if (null == module) {
            return null;
        }
        T3MenuBean menu = new T3MenuBean();
        menu.setMenuid(module.getId());
        menu.setMenuiconUrl(module.getImgurl());
        menu.setMenuName(module.getName());
        menu.setIslocation(false);

        // A null param skips this swap and is stored as null, so the parsing block below is
        // skipped and the numeric fields keep the bean's defaults; only a non-null string under 36
        // characters gets the default.
        if(module.getParam()!= null && module.getParam().length() < 36){
            // Parsed below, this default gives function code 0x000b = 11, menu type 0 (digit b),
            // net menu code 0x19 = 25, sugar 1, taste 2, rice kind 2 and keep warm on, with zero
            // for both times and the rice barn flag.
            menu.setMenuParm("000b01000000190000000102020000000001");
        }else{
            menu.setMenuParm(module.getParam());
        }

        menu.setTargeturl(module.getTargeturl());
        if (null != module.getParam()) {
            // Each slice is read as hex and characters 4-6 are not read; any non-hex character
            // throws NumberFormatException, and so does a substring(6, 14) value that does not fit
            // a signed int.
            menu.setFuncioncode(Integer.parseInt(menu.getMenuParm().substring(0, 4), 16));
            // The type digit is the last hex digit of the four-digit function code.
            menu.setMenuType(parseMenuType(menu.getMenuParm().substring(3, 4)));
            menu.setNetMenuCode(String.valueOf(Integer.parseInt(menu.getMenuParm().substring(6, 14), 16)));
            menu.setWaterTime(Integer.parseInt(menu.getMenuParm().substring(14, 16), 16));
            menu.setStuffyTime(Integer.parseInt(menu.getMenuParm().substring(16, 18), 16));
            menu.setmRiceBarnState((Integer.parseInt(menu.getMenuParm().substring(18, 20), 16) == 1) ? true : false);
            menu.setSuger(Integer.parseInt(menu.getMenuParm().substring(20, 22), 16));
            menu.setTaste(Integer.parseInt(menu.getMenuParm().substring(22, 24), 16));
            menu.setRicekind(Integer.parseInt(menu.getMenuParm().substring(24, 26), 16));
            int mAppointHour = Integer.parseInt(menu.getMenuParm().substring(26, 28), 16);
            int mAppointMinute = Integer.parseInt(menu.getMenuParm().substring(28, 30), 16);
            int mCookingHour = Integer.parseInt(menu.getMenuParm().substring(30, 32), 16);
            int mCookingMinute = Integer.parseInt(menu.getMenuParm().substring(32, 34), 16);
            menu.setmAppointTime(new Time(mAppointHour, mAppointMinute));
            menu.setmCookingTime(new Time(mCookingHour, mCookingMinute));
            menu.setmKeepWarm((Integer.parseInt(menu.getMenuParm().substring(34, 36), 16) == 1) ? true : false);
        }
        return menu;
    }
    /**
     * Unlike fromNetMenu, this always parses, so the source menuParm must be non-null. targeturl
     * is not copied, and every parsed field is re-derived from the string rather than taken from
     * the source bean.
     */
    public static T3MenuBean copyMenu(T3MenuBean module) {
        if (null == module) {
            return null;
        }
        T3MenuBean menu = new T3MenuBean();
        menu.setMenuid(module.getMenuid());
        menu.setMenuiconUrl(module.getMenuiconUrl());
        menu.setMenuName(module.getMenuName());
        menu.setIslocation(false);
        if(module.getMenuParm().length()<36){
            menu.setMenuParm("000b01000000190000000102020000000001");
        }else{
            menu.setMenuParm(module.getMenuParm());
        }
        menu.setFuncioncode(Integer.parseInt(menu.getMenuParm().substring(0, 4), 16));
        menu.setMenuType(parseMenuType(menu.getMenuParm().substring(3, 4)));
        menu.setNetMenuCode(String.valueOf(Integer.parseInt(menu.getMenuParm().substring(6, 14), 16)));
        menu.setWaterTime(Integer.parseInt(menu.getMenuParm().substring(14, 16), 16));
        menu.setStuffyTime(Integer.parseInt(menu.getMenuParm().substring(16, 18), 16));
        menu.setmRiceBarnState((Integer.parseInt(menu.getMenuParm().substring(18, 20), 16) == 1) ? true : false);
        menu.setSuger(Integer.parseInt(menu.getMenuParm().substring(20, 22), 16));
        menu.setTaste(Integer.parseInt(menu.getMenuParm().substring(22, 24), 16));
        menu.setRicekind(Integer.parseInt(menu.getMenuParm().substring(24, 26), 16));
        int mAppointHour = Integer.parseInt(menu.getMenuParm().substring(26, 28), 16);
        int mAppointMinute = Integer.parseInt(menu.getMenuParm().substring(28, 30), 16);
        int mCookingHour = Integer.parseInt(menu.getMenuParm().substring(30, 32), 16);
        int mCookingMinute = Integer.parseInt(menu.getMenuParm().substring(32, 34), 16);
        menu.setmAppointTime(new Time(mAppointHour, mAppointMinute));
        menu.setmCookingTime(new Time(mCookingHour, mCookingMinute));
        menu.setmKeepWarm((Integer.parseInt(menu.getMenuParm().substring(34, 36), 16) == 1) ? true : false);
        return menu;
    }

    /** Maps the menu type digit to 0 or 1, or -1 for any other value. */
    public static int parseMenuType(String key) {
        // Every branch below reassigns value, so this initial 1 is never returned; digits 0 and 1
        // fall to the default and give -1.
        int value = 1;
        switch (key){
            case "2":
            case "3":
            case "4":
            case "5":
            case "a":
            case "b":
                value = 0;
                break;
            case "6":
            case "7":
            case "8":
            case "9":
            case "c":
            case "d":
            case "e":
            case "f":
                value= 1;
                break;
            default:
                value = -1;
                break;
        }
        return value;
    }
}
