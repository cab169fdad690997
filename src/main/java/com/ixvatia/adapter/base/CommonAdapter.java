/*
 * Binds a list to an AdapterView: getView gets a ViewHolder, either new or recycled from
 * convertView, stores the position, then passes the holder and the item at that position to the
 * subclass's convert to fill the row. The list is held by reference, so getCount and getItem read
 * its current contents on each call.
 */
package com.ixvatia.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用紧凑型viewholder
 */

public abstract class CommonAdapter<T> extends BaseAdapter {
    public Context mContext;
    public LayoutInflater mInflater;
    public final int mItemLayoutId;
    /**
     * Must be non-null, because getCount and getItem use it without a check.
     */
    public List<T> mDatas;
    /**
     * getView sets this just before convert runs, so a subclass can read the current row's
     * position through getPosition inside convert.
     */
    public int position;

    public CommonAdapter(Context context, List<T> data, int itemLayoutId) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = data;
        mItemLayoutId = itemLayoutId;
    }

    private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.obtain(mContext, convertView, parent, mItemLayoutId, position);
    }

    /**
     * 总计多少条数据
     */
    @Override
    public int getCount() {
        return mDatas.size();
    }

    /**
     * 根据选中位置 获取数据
     */
    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * 根据选中位置 获取ID
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getPosition() {
        return position;
    }
    /**
     * 根据选中位置 获取item 的 view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder = getViewHolder(position, convertView, parent);
        this.position = position;
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();

    }

    public abstract void convert(ViewHolder holder, T t);

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }
}
