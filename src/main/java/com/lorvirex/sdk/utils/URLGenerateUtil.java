package com.lorvirex.sdk.utils;

import com.lorvirex.sdk.config.Cons_Sdk;
import com.lorvirex.sdk.utils.encryptdecryptutil.XXTea;

import java.nio.charset.Charset;

/**
 * Signed CMS urls: BASE_URL_CMS + path?sessionId&msgId=1&stamp&enc=2&sign, the sign covering the
 * body as it is sent (XXTea with the data key).
 */
public class URLGenerateUtil {

    public static String urlGenerateCMS(String path, String body) {
        String url = path + "?sessionId=" + Cons_Sdk.sessionId + "&msgId=1&stamp=" + System.currentTimeMillis() + "&enc=2";
        byte[] data = new byte[0];
        if (body != null && Cons_Sdk.dataKey != null) {
            try {
                data = XXTea.encrypt(body.getBytes(), Cons_Sdk.dataKey.getBytes(Charset.defaultCharset()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Cons_Sdk.BASE_URL_CMS + url + "&sign=" + RequesUtil.getSign(url, data, String.valueOf(Cons_Sdk.sessionkey));
    }
}
