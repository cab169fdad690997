/*
 * Group header row holder; the adapter binds it without a click listener.
 */
package com.ixvatia.linkagerecyclerview.adapter.viewholder;

import android.view.View;

public class LinkageSecondaryHeaderViewHolder extends BaseViewHolder {
    public LinkageSecondaryHeaderViewHolder(View itemView) {
        super(itemView);
    }
}
