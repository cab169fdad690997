/*
 * An Activity implementing IPostForumView with every callback left empty, so calling any of them
 * has no effect.
 */
package com.lorvirex.toaster_35i6.activity;

import android.app.Activity;

public class PostForumActivity extends Activity implements IPostForumView {
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onPostFinished() {
    }
}
