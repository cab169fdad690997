/*
 * Holds the fields of one notification and converts it to and from Java serialization, either as
 * raw bytes or as a string that carries those bytes, so a value can travel as text and be rebuilt
 * by from.
 */
package com.ixvatia.util;

import android.app.Activity;

import androidx.annotation.DrawableRes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 推送内容对象
 */
public class NotifyObject implements Serializable {
    public String title;
    public String content;
    public String type;
    @DrawableRes
    public int icon;
    public String subText;
    public List<Long> times = new ArrayList<>();
    public int firstTime;
    public String param;
    public Class<? extends Activity> activityClass;

    public static NotifyObject from(String code) throws IOException, ClassNotFoundException {
        NotifyObject ul = null;
        // ISO-8859-1 maps each char from 0 to 255 back to exactly one byte, so a string made by to
        // yields the same serialized bytes again.
        ByteArrayInputStream bin = new ByteArrayInputStream(code.getBytes("ISO-8859-1"));
        ObjectInputStream ois = new ObjectInputStream(bin);
        // A stream that holds another class throws ClassCastException here.
        ul = (NotifyObject) ois.readObject();
        ois.close();
        bin.close();
        return ul;
    }

    public static String to(NotifyObject ul) throws IOException {
        String code = null;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bout);
        oos.writeObject(ul);
        oos.close();
        byte[] bytes = bout.toByteArray();
        // Decoding as ISO-8859-1 turns every byte into one char, so no byte is lost on the way
        // back.
        code = new String(bytes, "ISO-8859-1");
        bout.close();
        return code;
    }


    public static byte[] toBytes(NotifyObject ul) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bout);
        oos.writeObject(ul);
        oos.close();
        byte[] bytes = bout.toByteArray();
        bout.close();
        return bytes;
    }

}
