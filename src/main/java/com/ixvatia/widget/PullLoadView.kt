/*
 * A custom View that stores its constructor Context but overrides no drawing or measuring, so it
 * behaves as a plain View.
 */
package com.ixvatia.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class PullLoadView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var mContext: Context? = null
    private var mPaint: Paint? = null

    init {
        mContext = context
    }

}
