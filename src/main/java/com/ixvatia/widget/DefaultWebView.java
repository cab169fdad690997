/*
 * Web view that routes JavaScript bridge calls to a DefaultWVServiceImpl. init must be called
 * before any call is handled. It fetches the service for Cons.WEB_SERVICE and builds a single
 * handler that reads a "method" name from the incoming JSON. It registers that handler under the
 * given name and also as the default.
 */
package com.ixvatia.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.ixvatia.util.Cons;
import com.ixvatia.webapi.impl.DefaultWVServiceImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultWebView extends BridgeWebView {

    public DefaultWVServiceImpl service;

    public BridgeHandler handler;

    public JSONObject jObj;

    public static final String jsHandlerName = "jy_h5_hander";

    public static final String TAG = "DefaultWebView";

    public DefaultWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public DefaultWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultWebView(Context context) {
        super(context);
    }

    public void init(String h5UrlKey) {

        service = (DefaultWVServiceImpl) DefaultWVServiceImpl.getService(getContext(), this, Cons.WEB_SERVICE);

        // A message without a "method" field, or one that is not valid JSON, is dropped without
        // ever calling fun2WVH. jObj is overwritten by each message and keeps only the last one.
        handler = (data, fun2WVH) -> {
            try {
                jObj = new JSONObject(data);
                Object method = jObj.opt("method");
                if (null != method) {
                    String methodSt = method.toString();
                    service.exeMothed(methodSt, data, fun2WVH);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        };
        registerHandler(h5UrlKey, handler);
        setDefaultHandler(handler);
    }

    /**
     * return the default handler
     */
    public BridgeHandler getBHandler() {
        return handler;
    }

    /**
     * Null until init has run, unless setService was called.
     */
    public DefaultWVServiceImpl getService() {
        return service;
    }

    public void setService(DefaultWVServiceImpl service) {
        this.service = service;
    }


}
