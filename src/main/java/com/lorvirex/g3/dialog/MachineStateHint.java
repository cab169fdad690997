/*
 * Shows a grey text banner over an activity's content by adding a TextView to the window's decor
 * view, and removes it again on request. showHint returns the view, which the caller keeps and
 * later passes to removeHint. Each showHint call adds another banner, and a tap on any of them
 * goes to the current clickListener.
 */
package com.lorvirex.g3.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import lorvirex.com.akdevice.R;

public class MachineStateHint {

  public interface HintOnClickListener {

    void onClick();
  }

  public HintOnClickListener clickListener;

  public HintOnClickListener getClickListener() {
    return clickListener;
  }

  public void setClickListener(HintOnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public View showHint(Activity activity, String hintString) {
    TextView v = new TextView(activity);
    v.setAlpha(1.0f);
    v.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
    v.setHeight(activity.getResources().getDimensionPixelSize(R.dimen.dp25));
    v.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.dp10), 0, 0, 0);
    v.setGravity(Gravity.CENTER_VERTICAL);
    v.setTextColor(0xFFFFFFFF);
    v.setText(hintString);
    v.setBackgroundColor(0xFFC9C9C9);
    // The listener is read at tap time, so a listener set after showHint still takes effect.
    v.setOnClickListener(view -> {
      if (clickListener != null) {
        clickListener.onClick();
      }
    });
    FrameLayout.LayoutParams lp =
        new FrameLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT);
    lp.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp65);
    // The decor view must be a FrameLayout; otherwise this cast throws ClassCastException.
    FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
    rootView.addView(v, lp);

    return v;

  }

  public void removeHint(Activity activity, View hintView) {
    FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
    // Removal is skipped when the view is not a child, so removing the same banner twice does
    // nothing.
    int index = rootView.indexOfChild(hintView);
    if (index >= 0) {
      rootView.removeView(hintView);
    }
  }
}
