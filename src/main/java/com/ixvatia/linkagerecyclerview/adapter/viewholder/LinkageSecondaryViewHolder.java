/*
 * Holder for item rows in list and grid mode alike.
 */
package com.ixvatia.linkagerecyclerview.adapter.viewholder;

import android.view.View;

public class LinkageSecondaryViewHolder extends BaseViewHolder {
    public LinkageSecondaryViewHolder(View itemView) {
        super(itemView);
    }
}
