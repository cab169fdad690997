/*
 * Implements each ApiController call with OkGo. Every method builds a URL from Api's hosts and
 * paths, adds a JSON body built by ParmToJson for POSTs, parses the reply through JsonConvert and
 * adapts it into an RxJava Observable. That Observable goes to rxResponse, which runs it on the io
 * scheduler, delivers results on the main thread, ends it at the activity's DESTROY event and
 * routes outcomes to the listener. A response with code 0 reaches onSuccess; other codes and
 * thrown errors go through throwableUtil. The type argument decides whether a loading dialog is
 * shown.
 */
package kitchen.a.ak_oven.api

import com.lzy.okgo.OkGo
import com.lzy.okrx2.adapter.ObservableBody
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.android.FragmentEvent
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.annotations.NonNull
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kitchen.a.ak_oven.api.httpcallback.JsonConvert
import kitchen.a.ak_oven.model.HotSearchModel
import kitchen.a.ak_oven.model.SearchV2Model
import kitchen.a.ak_oven.model.StepModel
import java.net.URLEncoder

class ApiControllerImpl : ApiController {
    /**
     * Both response helpers share this object to turn non-zero response codes (catchError2XX) and
     * stream errors (catchError) into listener callbacks.
     */
    internal var throwableUtil: ThrowableUtil<NetResponse<*>> = ThrowableUtil()

    /**
     * Type 1 shows a loading dialog while the request runs; other types run silently.
     */
    private fun <T, Y : NetResponse<*>> rxFragmentResponse(
        type: Int,
        observable: Observable<Y>,
        fragment: RxFragment,
        listener: ControllerCallbackListener<NetResponse<*>>
    ) {
        // The dialog is created for every type but shown only for type 1; fragment.context!!
        // throws NullPointerException if the fragment has no context.
        val loadingDialog =
            AKLoadingDialog.loadingDialog(fragment.context!!, true, "加载中…")
        // The request runs on the io scheduler, results arrive on the main thread, and the chain
        // is disposed at the fragment's DESTROY event.
        observable.subscribeOn(Schedulers.io())
            .doOnSubscribe { disposable ->
                if (type == 1) {
                    loadingDialog.show()
                    loadingDialog.setCanceledOnTouchOutside(false)
                }
            }
            .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<NetResponse<*>> {
                override fun onSubscribe(@NonNull d: Disposable) {
                    listener.onSubscribe(d)
                }

                override fun onNext(@NonNull model: NetResponse<*>) {
                    // A parsed reply counts as success only when code is 0; a reply with any other
                    // code never reaches onSuccess.
                    if (model.code == 0) {
                        listener.onSuccess(model)
                    } else {
                        throwableUtil.catchError2XX(listener, model)
                    }
                }

                override fun onError(@NonNull e: Throwable) {
                    when {
                        // RxJava does not call onComplete after onError, so the type 1 dialog has
                        // to be dismissed here as well.
                        type == 1 -> {
                            throwableUtil.catchError(listener, e)
                            loadingDialog.dismiss()
                        }
                        type == 0 -> throwableUtil.catchError(listener, e)
                        else -> throwableUtil.catchError(listener, e)
                    }
                }

                override fun onComplete() {
                    if (type == 1) {
                        loadingDialog.dismiss()
                    }
                }
            })
    }

    /**
     * Same flow as rxFragmentResponse, but tied to the activity's DESTROY event; the listener gets
     * onSubscribe first, then one success or failure per reply.
     */
    private fun <T, Y : NetResponse<*>> rxResponse(
        type: Int,
        observable: Observable<Y>,
        activity: RxAppCompatActivity?,
        listener: ControllerCallbackListener<*>
    ) {
        // A null activity throws NullPointerException here, before any request is made.
        val loadingDialog = AKLoadingDialog.loadingDialog(activity!!, true, "加载中…")
        observable.subscribeOn(Schedulers.io())
            .doOnSubscribe { disposable ->
                if (type == 1) {
                    loadingDialog.show()
                    loadingDialog.setCanceledOnTouchOutside(false)
                }
            }
            .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<NetResponse<*>> {
                override fun onSubscribe(@NonNull d: Disposable) {
                    listener.onSubscribe(d)
                }

                override fun onNext(@NonNull model: NetResponse<*>) {
                    // Code 0 goes to onSuccess; any other code, for example 401, goes to
                    // catchError2XX instead.
                    if (model.code == 0) {
                        listener.onSuccess(model)
                    } else {
                        throwableUtil.catchError2XX(listener, model)
                    }
                }

                // For type 1 the error is reported first and the dialog is dismissed afterwards;
                // types 0 and others only report it.
                override fun onError(@NonNull e: Throwable) {
                    when {
                        type == 1 -> {
                            throwableUtil.catchError(listener, e)
                            loadingDialog.dismiss()
                        }
                        type == 0 -> throwableUtil.catchError(listener, e)
                        else -> throwableUtil.catchError(listener, e)
                    }
                }

                // Closes the type 1 dialog once the single reply has been delivered.
                override fun onComplete() {
                    if (type == 1) {
                        loadingDialog.dismiss()
                    }
                }
            })
    }

    /**
     * POSTs with no body; recipeId 7 gives HOST + "/recipes/7/cooked".
     */
    override fun addRecipeCooked(
        recipeId: Int,
        activity: RxAppCompatActivity,
        listener: ControllerCallbackListener<NetResponse<*>>
    ) {
        var observable: Observable<NetResponse<*>> =
            OkGo.post<NetResponse<*>>(Api.HOST + Api.RECIPES + "/" + recipeId + Api.COOKED)
                .converter(object : JsonConvert<NetResponse<*>>() {})
                .adapt(ObservableBody()) as Observable<NetResponse<*>>
        rxResponse<NetResponse<*>, NetResponse<*>>(0, observable, activity, listener)
    }

    /**
     * POSTs the JSON object from ParmToJson.getCookingLog to HOST + "/cooking-log".
     */
    override fun cookingLog(
        oven_no: String,
        content: String,
        recipe_id: Int,
        finished: Boolean,
        activity: RxAppCompatActivity,
        listener: ControllerCallbackListener<NetResponse<*>>
    ) {
        var observable: Observable<NetResponse<*>> =
            OkGo.post<NetResponse<*>>(Api.HOST + Api.COOKING_LOG)
                .upJson(ParmToJson.getCookingLog(oven_no, content, recipe_id, finished).toString())
                .converter(object : JsonConvert<NetResponse<*>>() {})
                .adapt(ObservableBody()) as Observable<NetResponse<*>>
        rxResponse<NetResponse<*>, NetResponse<*>>(0, observable, activity, listener)
    }

    /**
     * GETs HOST + "/recipes/{id}/download" and parses the data as StepModel; id 12 gives
     * ".../recipes/12/download".
     */
    override fun download(
        id: Int,
        activity: RxAppCompatActivity,
        listener: ControllerCallbackListener<NetResponse<*>>
    ) {
        // The StepModel-typed stream is cast to Observable<NetResponse<*>> so it fits rxResponse;
        // the listener receives it as NetResponse<*>.
        var observable: Observable<NetResponse<*>> =
            OkGo.get<NetResponse<StepModel>>(Api.HOST + Api.RECIPES + "/" + id + Api.DOWNLOAD)
                .converter(object : JsonConvert<NetResponse<StepModel>>() {})
                .adapt(ObservableBody()) as Observable<NetResponse<*>>
        // Type 1 keeps a non-cancelable loading dialog up while the recipe downloads.
        rxResponse<NetResponse<*>, NetResponse<*>>(1, observable, activity, listener)
    }

    /**
     * GETs HOST_LORVIREX + "/hot_search", parsed as NetResponse<HotSearchModel>.
     */
    override fun getHotSearch(
        activity: RxAppCompatActivity,
        listener: ControllerCallbackListener<NetResponse<*>>
    ) {
        var observable: Observable<NetResponse<*>> =
            OkGo.get<NetResponse<HotSearchModel>>(Api.HOST_LORVIREX + Api.HOT_SEARCH)
                .converter(object : JsonConvert<NetResponse<HotSearchModel>>() {})
                .adapt(ObservableBody()) as Observable<NetResponse<*>>
        rxResponse<NetResponse<*>, NetResponse<*>>(0, observable, activity, listener)
    }

    /**
     * POSTs the mobile and machine_id JSON from ParmToJson.getToken to HOST_LORVIREX +
     * "/users/login".
     */
    override fun getToken(
        mobile: String,
        machine_id: String,
        activity: RxAppCompatActivity,
        listener: ControllerCallbackListener<NetResponse<*>>
    ) {
        var observable: Observable<NetResponse<*>> =
            OkGo.post<NetResponse<*>>(Api.HOST_LORVIREX + Api.TOKEN)
                .upJson(ParmToJson.getToken(mobile, machine_id).toString())
                .converter(object : JsonConvert<NetResponse<*>>() {})
                .adapt(ObservableBody()) as Observable<NetResponse<*>>
        rxResponse<NetResponse<*>, NetResponse<*>>(0, observable, activity, listener)
    }

    /**
     * POSTs the serial number, hardware version and software version JSON to HOST +
     * "/ovens/activate".
     */
    override fun oven_activate(
        serial_number: String,
        hardware_version: String,
        software_version: String,
        activity: RxAppCompatActivity,
        listener: ControllerCallbackListener<NetResponse<*>>
    ) {
        var observable: Observable<NetResponse<*>> =
            OkGo.post<NetResponse<*>>(Api.HOST + Api.OVEN)
                .upJson(
                    ParmToJson.getOvenActivate(
                        serial_number,
                        hardware_version,
                        software_version
                    ).toString()
                )
                .converter(object : JsonConvert<NetResponse<*>>() {})
                .adapt(ObservableBody()) as Observable<NetResponse<*>>
        rxResponse<NetResponse<*>, NetResponse<*>>(0, observable, activity, listener)
    }

    /**
     * Parses the reply as NetResponse<SearchV2Model> from the HOST_LORVIREX search path.
     */
    override fun searchV2(
        query: String,
        page: Int,
        type: String?,
        activity: RxAppCompatActivity,
        listener: ControllerCallbackListener<NetResponse<*>>
    ) {
        // Example: query "cake", page 2 and type null give HOST_LORVIREX + "/search?q=cake&page=2";
        // type "v" adds "&type=v". query is URL-encoded as UTF-8 before it is appended.
        var observable: Observable<NetResponse<*>> =
            OkGo.get<NetResponse<SearchV2Model>>(Api.HOST_LORVIREX + Api.SEARCH_V2 + URLEncoder.encode(query, "UTF-8") + "&page=" + page + (if (type == null) "" else "&type=" + type))
                .converter(object : JsonConvert<NetResponse<SearchV2Model>>() {})
                .adapt(ObservableBody()) as Observable<NetResponse<*>>
        // Runs without a loading dialog; download is the only call in this class that passes type
        // 1.
        rxResponse<NetResponse<*>, NetResponse<*>>(0, observable, activity, listener)
    }
}
