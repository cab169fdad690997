/*
 * Footer row holder; bound only when the config has a footer layout.
 */
package com.ixvatia.linkagerecyclerview.adapter.viewholder;

import android.view.View;

public class LinkageSecondaryFooterViewHolder extends BaseViewHolder {
    public LinkageSecondaryFooterViewHolder(View itemView) {
        super(itemView);
    }
}
