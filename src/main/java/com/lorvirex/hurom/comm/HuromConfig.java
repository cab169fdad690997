/*
 * Result codes that handleResponse compares with a reply's info field.
 */
package com.lorvirex.hurom.comm;

public class HuromConfig {

    public static final String RESULT_OK = "0000"; //成功
    public static final String RESULT_START_FAILED = "0001";// 启动失败
}
