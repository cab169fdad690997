/*
 * Callbacks for showing and hiding loading, and for reporting a finished post.
 */
package com.lorvirex.toaster_35i6.activity;

public interface IPostForumView {
    void hideLoading();

    void onPostFinished();

    void showLoading();
}
