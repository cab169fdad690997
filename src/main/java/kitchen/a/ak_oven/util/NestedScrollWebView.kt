/*
 * Lets a WebView take part in nested scrolling, so that a scrolling parent can react to its
 * vertical drags. Each NestedScrollingChild call goes to a NestedScrollingChildHelper, which init
 * creates in every constructor. onTouchEvent drives those calls: a down starts a vertical nested
 * scroll, and each move first offers the drag to the parent and then reports any pull past the
 * top. Up, cancel or a second pointer ends the nested scroll. The WebView's own scrolling still
 * runs in super.onTouchEvent, which gets a copy of the event shifted by how far the parent moved
 * this view.
 */
package kitchen.a.ak_oven.util

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView
import androidx.core.view.MotionEventCompat
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat

class NestedScrollWebView : WebView, NestedScrollingChild {
    /**
     * Y of the previous touch, corrected by this view's movement in the window, so the next delta
     * counts only finger motion.
     */
    private var mLastMotionY: Int = 0

    private var mChildHelper: NestedScrollingChildHelper? = null
    /**
     * The helper fills these: mScrollOffset with how far this view moved in the window during a
     * dispatch, and mScrollConsumed with how much of a pre-scroll the parent took; index 1 is the
     * vertical axis.
     */
    private val mScrollOffset = IntArray(2)
    private val mScrollConsumed = IntArray(2)

    /**
     * Total vertical shift of this view since the last down, added to incoming events so their
     * positions stay consistent through one gesture.
     */
    private var mNestedYOffset: Int = 0

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context) : super(context) {
        init()

    }

    private fun init() {
        mChildHelper = NestedScrollingChildHelper((this))
        setNestedScrollingEnabled(true)
    }

    override fun dispatchNestedFling(
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        return mChildHelper!!.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return mChildHelper!!.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun dispatchNestedPreScroll(
        dx: Int, dy: Int, consumed: IntArray?,
        offsetInWindow: IntArray?
    ): Boolean {
        return mChildHelper!!.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int, dyConsumed: Int,
        dxUnconsumed: Int, dyUnconsumed: Int, offsetInWindow: IntArray?
    ): Boolean {
        return mChildHelper!!.dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow
        )
    }

    override fun hasNestedScrollingParent(): Boolean {
        return mChildHelper!!.hasNestedScrollingParent()
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        // The safe call lets this run before init() has created the helper, for example if the
        // superclass constructor calls it.
        mChildHelper?.setNestedScrollingEnabled(enabled)
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return mChildHelper!!.startNestedScroll(axes)
    }

    override fun stopNestedScroll() {
        mChildHelper!!.stopNestedScroll()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        var result = false
        // A copy is needed because a move is passed on with its own offsets; every branch below
        // recycles it.
        val currentMotionEvent = MotionEvent.obtain(event)
        val action = MotionEventCompat.getActionMasked(event)
        if (action == MotionEvent.ACTION_DOWN) {
            mNestedYOffset = 0
        }
        val y = event.y.toInt()
        // y was read before this shift, so the deltas below use the unshifted touch position.
        event.offsetLocation(0.0f, mNestedYOffset.toFloat())
        when (action) {
            MotionEvent.ACTION_MOVE -> {
                // Positive when the finger moves up, which scrolls toward content further down the
                // page.
                var deltaY = mLastMotionY - y
                // The parent gets first claim on the drag; whatever it consumes comes off deltaY,
                // and the copy is shifted by the view's movement.
                if (dispatchNestedPreScroll(0, deltaY, mScrollConsumed, mScrollOffset)) {
                    deltaY -= mScrollConsumed[1]
                    currentMotionEvent.offsetLocation(0f, mScrollOffset[1].toFloat())
                    mNestedYOffset += mScrollOffset[1]
                }
                val scrollY = scrollY
                mLastMotionY = y - mScrollOffset[1]
                // Only downward finger motion is reported, split into the part the WebView can
                // scroll before reaching the top and the rest. For example, with scrollY 30 and
                // deltaY -50, newScrollY is 0 and dyConsumed is -30, so dyUnconsumed is -20 and
                // goes to the parent.
                if (deltaY < 0) {
                    val oldY = scrollY
                    val newScrollY = Math.max(0, oldY + deltaY)
                    val dyConsumed = newScrollY - oldY
                    val dyUnconsumed = deltaY - dyConsumed
                    if (dispatchNestedScroll(
                            0,
                            dyConsumed,
                            0,
                            dyUnconsumed,
                            mScrollOffset
                        )
                    ) {
                        mLastMotionY -= mScrollOffset[1]
                        currentMotionEvent.offsetLocation(0f, mScrollOffset[1].toFloat())
                        mNestedYOffset += mScrollOffset[1]
                    }
                }
                // The WebView scrolls itself from the adjusted copy, not from the original event.
                result = super.onTouchEvent(currentMotionEvent)
                currentMotionEvent.recycle()
            }
            MotionEvent.ACTION_DOWN -> {
                mLastMotionY = y
                // Starting here lets the later pre-scroll and scroll dispatches reach a parent
                // during this gesture.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
                result = super.onTouchEvent(event)
                currentMotionEvent.recycle()
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_UP -> {
                stopNestedScroll()
                result = super.onTouchEvent(event)
                currentMotionEvent.recycle()
            }
            else -> {
                result = super.onTouchEvent(event)
                currentMotionEvent.recycle()
            }
        }
        return result
    }

    companion object {
        val TAG: String = NestedScrollWebView::class.java.simpleName
    }
}
