/*
 * Contract for dispatching a named bridge call that replies through callBack.
 */
package com.ixvatia.webapi;

import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 *  WebAPI调用标准化接口
 */
public interface CallBack {
    void callHandler(String method, String data, CallBackFunction callBack);
}
