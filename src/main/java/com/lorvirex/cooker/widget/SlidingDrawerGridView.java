/*
 * GridView that always measures its height as tall as all its rows need, so a scrolling parent can
 * hold it.
 */
package com.lorvirex.cooker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动/抽屉布局里的GridView：高度按全部条目展开，不自己滚动
 */
public class SlidingDrawerGridView extends GridView {

	public SlidingDrawerGridView(Context context) {
		super(context);
	}

	public SlidingDrawerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingDrawerGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, so AT_MOST with it
		// sets no real limit.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
