/*
 * Static helpers that convert between bytes, hex text, integers and time values; there are no
 * fields, so each call works only on its arguments. Multi-byte numbers are read and written
 * big-endian, except bytesToIntLe. Hex output is lowercase except for bytesToHexUpper and
 * bytesToHexSpaced. hexStringToBytes relies on charToByte, asciiHexToBytes on combineNibbles, and
 * toBytes on intToBytes. toInt and dayOfDate call each other to pull the day out of a date string.
 */
package com.ixvatia.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

public class ConverUtils {

    public static int getTimeSlot() {
        long nowMils = new Date().getTime();

        Calendar calendar = Calendar.getInstance();
        System.out.println(calendar.get(Calendar.HOUR_OF_DAY));//时
        System.out.println(calendar.get(Calendar.MINUTE));//分

        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");//设置日期格式
        try {
            String nowTime = df.format(new Date());
            // Formatting and then reparsing as HH:mm:ss drops the date, so now and every bound
            // fall on the same day and compare by time of day alone.
            Date now = df.parse(nowTime);
            Date start = df.parse("10:00:00");
            Date end = df.parse("03:00:00");

            // Every test is strict at both ends and the ranges leave one-minute gaps. So 12:30:00
            // gives 1, while 10:00:30, exactly 14:00:00, and everything from 21:00 to 03:00 fall
            // through to 4.
            if (now.before(start) && now.after(end)) {
                return 0;
            }

            start = df.parse("14:00:00");
            end = df.parse("10:01:00");

            if (now.before(start) && now.after(end)) {
                return 1;
            }

            start = df.parse("16:30:00");
            end = df.parse("14:01:00");

            if (now.before(start) && now.after(end)) {
                return 2;
            }

            start = df.parse("21:00:00");
            end = df.parse("16:31:00");

            if (now.before(start) && now.after(end)) {
                return 3;
            }

            return 4;

        } catch (Exception e) {
            // A parse failure returns the same 0 as the first slot.
            return 0;
        }
    }


    //返回int类型的天数
    public static int getDaysInMonth(String nowdate) {
        //nowdate格式为yyyy-MM或yyyy/MM
        if (nowdate.indexOf("-") > 0) {
            // replace swaps every '-', so "2024-02" becomes "2024/02" and yields 29.
            nowdate = nowdate.replace("-", "/");
        }

        //实例化日历类
        Calendar calendar = Calendar.getInstance();
        //实例化时间类型
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM");
        try {
            //设置时间
            calendar.setTime(sdf.parse(nowdate));
        } catch (ParseException e) {
            // After a failed parse the calendar still holds the current time, so the current
            // month's day count is returned.
            e.printStackTrace();
        }
        //获取这个月最大天数 为int类型
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static ArrayList<String> bytesToHexList(byte[] src, int length) {
        ArrayList<String> resultArrayList = new ArrayList<>();
        // Null or empty input returns null rather than an empty list; length is not checked
        // against src.length.
        if (src == null || src.length <= 0) {
            return null;
        }
        String hv;
        for (int i = 0; i < length; i++) {
            // 以十六进制（基数 16）无符号整数形式返回一个整数参数的字符串表示形式
            hv = Integer.toHexString(src[i] & 0xFF);
            if (hv.length() < 2) {
                hv = '0' + hv;
            }
            resultArrayList.add(hv);
        }
        return resultArrayList;
    }

    public static int bytesToShort(byte[] src) {
        byte first_byte = src[0];
        // {0x12, 0x34} gives 0x1234 = 4660; the masks keep the result within 0..65535 even when
        // the first byte is negative.
        return ((first_byte << 8) & 0xFF00) | (src[1] & 0xFF);
    }

    public static byte[] hexToBytes(String hexString) {
        // A trailing odd character is ignored, and parseInt in base 16 accepts both letter cases.
        int length = hexString.length() / 2;
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            b[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 1) + hexString.substring(i * 2 + 1, i * 2 + 2), 16);
        }
        return b;
    }

    public static byte[] asciiHexToBytes(String hexString) {
        int length = hexString.length() / 2;
        byte[] b = new byte[length];
        // getBytes uses the platform charset; hex digits are ASCII, so each char becomes one byte
        // in any ASCII-compatible charset.
        byte[] asciiBytes = hexString.getBytes();
        for (int i = 0; i < b.length; i++) {
            b[i] = combineNibbles(asciiBytes[i * 2], asciiBytes[i * 2 + 1]);
        }
        return b;
    }

    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Uppercasing lets lowercase input match the uppercase table in charToByte.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    public static int bytesToIntLe(byte[] src) {
        // Little-endian: {0x01, 0x02, 0, 0} gives 0x0201 = 513. The four parts never overlap, so +
        // acts as |, and a last byte of 0x80 or more gives a negative int.
        return ((src[0] & 0xFF) << 0)
                + ((src[1] & 0xFF) << 8)
                + ((src[2] & 0xFF) << 16)
                + ((src[3] & 0xFF) << 24);
    }

    /**
     * Byte.decode reads each ASCII digit as one hex nibble. Since the low nibble is below 16, XOR
     * with the shifted high nibble equals OR, so '4','1' gives 0x41.
     */
    public static byte combineNibbles(byte b1, byte b2) {
        /**先是将字符转换成16进制的字符串XX，然后转byte*/
        return (byte) (Byte.decode("0x" + new String(new byte[]{b1})).byteValue() << 4 ^ Byte.decode("0x" + new String(new byte[]{b2})).byteValue());
    }

    public static SecretKeySpec createAesKey(String password) throws UnsupportedEncodingException {
        // 32 bytes is an AES-256 key; password bytes beyond 32 are cut off, and shorter passwords
        // leave the tail as zeros.
        byte[] keyBytes = new byte[32];
        Arrays.fill(keyBytes, (byte) 0x0);
        byte[] passwordBytes = password.getBytes(StandardCharsets.UTF_8);
        int length = passwordBytes.length < keyBytes.length ? passwordBytes.length : keyBytes.length;
        System.arraycopy(passwordBytes, 0, keyBytes, 0, length);
        return new SecretKeySpec(keyBytes, "AES");
    }

    public static String bytesToLongHex(byte[] src, int length) {
        StringBuilder builder = new StringBuilder();
        if (src == null || src.length <= 0) {
            // Same null rule as bytesToHexList, but the pairs are joined into one lowercase
            // string.
            return null;
        }
        String hex;
        for (int i = 0; i < length; i++) {
            // 以十六进制无符号整数形式返回一个整数参数的字符串表示形式。
            hex = Long.toHexString(src[i] & 0xFF);
            if (hex.length() < 2) {
                builder.append(0);
            }
            builder.append(hex);
        }

        return builder.toString();
    }

    public static byte[] serialize(Object object) {
        ObjectOutputStream oos = null;
        ByteArrayOutputStream baos = null;
        byte[] bytes = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            // The object and everything it references must be Serializable; otherwise writeObject
            // throws NotSerializableException, an IOException, and null is returned.
            oos.writeObject(object);
            oos.flush();
            bytes = baos.toByteArray();
            oos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static int bytesToShort(byte[] src, int startPos) {
        // Offset form of bytesToShort, reading startPos and startPos + 1.
        byte firstByte = src[startPos];
        byte secondByte = src[startPos + 1];
        int value = (firstByte << 8 & 0xFF00) | (secondByte & 0xFF);
        return  value;
    }

    /**
     * 转换为16进制，不够的前面补0
     *
     * @param intValue 原值
     * @param length   长度，不够补0
     * @return 返回的16进制的字符串
     */
    public static String toHexPadded(int intValue, int length) {
        // Lowercase and never truncated: (10, 4) gives "000a", and a negative value always yields
        // eight digits.
        String retStr = Integer.toHexString(intValue);
        while (retStr.length() < length) {
            retStr = "0" + retStr;
        }
        return retStr;
    }

    public static int hexToInt(String s) {
        // Accepts only 0-9 and uppercase A-F; "1F" gives 1*16 + 15 = 31. Any other character,
        // lowercase included, gets null from the map, and unboxing it throws NullPointerException.
        // An empty string gives 0.
        String[] digits = new String[]{"A", "B", "C", "D", "E", "F"};
        Map<String, Integer> map = new HashMap<String, Integer>();
        for (int i = 0; i <= 9; i++) {
            map.put(i + "", i);
        }
        for (int i = 10; i < 16; i++) {
            map.put(digits[i - 10], i);
        }
        int result = 0;
        int n = s.length();
        String arr[] = new String[n];
        for (int i = 0; i < n; i++) {
            arr[i] = s.substring(i, i + 1);
        }
        for (int i = 0; i < arr.length; i++) {
            Integer temp = map.get(arr[i]);
            result += temp * Math.pow(16, arr.length - 1 - i);
        }
        return result;
    }

    public static byte charToByte(char c) {
        // Any char outside the uppercase table gives -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static int combineBytes(byte byteValue1, byte byteValue2) {
        return ((byteValue1 & 0xFF) << 8) | (byteValue2 & 0xFF);
    }

    public static byte[] intToBytes(int intValue, int length) {
        byte[] retBytes = new byte[length];
        // Fills from the right end: (0x12345, 2) gives {0x23, 0x45}, dropping the higher bytes. A
        // length above 4 leaves leading zeros.
        for (int i = 0; i < 4; i++) {
            if (i >= length) {
                break;
            }
            retBytes[length - i - 1] = (byte) ((intValue >> 8 * i) & 0xFF);
        }
        return retBytes;
    }

    public static byte[] concat(byte[] arr1, byte[] arr2) {
        int totalLength = arr1.length + arr2.length;

        // copyOf pads arr1 with zeros up to the full length, and arraycopy then writes arr2 over
        // that tail.
        byte[] result = Arrays.copyOf(arr1, totalLength);
        System.arraycopy(arr2, 0, result, arr1.length, arr2.length);

        return result;
    }

    public static String bytesToHexUpper(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();

        for (byte b : src) {
            int v = b & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() == 1) {
                hv = '0' + hv;
            }
            stringBuilder.append(hv);
        }

        return stringBuilder.toString().toUpperCase().trim();
    }

    public static String bytesToHexSpaced(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();

        for (byte b : src) {
            int v = b & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() == 1) {
                hv = '0' + hv;
            }
            stringBuilder.append(hv).append(" ");
        }

        // trim removes only the space after the last pair: {0x0A, (byte)0xFF} gives "0A FF".
        return stringBuilder.toString().toUpperCase().trim();
    }

    public static byte[] copyRange(byte[] src, int startPos, int endPos) {
        // Both positions are inclusive and startPos is 1-based: (src, 2, 4) returns src[1],
        // src[2], src[3].
        byte[] retBytes = new byte[endPos - startPos + 1];
        int index = 0;
        for (int i = startPos - 1; i < endPos; i++) {
            retBytes[index] = src[i];
            index++;
        }
        return retBytes;
    }

    public static String padLeft(String srcString, int length) {
        // A string already at or past length is returned as is; ("7", 3) gives "007".
        int paddingCount = length - srcString.length();
        String paddingString = "";
        for (int i = 0; i < paddingCount; i++) {
            paddingString += "0";
        }
        paddingString += srcString;
        return paddingString;
    }

    public static int getDayOfMonth(long timestamp) {
        Date date = new Date(timestamp);
        // Uses the device's default time zone, so the same timestamp can give different days on
        // different devices.
        return date.getDate();
    }

    public static String[] splitHourMinute(int timeToSplit) {
        String retHour;
        String retMinute;
        String[] timeString = new String[2];

        // Takes minutes since midnight: 125 gives {"02", "05"}; 100 hours or more gives three hour
        // digits.
        int hour = timeToSplit / 60;
        int minute = timeToSplit % 60;
        if (hour >= 10) {
            retHour = hour + "";
        } else {
            retHour = 0 + "" + hour;
        }
        if (minute >= 10) {
            retMinute = minute + "";
        } else {
            retMinute = 0 + "" + minute;
        }
        timeString[0] = retHour;
        timeString[1] = retMinute;

        return timeString;
    }

    /** Day of month of a "yyyy-MM-dd" date, e.g. "2024-05-15" gives 15. */
    public static int dayOfDate(String date) {
        // With no '-', lastIndexOf returns -1 and the whole string is passed on. Otherwise only
        // the text after the last '-' reaches toInt, which then parses it directly.
        return toInt(date.substring(date.lastIndexOf('-') + 1));
    }

    /** A decimal number, or for a "yyyy-MM-dd" date its day of month; 0 if neither. */
    public static int toInt(String s) {
        try {
            // "-5" has its '-' at index 0, so it is not treated as a date and parses as -5. Text
            // such as "05x" gives 0, but null is not caught.
            return s.indexOf('-') > 0 ? dayOfDate(s) : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Two byte values side by side in one int: high in bits 8-15, low in bits 0-7. */
    public static int composeValue(int high, int low) {
        // (0x12, 0x34) gives 4660; only the low 8 bits of each argument are kept.
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    /** The low two bytes of value, big-endian. */
    public static byte[] toBytes(int value) {
        // 300 gives {0x01, 0x2C}; values above 0xFFFF lose their higher bytes.
        return intToBytes(value, 2);
    }
}
