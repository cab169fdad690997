/*
 * Exposes commentShare to page JavaScript through the JavascriptInterface annotation.
 */
package com.ixvatia.webapi;

import android.webkit.JavascriptInterface;

public class DirectToVueJS {
    @JavascriptInterface
    public void commentShare(String data){
    }
}
