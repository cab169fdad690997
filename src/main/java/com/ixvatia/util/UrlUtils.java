/*
 * Turns the text of a scanned QR code into a screen change or a server call. The two entry points
 * test the string in a fixed order: a link whose part before "?" names a given host, an lp link, a
 * qr/p link, and anything else, which is treated as an encrypted share payload for shareDevice.
 * The lp and qr handlers cut the code out of the URL by splitting on its parameter name, then send
 * it through JYHttpDS1. The server's reply picks a device-adding, product or Flutter screen.
 * Results arrive later in callbacks, so the Context must still be able to start activities then,
 * and some paths cast it to JyActivity.
 */
package com.ixvatia.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lorvirex.et05.widget.ToastUtils;
import com.lorvirex.hurom.bean.BaseResult;
import com.ixvatia.activity.AddDeviceWxActivity;
import com.ixvatia.activity.ContainerAddDeviceActivity;
import com.ixvatia.activity.FlutterBridgeActivity;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.activity.SynopsisActivity;
import com.ixvatia.application.LorvirexApplication;
import com.ixvatia.data.SncodeInfoBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.util.kotlin.ExtensionFunctionKt;
import com.ixvatia.widget.dialogs.QRCodeDialog;

import io.flutter.embedding.android.FlutterActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class UrlUtils {
    public static final String PARAM_P_PREFIX = "p=";
    /**
     * The address ends in "?p" with no "=", so isQrUrl accepts it only through its last branch.
     * Once a value is added ("...?p=X"), handleQrUrl sends X to getProductCode instead of
     * checkBind.
     */
    public static final String WECHAT_ARTICLE_URL = "https://mp.weixin.qq.com/s/DXsXDDVzhU_Ihru-Mq3saw?p";// 支持取出p的特例 - 微信文章地址
    public static final String PRODUCT_INFO_URL = "https://ccplan.vendor.example/ccplan/api/customer?method=getProductInfoByCode&product_code=";
    public static final String PRODUCT_CODE_PATH = "/rms/business/v3/device/api/devinfo/productcode";
    public static final String QR_BASE_URL = "https://api.vendor.example/qr/";

    /**
     * These values are compared with the is_intell and networking_way fields of the checkBind
     * reply. INTELL_NO and NETWORK_WX share the value "2", so the p= branch tests networking_way
     * through INTELL_NO.
     */
    public static final String INTELL_NO = "2";
    public static final String INTELL_YES = "1";
    public static final String NETWORK_WX = "2";
    public static final String NETWORK_CONTAINER = "1";
    /**
     * This address contains QR_BASE_URL and "p=", so isQrUrl also accepts lp links; isLpUrl must
     * therefore be tested first.
     */
    public static final String LP_QR_URL = "https://api.vendor.example/qr/lp?lp=";

    /**
     * 处理扫码得到的字符串
     *
     * @param context
     * @param url
     * @param isBizRules
     */
    public static void handleScanResult(Context context, String url, boolean isBizRules) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "二维码无效", Toast.LENGTH_SHORT).show();
            return;
        }

        // If isQrUrl ran before isLpUrl, an lp link without z= or m= would reach handleQrUrl,
        // which excludes "lp=" from its p= branch and only shows the invalid toast. A null
        // callback means the isBizRules path of handleQrUrl produces nothing.
        if (isQqMiniAppUrl(url)) {
            openAddDeviceByType(context, url);
        } else if (isLpUrl(url)) {
            handleLpUrl(context, url);
        } else if (isQrUrl(url)) {
            handleQrUrl(context, url, isBizRules, null);
        } else {
            shareDevice(context, url);
        }
    }

    public static boolean isLpUrl(String url) {
        // Matches anywhere in the string, not only as a prefix.
        return url.contains(LP_QR_URL);
    }

    public static void handleLpUrl(Context context, String url) {
        if (url.contains(LP_QR_URL)) {
            // The code is the text after the first "lp=" up to any later "lp="; for "...lp=ABC" it
            // is "ABC". If nothing follows "lp=", nothing happens.
            String[] split = url.split("lp=");
            if (split.length > 1) {
                new JYHttpDS1().checkBind(split[1], new JYHttpDS1.LorvirexCallBack<BaseResult<Map<String, String>>>() {
                    @Override
                    public void Success(BaseResult<Map<String, String>> obj) {
                        if (obj.getCode() != 0) {
                            ToastUtils.showToast(context, obj.getMsg());
                            return;
                        }
                        Map<String, String> data = obj.getData();
                        String is_intell = data.get("is_intell");
                        String dcode = data.get("dcode");
                        // Only the exact model code "42010", with is_intell "1" and networking_way
                        // "3", opens the binding screen. Other smart devices on networking way "1"
                        // go to the container flow, and any other reply opens nothing.
                        if ("42010".equals(dcode) && INTELL_YES.equals(is_intell) && "3".equals(data.get("networking_way"))) {
                            Intent intent = new Intent(context, AddDeviceWxActivity.class);//微信绑定机器界面
                            Bundle bundle = new Bundle();
                            bundle.putString("dcode", data.get("dcode"));
                            bundle.putString("id", data.get("id"));
                            bundle.putString("mname", data.get("mname"));
                            bundle.putString("modelimage", data.get("modelimage"));
                            // snCode is the scanned lp value itself, not a field of the reply.
                            bundle.putString("snCode", split[1]);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else if (INTELL_YES.equals(is_intell) && NETWORK_CONTAINER.equals(data.get("networking_way"))) {
                            // 转到容器添加界面
                            new JYHttpDS1().queryModelBySnCode(split[1], new JYHttpDS1.LorvirexCallBack<BaseResult<Map<String, String>>>() {
                                @Override
                                public void Success(BaseResult<Map<String, String>> obj) {
                                    Map<String, String> data = obj.getData();
                                    Intent intent = new Intent(context, ContainerAddDeviceActivity.class);//容器界面
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", data.get("dcode"));
                                    bundle.putString("from", data.get("id"));
                                    intent.putExtra("data", bundle);
                                    context.startActivity(intent);
                                }

                                @Override
                                public void failed(String msg) {
                                }
                            });
                        }
                        String msg = obj.getMsg();
                    }

                    @Override
                    public void failed(String msg) {

                    }
                });

            }
        }
    }

    /**
     * 校验二维码是否合法
     *
     * @param url
     * @return
     */
    public static boolean isQrUrl(String url) {
        // Splitting on "?" drops trailing empty strings, so a base URL with nothing after "?" (or
        // no "?") is rejected, while ".../qr/n?z=1" is accepted.
        if (url.contains(QR_BASE_URL)) {
            String[] split = url.split("\\?");
            return split.length > 1;
        } else if (url.contains(PARAM_P_PREFIX)) {
            return true;
        } else {
            return url.contains(WECHAT_ARTICLE_URL);
        }
    }

    /**
     * 根据机器code打开配网界面
     *
     * @param context
     * @param url
     */
    public static void openAddDeviceByType(Context context, String url) {
        // If the link has no p parameter, "type" is an empty string.
        String pValue = extractPValue(url);
        Intent intent = new Intent(context, ContainerAddDeviceActivity.class);//容器界面
        Bundle bundle = new Bundle();
        bundle.putString("type", pValue);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    public static boolean isQqMiniAppUrl(String url) {
        // Only the part before the first "?" is searched, so the host appearing in the query does
        // not count, and a string without "?" is always false.
        if (url.contains("?")) {
            int i = url.indexOf("?");
            url = url.substring(0, i);
            if (url.contains("a.app.qq.com")) {//判断此二维码的地址是否为a.app.qq.com
                return true;
            }
        }
        return false;
    }

    public static void handleQrUrl(Context context, String url, boolean isBizRules, UrlCallback urlCallback) {
        // Branches are checked in order: z=, p= and "qr/n" together; then z=; then m=; then p=
        // without lp=; otherwise the code is invalid.
        if (url.contains("z=") && url.contains("p=") && url.contains("qr/n")) {
            // The value runs from the first "p=" to any later "p="; "qr/n?z=1&p=AB" gives "AB",
            // but "qr/n?p=AB&z=1" gives "AB&z=1".
            String[] strings = url.split("p=");
            if (strings.length <= 1) {
                Toast.makeText(context, "二维码无效", Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, String> requestData = new HashMap<>(1);
            requestData.put("sn_code", strings[1]);
            new JYHttpDS1().querySnCodeInfo(requestData, new JYHttpDS1.LorvirexCallBack<BaseResult<SncodeInfoBean>>() {
                @Override
                public void Success(BaseResult<SncodeInfoBean> obj) {
                    if (obj.getCode() == 0) {
                        // In business-rules mode nothing is started; the reply and the scanned
                        // value are only handed to urlCallback, and a null callback drops them.
                        if (isBizRules) {
                            Intent intent = new Intent().putExtra("data", obj.getData()).putExtra("pts", strings[1]);
                            if (urlCallback != null) {
                                urlCallback.onResult(intent);
                            }
                        } else {
                            // 通过Flutter通道发送扫码信息并打开Flutter页面
                            Map<String, Object> envelopReq = new HashMap<>();
                            envelopReq.put("routeName", "routePts");
                            envelopReq.put("sessionInfo", ExtensionFunctionKt.buildRequestHeaders(context));
                            Map<String, Object> message = new HashMap<>(2);
                            message.put("scanInfo", obj.getData());
                            envelopReq.put("args", message);
                            ((LorvirexApplication) ((JyActivity) context).getApplication()).getMessageChannel().send(new JSONObject(envelopReq).toString());
                            // The intent is built for the cached engine "my_engine_id", then its
                            // target is replaced by FlutterBridgeActivity.
                            Intent intent = FlutterActivity.withCachedEngine("my_engine_id").build(context);
                            intent.setClass(context, FlutterBridgeActivity.class);
                            context.startActivity(intent);
                        }
                    } else {
                        ToastUtils.showToast(context, obj.getMsg());
                    }
                }

                @Override
                public void failed(String msg) {

                }
            });
        } else if (url.contains("z=")) {
            // Everything after the first "z=" is passed as the product id, including any later
            // parameters.
            String[] new_ = url.split("z=");
            if (new_.length > 1) {
                Intent intent = new Intent(context, SynopsisActivity.class);
                intent.putExtra("id", new_[1]);
                context.startActivity(intent);
            }
        } else if (url.contains("m=")) {
            String[] new_ = url.split("m=");
            if (new_.length > 1) {
                Intent intent = new Intent(context, SynopsisActivity.class);
                intent.putExtra("id", new_[1]);
                context.startActivity(intent);
            }
        } else if (url.contains("p=") && !url.contains("lp=")) {
            // Product codes go to checkBind; the article address instead has its p value resolved
            // to a materiel code by getProductCode.
            if (!url.contains(WECHAT_ARTICLE_URL)) {
                String[] new_ = url.split("p=");
                if (new_.length > 1) {
                    new JYHttpDS1().checkBind(new_[1], new JYHttpDS1.LorvirexCallBack<BaseResult<Map<String, String>>>() {
                        @Override
                        public void Success(BaseResult<Map<String, String>> obj) {
                            if (obj.getCode() != 0) {
                                ToastUtils.showToast(context, obj.getMsg());
                                return;
                            }
                            Map<String, String> data = obj.getData();
                            String is_binded = data.get("is_binded");
                            // Only an unbound device ("0") continues; any other value, including a
                            // missing one, shows the already-bound toast.
                            if ("0".equals(is_binded)) {
                                String is_intell = data.get("is_intell");
                                // Unlike handleLpUrl, either test suffices here: a non-smart
                                // device or networking way "2" opens the binding screen.
                                if (INTELL_NO.equals(is_intell) || INTELL_NO.equals(data.get("networking_way"))) {
                                    Intent intent = new Intent(context, AddDeviceWxActivity.class);//微信绑定机器界面
                                    Bundle bundle = new Bundle();
                                    bundle.putString("dcode", data.get("dcode"));
                                    bundle.putString("id", data.get("id"));
                                    bundle.putString("mname", data.get("mname"));
                                    bundle.putString("modelimage", data.get("modelimage"));
                                    bundle.putString("snCode", new_[1]);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                } else if (INTELL_YES.equals(is_intell) && NETWORK_CONTAINER.equals(data.get("networking_way"))) {
                                    // 转到容器添加界面
                                    new JYHttpDS1().queryModelBySnCode(new_[1], new JYHttpDS1.LorvirexCallBack<BaseResult<Map<String, String>>>() {
                                        @Override
                                        public void Success(BaseResult<Map<String, String>> obj) {
                                            Map<String, String> data = obj.getData();
                                            Intent intent = new Intent(context, ContainerAddDeviceActivity.class);//容器界面
                                            Bundle bundle = new Bundle();
                                            bundle.putString("type", data.get("dcode"));
                                            bundle.putString("from", data.get("id"));
                                            intent.putExtra("data", bundle);
                                            context.startActivity(intent);
                                        }

                                        @Override
                                        public void failed(String msg) {
                                        }
                                    });
                                }
                            } else {
                                ToastUtils.showToast(context, "设备已被绑定");
                            }
                            String msg = obj.getMsg();
                        }

                        @Override
                        public void failed(String msg) {

                        }
                    });
                }
            } else {
                String[] new_ = url.split("p=");
                if (new_.length <= 1) {
                    Toast.makeText(context, "二维码无效", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, String> requestData = new HashMap<>(1);
                requestData.put("pts", new_[1]);
                new JYHttpDS1().getProductCode(requestData, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
                    @Override
                    public void Success(BaseResult<Object> obj) {
                        // The data object is turned to text and parsed again as JSON. optString
                        // gives "" when materiel_code is missing, so SynopsisActivity then
                        // receives an empty id. A parse error only prints a stack trace.
                        String str = obj.getData().toString();
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(str);
                            String materiel_code = jsonObject.optString("materiel_code");
                            Intent intent = new Intent(context, SynopsisActivity.class);
                            intent.putExtra("id", materiel_code);
                            context.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failed(String msg) {

                    }
                });
            }
        } else {
            Toast.makeText(context, "二维码无效", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same routing as handleScanResult, except that lp links are tested before the host check and
     * urlCallback is forwarded, so business-rules results reach the caller.
     */
    public static void handleScanResultWithCallback(Context context, String url, boolean isBizRules, UrlCallback urlCallback) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "二维码无效", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isLpUrl(url)) {
            handleLpUrl(context, url);
        } else if (isQqMiniAppUrl(url)) {
            openAddDeviceByType(context, url);
        } else if (isQrUrl(url)) {
            handleQrUrl(context, url, isBizRules, urlCallback);
        } else {
            shareDevice(context, url);
        }
    }

    /*
    取出链接参数中 p 的值
     */
    public static String extractPValue(String url) {
        // 截取问号后面的部分
        String[] split = url.substring(url.indexOf("?") + 1).split("&");

        String pValue = "";
        for (String str : split) {
            if (str.startsWith(PARAM_P_PREFIX)) {
                pValue = str.substring(2);
            }
        }
        return pValue;
    }

    // 解密分享二维码内容并绑定分享的设备
    public static void shareDevice(Context context, String url) {
        String sKey = "AES_KEY_PLACEHOLDER";
        // decryptAes returns "" when decoding or decryption fails; an empty url would make it
        // throw, but both entry points reject empty input first.
        String result = decryptAes(sKey, url);
        if (result == null || "".equals(result)) {
            Toast.makeText(context, "二维码无效", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(result);
            // The JSON field "dname" is passed as bindShareDevice's code argument, and "code" as
            // newCode. optString yields "" for missing keys, so the emptiness test also catches
            // absent fields.
            String code = jsonObject.optString("dname");
            String did = jsonObject.optString("did");
            String newCode = jsonObject.optString("code");
            String place = jsonObject.optString("place");
            if (code == null || "".equals(code) || did == null || "".equals(did)) {
                Toast.makeText(context, "二维码无效", Toast.LENGTH_SHORT).show();
                return;
            }
            new JYHttpDS1().bindShareDevice(did, code, newCode, place, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
                @Override
                public void Success(BaseResult<Object> obj) {
                    // A non-zero code shows the server message in a QRCodeDialog on the
                    // JyActivity's fragment manager and logs the failure. A null reply does
                    // nothing.
                    if (obj != null && obj.getCode() != 0) {
                        QRCodeDialog qrCodeDialog = new QRCodeDialog();
                        qrCodeDialog.setOnClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        qrCodeDialog.setMsg(obj.getMsg());
                        qrCodeDialog.show(((JyActivity) context).getFragmentManager(), "qr");
                        JYUmOnlineStatistics.logEventWithParam(context, "Devicesharing","Result", "Fail");
                    } else if (obj != null && obj.getCode() == 0) {
                        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MsgEvent(57449, null));
                        DeviceUpdataUtils.getInstance().loadModules(context);
                        JYUmOnlineStatistics.logEventWithParam(context, "Devicesharing", "Result", "Success");
                    }
                }

                @Override
                public void failed(String msg) {

                }
            });
        } catch (Exception e) {
            // Text that decrypts but is not a JSON object ends here as an invalid code.
            e.printStackTrace();
            Toast.makeText(context, "二维码无效", Toast.LENGTH_SHORT).show();
        }
    }

    // AES/CBC 解密 Base64 文本，IV 为全零
    public static String decryptAes(String password, String encryptedText) throws NullPointerException {
        // Empty inputs are rejected with NullPointerException rather than the "" failure value;
        // null inputs fail at length() the same way.
        if (password.length() == 0) {
            throw new NullPointerException("Please give Password");
        }
        if (encryptedText.length() == 0) {
            throw new NullPointerException("Please give text");
        }

        try {
            SecretKeySpec key = ConverUtils.createAesKey(password);

            byte[] iv = new byte[16];
            Arrays.fill(iv, (byte) 0);
            IvParameterSpec ivParam = new IvParameterSpec(iv);

            // Malformed Base64 throws IllegalArgumentException, which the catch below turns into
            // "".
            byte[] encryptedBytes = Base64.decode(encryptedText, Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            cipher.init(Cipher.DECRYPT_MODE, key, ivParam);
            byte[] decrypted = cipher.doFinal(encryptedBytes);

            // The bytes are decoded with the platform default charset.
            String decryptedString = new String(decrypted);
            String s = "Decrypted: " + encryptedText + " -> " + decryptedString;

            return decryptedString;

        } catch (Exception e) {
            // Any failure, such as a wrong key, bad padding or bad Base64, returns "", which
            // shareDevice treats as an invalid code.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Used only by the business-rules path of handleQrUrl; the intent carries the SncodeInfoBean
     * under "data" and the scanned value under "pts".
     */
    public interface UrlCallback {
        public void onResult(Intent data);
    }
}
