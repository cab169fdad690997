/*
 * Lists the cooker's work modes. Each constant passes its Chinese display label to the
 * constructor, which stores it in the public t3_function field.
 */
package com.lorvirex.t3ricecooker.bean;

/**
 * Description-- 电饭锅工作模式对应内容 <br>
 */
public enum T3FunctionEm {
    // 未工作
    UNWORK("未工作"),

    KEEPINSULATION("保温"),

    STANDARD_COOKING("标准饭"),
    FAST_COOKING("快煮饭"),
    FINE_COOKING("精煮饭"),
    KITCHEN_COOKING("灶烧饭"),
    HOT_COOKING("热饭"),
    WATERY_COOKING("稀饭"),
    CAUDLE_COOKING("汤粥"),
    CAKE_COOKING("蛋糕"),
    CHUNIANG_RICE("粗粮饭"),
    CLAY_POT_COOKING("煲仔饭"),
    STEWING_COOKING("蒸煮"),
    BABY_PORRIDGE("宝宝粥"),
    SOUP_COOKING("煲汤"),
    YOGHOURT_COOKING("酸奶");

    /**
     * This field is public and not final, so a write here changes the label for every user of that
     * constant.
     */
    public String t3_function;

    T3FunctionEm(String t3_function) {
        this.t3_function = t3_function;
    }
}
