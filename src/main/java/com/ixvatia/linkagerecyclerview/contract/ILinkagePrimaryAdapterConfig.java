package com.ixvatia.linkagerecyclerview.contract;

import android.content.Context;
import android.view.View;

import com.ixvatia.linkagerecyclerview.adapter.viewholder.LinkagePrimaryViewHolder;

/** Layout and binding of the group list (left side) of a LinkageRecyclerView. */
public interface ILinkagePrimaryAdapterConfig {
    void setContext(Context context);

    int getItemLayoutRes();

    /** The TextView showing the group name. */
    int getGroupTextId();

    /** The view that takes the row's clicks. */
    int getGroupContainerId();

    void bindItem(LinkagePrimaryViewHolder holder, boolean isSelected, String group);

    void onItemClick(LinkagePrimaryViewHolder holder, View itemView, String group);
}
