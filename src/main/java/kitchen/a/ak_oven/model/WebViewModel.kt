/*
 * Serializable web page entry with url, type, display texts, an optional BannerModel item, and
 * hasBin, which defaults to true.
 */
package kitchen.a.ak_oven.model

import java.io.Serializable

class WebViewModel : Serializable{
    var id: Int = 0
    var item: BannerModel? = null
    var url = ""
    var type = ""
    var poster: String? = ""
    var title: String? = ""
    var description: String? = ""
    var shareUrl: String? = ""
    var hasBin: Boolean = true
    var tinyPoster: String? = ""
    var from: String = ""
}
