/*
 * A ConstraintLayout tile that inflates a text row with a check image and sets its text and
 * initial mark from XML attributes. Its selected state is kept only as that image's visibility:
 * showSelectedImg and hideSelectedImg change it, and isItemSelected reads it back. Clicks go to
 * one ItemClickListener, and the tile never toggles itself, so the listener or caller must show or
 * hide the mark.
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

class CheckableListTile @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val selectedImg: ImageView

    private var itemClickListener: ItemClickListener? = null

    private val selectedVisibility: Int
        get() = selectedImg.visibility


    init {

        val inflater = LayoutInflater.from(context)
        // Inflating with attachToRoot true must come first, because every findViewById below
        // searches the inflated children.
        inflater.inflate(R.layout.checkable_list_tile, this, true)


        val array = context.obtainStyledAttributes(attrs, R.styleable.CheckableListTile)

        // attribute 0: tile text, attribute 1: initially selected
        val txt = array.getString(0)
        val isSelected = array.getBoolean(1, false)

        array.recycle()



        findViewById<TextView>(R.id.tvCheckItem).text = txt
        if (isSelected) {
            findViewById<ImageView>(R.id.selectedImg).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.selectedImg).visibility = View.INVISIBLE
        }

        selectedImg = findViewById(R.id.selectedImg)
    }

    fun setItemClickListener(listener: ItemClickListener) {
        this.itemClickListener = listener
        // Each call replaces the earlier listener, and the view passed to onItemClick is this tile
        // itself.
        setOnClickListener { itemClickListener?.onItemClick(it) }
    }

    fun hideSelectedImg() {
        selectedImg.visibility = View.INVISIBLE
    }

    fun isItemSelected(): Boolean {
        // Selection is judged purely by visibility, so a mark hidden with INVISIBLE or GONE both
        // count as not selected.
        return selectedVisibility == View.VISIBLE
    }

    fun showSelectedImg() {
        selectedImg.visibility = View.VISIBLE
    }

    interface ItemClickListener {
        fun onItemClick(view: View)
    }

}
