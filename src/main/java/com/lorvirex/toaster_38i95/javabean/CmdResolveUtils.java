/*
 * Turns a device status message, already split into a list of hex strings, into a
 * Toaster38I95Status. Each field is read from a fixed index, and fields that span several elements
 * join them into one hex string before Integer.parseInt(…, 16). devStatusResolve uses the
 * initStatus layout. devStatusResolveDiy uses initStatusDIY, whose offsets sit one element earlier
 * and which sets no work status or keep-warm time. The resolve methods create a fresh status
 * object, while the init methods fill one the caller supplies.
 */
package com.lorvirex.toaster_38i95.javabean;

import java.util.ArrayList;

/**
 * 命令行解析
 */

public class CmdResolveUtils {

    /**
     * A malformed element makes parseInt throw NumberFormatException, and a short list makes get
     * throw IndexOutOfBoundsException; neither is caught here.
     */
    public static Toaster38I95Status devStatusResolve(ArrayList<String> params) {
        Toaster38I95Status deviceStatus = new Toaster38I95Status();
        initStatus(params, deviceStatus);
        return deviceStatus;
    }

    public static Toaster38I95Status devStatusResolveDiy(ArrayList<String> params) {
        Toaster38I95Status deviceStatus = new Toaster38I95Status();
        initStatusDIY(params, deviceStatus);
        return deviceStatus;
    }

    /**
     * Needs at least 44 elements for every get to succeed. Joined pairs put the lower index first:
     * with two-digit elements "01" at 15 and "2C" at 16, the work status is 0x012C = 300.
     */
    public static void initStatus(ArrayList<String> params, Toaster38I95Status status) {

        String workStatuStr = params.get(15) + params.get(16);
        status.setWorkStatu(Integer.parseInt(workStatuStr, 16));

        // Four elements form one hex string, and a joined value above 7FFFFFFF makes parseInt
        // throw because it does not fit an int.
        String menuCodeStr = params.get(17) + params.get(18) + params.get(19) + params.get(20);
        status.setMenuCode(Integer.parseInt(menuCodeStr, 16));

        status.setUpTemperature(Integer.parseInt(params.get(21), 16));
        status.setBelowTemperature(Integer.parseInt(params.get(22), 16));
        status.setMinTemperature(Integer.parseInt(params.get(23), 16));
        status.setMaxTemperature(Integer.parseInt(params.get(24), 16));
        status.setTemperatureStep(Integer.parseInt(params.get(25), 16));

        String cookingTimeStr = params.get(26) + params.get(27);
        status.setCookingTime(Integer.parseInt(cookingTimeStr, 16));

        String minTimeStr = params.get(28) + params.get(29);
        status.setMinTime(Integer.parseInt(minTimeStr, 16));

        String maxTimeStr = params.get(30) + params.get(31);
        status.setMaxTime(Integer.parseInt(maxTimeStr, 16));

        status.setTimeStep(Integer.parseInt(params.get(32), 16));
        status.setIsSubscribe(Integer.parseInt(params.get(33), 16));
        status.setIsPreheat(Integer.parseInt(params.get(34), 16));
        status.setSubscribeSign(Integer.parseInt(params.get(35), 16));

        String subscribeTimeStr = params.get(36) + params.get(37);
        status.setSubscribeTime(Integer.parseInt(subscribeTimeStr, 16));

        status.setPreheatSign(Integer.parseInt(params.get(38), 16));

        String preheatTimeStr = params.get(39) + params.get(40);
        status.setPreheatTime(Integer.parseInt(preheatTimeStr, 16));

        status.setPreheatKeep(Integer.parseInt(params.get(41), 16));
        status.setTurningStatus(Integer.parseInt(params.get(42), 16));

        String lightStatusStr = params.get(43);
        status.setLightStatus(Integer.parseInt(lightStatusStr, 16));

        // The keep-warm time and the fault code are counted from the end, so they follow the
        // message length: for a 48-element list they come from 44 and from 45 and 46.
        status.setPreheatKeepTime(Integer.parseInt(params.get(params.size() - 4), 16));

        String exptionStatusStr = params.get(params.size() - 3) + params.get(params.size() - 2);
        status.setExption(Integer.parseInt(exptionStatusStr, 16));
    }

    /**
     * Same field mapping as initStatus, one index earlier, and needs at least 43 elements.
     * workStatu and preheatKeepTime are not set, so they keep what the object already holds, which
     * is null for a new one.
     */
    public static void initStatusDIY(ArrayList<String> params, Toaster38I95Status status) {

        String menuCodeStr = params.get(16) + params.get(17) + params.get(18) + params.get(19);
        status.setMenuCode(Integer.parseInt(menuCodeStr, 16));

        status.setUpTemperature(Integer.parseInt(params.get(20), 16));
        status.setBelowTemperature(Integer.parseInt(params.get(21), 16));
        status.setMinTemperature(Integer.parseInt(params.get(22), 16));
        status.setMaxTemperature(Integer.parseInt(params.get(23), 16));
        status.setTemperatureStep(Integer.parseInt(params.get(24), 16));

        String cookingTimeStr = params.get(25) + params.get(26);
        status.setCookingTime(Integer.parseInt(cookingTimeStr, 16));

        String minTimeStr = params.get(27) + params.get(28);
        status.setMinTime(Integer.parseInt(minTimeStr, 16));

        String maxTimeStr = params.get(29) + params.get(30);
        status.setMaxTime(Integer.parseInt(maxTimeStr, 16));

        status.setTimeStep(Integer.parseInt(params.get(31), 16));
        status.setIsSubscribe(Integer.parseInt(params.get(32), 16));
        status.setIsPreheat(Integer.parseInt(params.get(33), 16));
        status.setSubscribeSign(Integer.parseInt(params.get(34), 16));

        String subscribeTimeStr = params.get(35) + params.get(36);
        status.setSubscribeTime(Integer.parseInt(subscribeTimeStr, 16));

        status.setPreheatSign(Integer.parseInt(params.get(37), 16));

        String preheatTimeStr = params.get(38) + params.get(39);
        status.setPreheatTime(Integer.parseInt(preheatTimeStr, 16));

        status.setPreheatKeep(Integer.parseInt(params.get(40), 16));
        status.setTurningStatus(Integer.parseInt(params.get(41), 16));

        String lightStatusStr = params.get(42);
        status.setLightStatus(Integer.parseInt(lightStatusStr, 16));

        // The last element goes first here: a list ending "…, 12, 34" gives "3412".
        String exptionStatusStr = params.get(params.size() - 1) + params.get(params.size() - 2);
        status.setExption(Integer.parseInt(exptionStatusStr, 16));
    }

}
