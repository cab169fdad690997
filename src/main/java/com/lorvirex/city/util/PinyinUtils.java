package com.lorvirex.city.util;

import com.github.promeg.pinyinhelper.Pinyin;

public class PinyinUtils {

    /**
     * Whole-word pinyin in upper case without separator, e.g. "长沙" gives "CHANGSHA"; null gives "".
     */
    public static String toPinyin(String text) {
        return text == null ? "" : Pinyin.toPinyin(text, "").toUpperCase();
    }

    /**
     * The index letter A-Z of a pinyin string, or "#" for anything else.
     */
    public static String getFirstLetter(String pinyin) {
        if (pinyin == null || pinyin.isEmpty()) {
            return "#";
        }
        char c = Character.toUpperCase(pinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
