/*
 * Quick-adapter over strings, built with layout id 0 and a convert method that binds nothing to
 * the row.
 */
package com.ixvatia.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ErrorAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ErrorAdapter(@Nullable List<String> data) {
        super(0, data);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {

    }
}
