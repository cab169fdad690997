package com.lorvirex.sdk.info;

/**
 * Envelope of the CMS replies: code 0 is success.
 */
public class BaseRequesRes<T> {
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
