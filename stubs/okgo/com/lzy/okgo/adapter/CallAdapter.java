// Stand-in for OkGo 3.x (com.lzy.okgo): only the members this app calls.
package com.lzy.okgo.adapter;

public interface CallAdapter<T, R> {
    R adapt(Call<T> call);
}
