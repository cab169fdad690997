package com.ixvatia.linkagerecyclerview.adapter.viewholder;

import android.view.View;

import com.ixvatia.linkagerecyclerview.contract.ILinkagePrimaryAdapterConfig;

/** A group row: its name view and the view that takes its clicks, as the config names them. */
public class LinkagePrimaryViewHolder extends BaseViewHolder {
    public View groupTitle;
    public View layoutGroup;

    public LinkagePrimaryViewHolder(View itemView, ILinkagePrimaryAdapterConfig config) {
        super(itemView);
        groupTitle = itemView.findViewById(config.getGroupTextId());
        layoutGroup = itemView.findViewById(config.getGroupContainerId());
    }
}
