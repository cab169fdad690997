/*
 * Presenter operations: start, pending visibility, done display and completion.
 */
package com.lorvirex.toaster_35i6.presenter;

public interface ICompletePresenter {

    void onStart();

    void hidePending();

    void showPending();

    void complete();

    void showDone();

}
