package kitchen.a.ak_oven.api

import com.ixvatia.util.Cons

/**
 * The hosts follow the app's base-URL setting (Cons.host: system property lorvirex.host), with the
 * AK service's own addresses as defaults.
 */
object Api {
    val MOBILE = Cons.host("https://mobile.oven-app.example/")
    val HOST_LORVIREX = Cons.host("https://api.oven-app.example/api/third_party/partner/v1")
    val HOST = Cons.host("https://api.oven-app.example/api/third_party/partner/v1")

    val RECIPES = "/recipes"
    val COOKED = "/cooked"
    val DOWNLOAD = "/download"
    val COOKING_LOG = "/cooking-log"
    val OVEN = "/ovens/activate"
    val HOT_SEARCH = "/hot_search"
    /**
     * Ends in "?q=": the query text is appended directly, and later parameters start with "&".
     */
    var SEARCH_V2 = "/search?q="
    val TOKEN = "/users/login"

}
