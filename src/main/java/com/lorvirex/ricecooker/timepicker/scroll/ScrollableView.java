/*
 * A View that animates its scroll offset through ScrollState and can run a queue of Step objects
 * one after another. setSteps replaces the queue and starts the first step. Each step starts a
 * scroll and posts MSG_STEP after its duration to start the next. computeScroll, which the
 * framework calls while drawing, copies the animated offset into the view's scroll and, once the
 * animation stops, posts MSG_FINISH after 200 ms. That message reaches the listener only after a
 * touch has set pendingNotify and the finger is up. Coordinates are the negation of View.scrollTo
 * values.
 */
package com.lorvirex.ricecooker.timepicker.scroll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.lorvirex.ricecooker.timepicker.base.BaseView;
import com.lorvirex.ricecooker.timepicker.timepickutil.CollectionUtil;

import java.util.LinkedList;

public class ScrollableView extends BaseView {
	public interface ScrollListener {
		public void onScrollFinished(View view);
	}

	// pending scroll steps
	public LinkedList<Step> steps;

	// scroll state
	public ScrollState scrollState;

	// scroll listener
	public ScrollListener listener;

	// whether the view is touching
	public boolean touching;

	// event handing
	public Handler handler = new Handler() {
		// Runs on the Looper of the thread that built the view, so steps and finish callbacks run
		// on that thread too.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_STEP:
				runStep(ScrollableView.this);
				break;
			case MSG_FINISH:
				notifyFinished(ScrollableView.this);
				break;
			default:
				break;
			}
		}
	};

	// whether pending scroll finished notification
	public boolean pendingNotify;

	public ScrollableView(Context context) {
		super(context);
	}

	public ScrollableView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollableView(Context context,
			AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public static final int MSG_STEP = 1;

	public static final int MSG_FINISH = 2;

	/**
	 * Called from the BaseView constructor, so steps and scrollState exist before any other method
	 * runs. Neither field has an initialiser that would overwrite them afterwards.
	 */
	@Override
	public void onInitData() {
		super.onInitData();
		steps = new LinkedList<Step>();
		scrollState = new ScrollState(getContext());
	}

	/**
	 * Takes the head step. A step with a final point scrolls to it; otherwise the view scrolls by
	 * the step's distances. When the queue is empty no further MSG_STEP is posted, which ends the
	 * chain. With two 250 ms steps, the second starts 250 ms after the first.
	 */
	private void runNextStep() {
		if (CollectionUtil.isEmpty(steps)) {
			return;
		}
		Step step = steps.removeFirst();
		int duration = step.getDuration();
		if (step.hasFinal()) {
			scrollToStep(step);
		} else {
			scrollByStep(step);
		}

		// run next step after current step finished
		handler.sendEmptyMessageDelayed(MSG_STEP, duration);
	}

	public static void runStep(ScrollableView view) {
		view.runNextStep();
	}

	public static void notifyFinished(ScrollableView view) {
		view.notifyListener();
	}

	private void scrollByStep(Step step) {
		startScrollBy(step.getDistanceX(), step.getDistanceY(),
				step.getDuration());
	}

	private void scrollToStep(Step step) {
		smoothScrollToDuration(step.getFinalX(), step.getFinalY(),
				step.getDuration());
	}

	/**
	 * getX is already negated and scrollRawTo negates again, so the view's scrollX ends up equal
	 * to the Scroller's current x.
	 */
	private void scrollToCurrent() {
		scrollRawTo(scrollState.getX(), scrollState.getY());
	}

	public int getCurrentX() {
		return scrollState.getX();
	}

	public int getCurrentY() {
		return scrollState.getY();
	}

	/**
	 * Fires at most once per touch. pendingNotify is set on ACTION_DOWN and cleared here, and
	 * nothing is sent while touching is true. If listener is null, pendingNotify stays set.
	 */
	private void notifyListener() {
		if (listener != null && !touching && pendingNotify) {
			listener.onScrollFinished(this);
			pendingNotify = false;
		}
	}

	private void invalidateView() {
		invalidate();
	}

	public void postRedraw() {
		postInvalidate();
	}

	public void redraw() {
		postRedraw();
	}

	/**
	 * Stops the animation and also drops any queued MSG_STEP from the old chain.
	 */
	private void cancelScroll() {
		stopScroll();
		handler.removeMessages(MSG_STEP);
	}

	public void stopScroll() {
		scrollState.abortScroll();
	}

	/**
	 * Go to specific position, coordinates are negated
	 */
	public void scrollRawTo(int x, int y) {
		super.scrollTo(-x, -y);
	}

	/**
	 * Go from current position, distances are negated
	 */
	public void scrollRawBy(int x, int y) {
		super.scrollBy(-x, -y);
	}

	public void setInterpolator(Interpolator interpolator) {
		// Replaces the whole ScrollState. A scroll in progress is abandoned, and the new Scroller
		// starts at offset zero, so later relative scrolls are measured from zero.
		scrollState = new ScrollState(getContext(), interpolator);
	}

	/**
	 * Replaces the pending steps and starts running them
	 */
	public void setSteps(LinkedList<Step> newSteps) {
		// Cancelling first keeps a MSG_STEP already queued from the old list from starting a new
		// step early.
		cancelScroll();
		steps.clear();
		// Copies the elements, so the caller's list is not consumed as steps run.
		steps.addAll(newSteps);
		runNextStep();
	}

	public void setScrollListener(ScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public void computeScroll() {
		// Every call cancels the pending finish, so MSG_FINISH fires only 200 ms after the last
		// call that found the Scroller stopped.
		handler.removeMessages(MSG_FINISH);
		if (!scrollState.computeOffset()) {
			handler.sendEmptyMessageDelayed(MSG_FINISH, 200);
		} else {
			// While the animation runs, apply its offset and request another frame so that
			// computeScroll is called again.
			scrollToCurrent();
			postRedraw();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only records touch state and returns false, leaving the event unconsumed here.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pendingNotify = true;
			touching = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			touching = false;
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Smooth scroll by distance with the default duration
	 */
	public void smoothScrollBy(int x, int y) {
		// Same as startScrollBy with DEFAULT_DURATION, which is 250 ms.
		stopScroll();
		scrollState.startScrollWithDuration(x, y, Step.DEFAULT_DURATION);
		invalidateView();
	}

	/**
	 * Smooth scroll to absolute point
	 */
	public void smoothScrollTo(int x, int y) {
		smoothScrollToDuration(x, y, Step.DEFAULT_DURATION);
	}

	/**
	 * Smooth scroll to absolute point
	 */
	public void smoothScrollToDuration(int x, int y, int duration) {
		// Converts the target into a distance from the current position: at x 40, a target of 100
		// gives a distance of 60.
		startScrollBy(x - scrollState.getX(), y - scrollState.getY(), duration);
	}

	/**
	 * Smooth scroll from absolute point to absolute point
	 */
	public void startScrollTo(int oldX, int oldY, int x, int y, int duration) {
		// Converts end points into distances: oldX 10 and x 50 give dx 40.
		startScrollFrom(oldX, oldY, x - oldX, y - oldY, duration);
	}

	/**
	 * Smooth scroll from absolute point by distance
	 */
	public void startScrollFrom(int oldX, int oldY, int dx, int dy, int duration) {
		stopScroll();
		scrollState.startScrollFrom(oldX, oldY, -dx, -dy, duration);
		invalidateView();
	}

	/**
	 * Smooth scroll by distance
	 */
	public void startScrollBy(int x, int y, int duration) {
		stopScroll();
		scrollState.startScrollWithDuration(x, y, duration);
		invalidateView();
	}

}
