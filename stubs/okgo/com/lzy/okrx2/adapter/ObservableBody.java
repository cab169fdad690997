// Stand-in for OkRx2 2.x (com.lzy.okrx2): only the members this app calls.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import io.reactivex.Observable;
import io.reactivex.exceptions.Exceptions;

/** Runs the OkGo call on subscription and emits the converted body once (or the failure). */
public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {
    @Override
    public Observable<T> adapt(final Call<T> call) {
        return Observable.create(emitter -> {
            emitter.setCancellable(call::cancel);
            T body;
            try {
                body = call.execute().body();
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                if (!call.isCanceled()) emitter.tryOnError(t);
                return;
            }
            if (body == null) emitter.tryOnError(new NullPointerException("converted body is null"));
            else {
                emitter.onNext(body);
                emitter.onComplete();
            }
        });
    }
}
