/*
 * Places a tappable grey text banner over an activity's decor view and removes it again.
 * addHintView returns the view that removeHintView needs. A tap goes to whichever
 * HintOnClickListener is set at the moment of the tap.
 */
package com.lorvirex.q1.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import lorvirex.com.akdevice.R;

/**
 * 设备状态显示控件
 *
 */
public class MachineStateHint {
    public HintOnClickListener clickListener;

	public HintOnClickListener getClickListener() {
		return clickListener;
	}
	public void setClickListener(HintOnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * 添加提示报警显示view
	 */
	public View addHintView(final Activity activity, String text){
    	TextView textView = new TextView(activity);
		textView.setAlpha(1);
		textView.setWidth(LayoutParams.MATCH_PARENT);
		textView.setHeight(activity.getResources().getDimensionPixelSize(R.dimen.dp25));
		textView.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.dp10), 0, 0, 0);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextColor(Color.WHITE);
		textView.setText(text);
		textView.setBackgroundColor(0xFFC9C9C9);
		
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Read at tap time, so a listener set after the banner is added still applies.
				// With a null listener, taps are ignored.
				HintOnClickListener listener = clickListener;
				if (listener != null) {
					listener.onHintClick();
				}
			}
		});
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp65);
		// Assumes the decor view is a FrameLayout. The banner sits a dp65 margin below the window
		// top, over the content.
		FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView();
		frameLayout.addView(textView, params);

    	return textView;
	}

	/**
	 * 移除报警提示view
	 */
	public void removeHintView(Activity activity, View view){
		FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView();
		// Skips removal when the view is not a child, so repeated calls do nothing.
		if (frameLayout.indexOfChild(view) >= 0) {
			frameLayout.removeView(view);
		}
	}
	
    public static interface HintOnClickListener {
    	public void onHintClick();
    }
}
