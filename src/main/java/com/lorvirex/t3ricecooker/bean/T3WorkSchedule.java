/*
 * Lists the cooker's cooking stages; the constructor receives each stage's label but does not
 * store it.
 */
package com.lorvirex.t3ricecooker.bean;

/**
 * Description-- 电饭锅5种工作进度<br>
 */

public enum T3WorkSchedule {
    UNWORKSCHEDULE("NONE"),
    LOW_FIRE_HEAT("微火加热"),
    MEDIUM_WARMWATER("中温吸水"),
    HIGHFLAMEHEATING("猛火加热"),
    WHOLEBOILING("充分沸腾"),
    BRAISEDFOODFLAVOURING("闷饭增香");

    T3WorkSchedule(String Str) {

    }
}
