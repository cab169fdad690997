package com.lorvirex.waterpurifyingmachine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fixed Y axis beside the scrolling K_line chart: labels 0, dashSpace, 2 * dashSpace ... sizeY at
 * the heights where K_line draws its dashed lines (same offsets: 14 dp for the X labels at the
 * bottom, 15 dp above the top line), so the axis lines up with the chart of the same height.
 */
public class K_Line_Y extends View {
    public int sizeY = 80;
    public int dashSpace = 20;
    public int textColor = Color.BLACK;
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public K_Line_Y(Context context) {
        super(context);
    }

    public K_Line_Y(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public K_Line_Y(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setSizeY(int sizeY) {
        this.sizeY = sizeY;
    }

    public void setDashSpace(int dashSpace) {
        this.dashSpace = dashSpace;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sizeY <= 0 || dashSpace <= 0) return;
        float density = getResources().getDisplayMetrics().density;
        float offY = 14 * density;
        float yMove = 15 * density;
        float spaceY = (getHeight() - offY - yMove) / sizeY;
        textPaint.setColor(textColor);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= sizeY; i += dashSpace) {
            float y = getHeight() - i * spaceY - offY;
            canvas.drawText(String.valueOf(i), getWidth() - 2 * density, y + textPaint.getTextSize() / 3, textPaint);
        }
    }
}
