/*
 * Receives comment loading outcomes: two list methods cover recipe comments and generic comments,
 * while the others report paging, emptiness and count.
 */
package com.ixvatia.activity.iview;

import com.ixvatia.data.HTComment;
import com.ixvatia.data.RecipeCommentData;

import java.util.List;

/**
 * 评论页的视图接口，CommentNewPresenter 把每次请求的结果交给它。
 */
public interface ICommentNewActivity extends BaseIView {
    void onLoadFinished();

    void onNoMoreData();

    void resetList();

    void resetLoadMore();

    void showEmptyView();

    void setCommentCount(int count);

    void showRecipeComments(List<RecipeCommentData.CommentDetial> list);

    void showComments(List<HTComment.ItemsBean> list);

    void hideProgress();

    void onOperationSuccess();
}
