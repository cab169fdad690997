// Stand-in for JsBridge (com.github.lzyzsd.jsbridge): only the members this app calls.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView with a two-way message bridge. Page side: window.WebViewJavascriptBridge
 * (registerHandler / callHandler / send / init) is injected when a page finishes loading; it reaches
 * Java through the "AndroidBridge" JavascriptInterface, which calls {@link #handleJsMessage}.
 */
public class BridgeWebView extends WebView {
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var h={},c={},u=0;function s(d){return typeof d==='string'?d:JSON.stringify(d)}"
            + "window.WebViewJavascriptBridge={registerHandler:function(n,f){h[n]=f},"
            + "callHandler:function(n,d,cb){var id=null;if(cb){id='cb_'+(++u)+'_'+Date.now();c[id]=cb}AndroidBridge.send(n,s(d),id)},"
            + "send:function(d,cb){this.callHandler(null,d,cb)},init:function(f){this._def=f},"
            + "_handleMessageFromNative:function(j){var m=JSON.parse(j);if(m.responseId){var f=c[m.responseId];"
            + "if(f){delete c[m.responseId];f(m.responseData)}return}var g=m.handlerName?h[m.handlerName]:this._def;"
            + "var r=m.callbackId?function(d){AndroidBridge.response(m.callbackId,s(d))}:function(){};if(g)g(m.data,r)}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e)})();";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final List<String> startupMessages = new ArrayList<>();
    private BridgeHandler defaultHandler = (data, function) -> {
        if (function != null) function.onCallBack("DefaultHandler response data");
    };
    private WebViewClient mClient;
    private boolean bridgeReady;
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsPort(), "AndroidBridge");
        super.setWebViewClient(new BridgeClient());
    }

    /** Page events are handed on to this client; the bridge keeps its own client installed. */
    public void setmClient(WebViewClient client) {
        mClient = client;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) messageHandlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls the page-side handler registered under handlerName; its answer goes to responseCallback. */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (responseCallback != null) {
                String id = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(id, responseCallback);
                message.put("callbackId", id);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        deliver(message.toString());
    }

    private void deliver(String json) {
        if (!bridgeReady) {
            startupMessages.add(json);
            return;
        }
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(json) + ");", null);
    }

    /**
     * Entry point for a message from the page: runs the Java handler registered under handlerName
     * (the default handler when the name is null or unknown); responder receives its answer.
     */
    public void handleJsMessage(String handlerName, String data, CallBackFunction responder) {
        BridgeHandler handler = handlerName == null ? null : messageHandlers.get(handlerName);
        if (handler == null) handler = defaultHandler;
        if (handler != null) handler.handler(data, responder != null ? responder : d -> { });
    }

    private class JsPort {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            post(() -> handleJsMessage(handlerName, data, callbackId == null || callbackId.isEmpty() ? null : d -> {
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", d);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                deliver(response.toString());
            }));
        }

        @JavascriptInterface
        public void response(final String responseId, final String responseData) {
            post(() -> {
                CallBackFunction function = responseCallbacks.remove(responseId);
                if (function != null) function.onCallBack(responseData);
            });
        }
    }

    private class BridgeClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return mClient != null ? mClient.shouldOverrideUrlLoading(view, url) : super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return mClient != null ? mClient.shouldOverrideUrlLoading(view, request) : super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Messages queue again during every page load, while JsBridge queues only until its
            // first page finishes and sends later messages at once.
            bridgeReady = false;
            if (mClient != null) mClient.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.evaluateJavascript(BRIDGE_JS, null);
            bridgeReady = true;
            List<String> queued = new ArrayList<>(startupMessages);
            startupMessages.clear();
            for (String json : queued) deliver(json);
            if (mClient != null) mClient.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (mClient != null) mClient.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mClient != null) mClient.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (mClient != null) mClient.onReceivedError(view, request, error);
            else super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (mClient != null) mClient.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (mClient != null) mClient.onReceivedSslError(view, handler, error);
            else super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            if (mClient != null) mClient.onFormResubmission(view, dontResend, resend);
            else super.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return mClient != null ? mClient.shouldInterceptRequest(view, request) : super.shouldInterceptRequest(view, request);
        }
    }
}
