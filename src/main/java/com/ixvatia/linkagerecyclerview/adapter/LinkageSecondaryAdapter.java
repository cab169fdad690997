/*
 * Shows a flat list of grouped rows and picks each row's kind from the item itself: the header
 * flag, the footer rule on its info, or else a list or grid cell according to gridMode. Each kind
 * gets its own layout and holder class from the config, and onBindViewHolder dispatches on that
 * holder class to the config's bind methods; only item rows get a click listener.
 */
package com.ixvatia.linkagerecyclerview.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatia.linkagerecyclerview.adapter.viewholder.LinkageSecondaryFooterViewHolder;
import com.ixvatia.linkagerecyclerview.adapter.viewholder.LinkageSecondaryHeaderViewHolder;
import com.ixvatia.linkagerecyclerview.adapter.viewholder.LinkageSecondaryViewHolder;
import com.ixvatia.linkagerecyclerview.bean.BaseGroupedItem;
import com.ixvatia.linkagerecyclerview.contract.ILinkageSecondaryAdapterConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The item list: group headers, items (as a list, or a grid in grid mode) and, as the last row,
 * the footer (an item with a group but no title).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class LinkageSecondaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Grid and linear rows share one holder class and differ only in the layout inflated for them.
    private static final int TYPE_HEADER = 0, TYPE_LINEAR = 1, TYPE_GRID = 2, TYPE_FOOTER = 3;
    private final List<BaseGroupedItem> items = new ArrayList<>();
    private final ILinkageSecondaryAdapterConfig config;
    private boolean gridMode;

    // Raw list: each element must be a BaseGroupedItem, or reading it for a row throws
    // ClassCastException.
    public LinkageSecondaryAdapter(List items, ILinkageSecondaryAdapterConfig config) {
        if (items != null) this.items.addAll(items);
        this.config = config;
    }

    public void initData(List list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    public List getItems() {
        return items;
    }

    public ILinkageSecondaryAdapterConfig getConfig() {
        return config;
    }

    public boolean isGridMode() {
        return gridMode;
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
        // Rebinding every row lets existing item rows take the new view type.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        BaseGroupedItem item = items.get(position);
        if (item.isHeader) return TYPE_HEADER;
        // The header flag wins first; then an info with an empty title but a group is the footer,
        // e.g. ItemInfo("", "Soups") is a footer while ItemInfo("", "") or a null info falls
        // through to an item row.
        if (item.info != null && TextUtils.isEmpty(item.info.getTitle()) && !TextUtils.isEmpty(item.info.getGroup())) return TYPE_FOOTER;
        return gridMode ? TYPE_GRID : TYPE_LINEAR;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        config.setContext(parent.getContext());
        int layout = viewType == TYPE_HEADER ? config.getHeaderLayoutRes() : viewType == TYPE_FOOTER ? config.getFooterLayoutRes()
                : viewType == TYPE_GRID ? config.getGridLayoutRes() : config.getLinearLayoutRes();
        // A config without a footer layout (0) gets an empty footer row.
        View view = layout == 0 ? new View(parent.getContext()) : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        if (viewType == TYPE_HEADER) return new LinkageSecondaryHeaderViewHolder(view);
        if (viewType == TYPE_FOOTER) return new LinkageSecondaryFooterViewHolder(view);
        return new LinkageSecondaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseGroupedItem item = items.get(position);
        if (holder instanceof LinkageSecondaryHeaderViewHolder) {
            config.bindHeader((LinkageSecondaryHeaderViewHolder) holder, item);
        } else if (holder instanceof LinkageSecondaryFooterViewHolder) {
            // Skipped when the footer layout is 0, because the row is then a bare View with
            // nothing to bind.
            if (config.getFooterLayoutRes() != 0) config.bindFooter((LinkageSecondaryFooterViewHolder) holder, item);
        } else {
            config.bindItem((LinkageSecondaryViewHolder) holder, item);
            // Set again on each bind and capturing the item of that bind, so a recycled holder
            // reports its current item.
            holder.itemView.setOnClickListener(v -> config.onItemClick(holder, v, item));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
