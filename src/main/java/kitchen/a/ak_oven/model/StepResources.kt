/*
 * Holds one step's text and media references; image defaults to empty.
 */
package kitchen.a.ak_oven.model

class StepResources : BaseModel() {
    var image = ""
    var text: String? = null
    var video: String? = null
    var id: Int = 0
    var voice: String? = null
}
