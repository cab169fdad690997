/*
 * Turns a device reply into a WorkStatus object, where the reply has already been split into a
 * list of two-character hex strings. Both parsers read entries 14 and 15 as an acknowledgement.
 * Only the text "0000" leads to the remaining fields being filled; any other value just sets the
 * result flag to false. The two methods read the same run of fields, but the basic form has no
 * work-status entry at 16. Each of its fields therefore sits one position earlier, and it stops
 * before the preheat-keep time, error and seconds fields.
 */
package com.lorvirex.airburst.utils;

import com.lorvirex.airburst.bean.WorkStatus;

import java.util.ArrayList;

public class CmdResolveUtils {
    /**
     * 解析菜谱工作状态
     */
    public static WorkStatus parseWorkStatus(ArrayList<String> code){
        WorkStatus workStatus=new WorkStatus();
        // On success every index up to 51 is read, so the list needs at least 52 entries, or get
        // throws IndexOutOfBoundsException. The pair is compared as text, so only the exact "0000"
        // succeeds.
        String ackstatus=code.get(14)+code.get(15);
        if(ackstatus.equals("0000")){
            workStatus.setResult(true);
            workStatus.setWorkStatu(code.get(16));
            // The menu code is kept as the raw eight-character hex text of four entries, not
            // converted to a number.
            String menucode=code.get(17)+code.get(18)+code.get(19)+code.get(20);
            workStatus.setMenuCode(menucode);
            workStatus.setCavityTemperature(Integer.parseInt(code.get(21),16));
            workStatus.setMinTemperature(Integer.parseInt(code.get(22),16));
            workStatus.setMaxTemperature(Integer.parseInt(code.get(23),16));
            workStatus.setTemperatureStep(Integer.parseInt(code.get(24),16));
            // Two-entry values are big-endian: entries "01" and "2C" join to "012C", which parses
            // as 300. Integer.parseInt throws NumberFormatException on any entry that is not hex.
            workStatus.setCookingTime(Integer.parseInt(code.get(25)+code.get(26),16));
            workStatus.setMinTime(Integer.parseInt(code.get(27)+code.get(28),16));
            workStatus.setMaxTime(Integer.parseInt(code.get(29)+code.get(30),16));
            workStatus.setTimeStep(Integer.parseInt(code.get(31),16));
            String subscribe=code.get(32);
            // Flags treat only the exact text "00" as false; any other entry, such as "01" or
            // "FF", makes them true.
            if(subscribe.equals("00")){
                workStatus.setSubscribe(false);
            }else {
                workStatus.setSubscribe(true);
            }
            String preheat=code.get(33);
            if(preheat.equals("00")){
                workStatus.setPreheat(false);
            }else {
                workStatus.setPreheat(true);
            }
            String subscribeSign=code.get(34);
            if(subscribeSign.equals("00")){
                workStatus.setSubscribeSign(false);
            }else {
                workStatus.setSubscribeSign(true);
            }
            workStatus.setSubscribeTime(Integer.parseInt(code.get(35)+code.get(36),16));
            String preheatSign=code.get(37);
            if(preheatSign.equals("00")){
                workStatus.setPreheatSign(false);
            }else {
                workStatus.setPreheatSign(true);
            }
            workStatus.setPreheatTime(Integer.parseInt(code.get(38)+code.get(39),16));
            // Preheat-keep is stored as its raw hex text, unlike the numeric fields around it.
            workStatus.setPreheatKeep(code.get(40));
            String stir=code.get(41);
            if(stir.equals("00")){
                workStatus.setStir(false);
            }else {
                workStatus.setStir(true);
            }
            // Entries 42 to 47 are not read; parsing resumes at entry 48.
            workStatus.setPreheatKeepTime(Integer.parseInt(code.get(48),16));
            String error=code.get(49)+code.get(50);
            // Only error codes 0001 and 0002 map to a message; every other pair, including 0000,
            // leaves the error text empty.
            switch (error){
                case "0001":case "0002":
                    workStatus.setErrorText("传感器开路");break;
                default:workStatus.setErrorText("");break;
            }
            workStatus.setCookingSecond(Integer.parseInt(code.get(51),16));
        }else {
            workStatus.setResult(false);
        }
        return workStatus;
    }
    /**
     * 解析基本菜谱工作状态
     */
    public static WorkStatus parseBasicWorkStatus(ArrayList<String> code){
        WorkStatus workStatus=new WorkStatus();
        String ackstatus=code.get(14)+code.get(15);
        if(ackstatus.equals("0000")){
            workStatus.setResult(true);
            // With no work-status entry, the menu code starts at 16, one place earlier than in
            // parseWorkStatus. On success this form needs at least 41 entries.
            String menucode=code.get(16)+code.get(17)+code.get(18)+code.get(19);
            workStatus.setMenuCode(menucode);
            workStatus.setCavityTemperature(Integer.parseInt(code.get(20),16));
            workStatus.setMinTemperature(Integer.parseInt(code.get(21),16));
            workStatus.setMaxTemperature(Integer.parseInt(code.get(22),16));
            workStatus.setTemperatureStep(Integer.parseInt(code.get(23),16));
            workStatus.setCookingTime(Integer.parseInt(code.get(24)+code.get(25),16));
            workStatus.setMinTime(Integer.parseInt(code.get(26)+code.get(27),16));
            workStatus.setMaxTime(Integer.parseInt(code.get(28)+code.get(29),16));
            workStatus.setTimeStep(Integer.parseInt(code.get(30),16));
            String subscribe=code.get(31);
            if(subscribe.equals("00")){
                workStatus.setSubscribe(false);
            }else {
                workStatus.setSubscribe(true);
            }
            String preheat=code.get(32);
            if(preheat.equals("00")){
                workStatus.setPreheat(false);
            }else {
                workStatus.setPreheat(true);
            }
            String subscribeSign=code.get(33);
            if(subscribeSign.equals("00")){
                workStatus.setSubscribeSign(false);
            }else {
                workStatus.setSubscribeSign(true);
            }
            workStatus.setSubscribeTime(Integer.parseInt(code.get(34)+code.get(35),16));
            String preheatSign=code.get(36);
            if(preheatSign.equals("00")){
                workStatus.setPreheatSign(false);
            }else {
                workStatus.setPreheatSign(true);
            }
            workStatus.setPreheatTime(Integer.parseInt(code.get(37)+code.get(38),16));
            workStatus.setPreheatKeep(code.get(39));
            String stir=code.get(40);
            if(stir.equals("00")){
                workStatus.setStir(false);
            }else {
                workStatus.setStir(true);
            }
        }else {
            workStatus.setResult(false);
        }
        return workStatus;
    }
}
