/*
 * Converts between the cloud menu model MenuModule and the Y18Cookbook bean in both directions,
 * and builds hex command strings and byte frames for DIY recipes. assembleBean maps a MenuModule
 * to a cookbook, deriving function type and local flag from mtype and menu code, while
 * y18BeanToMenu maps back and always sets mtype to "1". generateCmd joins step parameters into a
 * hex body behind a header, and assemblecmd wraps a hex command string in two length-prefixed
 * frames and converts it to bytes. All methods are static and keep no state.
 */
package com.lorvirex.y18.util;

import com.lorvirex.y18.bean.DIYMenuBean;
import com.lorvirex.y18.bean.Y18Cookbook;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.webapi.WebAPIConstant;

import java.util.List;

public class NetMenuAssemble {
    /**
     * 将获取到的MenuModule对象 转化为Y18Cookbook对象
     */
    public static Y18Cookbook assembleBean(MenuModule menu) {
        if (menu == null) {
            return null;
        }
        Y18Cookbook cookbook = new Y18Cookbook();
        cookbook.setId(menu.getId());
        // Menu code is taken from getMenuCode when non-empty, else from getMenucode; parseInt
        // throws NumberFormatException if the chosen value is null or not numeric.
        if (menu.getMenuCode() != null && !menu.getMenuCode().equals("")) {
            cookbook.setmId(Integer.parseInt(menu.getMenuCode()));
        } else {
            cookbook.setmId(Integer.parseInt(menu.getMenucode()));
        }

        // Function type is set in three steps and the last match wins: mtype 2 gives 6 and other
        // mtypes 0, menu code 14 then forces 3, and mtype "1" forces 1. For example mtype "1" with
        // code 14 goes 0, 3, then ends at 1. With a null mtype the bean's default stays unless the
        // code is 14.
        if (menu.getMtype() != null) {
            cookbook.setFunType(Integer.parseInt(menu.getMtype()) == 2 ? 6 : 0);
        }
        if (cookbook.getmId() == 14) {
            cookbook.setFunType(3);
        }
        if (menu.getMtype() != null && menu.getMtype().equals("1")) {
            cookbook.setFunType(1);
        }
        cookbook.setParm(menu.getParam());
        if (menu.getName() != null && !menu.getName().equals("")) {
            cookbook.setmTitle(menu.getName());
        } else {
            cookbook.setmTitle(menu.getMname());
        }
        cookbook.setmIconPath(menu.getIconpath());
        cookbook.setMenuType(menu.getDrinktype());
        cookbook.setMenucode(cookbook.getmId());
        cookbook.setOptype(menu.getOptype());

        // A missing target URL is written into the passed menu, so the caller's object changes
        // too. mtype 2 gets the DIY detail URL, any other menu the cloud recipe detail URL, both
        // from the id.
        if (menu.getTargeturl() == null) {
            if (menu.getMtype() != null && Integer.parseInt(menu.getMtype()) == 2) {
                //菜谱DIY详情
                menu.setTargeturl(Cons.BASE_URL + WebAPIConstant.RECIPESDETAILURL_DIY + "?id=" + menu.getId());
            } else {
                menu.setTargeturl(Cons.BASE_URL + WebAPIConstant.RECIPESDETAILURL + "?id=" + menu.getId());
            }
        }
        cookbook.setImgurl(menu.getImgurl());
        cookbook.setTargeturl(menu.getTargeturl());
        // Only mtype "1" is marked non-local; a null or any other mtype counts as local.
        if (menu.getMtype() != null && menu.getMtype().equals("1")) {
            cookbook.setIslocal(false);
        } else {
            cookbook.setIslocal(true);
        }

        return cookbook;

    }

    /**
     * DIY菜谱命令组装
     */
    public static byte[] assemblecmd(String cmd, boolean isStatu) {
        StringBuilder recipe_cmd = new StringBuilder();
        recipe_cmd.append(cmd);
        // A status byte, "01" or "00", is placed before the command body.
        if (isStatu) {
            recipe_cmd.insert(0, "01");
        } else {
            recipe_cmd.insert(0, "00");
        }
        // Inner length is the byte count of status plus body. For body "AABB" with isStatu true,
        // "01AABB" is 3 bytes; an odd hex length would be rounded down.
        byte[] cmdLength = CommandUtils.toTwoBytes((long) (recipe_cmd.length() / 2));//除以2是因为有两个16进制字符就是一个字节
        recipe_cmd.insert(0, ConverUtils.bytesToLongHex(cmdLength, cmdLength.length));
        recipe_cmd.insert(0, "88300100e4");
        // Outer length covers header, inner length and payload: in the example 5 + 2 + 3 = 10
        // bytes, and the final prefix is put in front of it.
        cmdLength = CommandUtils.toTwoBytes((long) (recipe_cmd.length() / 2));//除以2是因为有两个16进制字符就是一个字节
        recipe_cmd.insert(0, ConverUtils.bytesToLongHex(cmdLength, cmdLength.length));
        recipe_cmd.insert(0, "cc00000100");
        return ConverUtils.hexStringToBytes(recipe_cmd.toString());
    }

    /**
     * 生成DIY菜谱调用命令
     */
    public static String generateCmd(List<DIYMenuBean> data) {
        StringBuilder cmd = new StringBuilder();
        // Type 0 stays only if every item has ddmType 1 with a ddMtast other than 0 or 1, or the
        // list is empty.
        int type = 0; //空闲
        for (DIYMenuBean menuBean : data) {
            if (menuBean.getDdmType() == 1) {
                // ddMtast 0 or 1 ends the loop before this item's parameter is appended, so it and
                // all later items are left out.
                if (menuBean.getDdMtast() == 0) {
                    type = 1;
                    break;
                } else if (menuBean.getDdMtast() == 1) {
                    type = 2;
                    break;
                }
            } else {
                type = 3;
            }
            // The first 36 characters of each start parameter are dropped; a shorter string throws
            // StringIndexOutOfBoundsException.
            cmd.append(menuBean.getDdmStartParm().substring(36));
        }
        //组装 首部信息
        byte[] default_s = CommandUtils.toSingleByte(cmd.length() / 10);
        byte[] four_bytes = CommandUtils.toFourBytes(0);//预留
        cmd.insert(0, ConverUtils.bytesToLongHex(default_s, default_s.length));
        byte[] singleByte = CommandUtils.toSingleByte(type);//读表类型
        cmd.insert(0, ConverUtils.bytesToLongHex(singleByte, singleByte.length));
        // Final layout is four reserved zero bytes, the type byte, the count byte, then the body.
        cmd.insert(0, ConverUtils.bytesToLongHex(four_bytes, four_bytes.length));
        return cmd.toString();
    }

    /**
     * 菜谱item bean 转化为MenuModule对象
     */
    public static MenuModule y18BeanToMenu(Y18Cookbook bean) {
        // bean must not be null. Because mtype is always "1", passing the result back through
        // assembleBean yields function type 1 and a non-local cookbook.
        MenuModule module = new MenuModule();
        module.setId(bean.getId());
        module.setMenuCode("" + bean.getmId());
        module.setParam(bean.getParm());
        module.setMtype("1");
        module.setImgurl(bean.getImgurl());
        module.setIconpath(bean.getmIconPath());
        module.setSubscribe(bean.getSubscribe());
        module.setTargeturl(bean.getTargeturl());
        module.setName(bean.getmTitle());
        module.setOptype(bean.getOptype());
        module.setDrinktype(bean.getMenuType());
        return module;
    }
}
