/*
 * Adds session and device headers to every outgoing HTTP request, then reads the response body to
 * act on the result code in its JSON. Codes in one group clear the login and open the login screen
 * when the call was the splash request, and open MockActivity otherwise; codes 1401 and 1402 call
 * onAppReady on the application. Reading the body consumes it, so the response is rebuilt with the
 * same text before it is returned.
 */
package com.ixvatia.application;

import android.content.Intent;
import android.os.Build;

import com.lorvirex.sdk.config.Cons_Sdk;
import com.ixvatia.activity.MockActivity;
import com.ixvatia.login.LoginNewActivity;
import com.ixvatia.util.AppUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.User;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInterceptor implements Interceptor {
    @NotNull
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        // sessionid falls back to an empty string when no session is set; the other values come
        // from the device build, Cons.mobileId and the app's version name and auth token.
        Response response = chain.proceed(request.newBuilder()
                .addHeader("sessionid", Cons_Sdk.sessionId != null ? Cons_Sdk.sessionId : "")
                .addHeader("source", "1")
                .addHeader("model", Build.MANUFACTURER + Build.MODEL)
                .addHeader("localsizeModel", "Android")
                .addHeader("systemName", "Android" + Build.VERSION.RELEASE)
                .addHeader("systemVersion", String.valueOf(Build.VERSION.SDK_INT))
                .addHeader("mobileId", Cons.mobileId)
                .addHeader("mobileName", Build.MANUFACTURER)
                .addHeader("appversion", AppUtils.getVersionName(LorvirexApplication.getAppContext()))
                .addHeader("appauthtoken", AppUtils.getAuthorToken(LorvirexApplication.getAppContext()))
                .build());
        if (response.body() != null) {
            MediaType mediaType = response.body().contentType();
            // string() reads the whole body and closes it, so the body can be read only once here.
            String content = response.body().string();
            switch (parseResultCode(content)) {
                case -1:
                    break;
                case 0:
                    if (url != null && url.contains("getAppSplash")) {
                        EventBus.getDefault().post(new MsgEvent(58362, 0));
                        logoutAndLogin();
                    } else {
                        handleMockCode();
                    }
                    break;
                case 1:
                    LorvirexApplication.getInstance().onAppReady();
                    break;
            }
            // Wraps the text already read in a new body with the original media type, so code
            // further down the chain still gets a readable body.
            ResponseBody responseBody = ResponseBody.create(mediaType, content);
            response = response.newBuilder().body(responseBody).build();
        }
        return response;
    }


    /**
     * Returns -1 when the body is not JSON or has no code field, so such responses pass through
     * unchanged.
     */
    private int parseResultCode(String content) {
        int code = -1;
        try {
            JSONObject jsonObject = new JSONObject(content);
            code = classifyCode(jsonObject.getString("code"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    private int classifyCode(String code) {
        switch (code) {
            case "10000":
            case "10001":
            case "10002":
            case "10003":
            case "10010":
            case "10011":
                return 0;
            case "1401":
            case "1402":
                return 1;
            // Falls through: code 1151 opens MockActivity here and is then classified as -1, so
            // intercept does nothing more with it.
            case "1151":
                handleMockCode();
            default:
                return -1;
        }
    }

    private void logoutAndLogin() {
        Cons.setLoginUser(null);
        User.clearLogin(LorvirexApplication.getAppContext());
        Intent intent = new Intent(LorvirexApplication.getAppContext(), LoginNewActivity.class);
        // Clearing the task leaves the login screen as the only activity in the new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        LorvirexApplication.getAppContext().startActivity(intent);

    }

    private void handleMockCode() {
        startMockActivity();
    }

    private void startMockActivity() {
        if (LorvirexApplication.getAppContext() != null) {
            Intent intent = new Intent(LorvirexApplication.getAppContext(), MockActivity.class);
            // NEW_TASK is needed because the start comes from the application context, not from an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LorvirexApplication.getAppContext().startActivity(intent);
        }
    }
}
