/*
 * Draws a vertical timeline: a line at x equal to the node radius runs down the view, with a
 * number of filled circles spaced evenly along it from the bottom up. Each draw calls init, which
 * reads the current height, builds the line paint once, rebuilds the circle paint and works out
 * the spacing from height, radius and node count. The setters change fields that the next draw
 * reads.
 */
package com.lorvirex.waterpurifyingmachine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixvatia.util.AppUtils;

public class TimeAxis extends View {
    // 颜色 线
    public int color = Color.DKGRAY;
    // 节点个数
    public int nodes = 6;
    //每个节点的半径
    public int radius = 10;
    public int height;
    public int space;

    //最外边
    public Paint p;
    //结点
    public Paint circleP;
    public TimeAxis(Context context) {
        super(context);
        // Every constructor replaces the default radius with 5 dp converted to pixels.
        this.radius = AppUtils.dip2px(context, 5);
    }

    public TimeAxis(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.radius = AppUtils.dip2px(context, 5);
    }

    public TimeAxis(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.radius = AppUtils.dip2px(context, 5);
    }
    private void init(){
        getWidth();
        height = getHeight();

        // The line paint is built only once, so a paint given to setP or a color from setColor
        // lasts across redraws.
        if (p == null) {
            p = new Paint();
            p.setColor(color);
            p.setAlpha(100);
            p.setTextSize(AppUtils.dip2pxFloat(getContext(), 20));
            p.setStrokeWidth(AppUtils.dip2pxFloat(getContext(), 2));
            p.setStyle(Paint.Style.FILL);
        }

        // The circle paint gets a fixed color on each draw; setColor does not touch it.
        int circleColor = Color.parseColor("#080808");
        circleP = new Paint();
        circleP.setColor(circleColor);
        circleP.setTextSize(AppUtils.dip2pxFloat(getContext(), 20));
        circleP.setStyle(Paint.Style.FILL);
        circleP.setAntiAlias(true);

        //计算出每个节点的y距离
        this.space = (height - this.radius * 2) / nodes;

    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Height, spacing and the node paint are rebuilt from the current size on every draw.
        init();
        drawLine_Y(canvas);
        for (int i = 0; i < nodes; i++) {
            // Circle centers start at height - 2r and step up by space, which is integer-divided
            // by nodes, so nodes must be non-zero: height 130, radius 5 and 6 nodes give space 20
            // and centers at y 120, 100, 80, 60, 40, 20.
            canvas.drawCircle(radius, height - (space * i) - (radius * 2), radius, circleP);
        }
    }

    private void drawLine_Y(Canvas canvas){
        int startX,startY,stopX,stopY;
        startX = radius;
        startY = 0;
        stopX = radius;
        // The line ends 2r past the view height, so it passes through every circle center.
        stopY = height + (radius * 2);
        canvas.drawLine(startX, startY, stopX, stopY, p);
    }

    public int getNodes() {
        return nodes;
    }

    public void setNodes(int nodes) {
        // Takes effect at the next draw, when the spacing is worked out again.
        this.nodes = nodes;
    }

    public Paint getP() {
        return p;
    }

    public void setP(Paint p) {
        this.p = p;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
    public int getColor() {
        return color;
    }


    public void setColor(int color) {
        this.color = color;
        if (p != null) {
            // The alpha is saved and put back because setColor also replaces it with the new
            // color's alpha, which keeps the line at alpha 100.
            int alpha = p.getAlpha();
            p.setColor(color);
            p.setAlpha(alpha);
        }
    }


}
