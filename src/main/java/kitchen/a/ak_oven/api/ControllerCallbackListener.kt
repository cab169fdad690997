package kitchen.a.ak_oven.api

import io.reactivex.annotations.NonNull
import io.reactivex.disposables.Disposable

interface ControllerCallbackListener<T> {

    /**
     * Provides the Observer with the means of cancelling (disposing) the
     * connection (channel) with the Observable in both
     * synchronous (from within `onNext(Object)`) and asynchronous manner.
     * @param d the Disposable instance whose [Disposable.dispose] can
     * be called anytime to cancel the connection
     */
    fun onSubscribe(@NonNull d: Disposable)

    /**
     * ApiControllerImpl calls this only for a body whose code is 0; other codes go to its error
     * mapper.
     */
    fun onSuccess(data: NetResponse<*>)

    /**
     * @param errorEvent 错误码
     * @param message    错误信息
     */
    fun onFailure(errorEvent: String, message: String)
}
