/*
 * Holds one inflated row view and caches its child views by id, so repeated lookups skip
 * findViewById. The holder stores itself as the row's tag, and obtain reads it back when the list
 * recycles the row. The setters return the holder so calls can be chained.
 */
package com.ixvatia.adapter.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualania.ImageLoader;

/**
 * 用于通用adapter中的viewholder
 */
public class ViewHolder {
    public Context context;
    public final SparseArray<View> views;
    public View convertView;
    public int position;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.position = position;
        this.views = new SparseArray<>();
        // Inflates against parent to get layout params without attaching, since the list attaches
        // the returned view itself; the tag links the view back to this holder.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * 同时兼容了convertview为空 和不为空的情况，移除了丑陋的冗余代码
     */
    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        // A non-null convertView must have been made by this class, so its tag is a ViewHolder;
        // only the position is refreshed, because the cached child views belong to the same view
        // tree.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    public ViewHolder setText3(int viewId, String text) {
        TextView tv = findView(viewId);
        tv.setText(text);
        return this;
    }

    public View getConvertView() {
        return this.convertView;
    }


    public ViewHolder dimImage(int viewid) {
        ImageView view = findView(viewid);
        view.setAlpha(0.3f);
        return this;
    }

    /**
     * The cast is unchecked, so the caller's declared type must match the real view, or a
     * ClassCastException appears where the result is assigned.
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        //java的向下转换竟然这么丑
        return (T) view;
    }

    public int getPosition() {
        return position;
    }

    public ViewHolder setImageResource2(int viewId, int resId) {
        ImageView imageView = findView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    public ViewHolder setImageBitmap3(int viewId, Bitmap bitmap) {
        ImageView imageView = findView(viewId);
        imageView.setImageBitmap(bitmap);
        return this;
    }

    public ViewHolder loadImage(int viewId, String url) {
        ImageLoader.getInstance().displayImage(context, url, (ImageView) findView(viewId));
        return this;
    }
}
