/*
 * Binds search results of several kinds to a multi-type list. The init block maps each
 * SearchViewModel type constant to its row layout. convert then uses the holder's view type to
 * choose a branch, which fills text and images from the item's content. Every branch except
 * section headers registers rl_search as a child click target, so taps on those rows reach the
 * adapter's child-click listener.
 */
package kitchen.a.ak_oven.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView

import kitchen.a.ak_oven.R
import kitchen.a.ak_oven.model.SearchViewModel
import kitchen.a.ak_oven.util.AkGlide

class AkHomeAdapter(var context: Context) : BaseAdapter<SearchViewModel, BaseViewHolder>() {

    /**
     * Query suffix appended to each recipe, chef and article image URL before loading.
     */
    var img_tiny = "?x-oss-process=style/tiny"

    /**
     * A view type that is not registered here has no layout to inflate, so every SearchViewModel
     * type used in the data needs an entry.
     */
    init {
        addItemType(SearchViewModel.SEARCH_HEAD, R.layout.adapter_item_search_title)
        addItemType(SearchViewModel.SEARCH_TIP, R.layout.adapter_item_search_content)
        addItemType(SearchViewModel.CHEF, R.layout.adapter_item_search_chef)
        addItemType(SearchViewModel.RECIPE, R.layout.adapter_item_search_recipe)
        addItemType(SearchViewModel.ARTICLES, R.layout.adapter_item_search_articles)
    }

    /**
     * The branch is chosen from the holder's view type, not from the item, so it relies on the
     * type-to-layout mapping in init.
     */
    override fun convert(helper: BaseViewHolder, item: SearchViewModel) {
        val itemViewType = helper.itemViewType
        when (itemViewType) {
            SearchViewModel.SEARCH_HEAD -> {
                helper.setText(R.id.tv_search_title, item.title)
            }
            SearchViewModel.SEARCH_TIP -> {
                helper.setText(R.id.tv_search_content, item.title).addOnClickListener(R.id.rl_search)
            }
            SearchViewModel.RECIPE -> {
                val recipe = item.content
                // Recipe and article rows both show the chef's name as their second line of text.
                val avance = recipe?.image_url + img_tiny
                AkGlide.loadImage(context, avance, helper.getView(R.id.iv_head))
                helper.setText(R.id.tv_name, recipe?.title)
                    .setText(R.id.tv_introduction, recipe?.chef?.name)
                    .addOnClickListener(R.id.rl_search)

            }
            SearchViewModel.CHEF -> {
                val chef = item.content
                // Chef avatars go straight through Glide as bitmaps into a RoundedImageView with a
                // 40-pixel corner radius. Recipes and articles use AkGlide instead.
                Glide.with(mContext).asBitmap().load(chef?.avatar_url + img_tiny)
                    .into(helper.getView<View>(R.id.iv_head) as ImageView)
                (helper.getView<View>(R.id.iv_head) as RoundedImageView).setCornerRadius(40f)
                helper.setText(R.id.tv_name, chef?.name)
                    .setText(R.id.tv_introduction, chef?.title)
                    .addOnClickListener(R.id.rl_search)
            }
            SearchViewModel.ARTICLES -> {
                val article = item.content
                val avance = article?.cover_url + img_tiny
                AkGlide.loadImage(context, avance, helper.getView(R.id.iv_head))
                helper.setText(R.id.tv_name, article?.title)
                    .setText(R.id.tv_introduction, article?.chef?.name)
                    .addOnClickListener(R.id.rl_search)
            }
        }
    }
}
