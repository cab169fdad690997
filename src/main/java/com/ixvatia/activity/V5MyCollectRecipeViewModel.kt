/*
 * Loads a user's favourite recipes page by page into LiveData for a screen to observe, and sends a
 * collect request that drops one entry from that list once the server replies. Each method builds
 * a string map, passes it to JYHttpDS1 with a callback, and that callback updates favoritesList
 * and dismisses LoadingDialog on every path it takes.
 */
package com.ixvatia.activity

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lorvirex.hurom.bean.BaseResult
import com.ixvatia.data.FavoritesRecipesBean
import com.ixvatia.data.FavoritesRecipesBean.ListBean
import com.ixvatia.datarespository.JYHttpDS1
import com.ixvatia.util.Cons
import com.ixvatia.util.LoadingDialog
import com.ixvatia.util.kotlin.logFileName
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class V5MyCollectRecipeViewModel : ViewModel() {
    val message = MutableLiveData<String>()
    /**
     * Holds every page loaded so far: a refresh replaces it and a load-more appends to it.
     */
    val favoritesList = MutableLiveData<MutableList<ListBean>>()

    fun loadFavoritesPage(
        pageNum: String,
        pageSize: String,
        isRefresh: Boolean,
        srlCollect: View
    ) {
        // Paging values travel as strings, e.g. page_num "2" and page_size "10" for the second
        // page of ten.
        val map = mapOf<String, String>("page_num" to pageNum, "page_size" to pageSize)
        JYHttpDS1().getFavoritesDetail(
            map,
            object : JYHttpDS1.LorvirexCallBack<BaseResult<FavoritesRecipesBean>> {
                override fun Success(result: BaseResult<FavoritesRecipesBean>?) {
                    logFileName("$result")
                    // A null result finishes the spinner and closes the loading dialog, then returns.
                    if (result == null) {
                        // srlCollect must be a SmartRefreshLayout, or this cast throws
                        // ClassCastException.
                        if (isRefresh) (srlCollect as SmartRefreshLayout).finishRefresh()
                        else (srlCollect as SmartRefreshLayout).finishLoadmore()
                        LoadingDialog.dismissLoading()
                        return
                    }
                    if (isRefresh) {
                        (srlCollect as SmartRefreshLayout).finishRefresh()
                        // A refresh replaces the whole list, so earlier pages are dropped.
                        favoritesList.value = result.data.list as MutableList<ListBean>
                    } else {
                        (srlCollect as SmartRefreshLayout).finishLoadmore()
                        // If no page has been loaded yet, the value is null and the safe call
                        // skips the append, so the list stays null.
                        favoritesList.value?.addAll(result.data.list as MutableList<ListBean>)
                        // addAll changes the list in place, so the value is set again to make
                        // observers run.
                        favoritesList.value = favoritesList.value
                    }
                    LoadingDialog.dismissLoading()
                }

                override fun failed(msg: String?) {
                    logFileName(msg!!)
                    LoadingDialog.dismissLoading()
                }

            }
        )
    }

    /**
     * 取消收藏
     *
     * @param defaultFavorId 默认收藏夹id
     * @param id 食谱的id
     * @param title 食谱的Title
     * @param userId 食谱发布人的userId
     * @param position 列表position
     */
    fun addFavorite(
        defaultFavorId: String,
        id: String,
        title: String,
        userId: String?,
        position: Int
    ) {
        val map = mutableMapOf(
            "favorites_id" to defaultFavorId,
            "subject_id" to id,
            "type" to "0",
            "title" to title,
            "user_id" to Cons.userInfo.id,
            "source" to "1"
        )
        // create_user is sent only when a userId is given.
        userId?.let {
            map["create_user"] = it
        }
        // getOrNull yields null for an out-of-range position, so the request is still sent but no
        // entry is removed.
        val item = favoritesList.value?.getOrNull(position)
        JYHttpDS1().addCollect(map, object : JYHttpDS1.LorvirexCallBack<BaseResult<Int>> {
            override fun Success(result: BaseResult<Int>?) {
                logFileName("$result")
                LoadingDialog.dismissLoading()
                if (result == null) return
                // Removal happens only after the server replies, so the item taken when the
                // request was made is removed rather than whatever sits at position by then.
                item?.let { favoritesList.value?.remove(it) }
                // Reassigned for the same reason as in loadFavoritesPage, because remove does
                // not notify observers.
                favoritesList.value = favoritesList.value
            }

            // On failure the list is left unchanged and only the dialog is dismissed.
            override fun failed(msg: String?) {
                logFileName(msg!!)
                LoadingDialog.dismissLoading()
            }
        })
    }
}
