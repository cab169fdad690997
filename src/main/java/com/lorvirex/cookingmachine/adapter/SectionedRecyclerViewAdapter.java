/*
 * Base adapter that flattens sections into one RecyclerView list, each section becoming a header,
 * its items and an optional footer. Subclasses supply the counts and a view holder for each kind
 * of row. The base keeps four parallel arrays that map each flat position to its section, its item
 * position and its header and footer flags. The index is rebuilt on attach and on every
 * notifyDataSetChanged through the registered observer. It is also built lazily by
 * getItemViewType, isHeader and isFooter if it does not exist yet. Only whole-data change
 * notifications rebuild it; item-range notifications leave the arrays as they were.
 */
package com.lorvirex.cookingmachine.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // recycler view data object change observer to rebuild item indices
    public class SectionDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            rebuildIndex();
        }
    }

    /**
     * Parallel arrays indexed by flat adapter position; they are null until the first rebuild.
     */
    public int[] sectionIndices = null;
    public int[] itemPositions  = null;
    public boolean[] isHeaders  = null;
    public boolean[] isFooters  = null;
    /**
     * Total flat rows, set only by rebuildIndex; getItemCount returns 0 until then.
     */
    public int itemCount        = 0;

    /**
     * onCreateViewHolder tells kinds apart by these values, so a subclass overriding the view-type
     * getters must keep child types different from the header and footer types.
     */
    public static final int TYPE_HEADER = -1;
    public static final int TYPE_FOOTER = -2;
    public static final int TYPE_ITEM   = -3;


    public SectionedRecyclerViewAdapter() {
        // Registered in the constructor, so every notifyDataSetChanged on this adapter rebuilds
        // the index.
        registerAdapterDataObserver(new SectionDataObserver());
    }

    /**
     * Counts one header per section, plus its items, plus one footer where hasSectionFooter is
     * true. Sections of 2 and 3 items without footers give 3 + 4 = 7 rows.
     */
    private int countItems() {
        int itemCount = 0;
        int sectionCount = getSectionCount();

        for (int i = 0; i < sectionCount; i++) {
            itemCount += getSectionItemCount(i) + 1 + (hasSectionFooter(i) ? 1 : 0);
        }

        return itemCount;
    }

    /**
     * Fills positions in the order header, items, footer for each section; header and footer rows
     * store item position 0. The subclass must return the same counts as during countItems, or the
     * arrays no longer match the positions.
     */
    private void buildIndex() {
        int sectionCount = getSectionCount();
        int listIndex = 0;

        for (int i = 0; i < sectionCount; i++) {
            setIndex(listIndex++, true, false, i, 0);

            for (int j = 0; j < getSectionItemCount(i); j++)
                setIndex(listIndex++, false, false, i, j);

            if(hasSectionFooter(i))
                setIndex(listIndex++, false, true, i, 0);
        }
    }



    /**
     * Counting comes first so that the new arrays have the size buildIndex fills; the old arrays
     * are replaced, not reused.
     */
    private void rebuildIndex() {
        itemCount = countItems();
        allocateArrays(itemCount);
        buildIndex();
    }


    private void allocateArrays(int capacity) {
        sectionIndices = new int[capacity];
        itemPositions  = new int[capacity];
        isHeaders      = new boolean[capacity];
        isFooters      = new boolean[capacity];
    }

    /**
     * <p>Gets the actual item position within a section. This may be
     * different from the position within the <em>adapter</em> if
     * the adapter includes sections headers, footers, etc.</p>
     *
     * @param adapterPosition Position in the adapter
     * @return Item position within the parent section
     */
    public int getItemPosition(int adapterPosition) {
        // Reads the array directly, so it throws before the first rebuild or for a position
        // outside the list.
        return itemPositions[adapterPosition];
    }

    public abstract int getSectionCount();
    public abstract int getSectionItemCount(int section);
    public abstract boolean hasSectionFooter(int section);

    /**
     * @param section Section index
     * @return Layout type of the header view.
     */
    public int getHeaderViewType(int section){
        return TYPE_HEADER;
    }

    public int getFooterViewType(int section){
        return TYPE_FOOTER;
    }

    public int getChildViewType(int section, int position){
        return TYPE_ITEM;
    }

    public boolean isHeaderViewType(int viewType) {
        return viewType == TYPE_HEADER;
    }

    public boolean isFooterViewType(int viewType) {
        return viewType == TYPE_FOOTER;
    }

    public abstract H createHeaderViewHolder(ViewGroup parent, int viewType);
    public abstract F createFooterViewHolder(ViewGroup parent, int viewType);
    public abstract VH createChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderViewHolder(H itemViewHolder, int section);
    public abstract void onBindFooterViewHolder(F itemViewHolder, int section);
    public abstract void onBindChildViewHolder(VH itemViewHolder, int section, int position);


    @Override
    public int getItemViewType(int listIndex) {
        // Builds the index on demand if nothing has built it yet.
        if (sectionIndices == null)
            rebuildIndex();

        int sectionIndex    = sectionIndices[listIndex];
        int itemPosition    = itemPositions[listIndex];
        int viewType;

        if (isHeader(listIndex)) {
            viewType = getHeaderViewType(sectionIndex);
        } else if (isFooter(listIndex)) {
            viewType = getFooterViewType(sectionIndex);
        } else {
            viewType = getChildViewType(sectionIndex, itemPosition);
        }

        return viewType;
    }

    public boolean isHeader(int listIndex) {
        if(isHeaders == null)
            rebuildIndex();
        return isHeaders[listIndex];
    }

    public boolean isFooter(int listIndex) {
        if(isFooters == null)
            rebuildIndex();
        return isFooters[listIndex];
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }


    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Unlike getItemViewType, this reads the arrays with no null check. By bind time they have
        // been built on attach or in getItemViewType.
        int sectionIndex    = sectionIndices[position];
        int itemPosition    = itemPositions[position];

        if (isHeader(position)) {
            onBindHeaderViewHolder((H) holder, sectionIndex);
        } else if (isFooter(position)) {
            onBindFooterViewHolder((F) holder, sectionIndex);
        } else {
            onBindChildViewHolder((VH) holder, sectionIndex, itemPosition);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Header and footer types are recognised by value; every other view type, including custom
        // child types, gets a child holder.
        if(isHeaderViewType(viewType)) {
            viewHolder = createHeaderViewHolder(parent, viewType);
        } else if(isFooterViewType(viewType)) {
            viewHolder = createFooterViewHolder(parent, viewType);
        } else {
            viewHolder = createChildViewHolder(parent, viewType);
        }

        return viewHolder;
    }

    private void setIndex(int position, boolean isHeader, boolean isFooter, int sectionIndex, int itemPosition) {
        isHeaders[position]       = isHeader;
        isFooters[position]      = isFooter;
        sectionIndices[position] = sectionIndex;
        itemPositions[position]  = itemPosition;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Builds the index on attach so that getItemCount is correct before the first layout.
        rebuildIndex();
    }
}
