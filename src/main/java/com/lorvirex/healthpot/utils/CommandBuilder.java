/*
 * Builds command frames for the device from a MenuModule: buildCommand sends codes 3–4 to
 * buildDefaultCommand, codes 1–2 to buildCommandWithCode, and any other code to buildTextCommand
 * with the module's param. The frame templates are public static arrays that the builders write
 * into in place, so each build overwrites fields left by the previous one. The two menu builders
 * return defaultFrame itself, so a result a caller still holds changes on the next call.
 */
package com.lorvirex.healthpot.utils;

import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.ConverUtils;

public class CommandBuilder {

    // 帧头：0xCC 00 00 01 00 00 长度(总长-7) 00 产品类型0x2800 指令(2字节) 数据长度(2字节)
    // 查询状态 00b2
    public static byte[] baseFrame = {-52, 0, 0, 1, 0, 0, 7, 0, 40, 0, 0, -78, 0, 0};
    // 本地菜单启动 ccd4：14-15菜单号，20-21水量，22-23时间/搅拌，24-25加热，26-27，28保温温度
    public static byte[] defaultFrame = {-52, 0, 0, 1, 0, 0, 22, 0, 40, 0, -52, -44, 0, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    // 网络食谱启动 ccd5：食谱参数接在帧头后，12-13为参数长度
    public static byte[] textFrame = {-52, 0, 0, 1, 0, 0, 7, 0, 40, 0, -52, -43, 0, 0};

    // 停止 00b1
    public static byte[] spareFrame = {-52, 0, 0, 1, 0, 0, 7, 0, 40, 0, 0, -79, 0, 0};
    // 报警应答 80f0
    public static byte[] extraFrame = {-52, 0, 0, 1, 0, 0, 7, 0, 40, 0, -128, -16, 0, 0};

    /**
     * v lands in different places: buildDefaultCommand writes it as one byte at index 28, while
     * buildCommandWithCode writes it as two bytes at indices 22–23. The result is null only when
     * the code is not 1–4 and the module has no param.
     */
    public static byte[] buildCommand(MenuModule module, int v) {
        String menuCodeS = module.getMuneCode();
        if (menuCodeS.equalsIgnoreCase("3") || menuCodeS.equalsIgnoreCase("4")) {
            int menuCode = Integer.parseInt(menuCodeS);
            return
                    buildDefaultCommand(v, menuCode);
        } else if (menuCodeS.equalsIgnoreCase("1") || menuCodeS.equalsIgnoreCase("2")) {
            int menuCode = Integer.parseInt(menuCodeS);
            return
                    buildCommandWithCode(v, menuCode);
        } else {
            String param = module.getParam();
            if (param == null) {
                return null;
            }
            return buildTextCommand(param);
        }
    }

    /**
     * Clears indices 18–28 first, the last 11 of the 29-byte frame, so no value from an earlier
     * build survives. It then writes the code at 14–15, the fixed values 500, 120, 150 and 120 at
     * 20–21, 22–23, 24–25 and 26–27, and single at 28. Indices 16–17 are never written and stay 0.
     */
    public static byte[] buildDefaultCommand(int single, int code) {
        //11个空位
        for (int i = 1; i <= 11; i++) {
            defaultFrame[defaultFrame.length - i] = 0;
        }
        byte[] menuCode = CommandUtils.toTwoBytes(code);
        defaultFrame[14] = menuCode[0];
        defaultFrame[15] = menuCode[1];
        byte[] water = CommandUtils.toTwoBytes(500);
        defaultFrame[20] = water[0];
        defaultFrame[21] = water[1];
        byte[] blend = CommandUtils.toTwoBytes(120);
        defaultFrame[22] = blend[0];
        defaultFrame[23] = blend[1];
        byte[] pulp = CommandUtils.toTwoBytes(120);
        defaultFrame[26] = pulp[0];
        defaultFrame[27] = pulp[1];
        byte[] heat = CommandUtils.toTwoBytes(150);
        defaultFrame[24] = heat[0];
        defaultFrame[25] = heat[1];

        byte[] sg = CommandUtils.toSingleByte(single);
        defaultFrame[28] = sg[0];
        return defaultFrame;
    }

    /**
     * Differs from buildDefaultCommand in three ways: single goes to 22–23, indices 24–25 take 100
     * for code 1 or 150 for code 2, and byte 28 is 65 for both codes. Only codes 1 and 2 have
     * settings here, and they are the only codes buildCommand sends to this method.
     */
    public static byte[] buildCommandWithCode(int single, int code) {
        byte[] ss = CommandUtils.toTwoBytes(single);
        //11个空位
        for (int i = 1; i <= 11; i++) {
            defaultFrame[defaultFrame.length - i] = 0;
        }
        byte[] menuCode = CommandUtils.toTwoBytes(code);
        defaultFrame[14] = menuCode[0];
        defaultFrame[15] = menuCode[1];
        byte[] water = CommandUtils.toTwoBytes(500);
        defaultFrame[20] = water[0];
        defaultFrame[21] = water[1];

        defaultFrame[22] = ss[0];
        defaultFrame[23] = ss[1];

        byte[] blend;
        byte[] pulp;
        byte[] sg;
        switch (code) {
            case 1:
                blend = CommandUtils.toTwoBytes(100);
                sg = CommandUtils.toSingleByte(65);
                break;
            case 2:
                blend = CommandUtils.toTwoBytes(150);
                sg = CommandUtils.toSingleByte(65);
                break;
            default:
                blend = null;
                sg = null;
                break;
        }

        pulp = CommandUtils.toTwoBytes(120);
        defaultFrame[24] = blend[0];
        defaultFrame[25] = blend[1];
        defaultFrame[26] = pulp[0];
        defaultFrame[27] = pulp[1];

        defaultFrame[28] = sg[0];

        return defaultFrame;
    }

    /**
     * Example: a param that decodes to 3 bytes sets indices 12–13 to toTwoBytes(3) and indices 5–6
     * to toTwoBytes(10). The method then returns 17 bytes, the 14-byte header followed by the
     * payload. The length fields are written into textFrame before the header is copied, so the
     * copy carries them.
     */
    public static byte[] buildTextCommand(String param) {
        byte[] newStr = ConverUtils.hexStringToBytes(param);
        int length = newStr.length;
        byte[] length1 = CommandUtils.toTwoBytes(length);
        textFrame[textFrame.length - 2] = length1[0];
        textFrame[textFrame.length - 1] = length1[1];
        byte[] l = CommandUtils.toTwoBytes(length + 7);
        textFrame[5] = l[0];
        textFrame[6] = l[1];

        byte[] realCommand = new byte[textFrame.length + length];
        System.arraycopy(textFrame, 0, realCommand, 0, textFrame.length);
        System.arraycopy(newStr, 0, realCommand, textFrame.length, newStr.length);

        return realCommand;
    }
}
