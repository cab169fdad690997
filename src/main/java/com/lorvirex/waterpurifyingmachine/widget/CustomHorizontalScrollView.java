/*
 * Horizontal scroll view that reports whether it is idle, being dragged or flinging. onTouchEvent
 * reports TOUCH_SCROLL on each move and starts polling when the finger lifts. scrollRunnable then
 * checks the scroll offset every 50 ms on the handler given to setHandler, reporting FLING while
 * the offset changes and IDLE once it stops. setHandler must be called before touch events arrive,
 * because both the move and up cases use mHandler.
 */
package com.lorvirex.waterpurifyingmachine.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {
	public ScrollViewListener scrollViewListener;

	public static enum ScrollType {
		/**
		 * 停留状态
		 */
		IDLE,
		/**
		 * 触摸后的滚动
		 */
		TOUCH_SCROLL,
		/**
		 * 滚动状态
		 */
		FLING
	}

	public static interface ScrollViewListener {
		void onScrollChanged(ScrollType scrollType);
	}

	/**
	 * Last polled scroll offset; its far-negative starting value differs from any normal offset,
	 * so the first poll after a lift reports FLING.
	 */
	public int currentX = -9999999;
	public ScrollType scrollType = ScrollType.IDLE;

	public Runnable scrollRunnable = new Runnable() {

		public void run() {
			// Example: a lift at offset 300 with currentX 120 reports FLING, the next poll at 340
			// reports FLING again, and a later poll still at 340 reports IDLE and stops polling.
			if (getScrollX() == currentX) {// 滚动已经停止，处于停留状态
				scrollType = ScrollType.IDLE;

				if (scrollViewListener != null) {
					scrollViewListener.onScrollChanged(scrollType);
				}
				mHandler.removeCallbacks(this);
				return;
			} else {
				scrollType = ScrollType.FLING;
				if (scrollViewListener != null) {
					scrollViewListener.onScrollChanged(scrollType);
				}
			}
			CustomHorizontalScrollView.this.currentX = getScrollX();
			// 滚动状态的情况下发送检测状态
			mHandler.postDelayed(this, 50);
		}
	};

	public Handler mHandler;

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public int computeHorizontalScrollOffset() {
		return super.computeHorizontalScrollOffset();
	}

	@Override
	public int computeHorizontalScrollRange() {
		return super.computeHorizontalScrollRange();
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomHorizontalScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:// 触摸后滚动
			scrollType = ScrollType.TOUCH_SCROLL;
			if (scrollViewListener != null) {
				scrollViewListener.onScrollChanged(scrollType);
			}
			mHandler.removeCallbacks(scrollRunnable);
			break;
		case MotionEvent.ACTION_UP:// 手指离开后产生惯性滚动，因此启动Fling检测
			mHandler.post(scrollRunnable);
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setOnScrollStateChangedListener(ScrollViewListener sslListener) {
		scrollViewListener = sslListener;
	}
}
