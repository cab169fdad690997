package com.lorvirex.hurom.bean;

import java.io.Serializable;

/**
 * Envelope of every backend reply: code 0 is success, msg/error carry the reason otherwise.
 */
public class BaseResult<T> implements Serializable {

    public int code;
    public String msg;
    public String error;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getError() {
        return error;
    }

    public T getData() {
        return data;
    }
}
