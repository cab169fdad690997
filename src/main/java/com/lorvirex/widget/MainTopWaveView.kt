/*
 * Draws the home-screen top decoration: an orange shape in the top-left corner and two overlapping
 * curved shapes at the top right, the second one translucent. onSizeChanged must run before
 * onDraw, because it sets the lateinit control points that drawRightImage reads. Calling
 * startAnimation starts a repeating ValueAnimator from 0 to the wave length. Each frame stores the
 * value in mOffset and invalidates the view, and pauseAnimation, resumeAnimation and stopAnimation
 * act on that same animator.
 */
package com.lorvirex.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.ixvatia.util.kotlin.dpToPxRounded
import com.ixvatia.util.kotlin.logFileName
import kotlin.math.roundToInt

/**
 * 描述：首页顶部波浪层级
 */

class MainTopWaveView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Shared by both draw passes. drawLeftImage resets its color first because drawRightImage
     * leaves it translucent.
     */
    private val mPaint: Paint = Paint()
    private val mWavePath: Path = Path()

    /**
     * Pixel sizes are computed once at construction from dp; for example, 70dp at density 3 gives
     * 210px.
     */
    private val _70dpx = dpToPxRounded(context, 70).toFloat()
    private val _85dpx = dpToPxRounded(context, 85).toFloat()
    private val _108dpx = dpToPxRounded(context, 108).toFloat()
    private val _145dpx = dpToPxRounded(context, 145).toFloat()
    private val _180dpx = dpToPxRounded(context, 180).toFloat()

    /**
     * 属性
     */
    private val mWaveLength = getPx(60)// 波长
    private val mWaveAmplitude = getPx(10)// 振幅

    /**
     *传来的屏幕参数,宽高
     */
    private var mScreenHeight: Int = 0
    private var mScreenWidth: Int = 0


    /**
     * 动画过程
     */
    private var mOffset = 0f

    /**
     * 波个数
     */
    private var mWaveCount = 0

    /**
     * Lazy, so the animator is built on first access. The ?. calls below always see a non-null
     * value, and reaching it first through pause or stop creates an animator that has not started.
     */
    private val valueAnimator by lazy {
        ValueAnimator.ofFloat(
            0f,
            mWaveLength
        )
    }

    /**
     *右侧贝塞尔曲线的控制点,在onSizeChanged()中根据宽高初始化
     */
    private lateinit var controlPoint2: PointF

    /**
     * Both points are set in onSizeChanged, _108dpx down and 130dp or 150dp in from the right
     * edge, and must exist before onDraw reads them.
     */
    private lateinit var controlPoint3: PointF


    init {
        with(mPaint) {
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            color = Color.parseColor("#FFAF4F")


        }
    }

    /**
     * 画左边的具体路径和图案
     */
    private fun drawLeftImage(canvas: Canvas) {
        mPaint.color = Color.parseColor("#FFAF4F")
        with(mWavePath) {
            reset()
            // After reset the path starts at the origin, runs along the top edge to 85dp, curves
            // toward (70dp, 70dp) to end at (0, 70dp), and closes back up the left edge.
            lineTo(_85dpx, 0f)
            quadTo(_70dpx, _70dpx, 0f, _70dpx)
            close()
        }
        canvas.drawPath(mWavePath, mPaint)
    }

    /**
     *画右边的具体路径和图案
     */
    private fun drawRightImage(canvas: Canvas) {
        logFileName("屏幕宽$mScreenWidth" + "高$mScreenHeight")
        with(mWavePath) {
            reset()
            // Goes down the right edge 108dp, curves toward controlPoint2 to a point on the top
            // edge 145dp left of the right edge, and closes along the top.
            moveTo(mScreenWidth.toFloat(), 0f)
            lineTo(mScreenWidth.toFloat(), _108dpx)
            quadTo(controlPoint2.x, controlPoint2.y, mScreenWidth.toFloat() - _145dpx, 0f)
            close()
        }
        canvas.drawPath(mWavePath, mPaint)
        mWavePath.reset()
        // The second layer uses the same hue at 0x66 alpha, about 40%, and reaches 180dp in, so it
        // shows as a lighter band beyond the opaque shape.
        mPaint.color = Color.parseColor("#66FFAF4F");
        with(mWavePath) {
            moveTo(mScreenWidth.toFloat(), 0f)
            lineTo(mScreenWidth.toFloat(), _108dpx)
            quadTo(controlPoint3.x, controlPoint3.y, mScreenWidth.toFloat() - _180dpx, 0f)
            close()
        }
        canvas.drawPath(mWavePath, mPaint)
    }

    /**
     *dp转px
     */
    private fun getPx(value: Int): Float {
        return dpToPxRounded(context, value).toFloat()
    }

    /**
     *初始化动画
     */
    private fun initAnimation() {
        // One pass over 0 to mWaveLength takes 2s at constant speed and repeats forever after a
        // 300ms delay.
        valueAnimator.apply {
            duration = 2000
            startDelay = 300
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
        }.addUpdateListener {
            mOffset = it.animatedValue as Float
            invalidate()
        }
        valueAnimator.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawLeftImage(canvas)
        drawRightImage(canvas)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mScreenHeight = h
        mScreenWidth = w
        var controlPoint2X = mScreenWidth.toFloat() - dpToPxRounded(context, 130)
        controlPoint2 = PointF(controlPoint2X, _108dpx)
        var controlPoint3X = mScreenWidth.toFloat() - dpToPxRounded(context, 150)
        controlPoint3 = PointF(controlPoint3X, _108dpx)
        // The width in wavelengths plus 1.5, rounded; for example, 1080px over 180px gives 6 + 1.5
        // = 7.5, which rounds to 8.
        mWaveCount = (mScreenWidth / mWaveLength + 1.5).roundToInt()
    }


    fun pauseAnimation() {
        valueAnimator?.pause()
    }

    fun resumeAnimation() {
        valueAnimator?.resume()
    }


    fun stopAnimation() {
        valueAnimator?.cancel()
    }

    /**
     * Nothing inside the view starts the animation, so the owner must call this method.
     */
    fun startAnimation() {
        initAnimation()
    }

}
