/*
 * Hosts a Weex page driven by device replies. onCreate loads index.js from the directory named by
 * the intent's data URI and renders it, or closes the screen when nothing loads. Once
 * onBundleReady runs, a single forever-observer on the LiveEventBus channel commandConstKey
 * forwards packets from the matching device to the page as the global event
 * commonResponseDeviceOrder; onDestroy removes that observer. EventBus messages handled in
 * onMessageEvent either offer an upgrade or show a network-error toast. Accepting the upgrade
 * saves and posts its data, then closes the screen.
 */
package com.ixvatia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.dialog.DialogUtils;
import com.lorvirex.sdk.info.Message;
import com.ixvatia.data.UpGradeBean;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FileUtils;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.Objects;
import com.ixvatia.util.SPUtils;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class KT06dActivity extends WeexActivity implements OnCmdCallBack {

    /**
     * The observer currently registered, kept so it can be removed before it is replaced and in
     * onDestroy.
     */
    private Observer<Message> commandObserver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Uri uri = getIntent().getData();
        if (uri != null) {
            // If the URI's string form is /a/b, the template is read from /a/b/index.js.
            String bundleUrl = uri + File.separator + "index.js";
            String template = WXFileUtils.loadFileOrAsset(bundleUrl, this);
            // An empty template means nothing was loaded. The stored upgrade record for deviceType
            // is cleared, a toast is shown and the activity closes before rendering.
            if (template.equalsIgnoreCase("")) {
                FileUtils.clearUpgradeBean(this, deviceType);
                Toast.makeText(this, "文件路径解析异常", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            Map<String, Object> options = new HashMap<>(1);
            options.put("bundleUrl", "file:/" + bundleUrl);
            weexInstance.render("com.lorvirex.bribenex", template, options, null, WXRenderStrategy.APPEND_ASYNC);
        }
    }

    @Override
    public void onDestroy() {
        // observeForever is not tied to the lifecycle. Without this removal, the observer, which
        // refers to this activity, would stay registered after the activity is destroyed.
        if (commandObserver != null) {
            LiveEventBus.get("commandConstKey", Message.class).removeObserver(commandObserver);
            commandObserver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBundleReady(String type, String data) {
        // Removing the previous observer first keeps at most one registered when onBundleReady
        // runs more than once.
        if (commandObserver != null) {
            LiveEventBus.get("commandConstKey", Message.class).removeObserver(commandObserver);
        }
        commandObserver = msg -> {
                    if (msg != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(msg.getMsg());
                            String devId = jsonObject.getString("devId");
                            String dataString = jsonObject.getString("data");
                            //同一设备收到回传数据包

                            if (Objects.isNotEmpty(devId) && Objects.isNotEmpty(dataString) && devId.equals(type)) {
                                // The first 28 characters of the hex string are dropped, and the
                                // rest is sent to the page as payload. The data needs at least 28
                                // characters and must decode to at least 12 bytes; otherwise an
                                // exception is thrown and the message is dropped.
                                String payload = dataString.substring(28);
                                byte[] bytes = ConverUtils.hexStringToBytes(dataString);
                                ArrayList<String> arrayList = ConverUtils.bytesToHexList(bytes, bytes.length);
                                // Bytes 10 and 11 are joined and read as one hex number. If the
                                // list holds 01 and 2A there, order is 012A and is sent as 298.
                                String order = arrayList.get(10) + arrayList.get(11);
                                Map<String, Object> map = new HashMap<>(3);
                                map.put("payload", payload);
                                map.put("mdcode", deviceType);
                                map.put("order", Integer.parseInt(order, 16));
                                weexInstance.fireGlobalEventCallback("commonResponseDeviceOrder", map);

                            }
                        } catch (JSONException | RuntimeException e) {
                            // JSON errors, such as a missing devId or data, and runtime errors
                            // from short or non-hex data are only printed, so a bad packet is
                            // ignored.
                            e.printStackTrace();
                        }
                    }
                };
        LiveEventBus
                .get("commandConstKey", Message.class)
                .observeForever(commandObserver);
    }

    @Override
    public void onCmdCallBack(android.os.Message msg) {


    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgEvent event) {
        super.onMessageEvent(event);
        switch (event.code) {
            case 58363:
                // For this code, event.data must be an UpGradeBean, or the cast throws.
                UpGradeBean upGradeBean = (UpGradeBean) event.data;
                DialogUtils.showConfirmDialog(KT06dActivity.this, "更新提醒", "发现新版本，需要更新吗？", "取消", "更新", new DialogUtils.SelectCallBack() {
                    @Override
                    public void selectNo() {
                    }

                    @Override
                    public void selectYes() {
                        // On accept, the bean is saved under the key FileUtils.getSpKey derives
                        // from it. It is then posted on WEEX_UPGRADEBEAN_KEY before this screen
                        // closes.
                        SPUtils.saveObject(KT06dActivity.this, FileUtils.getSpKey(upGradeBean), upGradeBean);
                        LiveEventBus.get("WEEX_UPGRADEBEAN_KEY").post(upGradeBean);
                        finish();
                    }

                    @Override
                    public void selectNormal() {

                    }
                });
                break;
            case 58365:
                UpGradeBean upGradeBean1 = (UpGradeBean) event.data;
                break;
            case 58366:
                Toast.makeText(KT06dActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                break;
            default:
        }
    }
}
