/*
 * Supplies the layout, view ids and per-row styling for the primary (group) list, and forwards
 * bind and click events to optional listeners installed with setListeners. Selection decides
 * colours, ellipsis and marquee scrolling for each row's title. setContext must run before
 * bindItem, because bindItem resolves colours through the stored context.
 */
package com.ixvatia.linkagerecyclerview.defaults;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirex.bribenex.R;
import com.ixvatia.linkagerecyclerview.adapter.viewholder.LinkagePrimaryViewHolder;
import com.ixvatia.linkagerecyclerview.contract.ILinkagePrimaryAdapterConfig;

/**
 * 默认的一级选单配置类
 * <p>
 * 配合布局文件 default_adapter_linkage_primary 使用。
 */
public class DefaultLinkagePrimaryAdapterConfig implements ILinkagePrimaryAdapterConfig {
    public Context context;
    public OnPrimaryItemClickListner clickListener;
    public OnPrimaryItemBindListener bindListener;
    /**
     * Values passed to TextView.setMarqueeRepeatLimit: 0 gives no marquee repetitions, -1 makes
     * the marquee repeat indefinitely.
     */
    public static final int MARQUEE_REPEAT_NONE = 0;
    public static final int MARQUEE_REPEAT_FOREVER = -1;

    public interface OnPrimaryItemClickListner {
        void onClick(LinkagePrimaryViewHolder holder, View itemView, String positionGroup);
    }

    public interface OnPrimaryItemBindListener {
        void onBind(LinkagePrimaryViewHolder holder, String positionGroup);
    }

    public void setListeners(OnPrimaryItemBindListener bindListener, OnPrimaryItemClickListner clickListener) {
        this.bindListener = bindListener;
        this.clickListener = clickListener;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int getItemLayoutRes() {
        return R.layout.default_adapter_linkage_primary;
    }

    @Override
    public int getGroupTextId() {
        return R.id.tv_group;
    }

    @Override
    public int getGroupContainerId() {
        return R.id.layout_group;
    }

    @Override
    public void bindItem(LinkagePrimaryViewHolder holder, boolean isSelected, String positionGroup) {
        // The cast requires groupTitle to be a TextView; any other view type throws
        // ClassCastException.
        TextView tv = (TextView) holder.groupTitle;
        tv.setText(positionGroup);
        tv.setBackgroundColor(context.getResources().getColor(isSelected ? R.color.colorPurple : R.color.colorWhite));
        tv.setTextColor(ContextCompat.getColor(context, isSelected ? R.color.colorWhite : R.color.colorGray));
        // A marquee only animates on a focused or selected TextView, so the selected row is made
        // focusable here. Unselected rows lose focusability and show a trailing ellipsis.
        tv.setEllipsize(isSelected ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);//选中时跑马灯滚动
        tv.setFocusable(isSelected);
        tv.setFocusableInTouchMode(isSelected);
        tv.setMarqueeRepeatLimit(isSelected ? MARQUEE_REPEAT_FOREVER : MARQUEE_REPEAT_NONE);//选中时无限循环，否则不循环
        // The listener runs after the default styling, so it can override any of the values set
        // above.
        if (bindListener != null) {
            bindListener.onBind(holder, positionGroup);
        }
    }

    @Override
    public void onItemClick(LinkagePrimaryViewHolder holder, View itemView, String positionGroup) {
        // Without a click listener, clicks on primary rows are ignored.
        if (clickListener != null) {
            clickListener.onClick(holder, itemView, positionGroup);
        }
    }

}
