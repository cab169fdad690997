package com.ixvatia.widget.kfive;

/**
 * Hour and minute texts of the appointment wheels; the index of each entry is its value.
 */
public class ChooseTime {
    public static final String[] HH = new String[24];
    public static final String[] MM = new String[60];

    static {
        for (int i = 0; i < MM.length; i++) {
            if (i < HH.length) HH[i] = chang2str(i);
            MM[i] = chang2str(i);
        }
    }

    /** Pads to two digits: 5 gives "05". */
    public static String chang2str(int num) {
        return num < 10 ? "0" + num : "" + num;
    }

    /** "05" or " 5" gives 5. */
    public static int chang2int(String str) {
        return Integer.parseInt(str.trim());
    }
}
