/*
 * Turns device response frames, given as lists of hex strings indexed by frame position, into
 * beans by reading fields at fixed positions. parseWorkStatus keeps most fields as hex strings and
 * maps the error position to a message. parseCookResponse converts each field to a number with
 * radix 16. Both throw IndexOutOfBoundsException when a frame is too short for the positions they
 * read.
 */
package com.lorvirex.cookingmachine.utils;

import com.lorvirex.cookingmachine.bean.WorkStatusBean;
import com.lorvirex.y18.bean.CookY18CMDResPonse;

import java.util.ArrayList;

public class CmdResolveUtils {

    /**
     * 解析工作状态
     * @param head 指令包头长度
     * @return  WorkStatusBean
     */
    public static WorkStatusBean parseWorkStatus(ArrayList<String> stringArrayList, int head) {
        WorkStatusBean bean = new WorkStatusBean();
        // head shifts every index down. With head 0, as CloudMenuUtils passes, the layout is:
        // function mode at 16, menu code at 17–20, cook mode 21, work status 22, work time 23–24,
        // error 25 and total time 26–27. Multi-position fields are concatenated hex strings, not
        // numbers.
        bean.setFunction_mode(stringArrayList.get(16 - head));
        bean.setMenu_code(stringArrayList.get(17 - head) + stringArrayList.get(18 - head) + stringArrayList.get(19 - head) + stringArrayList.get(20 - head));
        bean.setCook_mode(stringArrayList.get(21 - head));
        bean.setWork_status(stringArrayList.get(22 - head));
        bean.setWork_time(stringArrayList.get(23 - head) + stringArrayList.get(24 - head));
        bean.setTotal_time(stringArrayList.get(26 - head) + stringArrayList.get(27 - head));
        String errorHex = stringArrayList.get(25 - head);
        // Matching is on the exact string, so codes must arrive as lowercase two-character hex.
        // "00" and any unlisted code store "-1".
        switch (errorHex) {
            case "0a":
                bean.setError("通信错误");
                break;
            case "0b":
                bean.setError("请插上搅拌轴");
                break;
            case "01":
            case "02":
            case "04":
            case "05":
            case "10":
                bean.setError("系统故障");
                break;
            case "06":
                bean.setError("无锅报警");
                break;
            case "07":
                bean.setError("未合盖");
                break;
            case "08":
                bean.setError("电网过压");
                break;
            case "09":
                bean.setError("电网欠压");
                break;
            case "03"://干烧保护
                bean.setError("干烧保护");
                break;
            default:
                bean.setError("-1");
                break;
        }
        return bean;
    }

    /**
     * 解析响应cmd
     *
     * @return CookY18CMDResPonse
     */
    public static CookY18CMDResPonse parseCookResponse(ArrayList<String> stringArrayList) {
        CookY18CMDResPonse cookY18CMDResPonse = new CookY18CMDResPonse();
        String respCode = stringArrayList.get(10) + stringArrayList.get(11);

        // Four-position fields go through Integer.parseInt, so a value with the top bit set, such
        // as "ffffffff", throws NumberFormatException. The frame needs at least 35 positions, up
        // to index 34.
        cookY18CMDResPonse.setWorkCode(Integer.parseInt(stringArrayList.get(14) + stringArrayList.get(15) + stringArrayList.get(16) + stringArrayList.get(17), 16));
        cookY18CMDResPonse.setWorkstate(Integer.parseInt(stringArrayList.get(18), 16));
        cookY18CMDResPonse.setCupstate(Integer.parseInt(stringArrayList.get(19), 16));
        cookY18CMDResPonse.setMotor_gear(Integer.parseInt(stringArrayList.get(20), 16));
        cookY18CMDResPonse.setHeating_gear(Integer.parseInt(stringArrayList.get(21), 16));
        cookY18CMDResPonse.setCurrent_Temp(Integer.parseInt(stringArrayList.get(22), 16));
        cookY18CMDResPonse.setTarget_Temperature(Integer.parseInt(stringArrayList.get(23), 16));

        // Two-position times use Long.parseLong. For example, "01" at 24 and "2c" at 25 give
        // 0x012c = 300.
        cookY18CMDResPonse.setWork_time(Long.parseLong(stringArrayList.get(24) + stringArrayList.get(25), 16));
        cookY18CMDResPonse.setTime_remaining(Long.parseLong(stringArrayList.get(26) + stringArrayList.get(27), 16));
        cookY18CMDResPonse.setDown_meunNo(Integer.parseInt(stringArrayList.get(28) + stringArrayList.get(29) + stringArrayList.get(30) + stringArrayList.get(31), 16));
        cookY18CMDResPonse.setTast(Integer.parseInt(stringArrayList.get(32), 16));
        cookY18CMDResPonse.setKeep_temp(Integer.parseInt(stringArrayList.get(33) + stringArrayList.get(34), 16));
        return cookY18CMDResPonse;
    }
}
