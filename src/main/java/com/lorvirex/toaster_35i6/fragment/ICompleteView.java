/*
 * Display callbacks a completion view offers: show or hide pending, and show done.
 */
package com.lorvirex.toaster_35i6.fragment;

public interface ICompleteView {

    void showPending();

    void hidePending();

    void showDone();

}
