/*
 * Linear layout that reports its width and height to a SizeListenear on the first draw after
 * postInvalidate is called. postInvalidate sets the isUpdate flag, and dispatchDraw, after drawing
 * the children, clears it and calls the listener.
 */
package com.lorvirex.waterpurifyingmachine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CustomLinearyout extends LinearLayout {
	public SizeListenear sizeListenear;
	public boolean isUpdate = false;
	public CustomLinearyout(Context context) {
		super(context);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {// 当子视图刷新时
		super.dispatchDraw(canvas);
		// The flag stays set while no listener is registered, so a listener added later still gets
		// one report on the next draw. Clearing the flag before the callback lets the callback
		// call postInvalidate to ask for another report.
		if(isUpdate){
			if(sizeListenear!=null){
				isUpdate = false;
				sizeListenear.sizeChange(getWidth(),getHeight());
			}
		}
	}

	@Override
	public void onAttachedToWindow() {// 添加中
		super.onAttachedToWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {// 绘制
		super.onDraw(canvas);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {// 布局
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {// 测量
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {// 大小改变
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {// 可见性改变
		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	public void onWindowSystemUiVisibilityChanged(int visible) {// 当前窗口系统用户界面可见性改变
		super.onWindowSystemUiVisibilityChanged(visible);
	}

	@Override
	public void postInvalidate() {// 刷新后在下次绘制时回调当前大小
		super.postInvalidate();
		// Only postInvalidate sets the flag; invalidate or a layout pass alone does not trigger a
		// size report.
		isUpdate = true;
	}

	public CustomLinearyout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomLinearyout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static interface SizeListenear {
		public void sizeChange(int width, int height);
	}

	public void setSizeListenear(SizeListenear sizeListenear) {
		this.sizeListenear = sizeListenear;
	}

}
