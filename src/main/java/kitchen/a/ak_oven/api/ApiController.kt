/*
 * Declares the app's calls to the partner API: recipe download, cooked marking, cooking logs, hot
 * searches, login token, oven activation and search. Each call takes the RxAppCompatActivity whose
 * lifecycle bounds the request, and a ControllerCallbackListener. The listener first gets the
 * subscription's Disposable, then either onSuccess with the NetResponse or onFailure.
 */
package kitchen.a.ak_oven.api

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

interface ApiController {

    fun download(
        id: Int,
        activity: RxAppCompatActivity,
        listener: ControllerCallbackListener<NetResponse<*>>
    )

    fun addRecipeCooked(
        recipeId: Int,
        activity: RxAppCompatActivity,
        listener: ControllerCallbackListener<NetResponse<*>>
    )

    fun cookingLog(
        oven_no: String,
        content: String,
        recipe_id: Int,
        finished: Boolean,
        activity: RxAppCompatActivity,
        listener: ControllerCallbackListener<NetResponse<*>>
    )

    fun getHotSearch(
        activity: RxAppCompatActivity, listener: ControllerCallbackListener<NetResponse<*>>
    )

    fun getToken(
        mobile: String,
        machine_id: String,
        activity: RxAppCompatActivity,
        listener: ControllerCallbackListener<NetResponse<*>>
    )

    fun oven_activate(
        serial_number: String,
        hardware_version: String,
        software_version: String,
        activity: RxAppCompatActivity,
        listener: ControllerCallbackListener<NetResponse<*>>
    )

    /**
     * In ApiControllerImpl a null type leaves out the type filter, and the query text is
     * URL-encoded.
     */
    fun searchV2(
        query: String,
        page: Int,
        type: String?,
        activity: RxAppCompatActivity,
        listener: ControllerCallbackListener<NetResponse<*>>
    )

}
