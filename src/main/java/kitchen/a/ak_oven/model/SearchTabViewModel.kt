/*
 * A titled tab entry whose getItemType returns mItemType, which defaults to 0, the SEARCH_TAB
 * value.
 */
package kitchen.a.ak_oven.model

class SearchTabViewModel : BaseModel(){
    override fun getItemType(): Int {
        return mItemType
    }

    var mItemType : Int = 0
    //tab显示的名称
    var title : String ? = null

    companion object {
        val SEARCH_TAB: Int = 0
    }
}
