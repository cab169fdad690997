/*
 * Opens a Weex page whose script address comes from the launching intent, reusing the instance and
 * lifecycle handling of WeexActivity. onCreate resolves the address. If it cannot be resolved, it
 * shows a toast and stops; otherwise it renders the page once, with the address as the only
 * option.
 */
package com.ixvatia.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lorvirex.bribenex.R;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;

public class WXPageActivitySmart extends WeexActivity {

    /**
     * 组装渲染参数，只包含 bundleUrl
     * */
    private HashMap<String, Object> buildBundleParams(String bundleUrl){
        HashMap<String, Object> params = new HashMap<>();
        params.put("bundleUrl", bundleUrl);
        return params;
    }

    /**
     * 从 intent 的 data 或 extras 中的 bundleUrl 解析出要加载的 js 地址，
     * 无法解析 scheme 时返回空字符串
     */

    private String resolveJsPath() {
        String jsPath = "";
        Uri tempUri = getIntent().getData();
        Bundle params = getIntent().getExtras();
        // The intent data replaces bundleUri only when present; otherwise the value already in the
        // field is used. bundleUri must therefore be non-null by the time toString is called
        // below.
        if (null != tempUri) {
            bundleUri = tempUri;
        }

        String templateLog = "mUri is == " + bundleUri.toString()
                + "mUri getHost is == "
                + bundleUri.getHost() + ", getScheme = " + bundleUri.getScheme();
        // A non-empty bundleUrl extra wins over the intent data because it is applied afterwards.
        if (null != params) {
            String bundleUrl = params.getString("bundleUrl");
            if (!TextUtils.isEmpty(bundleUrl)) {
                bundleUri = Uri.parse(bundleUrl);
                String bundleUrlLog = "bundleUrl mUri is == "
                        + bundleUri.toString();
            }
        }
        jsPath = bundleUri.toString();
        String scheme = bundleUri.getScheme();
        if (null != scheme && scheme.equalsIgnoreCase("file")) {
            if (!jsPath.startsWith("file://file://")) {
                jsPath = "file://" + jsPath;
            }
        } else if (null != scheme
                && (scheme.equalsIgnoreCase("http"))) {
            if (jsPath.contains("file://")) {
                jsPath = jsPath.replace("file://", "");
            }
        } else {
            // An address with no scheme gives the empty string, and onCreate reports that as a
            // parse error.
            if (null == scheme) {
                return "";
            }
        }
        String jspathLog = "jspath is : " + jsPath;

        return jsPath;
    }


    @Override
    public void onBundleReady(String deviceId, String type) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate creates weexInstance and reads the device bundle, so it must come before
        // renderByUrl.
        super.onCreate(savedInstanceState);
        // This layout stays on screen until the Weex view arrives and onViewCreated replaces the
        // content view.
        setContentView(R.layout.activity_main);
        String url = resolveJsPath();
        if (url.isEmpty()) {
            Toast.makeText(this, "url 解析错误", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> params = buildBundleParams(url);
        // APPEND_ONCE renders the page a single time, and the package name is passed as the page
        // name.
        weexInstance.renderByUrl("com.lorvirex.bribenex", url, params, null, WXRenderStrategy.APPEND_ONCE);
    }
}
