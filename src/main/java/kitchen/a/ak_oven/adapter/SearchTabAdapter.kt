/*
 * Shows search category tabs: each SearchTab row displays its name, and the selected tab shows its
 * tip view and bold text.
 */
package kitchen.a.ak_oven.adapter

import android.content.Context
import android.graphics.Typeface
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder

import kitchen.a.ak_oven.R
import kitchen.a.ak_oven.model.SearchTab
import kitchen.a.ak_oven.model.SearchTabViewModel

class SearchTabAdapter(var context: Context) : BaseAdapter<SearchTab, BaseViewHolder>() {

    init {
        addItemType(SearchTabViewModel.SEARCH_TAB, R.layout.adapter_item_search_tab)
    }

    override fun convert(helper: BaseViewHolder, item: SearchTab) {
        helper.setText(R.id.tv_search_tab, item.name)
            .setVisible(R.id.tv_selected_tip,item.isSelected)
        // The typeface is set on every bind because recycled rows would otherwise keep the bold
        // style of an earlier selected item.
        helper.getView<TextView>(R.id.tv_search_tab).typeface =
            Typeface.defaultFromStyle(if (item.isSelected) Typeface.BOLD else Typeface.NORMAL)

    }
}
