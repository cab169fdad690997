/*
 * Keeps the logged-in user as a preference object under "savelogin" and copies its session values
 * into static fields of Cons and Cons_Sdk. saveLoginResult derives the session and data keys from
 * a login reply and then saves the user. restoreLogin later reloads those fields from the saved
 * object, and clearLogin removes it.
 */
package com.ixvatia.util;

import android.content.Context;

import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.sdk.config.Cons_Sdk;
import com.lorvirex.sdk.utils.encryptdecryptutil.XXTea;
import com.ixvatia.data.jsondata.UserConfirmData;
import com.ixvatia.model.JyUser;

import org.apaches.commons.codec.DecoderException;
import org.apaches.commons.codec.binary.Hex;

public class User {

    /**
     * 恢复登录
     * @return 是否登录
     */
    public static boolean restoreLogin(Context context){
        try {// 登录信息
            JyUser p = (JyUser) SPUtils.getObject(context, "savelogin");
            if (p != null) {
                // A missing sourcetype or "-1" counts as not logged in, and no static field is
                // changed.
                if (p.getSourcetype() != null && !"-1".equalsIgnoreCase(p.getSourcetype())) {
                    Cons.setLoginUser(p); //Session对象
                    // Cons_Sdk.sessionId comes from Cons.sessionKey, not from the stored user.
                    Cons_Sdk.sessionId = Cons.sessionKey;
                    Cons_Sdk.dataKey = p.getDataKey();
                    Cons_Sdk.sessionkey = p.getSessionId();
                    // A user with an empty or missing data key does not count as logged in, even
                    // though the other session fields were already set.
                    return Cons_Sdk.dataKey != null && !"".equals(Cons_Sdk.dataKey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void clearLogin(Context context){
        SPUtils.removePreference(context, "savelogin");
    }

    public static void saveLogin(Object obj, Context context){
        SPUtils.saveObject(context, "savelogin", obj);
    }

    public static void saveLoginResult(Context context, BaseResult<UserConfirmData> result, String encryKey){
        // 将得到的值保存
        Cons.sessionKey = result.getData().getSession_id();
        SPUtils.putPreference(context, "SP_SESSION_KEY", Cons.sessionKey);
        Cons_Sdk.sessionId = result.getData().getSession_id();
        result.getData().getUser().setSessionKey(Cons.sessionKey);

        byte[] decode = new byte[0];
        try {
            // If hex decoding fails, decode stays an empty array and decryption still runs on it.
            decode = Hex.decodeHex(result.getData().getAccess_token().toCharArray());
        } catch (DecoderException e) {
            e.printStackTrace();
        }
        Cons_Sdk.sessionkey = new String(XXTea.decrypt(decode, encryKey.getBytes()));
        // 取解密结果中偶数位置的字符作为数据密钥
        StringBuilder sb1 = new StringBuilder();
        // For example, the decrypted text "a1b2c3" gives the data key "abc".
        for (int i = 0; i < Cons_Sdk.sessionkey.length(); i++) {
            if (i % 2 == 0) {
                sb1.append(Cons_Sdk.sessionkey.substring(i, i + 1));
            }
        }
        Cons_Sdk.dataKey = sb1.toString();

        result.getData().getUser().setSessionId(Cons_Sdk.sessionkey);
        result.getData().getUser().setDataKey(Cons_Sdk.dataKey);
        Cons.setLoginUser(result.getData().getUser());
        saveLogin(Cons.userInfo, context);
        JYUmRecStatistics.Companion.loginUser(Cons.userInfo.getId());
    }
}
