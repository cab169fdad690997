/*
 * Serializable wrapper whose contents holds an optional WebViewModel.
 */
package kitchen.a.ak_oven.model

import java.io.Serializable

class WebViewBaseModel : Serializable {
    var contents: WebViewModel? = null
}
