/*
 * Pairs an optional voice reference with an integer id.
 */
package kitchen.a.ak_oven.model

class VoiceOnlyModel : BaseModel() {
    var voice: String? = null
    var id: Int = 0
}
