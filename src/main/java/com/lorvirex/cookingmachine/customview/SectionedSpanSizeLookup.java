/*
 * Tells a GridLayoutManager how many columns each position of a SectionedRecyclerViewAdapter
 * spans: section headers and footers fill the whole row and every other item takes one column.
 */
package com.lorvirex.cookingmachine.customview;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lorvirex.cookingmachine.adapter.SectionedRecyclerViewAdapter;

public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public SectionedRecyclerViewAdapter<?, ?, ?> adapter = null;
    public GridLayoutManager gridLayoutManager = null;

    public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> odapter, GridLayoutManager gridLayoutManager) {
        this.adapter = odapter;
        this.gridLayoutManager = gridLayoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // 分组头和分组尾占满整行
        if (adapter.isHeader(position) || adapter.isFooter(position)) {
            // Read on each call, so a later change to the span count takes effect without
            // rebuilding this lookup.
            return gridLayoutManager.getSpanCount();
        } else {
            return 1;
        }
    }
}
