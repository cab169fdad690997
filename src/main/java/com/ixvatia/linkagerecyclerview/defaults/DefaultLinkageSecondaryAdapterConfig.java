/*
 * Supplies the layouts, grid span count and binding for the secondary list: item rows in grid or
 * linear form, group headers and a footer. Each bind method fills text views from a
 * BaseGroupedItem, then hands the holder and item to an optional listener, so callers can extend
 * the default binding. setListeners installs all three listeners at once. bindFooter needs
 * setContext first, because it reads a string resource through the stored context. Item clicks do
 * nothing in this configuration.
 */
package com.ixvatia.linkagerecyclerview.defaults;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvirex.bribenex.R;
import com.ixvatia.linkagerecyclerview.adapter.viewholder.LinkageSecondaryFooterViewHolder;
import com.ixvatia.linkagerecyclerview.adapter.viewholder.LinkageSecondaryHeaderViewHolder;
import com.ixvatia.linkagerecyclerview.adapter.viewholder.LinkageSecondaryViewHolder;
import com.ixvatia.linkagerecyclerview.bean.BaseGroupedItem;
import com.ixvatia.linkagerecyclerview.bean.DefaultGroupedItem;
import com.ixvatia.linkagerecyclerview.contract.ILinkageSecondaryAdapterConfig;

/**
 * 默认的 RecyclerView 配置类
 * 布局文件请参照布局文件夹下的： default_adapter_linkage_secondary_footer.xml,default_adapter_linkage_secondary_header.xml,default_adapter_linkage_secondary_grid.xml,default_adapter_linkage_secondary_linear.xml
 */
public class DefaultLinkageSecondaryAdapterConfig implements ILinkageSecondaryAdapterConfig<DefaultGroupedItem.ItemInfo> {
    /**
     * Number of columns in grid mode, returned by getSpanCount.
     */
    public static final int SPAN_COUNT = 3;
    public Context context;
    public OnSecondaryHeaderBindListener headerBindListener;
    public OnSecondaryItemBindListener itemBindListener;
    public OnSecondaryFooterBindListener footerBindListener;

    /**
     * Replaces all three listeners at once, so passing null for one removes that callback. The
     * parameter order is item, header, footer, which differs from the field order.
     */
    public void setListeners(OnSecondaryItemBindListener itemBindListener, OnSecondaryHeaderBindListener headerBindListener, OnSecondaryFooterBindListener footerBindListener) {
        this.itemBindListener = itemBindListener;
        this.headerBindListener = headerBindListener;
        this.footerBindListener = footerBindListener;
    }

    public interface OnSecondaryHeaderBindListener {
        void onBind(LinkageSecondaryHeaderViewHolder viewHolder, BaseGroupedItem<DefaultGroupedItem.ItemInfo> item);
    }

    public interface OnSecondaryItemBindListener {
        void onBind(LinkageSecondaryViewHolder viewHolder, BaseGroupedItem<DefaultGroupedItem.ItemInfo> item);
    }

    public interface OnSecondaryFooterBindListener {
        void onBind(LinkageSecondaryFooterViewHolder viewHolder, BaseGroupedItem<DefaultGroupedItem.ItemInfo> item);
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int getGridLayoutRes() {
        return R.layout.default_adapter_linkage_secondary_grid;
    }

    @Override
    public int getSpanCount() {
        return SPAN_COUNT;
    }

    @Override
    public int getLinearLayoutRes() {
        return R.layout.default_adapter_linkage_secondary_linear;
    }

    @Override
    public int getHeaderLayoutRes() {
        return R.layout.default_adapter_linkage_secondary_header;
    }

    @Override
    public int getFooterLayoutRes() {
        return R.layout.default_adapter_linkage_secondary_footer;
    }

    /**
     * Same id as the TextView that bindHeader fills.
     */
    @Override
    public int getHeaderViewId() {
        return R.id.secondary_header;
    }


    @Override
    public void bindItem(LinkageSecondaryViewHolder holder, BaseGroupedItem<DefaultGroupedItem.ItemInfo> item) {

        // The holder's layout must contain TextViews with ids level_2_title and level_2_content.
        // Title and content are read from item.info.
        TextView textView2 = (TextView) holder.getView(R.id.level_2_title);
        textView2.setText(item.info.getTitle());

        TextView textView = (TextView) holder.getView(R.id.level_2_content);
        textView.setText(item.info.getContent());
        // Called after the default text is set, so the listener can replace it.
        if (itemBindListener != null) {
            itemBindListener.onBind(holder, item);
        }
    }

    /**
     * Intentionally empty, so taps on secondary items have no effect with this configuration.
     */
    @Override
    public void onItemClick(RecyclerView.ViewHolder itemView, View view, BaseGroupedItem<DefaultGroupedItem.ItemInfo> item) {

    }

    @Override
    public void bindHeader(LinkageSecondaryHeaderViewHolder holder, BaseGroupedItem<DefaultGroupedItem.ItemInfo> item) {
        TextView view = (TextView) holder.getView(R.id.secondary_header);
        // Header text comes from the item's header field, not from its info.
        view.setText(item.header);
        if (headerBindListener != null) {
            headerBindListener.onBind(holder, item);
        }
    }

    @Override
    public void bindFooter(LinkageSecondaryFooterViewHolder holder, BaseGroupedItem<DefaultGroupedItem.ItemInfo> item) {
        TextView tv = (TextView) holder.getView(R.id.tv_secondary_footer);
        // The footer ignores the item's data and always shows the same string resource. Any
        // footer-specific content must come from footerBindListener.
        tv.setText(context.getString(R.string.the_end));
        if (footerBindListener != null) {
            footerBindListener.onBind(holder, item);
        }
    }
}
