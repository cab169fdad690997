/*
 * Decodes a frame, already split into two-character hex strings one per byte, by fixed positions:
 * parseResMessage builds a ResMessage from the type and a two-byte result code, and
 * parseHuromMessage fills a HuromMessage with speed, timer, work type and rotation.
 */
package com.lorvirex.hurom.util;

import com.lorvirex.hurom.bean.HuromMessage;
import com.lorvirex.hurom.bean.ResMessage;

import java.util.ArrayList;

public class CmdResolveUtils {


    public static ResMessage parseResMessage(ArrayList<String> sList) {
        String cmdType = sList.get(10)
                + sList.get(11);
        String res1 = sList.get(14)
                + sList.get(15);
        ResMessage msg = new ResMessage();
        // Both literals are digits only, so the case-insensitive match behaves like equals; an
        // unknown code such as "00ff" is stored unchanged.
        if (res1.equalsIgnoreCase("0001")) {
            msg.setInfo("0001");
        } else if (res1.equalsIgnoreCase("0000")) {
            msg.setInfo("0000");
        } else {
            msg.setInfo(res1);
        }
        msg.setRes_type(cmdType);
        return msg;

    }


    /**
     * Reads indexes 10 through 20, so the list needs at least 21 entries.
     */
    public static HuromMessage parseHuromMessage(ArrayList<String> sList) {
        HuromMessage msg = HuromMessage.getInstance();
        String cmdType = sList.get(10)
                + sList.get(11);
        String timer1 = sList.get(12)
                + sList.get(13);
        String work_type = sList.get(14)
                + sList.get(15);
        String rotaion = sList.get(16);
        String speed1 = sList.get(17)
                + sList.get(18);
        String time1 = sList.get(19)
                + sList.get(20);

        // Parsed as base-16 two-byte values: "00" and "3c" give 60.
        int time = Integer.parseInt(time1, 16);
        int speed = Integer.parseInt(speed1, 16);
        // Two bytes cannot exceed 65535, so this catches only "ffff", which is stored as speed 0.
        if (speed >= 65535) {
            msg.setSpeed(0);
        } else {
            msg.setSpeed(Integer.parseInt(speed1, 16));
        }
        msg.setTimer(time);

        switch (work_type) {
            case "0001":
                msg.setProduced("0001");
                msg.setWork_type("硬果蔬");
                break;
            case "0002":
                msg.setProduced("0002");
                msg.setWork_type("软果蔬");
                break;
            case "0003":
                msg.setProduced("0003");
                msg.setWork_type("中性果蔬");
                break;
            case "0004":
                msg.setProduced("0004");
                msg.setWork_type("DIY");
                break;
            case "0005":
                msg.setProduced("0005");
                msg.setWork_type("快捷菜单");
                break;
            case "0021":
                msg.setProduced("0021");
                msg.setWork_type("轻松洗");
                break;
            case "00EA":
            case "00ea":
                msg.setProduced("00ea");
                msg.setWork_type("待机中");
                break;
            // Unlisted codes keep their raw value in produced under the fallback label.
            default:
                msg.setWork_type("网络食谱");
                msg.setProduced(work_type);
                break;
        }

        // Byte 16 "01" or "02" maps to the running text and "03" to the stop text; any other value
        // skips setRotation.
        switch (rotaion) {
            case "01":
            case "02":
                msg.setRotation("运行");
                break;
            case "03":
                msg.setRotation("停止");
                break;
            default:
                break;
        }


        return msg;

    }
}
