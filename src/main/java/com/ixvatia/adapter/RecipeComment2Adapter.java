/*
 * Binds HTComment items into quick-adapter comment rows: the commenter's image loads into the head
 * view through ImageLoader, and nickname, time and content fill three text views.
 */
package com.ixvatia.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualania.ImageLoader;
import com.ixvatia.data.HTComment;

import java.util.List;

import lorvirex.com.akdevice.R;

public class RecipeComment2Adapter extends BaseQuickAdapter<HTComment.ItemsBean, BaseViewHolder> {
    /**
     * The row layout comes from layoutResId and must contain every id used in convert.
     */
    public RecipeComment2Adapter(int layoutResId, List<HTComment.ItemsBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, HTComment.ItemsBean item) {
        // The head image falls back to icon_default_head; ids mix the akdevice and bribenex R
        // classes.
        ImageLoader.getInstance().loadImageWithSize(mContext, item.getImgurl(), (ImageView) helper.getView(R.id.iv_head),
                com.lorvirex.bribenex.R.drawable.icon_default_head, 100);
        // Each bind sets all three texts, so a recycled row shows only the current comment's
        // values.
        helper.setText(com.lorvirex.bribenex.R.id.tv_comment_username, item.getNickname());
        helper.setText(com.lorvirex.bribenex.R.id.tv_comment_time, item.getCdtime());
        helper.setText(com.lorvirex.bribenex.R.id.tv_comment_content, item.getContent());
    }
}
