/*
 * Carries Weex HTTP requests over OkHttp. sendRequest reports the start, copies the request's
 * paramMap entries in as headers, builds the method and body, and enqueues the call on one
 * OkHttpClient shared through Inner. Results come back asynchronously: a response triggers
 * onHeadersReceived then onHttpFinish, while a network failure triggers only onHttpFinish with
 * status -1.
 */
package com.ixvatia.adapter;

import android.text.TextUtils;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

public class OkHttpWXHttpAdapter implements IWXHttpAdapter {
    @Override
    public void sendRequest(WXRequest request, OnHttpListener listener) {
        // Without a listener there is nowhere to report, so the request is not sent at all.
        if(listener==null){
            return;
        }

        listener.onHttpStart();

        Request.Builder requestBuilder = new Request.Builder()
                .url(request.url);

        addHeaders(requestBuilder, request.paramMap);
        Request okhttpRequest = buildRequest(requestBuilder, request);

        executeRequest(okhttpRequest, listener);
    }

    private OkHttpClient getClient() {
        return Inner.getClient();
    }

    /**
     * 构建Request对象
     */
    private Request buildRequest(Request.Builder builder, WXRequest wxRequest) {
        // A null or empty method defaults to GET, and the method is uppercased, so "post" becomes
        // "POST".
        if (TextUtils.isEmpty(wxRequest.method)) {
            wxRequest.method = "GET";
        }

        wxRequest.method = wxRequest.method.toUpperCase();
        // Methods such as GET and HEAD that cannot carry a body get a null body, since OkHttp
        // rejects a body for them.
        if (!HttpMethod.permitsRequestBody(wxRequest.method)) {
            return builder.method(wxRequest.method,null).build();
        } else {
            // POST and other body-requiring methods start with an empty body because OkHttp
            // rejects a null one; DELETE and similar methods may stay bodiless.
            RequestBody body = HttpMethod.requiresRequestBody(wxRequest.method) ? RequestBody.create(null, new byte[0]) : null;
            if (null != wxRequest.body) {
                MediaType contentType = null;
                if (null != wxRequest.paramMap) {
                    // The content type is looked up under the exact key Content-Type; when it is
                    // missing or unparseable, the body is sent as octet-stream.
                    String type = wxRequest.paramMap.get("Content-Type");
                    if (null != type) {
                        contentType = MediaType.parse(type);
                    }
                }

                if(null == contentType) {
                    contentType = MediaType.parse("application/octet-stream; charset=utf-8");
                }

                body = RequestBody.create(contentType,wxRequest.body);
            }

            return builder.method(wxRequest.method,body).build();
        }
    }

    /**
     * 网络请求
     */
    private void executeRequest(Request request,OnHttpListener listener){
        // enqueue runs the call asynchronously, so both callbacks fire on OkHttp's background
        // threads, not on the caller's thread.
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(listener == null){
                    return;
                }

                WXResponse wxResponse = new WXResponse();
                wxResponse.statusCode = "-1";
                wxResponse.errorCode = "-1";
                wxResponse.errorMsg = e.getMessage();
                listener.onHttpFinish(wxResponse);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if(listener == null){
                    return;
                }

                WXResponse wxResponse = new WXResponse();
                int statusCode = response.code();
                wxResponse.statusCode = String.valueOf(statusCode);
                listener.onHeadersReceived(statusCode, convertHeaders(response.headers()));

                // Successful 2xx responses deliver the raw body bytes; other codes record the
                // status as errorCode and close the body unread to release the connection.
                if (response.isSuccessful()) {
                    wxResponse.originalData = response.body().bytes();
                } else {
                    wxResponse.errorCode = String.valueOf(statusCode);
                    wxResponse.errorMsg = response.toString();
                    response.body().close();
                }
                listener.onHttpFinish(wxResponse);
            }
        });
    }

    private void addHeaders(Request.Builder builder,Map<String,String> headers){
        // A null or empty map adds no headers, and entries with a null name or value are skipped.
        if(headers==null || headers.isEmpty()){
            return;
        }

        Set<Map.Entry<String,String>> entry = headers.entrySet();//所有参与传参的参数的集合
        Iterator<Map.Entry<String,String>> iterator = entry.iterator();
        while(iterator.hasNext()){
            Map.Entry<String,String> header = iterator.next();

            String name = header.getKey();
            String value = header.getValue();
            if(name==null || value==null){
                continue;
            }

            builder.addHeader(name,value);
        }
    }

    public Map<String, List<String>> convertHeaders(Headers headers){
        // Each header name maps to all its values in a case-insensitive TreeMap, so a lookup for
        // content-type matches Content-Type.
        Map<String, List<String>> headerMap = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        Set<String> names = headers.names();
        for (String name : names) {
            headerMap.put(name, headers.values(name));
        }
        return headerMap;
    }

    /**
     * 静态单例
     */
    public static class Inner{
        /**
         * One client for all adapters lets every call share its connection pool and thread pool.
         */
        public static OkHttpClient client= new OkHttpClient();

        public static OkHttpClient getClient(){
            return client;
        }
    }
}
