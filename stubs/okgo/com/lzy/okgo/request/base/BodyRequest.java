// Stand-in for OkGo 3.x (com.lzy.okgo): only the members this app calls.
package com.lzy.okgo.request.base;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    private String json;

    public BodyRequest(String url) {
        super(url);
    }

    @SuppressWarnings("unchecked")
    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    @Override
    protected RequestBody generateRequestBody() {
        return json != null ? RequestBody.create(MEDIA_TYPE_JSON, json) : new FormBody.Builder().build();
    }
}
