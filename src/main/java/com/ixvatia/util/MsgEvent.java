/*
 * Carries an integer code and any payload, with an optional context and tag, as one message; the
 * constructors differ only in how many public fields they set, leaving the rest null.
 */
package com.ixvatia.util;

import android.content.Context;

public class MsgEvent {
    public MsgEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }


    public MsgEvent(int code, Object data, Context context) {
        this.code = code;
        this.data = data;
        this.context = context;
    }

    public MsgEvent(int code, Object data, Context context, String tag) {
        this.code = code;
        this.data = data;
        this.context = context;

        this.tag = tag;
    }

    public int code;

    public Object data;

    public Context context;

    public String tag;
}
