/*
 * Base View whose three constructors all run setupWindow and then onInitData, so subclasses set up
 * their state from inside the superclass constructor. The other methods are empty lifecycle hooks
 * or shortcuts for setting visibility.
 */
package com.lorvirex.ricecooker.timepicker.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lorvirex.ricecooker.timepicker.timepickutil.WindowUtil;

public abstract class BaseView extends View {

	public BaseView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public BaseView(Context context) {
		super(context);
		initView();
	}

	/**
	 * Runs before any subclass field initialisers execute, so a field given an initialiser
	 * overwrites whatever onInitData stored in it.
	 */
	private void initView() {
		setupWindow();
		onInitData();
	}

	// empty hooks for subclasses
	public void refresh() {
	}

	/**
	 * Returns the runtime subclass name, not BaseView.
	 */
	public String getSimpleName2() {
		return getClass().getSimpleName();
	}

	public void reset() {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void makeInvisible() {
		setVisibility(View.INVISIBLE);
	}

	public void onInitData() {
	}

	public void setupWindow() {
		WindowUtil.setup(this);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}
}
