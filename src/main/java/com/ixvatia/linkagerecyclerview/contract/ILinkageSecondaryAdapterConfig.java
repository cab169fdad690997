package com.ixvatia.linkagerecyclerview.contract;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvatia.linkagerecyclerview.adapter.viewholder.LinkageSecondaryFooterViewHolder;
import com.ixvatia.linkagerecyclerview.adapter.viewholder.LinkageSecondaryHeaderViewHolder;
import com.ixvatia.linkagerecyclerview.adapter.viewholder.LinkageSecondaryViewHolder;
import com.ixvatia.linkagerecyclerview.bean.BaseGroupedItem;

/** Layouts and binding of the item list (right side): items as a list or grid, group headers and the footer. */
public interface ILinkageSecondaryAdapterConfig<T extends BaseGroupedItem.ItemInfo> {
    void setContext(Context context);

    int getGridLayoutRes();

    int getLinearLayoutRes();

    int getHeaderLayoutRes();

    int getFooterLayoutRes();

    /** The TextView of the header layout, also used for the sticky header. */
    int getHeaderViewId();

    int getSpanCount();

    void bindItem(LinkageSecondaryViewHolder holder, BaseGroupedItem<T> item);

    void bindHeader(LinkageSecondaryHeaderViewHolder holder, BaseGroupedItem<T> item);

    void bindFooter(LinkageSecondaryFooterViewHolder holder, BaseGroupedItem<T> item);

    void onItemClick(RecyclerView.ViewHolder holder, View view, BaseGroupedItem<T> item);
}
