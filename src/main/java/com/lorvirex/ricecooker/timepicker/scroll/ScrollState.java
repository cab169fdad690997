/*
 * Wraps an android Scroller and negates every position and distance passing through it, so callers
 * use the opposite sign to the Scroller's own coordinates. getX and getY report the current point
 * once computeOffset has advanced the animation, and getTargetX and getTargetY report its end
 * point.
 */
package com.lorvirex.ricecooker.timepicker.scroll;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 滚动状态
 * 
 */
public class ScrollState {

	public Scroller scroller;

	public ScrollState(Context context) {
		// Keeps only the application context, so the Scroller holds no reference to an Activity
		// passed in.
		scroller = new Scroller(context.getApplicationContext());
	}

	/**
	 * 当前X偏移
	 */
	public int getX() {
		return -scroller.getCurrX();
	}

	/**
	 * 当前Y偏移
	 */
	public int getY() {
		return -scroller.getCurrY();
	}

	/**
	 * 滚动终点X偏移
	 */
	public int getTargetX() {
		return -scroller.getFinalX();
	}

	/**
	 * 滚动终点Y偏移
	 */
	public int getTargetY() {
		return -scroller.getFinalY();
	}

	public ScrollState(Context context, Interpolator interpolator) {
		scroller = new Scroller(context.getApplicationContext(), interpolator);
	}

	public void abortScroll() {
		scroller.forceFinished(true);
	}

	public boolean computeOffset() {
		return scroller.computeScrollOffset();
	}

	public void startScroll(int distanceX, int distanceY) {
		// Starts from the Scroller's current raw position. For example, distanceX 100 moves the
		// Scroller's x by -100, so getX rises by 100.
		scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(),
				-distanceX, -distanceY);
	}

	public void startScrollWithDuration(int distanceX, int distanceY, int duration) {
		scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(),
				-distanceX, -distanceY, duration);
	}

	/**
	 * x and y go to the Scroller as raw coordinates, not negated as the getters are; only dx and
	 * dy are negated here.
	 */
	public void startScrollFrom(int x, int y, int dx, int dy, int duration) {
		scroller.startScroll(x, y, -dx, -dy, duration);
	}
}
