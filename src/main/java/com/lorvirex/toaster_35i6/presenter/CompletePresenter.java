/*
 * Presenter that passes show/hide pending and show done straight to its ICompleteView and, on
 * complete(), finishes the Activity it was built with.
 */
package com.lorvirex.toaster_35i6.presenter;

import android.app.Activity;

import com.lorvirex.toaster_35i6.fragment.ICompleteView;

public class CompletePresenter implements ICompletePresenter {

    public ICompleteView view;

    public Activity activity;

    public CompletePresenter(ICompleteView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void hidePending() {
        view.hidePending();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void showPending() {
        view.showPending();
    }


    @Override
    public void complete() {
        // Closes the hosting Activity without touching the view.
        activity.finish();
    }
    @Override
    public void showDone() {
        view.showDone();
    }
}
