/*
 * Static string helpers: pattern checks for phone numbers, length and width measures, a fixed city
 * list, splitting paths on '/' and names on '-', and number parsing that falls back to zero. The
 * methods share no state, and each call stands alone.
 */
package com.lorvirex.ricecooker.util;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Both pairs of limits are counted in UTF-16 chars, not in display width.
     */
    public static final int MAX_LENGTH = 50;
    public static final int MIN_LENGTH = 1;
    public static final int MAX_NAME_LENGTH = 50;
    public static final int MIN_NAME_LENGTH = 1;

    /**
     * Matches exactly 11 digits where the first is 1 and the second is 3 to 9, for example
     * "13912345678". A null argument throws, because Pattern.matcher rejects null.
     */
    public static boolean isMobileNumber(String mobName) {
        Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$");
        Matcher m = p.matcher(mobName);
        return m.matches();
    }

    public static boolean isBlank(String s) {
        return (s == null || "".equals(s.trim()));
    }

    /**
     * Strings longer than 9 chars must be a leading 0, then two or three digits from 1 to 9, then
     * 5 to 10 digits, so "02112345678" passes. Shorter strings must be 6 to 9 digits that don't
     * start with 0, so "12345678" passes. A null argument throws on length().
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        Pattern areacode = Pattern.compile("^[0][1-9]{2,3}[0-9]{5,10}$");
        Pattern p = Pattern.compile("^[1-9][0-9]{5,8}$");
        if (phoneNumber.length() > 9) {
            Matcher m = areacode.matcher(phoneNumber);
            return m.matches();
        } else {
            Matcher m = p.matcher(phoneNumber);
            return m.matches();
        }
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Counts chars 0..255 as width 1 and every other char as 2, so "ab饭" gives 4. A null argument
     * throws.
     */
    public static int getDisplayWidth(String str) {
        int totalLength = 0;
        for (int i = 0; i < str.length(); i++) {
            char cha = str.charAt(i);
            if (cha >= 0 && cha <= 255) {
                totalLength++;
            } else {
                totalLength += 2;
            }
        }
        return totalLength;
    }

    /**
     * 判断长度是否在范围内
     *
     * @param value 字符
     * @return 结果
     */
    public static boolean isWithinLengthLimit(String value) {
        if (value == null) {
            return false;
        }
        return value.length() <= MAX_LENGTH && value.length() >= MIN_LENGTH;
    }

    public static boolean isWithinNameLimit(String value) {
        if (value == null) {
            return false;
        }
        return value.length() <= MAX_NAME_LENGTH && value.length() >= MIN_NAME_LENGTH;
    }

    /**
     * Exact match against five fixed names. A null city returns false, because equals(null) is
     * false.
     */
    public static boolean isSupportedCity(String city) {
        String[] cities = new String[]{"北京市", "深圳市", "天津市", "重庆市", "上海市"};
        for (int i = 0; i < 5; i++) {
            if (cities[i].equals(city)) {
                return true;
            }
        }
        return false;
    }

    public static String getLastPathSegment(String filePath) {
        if (filePath == null) {
            return null;
        }
        int index = filePath.lastIndexOf("/");
        String ret = filePath;
        // The test is index > 0, so a slash only at position 0 is kept: "/a" returns "/a", while
        // "a/b/c.txt" returns "c.txt" and a path with no slash returns unchanged.
        if (index > 0) {
            ret = ret.substring(index + 1);
        }
        return ret;
    }

    public static String getParentPath(String filePath) {
        if (filePath == null) {
            return null;
        }
        int index = filePath.lastIndexOf("/");
        String ret = filePath;
        // "a/b/c.txt" gives "a/b". With no slash, or only a leading one, the whole path comes
        // back.
        if (index > 0) {
            ret = ret.substring(0, index);
        }
        return ret;
    }

    /**
     * A null argument throws, unlike getFourthDashPart. Only names that split into exactly four
     * parts give a result, so "x-y-z-w" gives "x". String.split drops trailing empty parts, so
     * "a-b-c-" yields three parts and returns "".
     */
    public static String getFirstDashPart(String filePath) {
        String[] arr = filePath.split("-");
        String ret = "";
        if (arr != null && arr.length == 4) {
            ret = arr[0];
        }
        return ret;
    }

    /**
     * Same four-part rule as getFirstDashPart, but returns the last part, so "x-y-z-w" gives "w".
     * Null input returns null.
     */
    public static String getFourthDashPart(String filePath) {
        if (filePath == null) {
            return null;
        }
        String[] arr = filePath.split("-");
        String ret = "";
        if (arr != null && arr.length == 4) {
            ret = arr[3];
        }
        return ret;
    }

    /**
     * Blank input and unparsable input both give 0. Integer.parseInt does not trim, so " 5" is not
     * blank but fails to parse and also gives 0.
     */
    public static int parseIntOrZero(String string) {
        int ret = 0;
        if (!isBlank(string)) {
            try {
                ret = Integer.parseInt(string);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Unlike parseIntOrZero, Double.parseDouble trims surrounding whitespace, so " 5" gives 5.0.
     * Blank or unparsable input gives 0.
     */
    public static double parseDoubleOrZero(String string) {
        double ret = 0;
        if (!isBlank(string)) {
            try {
                ret = Double.parseDouble(string);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }
}
