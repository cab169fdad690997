/*
 * A ConstraintLayout settings row that inflates its own layout and fills in a title, a description
 * and an arrow from XML attributes. Clicks are handled only by the inner sweeper_item view, and
 * the description can be read and replaced later.
 */
package com.lorvirex.sweeper.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorvirex.bribenex.R

class ListTile @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    init {

        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.sweeper_settings_item, this, true)


        val array = context.obtainStyledAttributes(attrs, R.styleable.ListTile)

        // attribute 0: title, attribute 1: description, attribute 2: show arrow
        val title = array.getString(0)
        val desc = array.getString(1)
        // The arrow shows unless the attribute is false, and hiding it with INVISIBLE below keeps
        // its space so the text does not shift.
        val showArrow = array.getBoolean(2, true)

        findViewById<TextView>(R.id.itemText).text = title
        findViewById<TextView>(R.id.tvDesc).text = desc

        array.recycle()

        if (showArrow) {
            findViewById<ImageView>(R.id.arrowImg).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.arrowImg).visibility = View.INVISIBLE
        }
    }

    fun setItemClickListener(listener: OnClickListener) {
        // The listener is set on the inner view, not on the tile itself.
        findViewById<View>(R.id.sweeper_item).setOnClickListener(listener)
    }


    fun getDescription(): String {
        return findViewById<TextView>(R.id.tvDesc).text.toString()
    }

    fun setDescription(txt: String) {
        findViewById<TextView>(R.id.tvDesc).text = txt
    }


}
