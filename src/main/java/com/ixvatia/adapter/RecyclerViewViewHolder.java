/*
 * Wraps one inflated item view for a RecyclerView and offers fluent setters that bind text,
 * images, progress, state, tags and listeners to its children by view id. Every setter goes
 * through getView, which finds a child once with findViewById and keeps it in the views
 * SparseArray, so binding a recycled holder again skips the tree search. Each setter returns the
 * holder itself, so calls can be chained. Holders come from create for an already built view, or
 * from inflate2, which inflates a layout against a parent.
 */
package com.ixvatia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    public View rootView;
    /**
     * Cache from view id to child view, filled lazily by getView and kept for the holder's
     * lifetime; ids are only searched for inside rootView.
     */
    public SparseArray<View> views;

    public RecyclerViewViewHolder(Context context, View rootView) {
        super(rootView);
        this.context = context;
        this.rootView = rootView;
        this.views = new SparseArray<View>();
    }

    /**
     * Wraps an already built view without inflating anything.
     */
    public static RecyclerViewViewHolder create(Context context, View view) {
        return new RecyclerViewViewHolder(context, view);
    }

    public RecyclerViewViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public RecyclerViewViewHolder setImageRes(int viewId, int imageRes) {
        ImageView view = (ImageView) getView(viewId);
        view.setImageResource(imageRes);
        return this;
    }

    public RecyclerViewViewHolder setProgressMax(int viewId, int max) {
        ProgressBar view = (ProgressBar) getView(viewId);
        view.setMax(max);
        return this;
    }

    public RecyclerViewViewHolder setProgress4(int viewId, int progress) {
        ProgressBar view = (ProgressBar) getView(viewId);
        view.setProgress(progress);
        return this;
    }

    /**
     * Takes a color int directly, whereas setTextColorResource takes a color resource id.
     */
    public RecyclerViewViewHolder setTextColor2(int viewId, int color) {
        TextView view = (TextView) getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public RecyclerViewViewHolder setTextColorResource(int viewId, int colorRes) {
        TextView view = (TextView) getView(viewId);
        // The resource id is first resolved into a color int through ContextCompat.getColor
        // against the stored context.
        view.setTextColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public static RecyclerViewViewHolder inflate2(Context context, ViewGroup parent, int layoutId) {
        // Passing the parent with attachToRoot false lets the layout's root params be built for
        // the parent's type while leaving attachment to the RecyclerView.
        View itemView = LayoutInflater.from(context)
                .inflate(layoutId, parent, false);
        return new RecyclerViewViewHolder(context, itemView);
    }

    public RecyclerViewViewHolder setVisible(int viewId, boolean visible) {
        // A hidden view uses GONE rather than INVISIBLE, so it also gives up its space in the
        // layout.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Looks up a child view by id, caching the result.
     */
    public <T extends View> T getView(int viewId) {
        // On a miss it falls back to findViewById; if the id is absent the stored value is null,
        // so the search runs again on the next call for that id.
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: the caller's target type decides T, and a mismatch only shows up
        // as a ClassCastException where the result is used.
        return (T) view;
    }

    public RecyclerViewViewHolder linkify(int viewId) {
        TextView view = (TextView) getView(viewId);
        // Linkify scans the text currently in the view, so this must run after setText2 to affect
        // the new text.
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    public View getRootView() {
        return rootView;
    }

    public RecyclerViewViewHolder setRating2(int viewId, float rating) {
        RatingBar view = (RatingBar) getView(viewId);
        view.setRating(rating);
        return this;
    }

    public RecyclerViewViewHolder setText2(int viewId, String text) {
        TextView view = (TextView) getView(viewId);
        view.setText(text);
        return this;
    }

    public RecyclerViewViewHolder setImageBitmap2(int viewId, Bitmap bm) {
        ImageView view = (ImageView) getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    public RecyclerViewViewHolder setImageDrawable2(int viewId, Drawable drawable) {
        ImageView view = (ImageView) getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public RecyclerViewViewHolder setBackgroundColor2(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /**
     * The annotation silences lint's API-level check for View.setAlpha.
     */
    @SuppressLint("NewApi")
    public RecyclerViewViewHolder setAlpha2(int viewId, float value) {
        getView(viewId).setAlpha(value);
        return this;
    }

    /**
     * Applies one typeface to any number of TextViews; with no ids passed the loop does nothing
     * and the holder is returned unchanged.
     */
    public RecyclerViewViewHolder setTypeface(Typeface typeface, int... viewIds) {
        for (int viewId : viewIds) {
            TextView view = (TextView) getView(viewId);
            view.setTypeface(typeface);
            // OR-ing SUBPIXEL_TEXT_FLAG into the current flags keeps any other paint flags already
            // set on the view.
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    public RecyclerViewViewHolder setProgressAndMax(int viewId, int progress, int max) {
        ProgressBar view = (ProgressBar) getView(viewId);
        // Max is set before progress because ProgressBar clamps progress to the current max; with
        // an old max of 100 and a call with (150, 200), setting progress first would store 100.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public RecyclerViewViewHolder setRatingAndMax(int viewId, float rating, int max) {
        RatingBar view = (RatingBar) getView(viewId);
        // The same ordering applies here, since RatingBar is a ProgressBar and clamps the rating
        // to its max.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    public RecyclerViewViewHolder setTag2(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    public RecyclerViewViewHolder setTagWithKey(int viewId, int key, Object tag) {
        View view = getView(viewId);
        // The keyed tag is stored apart from the plain tag set by setTag2; Android requires key to
        // be a resource id and rejects other values.
        view.setTag(key, tag);
        return this;
    }

    public RecyclerViewViewHolder setChecked2(int viewId, boolean checked) {
        // Casts to the Checkable interface, so any view implementing it, such as a CheckBox or
        // Switch, works here.
        Checkable view = (Checkable) getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public RecyclerViewViewHolder setOnClickListener2(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public RecyclerViewViewHolder setOnTouchListener2(int viewId, View.OnTouchListener listener) {
        View view = getView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public RecyclerViewViewHolder setOnLongClickListener2(int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

}
