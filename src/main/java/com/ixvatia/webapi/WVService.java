/*
 * Describes the service that sits between a WebView and page JavaScript. It holds a WebView and a
 * current address. The display overloads load a page with a header title, and one of them also
 * passes extra request headers. Both return a WVService, so calls can be chained, and release
 * frees what the service holds. Every remaining method is a handler that page script can invoke:
 * it takes one string payload and returns nothing, answering only through the CallBackFunction.
 * That data-plus-callback shape matches CallBack.callHandler without its method-name argument.
 */
package com.ixvatia.webapi;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.Map;

/**
 *  WebView处理类接口，JS调用Android端的标准接口
 */
public interface WVService {
    /**
     * This getter and setter hold a WebView on the service, while display receives its WebView as
     * an argument; the interface itself does not tie the two together.
     */
    WebView getWebView();

    void setWebView(WebView webView);

    /**
     * The held address is separate from the url argument given to display; how the two relate is
     * left to implementations.
     */
    String getUrl();

    void setUrl(String url);

    /**
     * 释放资源
     */
    void release();

    /**
     * 加载页面
     * @param url 页面展示的地址
     * @param title 页面展示的头部标题
     */
    WVService  display(WebView webview ,String url, String title);

    /**
     * 加载页面
     * @param url 页面展示的地址
     * @param title 页面展示的头部标题
     */

    WVService  display(WebView webview ,String url,Map<String,String> extraHeaders,  String title);

    /**
     * 显示消息框
     * @param data 需要的参数
     * @see CallBack
     */
    @JavascriptInterface
    void showMsg(String data, CallBackFunction callback);

    /**
     * 调用当前可用设备序列号
     * @param data url string
     * @see CallBack
     */
    @JavascriptInterface
    void getDevid(String data, CallBackFunction callback);

    /**
     * 图片选择器，可选择图片
     * @param data url string
     * @see CallBack
     */
    @JavascriptInterface
    void getPicture(String data, CallBackFunction callback);

    /**
     * 图片上传，可上传图片
     * @param data url string
     * @see CallBack
     */
    @JavascriptInterface
    void uploadPicture(String data, CallBackFunction callback);

    /**
     * 图片展示，可展示服务器上的图片
     * @param data url string
     * @see CallBack
     */
    @JavascriptInterface
    void showPicture(String data, CallBackFunction callback);

    /**
     * 关闭当前所在页面
     * @param url 页面地址
     * @see CallBack
     */
    @JavascriptInterface
    void finish(String url, CallBackFunction callback);

    /**
     * 打开一个新的H5页面
     * @param url 页面地址
     * @see CallBack
     */
    @JavascriptInterface
    void jump(String url, CallBackFunction callback);

    /**
     * 跳转登录
     * @param login 登录参数
     * @see CallBack
     */
    @JavascriptInterface
    void goLogin(String login, CallBackFunction callback);

    /**
     * From here on the handlers have no doc comment, but each keeps the same shape: the payload
     * parameter is named url whatever it carries, and the reply goes through callback. Script on
     * the page calls these methods by exact name, so renaming one breaks the page code that calls
     * it.
     */
    @JavascriptInterface
    void changeParams(String url, CallBackFunction callback);

    @JavascriptInterface
    void refresh(String url, CallBackFunction callback);

    @JavascriptInterface
    void ccjcook(String url, CallBackFunction callback);

    @JavascriptInterface
    void getDetail(String url, CallBackFunction callback);

    @JavascriptInterface
    void reservation(String url, CallBackFunction callback);

    @JavascriptInterface
    void  comment(String url, CallBackFunction callback);

    @JavascriptInterface
    void  newComment(String url, CallBackFunction callback);

    @JavascriptInterface
    void  diyEdit(String url, CallBackFunction callback);

    @JavascriptInterface
    void  cook(String url, CallBackFunction callback);

    @JavascriptInterface
    void  hideBackButton(String url, CallBackFunction callback);

    @JavascriptInterface
    void  showBackButton(String url, CallBackFunction callback);

    @JavascriptInterface
    void  addDevice(String url, CallBackFunction callback);

    @JavascriptInterface
    void  cloudRecipes(String url, CallBackFunction callback);

    @JavascriptInterface
    void  getTotal(String url, CallBackFunction callback);

    @JavascriptInterface
    void  getDevicesSN(String url, CallBackFunction callback);

    @JavascriptInterface
    void  addMenu(String url, CallBackFunction callback);

    /**
     * The Jy-prefixed handlers keep the same signature, and the prefix is part of the exact name
     * the page must call.
     */
    @JavascriptInterface
    void JyGoHome(String url, CallBackFunction callback);

    @JavascriptInterface
    void JyOpenUrl(String url, CallBackFunction callback);

    @JavascriptInterface
    void JyInitAppData(String url, CallBackFunction callback);

    @JavascriptInterface
    void JyAddDevice(String url, CallBackFunction callback);

    @JavascriptInterface
    void share(String url, CallBackFunction callback);

    void goBack(String url, CallBackFunction callback);

    @JavascriptInterface
    void hideTab(String url, CallBackFunction callback);

    @JavascriptInterface
    void showTab(String url, CallBackFunction callback);

    /**
     * This is the last handler; like the rest it gives its result only through callback, never as
     * a return value.
     */
    @JavascriptInterface
    void getFormHash(String url, CallBackFunction callback);
}
