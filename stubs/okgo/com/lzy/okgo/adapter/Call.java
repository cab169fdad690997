// Stand-in for OkGo 3.x (com.lzy.okgo): only the members this app calls.
package com.lzy.okgo.adapter;

import com.lzy.okgo.model.Response;

public interface Call<T> {
    /** Runs the request and converts the body; throws on a 404/5xx answer or a conversion failure. */
    Response<T> execute() throws Throwable;

    void cancel();

    boolean isCanceled();
}
