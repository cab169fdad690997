/*
 * Binds RecipeCommentData.CommentDetial entries into comment rows: the head image URL is shown
 * through ImageLoader with icon_default_head as placeholder, and discussant, discussion time and
 * content fill the text views.
 */
package com.ixvatia.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualania.ImageLoader;
import com.ixvatia.data.RecipeCommentData;

import java.util.List;

import lorvirex.com.akdevice.R;

public class RecipeCommentAdapter extends BaseQuickAdapter<RecipeCommentData.CommentDetial, BaseViewHolder> {
    public RecipeCommentAdapter(int layoutResId, List<RecipeCommentData.CommentDetial> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, RecipeCommentData.CommentDetial item) {
        // View ids mix the akdevice R class, imported as R, with the bribenex R class, so the row
        // layout must define ids from both.
        ImageLoader.getInstance().displayImageWithPlaceholder(mContext, item.getHeadurl(),
                (ImageView) helper.getView(R.id.iv_head), com.lorvirex.bribenex.R.drawable.icon_default_head);
        helper.setText(com.lorvirex.bribenex.R.id.tv_comment_username, item.getDiscussant());
        helper.setText(com.lorvirex.bribenex.R.id.tv_comment_time, item.getDiscusstime());
        helper.setText(com.lorvirex.bribenex.R.id.tv_comment_content, item.getContent());
    }
}
