/*
 * Fetches and changes comment data through a new JYHttpDS1 per call and reports each outcome to
 * the ICommentNewActivity held in view. The two load methods end the loading state first. On a
 * zero result code, they reset the list and load-more state when refreshing, then show either an
 * empty view or the received items with their total. The delete and report methods hide the
 * progress indicator, then signal success on code 0 or show the server message otherwise. Each
 * failure callback shows the same fixed network-error message and ignores the error text.
 */
package com.ixvatia.presenter;

import android.text.TextUtils;

import com.lorvirex.hurom.bean.BaseResult;
import com.ixvatia.activity.iview.ICommentNewActivity;
import com.ixvatia.data.HTComment;
import com.ixvatia.data.RecipeCommentData;
import com.ixvatia.datarespository.JYHttpDS1;

import java.util.List;

public class CommentNewPresenter {

  public ICommentNewActivity view;

  public CommentNewPresenter(ICommentNewActivity commentNewActivity) {
    this.view = commentNewActivity;
  }

  /**
   * 加载食谱评论
   *
   * @param page 页码
   * @param count 一页请求条数
   * @param isRefresh 是否刷新页面
   */
  public void loadRecipeComments(String productCode, int page, int count, boolean isRefresh) {
    new JYHttpDS1().queryCommentList(productCode, page, count,
        new JYHttpDS1.LorvirexCallBack<BaseResult<RecipeCommentData>>() {
          @Override public void Success(BaseResult<RecipeCommentData> result) {
            view.onLoadFinished();
            // A null result is treated as the end of the list rather than an error, so no message
            // is shown.
            if (result == null) {
              view.onNoMoreData();
              return;
            }
            if (result.getCode() == 0) {
              // The list is cleared only after a successful response, so a failed refresh leaves
              // the current items on screen.
              if (isRefresh) {
                view.resetList();
                view.resetLoadMore();
              }
              List<RecipeCommentData.CommentDetial> list = result.getData().getItems();
              String number = result.getData().getCount();
              // The total arrives as a string: exactly "0" means empty, and any other value is
              // passed to Integer.parseInt, so it must be numeric.
              if (TextUtils.equals(number, "0")) {
                view.showEmptyView();
                view.onNoMoreData();
              } else {
                view.setCommentCount(Integer.parseInt(number));
                view.showRecipeComments(list);
              }
            } else { //错误信息
              view.showMessage(result.getMsg());
            }
          }

          // The failure text t is not shown; the user sees a fixed network-error message instead.
          @Override public void failed(String t) {
            view.onLoadFinished();
            view.showMessage("网络异常");
          }
        });
  }

  /**
   * 加载留言
   *
   * @param page 页码
   * @param count 一页请求条数
   * @param isRefresh 是否刷新页面
   */
  public void loadComments(String loginGuid, int page, int count, boolean isRefresh) {
    new JYHttpDS1().getCommentList(loginGuid, page, count,
        new JYHttpDS1.LorvirexCallBack<BaseResult<HTComment>>() {
          @Override
          public void Success(BaseResult<HTComment> result) {
            view.onLoadFinished();
            if (result == null) {
              view.onNoMoreData();
              return;
            }
            if (result.getCode() == 0) {
              if (isRefresh) {
                view.resetList();
                view.resetLoadMore();
              }

              List<HTComment.ItemsBean> list = result.getData().getItems();
              // Here the total is an int read from the page object, so zero is compared
              // numerically.
              int number = result.getData().getPage().getCount();
              if (number == 0) {
                view.showEmptyView();
                view.onNoMoreData();
              } else {
                view.setCommentCount(number);
                view.showComments(list);
              }
            } else { //错误信息
              view.showMessage(result.getMsg());
            }
          }

          @Override
          public void failed(String t) {
            view.onLoadFinished();
            view.showMessage("网络异常");
          }
        });
  }

  /**
   * 删除食谱评论
   *
   * @param id 评论id
   */
  public void deleteComment(String id, String productCode) {
    // Sends the comment id and product code through setComment. A null result only hides the
    // progress indicator, with no message.
    new JYHttpDS1().setComment(id, productCode, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
      @Override public void Success(BaseResult<Object> result) {
        view.hideProgress();
        if (result != null && result.getCode() == 0) {
          view.onOperationSuccess();
        } else if (result != null) {
          view.showMessage(result.getMsg());
        }
      }

      @Override public void failed(String t) {
        view.hideProgress();
        view.showMessage("网络异常");
      }
    });
  }

  /**
   * 举报食谱评论
   *
   * @param id 评论id
   * @param reportInfo 举报信息
   */
  public void reportComment(String id, String reportInfo) {
    // Sends the id and report text through addComment. As in deleteComment, a null result just
    // hides the progress indicator.
    new JYHttpDS1().addComment(id, reportInfo, new JYHttpDS1.LorvirexCallBack<BaseResult<String>>() {
      @Override public void Success(BaseResult<String> result) {
        view.hideProgress();
        if (result != null && result.getCode() == 0) {
          view.onOperationSuccess();
        } else if (result != null) {
          view.showMessage(result.getMsg());
        }
      }

      @Override public void failed(String t) {
        view.hideProgress();
        view.showMessage("网络异常");
      }
    });
  }
}
