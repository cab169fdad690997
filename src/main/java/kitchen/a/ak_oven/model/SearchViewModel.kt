/*
 * A row model for a search list whose getItemType returns mItemType, meant to hold one of the five
 * companion constants from 0 to 4. Its fields cover every row kind at once: history entries as a
 * list or an array, hot words, a title and one search result's content.
 */
package kitchen.a.ak_oven.model

class SearchViewModel : BaseModel() {

    override fun getItemType(): Int {
        return mItemType
    }

    var mItemType : Int = 0
    var searchHistory : List<HistorySearchModelRealm> ? = null
    var objects : Array<HistorySearchModelRealm> ? = null
    var hotSearch : java.util.ArrayList<String> = ArrayList()
    var title : String ? = null
    var content : SearchV2Model.SearchContent ? = null

    companion object {
        //标签
        val SEARCH_TIP : Int = 0
        //"搜索历史"; "热门搜索";
        val SEARCH_HEAD : Int = 1
        //菜谱
        val RECIPE : Int = 2
        //厨师
        val CHEF : Int = 3
        //文章
        val ARTICLES : Int = 4
    }

}
