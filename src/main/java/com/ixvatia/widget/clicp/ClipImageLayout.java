/*
 * Shows an image centre-cropped over the whole layout, darkens everything outside a centred square
 * frame, and can render that square to a bitmap. frameSize() is shared by the drawing code and by
 * clip(), so the saved square is the one drawn on screen.
 */
package com.ixvatia.widget.clicp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 头像裁切：图片铺满显示，中间是左右各留 20dp 的正方形裁切框，框外半透明遮罩；clip() 返回框内的图像。
 */
public class ClipImageLayout extends RelativeLayout {
    private final ImageView imageView;
    private final int horizontalPadding;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    private int frameSize() {
        // The smaller side minus 20 dp on each side, never below 1, so createBitmap always gets a
        // positive size. Example: 360 px wide at density 3 gives 360 − 120 = 240.
        return Math.max(1, Math.min(getWidth(), getHeight()) - 2 * horizontalPadding);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The mask is drawn after the children so it lies over the image.
        super.dispatchDraw(canvas);
        int size = frameSize();
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        canvas.drawRect(0, 0, getWidth(), top, paint);
        canvas.drawRect(0, top + size, getWidth(), getHeight(), paint);
        // The left and right strips cover only the frame's rows, so no area is darkened twice.
        canvas.drawRect(0, top, left, top + size, paint);
        canvas.drawRect(left + size, top, getWidth(), top + size, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        canvas.drawRect(left, top, left + size, top + size, paint);
    }

    /** 裁出裁切框内的图像 */
    public Bitmap clip() {
        int size = frameSize();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifts the canvas so the frame's top-left corner lands at the bitmap origin. Only the
        // image view is drawn, so the mask and border are left out.
        canvas.translate(-(getWidth() - size) / 2f, -(getHeight() - size) / 2f);
        imageView.draw(canvas);
        return bitmap;
    }
}
