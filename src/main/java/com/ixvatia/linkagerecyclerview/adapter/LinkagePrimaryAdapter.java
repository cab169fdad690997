/*
 * Shows the group names as rows with one selected position. onBindViewHolder lets the config draw
 * each row with a selected flag and wires a click that reports the tapped group to the
 * OnLinkageListener, then to the config, and only then moves the selection, which rebinds every
 * row.
 */
package com.ixvatia.linkagerecyclerview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatia.linkagerecyclerview.adapter.viewholder.LinkagePrimaryViewHolder;
import com.ixvatia.linkagerecyclerview.contract.ILinkagePrimaryAdapterConfig;

import java.util.ArrayList;
import java.util.List;

/** The group list: one row per group, the selected one marked; a tap selects it and scrolls the items. */
public class LinkagePrimaryAdapter extends RecyclerView.Adapter<LinkagePrimaryViewHolder> {

    /**
     * Called before config.onItemClick and before the selection moves, with the tapped row's
     * holder and group name.
     */
    public interface OnLinkageListener {
        void onLinkageClick(LinkagePrimaryViewHolder holder, String groupName);
    }

    /**
     * The adapter's own copy of the given names; getGroupNames returns this live list, not a copy.
     */
    private final List<String> groupNames = new ArrayList<>();
    private final ILinkagePrimaryAdapterConfig config;
    private final OnLinkageListener linkageListener;
    /**
     * Starts at 0, so the first row is drawn selected before any tap; a value beyond the list
     * marks no row.
     */
    private int selectedPosition;

    public LinkagePrimaryAdapter(List<String> groupNames, ILinkagePrimaryAdapterConfig config, OnLinkageListener linkageListener) {
        if (groupNames != null) this.groupNames.addAll(groupNames);
        this.config = config;
        this.linkageListener = linkageListener;
    }

    public void initData(List<String> names) {
        groupNames.clear();
        if (names != null) groupNames.addAll(names);
        notifyDataSetChanged();
    }

    public List<String> getGroupNames() {
        return groupNames;
    }

    public ILinkagePrimaryAdapterConfig getConfig() {
        return config;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LinkagePrimaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        config.setContext(parent.getContext());
        View view = LayoutInflater.from(parent.getContext()).inflate(config.getItemLayoutRes(), parent, false);
        return new LinkagePrimaryViewHolder(view, config);
    }

    @Override
    public void onBindViewHolder(@NonNull LinkagePrimaryViewHolder holder, int position) {
        String group = groupNames.get(position);
        config.bindItem(holder, position == selectedPosition, group);
        // The container view found by the config's id takes the clicks, or the whole row if the
        // layout lacks that view.
        View clickView = holder.layoutGroup != null ? holder.layoutGroup : holder.itemView;
        clickView.setOnClickListener(v -> {
            // Read at click time, not captured at bind, since rows can shift; NO_POSITION means
            // the holder has left the data, so the tap is ignored.
            int p = holder.getAdapterPosition();
            if (p == RecyclerView.NO_POSITION) return;
            if (linkageListener != null) linkageListener.onLinkageClick(holder, groupNames.get(p));
            config.onItemClick(holder, v, groupNames.get(p));
            setSelectedPosition(p);
        });
    }

    @Override
    public int getItemCount() {
        return groupNames.size();
    }
}
