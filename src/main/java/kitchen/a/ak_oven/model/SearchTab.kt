/*
 * Describes one search tab with its type, label, item count and selection state, and getItemType
 * reports mItemType, which is 0 (equal to SEARCH_TAB) unless reassigned.
 */
package kitchen.a.ak_oven.model

class SearchTab : BaseModel() {
    override fun getItemType(): Int {
        return mItemType
    }

    var mItemType: Int = 0
    //tab名
    var type: String = ""
    //tab显示的名称
    var name: String = ""
    //内容总数
    var count : Int = 0
    //是否被选中
    var isSelected: Boolean = false

    companion object {
        val SEARCH_TAB: Int = 0
    }
}
