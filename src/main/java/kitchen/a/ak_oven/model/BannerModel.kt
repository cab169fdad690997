/*
 * Serializable banner entry with a numeric id, image URL, type and content, all defaulting to zero
 * or empty.
 */
package kitchen.a.ak_oven.model

import java.io.Serializable

class BannerModel : Serializable {
    var id: Int = 0
    var image_url: String = ""
    var type: String = ""
    var content: String = ""
}
