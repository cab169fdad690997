/*
 * Reports the chosen rice type, taste and sweetness to the statistics service as one event named
 * 40T3_riceCookingParam. Each code from 1 to 3 becomes its Chinese label; any other code leaves
 * that value as an empty string, and the event is still sent.
 */
package com.lorvirex.t3ricecooker.utill;

import android.content.Context;

import com.ixvatia.util.JYUmOnlineStatistics;

import java.util.HashMap;
import java.util.Map;

public class UmEventCount {
    public static void reportRiceParams(Context context,int riceType, int tasteType, int sweetType){
        String rice = "";
        String taste = "";
        String sweet = "";
        switch (riceType){
            case 1:
                rice = "长粒米";
                break;
            case 2:
                rice = "短粒米";
                break;
            case 3:
                rice = "糙米";
                break;
        }
        switch (tasteType){
            case 1:
                taste = "香软";
                break;
            case 2:
                taste = "标准";
                break;
            case 3:
                taste = "劲道";
                break;
        }
        switch (sweetType){
            case 1:
                sweet = "标准";
                break;
            case 2:
                sweet = "微甜";
                break;
            case 3:
                sweet = "香甜";
                break;
        }
        // Taste 2 and sweetness 1 share the label 标准, so only the key tells them apart.
        Map<String, String> params = new HashMap<>();
        params.put("riceType", rice);
        params.put("taste", taste);
        params.put("sweet", sweet);
        JYUmOnlineStatistics.logEventWithParams(context, "40T3_riceCookingParam",params);
    }
}
