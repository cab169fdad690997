/*
 * Extends BaseModel with a list of hot search word strings.
 */
package kitchen.a.ak_oven.model

class HotSearchModel : BaseModel() {
    var hot_words: ArrayList<String> = ArrayList()
}
