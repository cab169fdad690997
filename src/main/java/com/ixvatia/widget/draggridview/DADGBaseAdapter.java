/*
 * Base adapter for the drag grid. It keeps items in their original list and orders them through
 * datalink, which maps each display position to an index in dataset. Reordering rewrites only
 * datalink, while add and delete update both lists and keep every link in range. getItem reads
 * through the map, and getCount uses the dataset size.
 */
package com.ixvatia.widget.draggridview;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class DADGBaseAdapter<T> extends DragAndDropGridAdapter {

    public Context context;
    public LayoutInflater inflater;
    public List<T> dataset;
    public LinkedList<Integer> datalink;

    public DADGBaseAdapter(Context ctx, List<T> dataset, LinkedList<Integer> datalink) {
        context = ctx;
        inflater = LayoutInflater.from(context);
        this.dataset = dataset;
        this.datalink = datalink;
        // A missing map, or one whose size disagrees with the dataset, is replaced by the identity
        // order 0..n-1.
        if (datalink == null || dataset.size() != datalink.size())
            initDataLink();
    }

    private void initDataLink() {
        if (dataset == null) {
            return;
        }
        datalink = new LinkedList<>();
        for (int i = 0; i < dataset.size(); i++) {
            datalink.add(i);
        }
    }

    public void add(T item) {
        dataset.add(item);
        // After the dataset add, datalink.size() equals the new item's index.
        datalink.add(datalink.size());
        notifyDataSetChanged();
    }

    public T delete(int position) {
        int id = datalink.remove(position);
        T t = dataset.remove(id);
        // Links above the removed index shift down by one. For example, with datalink [2,0,1],
        // delete(1) removes link 0 and leaves [2,1], which becomes [1,0].
        for (int i = 0; i < datalink.size(); i++) {
            int link = datalink.get(i);
            if (link > id)
                datalink.set(i, link - 1);
        }
        notifyDataSetChanged();
        return t;
    }

    @Override
    public void exchange(int dragPostion, int dropPostion) {
        // Moves the link at the drag position to the drop position by adjacent swaps, shifting the
        // links in between by one. For example, [0,1,2,3] with exchange(0,2) becomes [1,2,0,3].
        int startPosition = dragPostion;
        int endPosition = dropPostion;
        int id = datalink.get(startPosition);
        if (startPosition < endPosition) {
            while ((startPosition < endPosition)) {
                Collections.swap(datalink, startPosition,
                        ++startPosition);
            }
        } else if (startPosition > endPosition) {
            while (startPosition > endPosition) {
                Collections.swap(datalink, startPosition,
                        --startPosition);
            }
        }
        datalink.set(dropPostion, id);
    }

    @Override
    public int getCount() {
        if (dataset == null)
            return 0;
        return dataset.size();
    }

    @Override
    public T getItem(int position) {
        if (datalink == null)
            return null;
        if (position < 0 || position >= datalink.size())
            return null;
        return dataset.get(datalink.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
