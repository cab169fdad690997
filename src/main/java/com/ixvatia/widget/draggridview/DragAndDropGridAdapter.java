/*
 * Base adapter that lets the drag grid hide one cell. Subclasses build cells in getGridView and
 * reorder items in exchange, and getView shows every cell except the one at mHidePosition, which
 * setHideItem sets before refreshing.
 */
package com.ixvatia.widget.draggridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class DragAndDropGridAdapter extends BaseAdapter {
    // 用来控制哪一个item隐藏
    public int mHidePosition = -1;

    public abstract View getGridView(int position, View convertView, ViewGroup parent);

    public abstract void exchange(int dragPostion, int dropPostion);

    public void setHideItem(int hidePosition) {
        mHidePosition = hidePosition;
        notifyDataSetChanged();
    }

    /**
     * Decides whether the item at a position may be dragged or dropped onto.
     */
    public abstract boolean canMove(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = getGridView(position, convertView, parent);
        if (position == mHidePosition) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }

}
