/*
 * Draws rings that grow out from the bottom centre of the view and fade as they widen. The
 * constructor reads colour, spacing, growth step and fill style, then initPaint builds the paint
 * and seeds one ring. onMeasure records the width and height that onDraw uses for the centre and
 * the fade rate. Each onDraw pass widens every ring and drops those that have faded out. It adds a
 * ring once the newest one passes the spacing, then invalidates so it draws again.
 */
package com.ixvatia.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.lorvirex.bribenex.R
import com.ixvatia.util.AppUtils

/**
 * 基于水波纹的圆形扩散
 */
class SpreadView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var mContext: Context? = null
    private var mPaint: Paint? = null
    private var spreadList: ArrayList<Circle>? = null
    private var mColor: Int = 0
    private var mDistance: Int = 0
    private var mWidth: Float = 0f
    private var mHeight: Float = 0f
    private var mSpeed: Int = 1
    private var isFill: Boolean = false
    /**
     * width is used as the ring's radius in px, and alpha runs from 255 down.
     */
    class Circle(var width: Int, var alpha: Int)

    init {
        mContext = context
        val a = context.obtainStyledAttributes(attrs, R.styleable.SpreadView)
        mColor = a.getColor(0, ContextCompat.getColor(context, R.color.spreadview_blue))
        mDistance = a.getInt(1, 30)
        mSpeed = a.getInt(5, 1)
        isFill = a.getBoolean(2, false)
        a.recycle()
        initPaint()
    }

    private fun initPaint() {
        mPaint = Paint()
        mPaint?.color = mColor
        if (isFill)
            mPaint?.style = Paint.Style.FILL
        else
            mPaint?.style = Paint.Style.STROKE
        mPaint?.strokeCap = Paint.Cap.ROUND
        mPaint?.isAntiAlias = true
        val circle = Circle(100, 255)
        spreadList = ArrayList()
        spreadList!!.add(circle)
        // Spacing is read in dp and converted to px here, because onDraw compares it against ring
        // widths in px.
        mDistance = AppUtils.dip2px(mContext, mDistance.toFloat())
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.save()
        var i = spreadList!!.listIterator();
        while (i.hasNext()) {
            val circle = i.next()
            mPaint?.alpha = circle.alpha
            // The centre sits at the bottom edge (y = mHeight), so only the upper half of each
            // ring shows.
            canvas?.drawCircle(mWidth / 2, mHeight, circle.width - mPaint!!.strokeWidth, mPaint!!)
            if (circle.alpha <= 1) { //这里alpha会到1 !!!
                i.remove()
            } else {
                // Fade from width: with mWidth 240 the factor is 255/120 = 2.125, so width 100
                // gives 255 - 100*0.8*2.125 = 85, and alpha reaches 0 near width 150.
                circle.alpha = (255 - circle.width * 0.8f * (255 / (mWidth / 2))).toInt()
            }
            circle.width += mSpeed
        }
        if (spreadList!!.size > 0) {
            // Only the newest ring decides when to add another, which keeps the gap between rings
            // at about mDistance px.
            if (spreadList!![spreadList!!.size - 1].width > mDistance) {
                spreadList!!.add(Circle(100, 255))
            }
        }
        // Calling invalidate from onDraw schedules the next frame, so the animation runs
        // continuously.
        invalidate()
        canvas?.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Without an EXACTLY spec, each side falls back to 120dp, even when an AT_MOST limit is
        // given.
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize.toFloat()
        } else {
            mWidth = AppUtils.dip2pxFloat(mContext, 120f)
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize.toFloat()
        } else {
            mHeight = AppUtils.dip2pxFloat(mContext, 120f)
        }
        setMeasuredDimension(mWidth.toInt(), mHeight.toInt())
    }

}
