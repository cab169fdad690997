/*
 * Image view that flips a checked state on click and swaps its background. When checked it shows
 * the gou drawable; otherwise it shows a white filled circle built to the view's size.
 * onSizeChanged rebuilds that circle and reapplies the state. performClick and setChecked both
 * route through checked(), so the background always matches isChecked after those calls.
 */
package com.lorvirex.waterpurifyingmachine.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorvirex.bribenex.R;

public class CheckedImageView extends AppCompatImageView{
    public boolean isChecked = false;
    public BitmapDrawable background;

    public CheckedImageView(Context context) {
        super(context);
    }

    public CheckedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean callOnClick() {
        return super.callOnClick();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }
    
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmap matches the view size and the circle's radius is half the width, so a 100x100
        // view gets a circle centred at (50,50) with radius 50.
        Bitmap mPaintBitmap = Bitmap.createBitmap(getWidth(),getHeight(), Bitmap.Config.ARGB_8888);
        Canvas dCanvas =new Canvas(mPaintBitmap);
        Paint mPaint =new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(getMeasuredWidth());
        dCanvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2, mPaint);
        background = new BitmapDrawable(getResources(), mPaintBitmap);
        checked();
    }

    @Override
    public boolean performClick() {
        // The state flips and the background updates before super.performClick notifies click
        // listeners, so they read the new value.
        isChecked = !isChecked;
        checked();
        return super.performClick();
    }

    public boolean isChecked() {
        return isChecked;
    }
    
    public void setChecked(boolean checked) {
    	isChecked = checked;
    	checked();
	}

    private void checked(){
        if(isChecked){
            setBackgroundDrawable(getResources().getDrawable(R.drawable.gou));
        }else{
            setBackgroundDrawable(background);
        }
    }
}
