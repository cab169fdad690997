/*
 * Base RecyclerView adapter that inflates one layout per item, hands each item to the subclass's
 * convert for binding, and reports whole-item clicks and long clicks through an optional
 * OnItemClickListener. It also reorders items when onItemMove is called, keeping the list and the
 * shown order in step. The list passed to the constructor is held and changed in place rather than
 * copied.
 */
package com.ixvatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvatia.adapter.listener.OnItemMoveListener;

import java.util.List;

public abstract class RecylceViewCommonAdapter<T> extends RecyclerView.Adapter<RecyclerViewViewHolder> implements OnItemMoveListener {

    public Context context;
    public List<T> data;
    public LayoutInflater inflater;
    public int layoutId;
    public RecylceViewCommonAdapter.OnItemClickListener onItemClickListener;


    public RecylceViewCommonAdapter(Context context, int itemMoldeId, List<T> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = itemMoldeId;
        this.data = data;
    }

    /**
     * Clears and refills the held list instead of swapping the reference, so passing that same
     * list object empties it; the RecyclerView is not notified here.
     */
    public void replaceData(List<T> data) {
        this.data.clear();
        this.data.addAll(data);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public RecyclerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewViewHolder holder = RecyclerViewViewHolder.inflate2(context, parent, layoutId);
        // Listeners are attached once per created holder, not on each bind, and look up the
        // position only when a click happens.
        setListeners(parent, holder);
        return holder;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Remove then insert at toPosition: moving 0 to 2 in [a,b,c,d] gives [b,c,a,d], which
        // matches the move that notifyItemMoved reports.
        T item = data.get(fromPosition);
        data.remove(fromPosition);
        data.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    public abstract void convert(RecyclerViewViewHolder holder, T item, int position);


    @Override
    public void onBindViewHolder(RecyclerViewViewHolder holder, int position) {

        convert(holder, data.get(position), position);
    }

    public void setOnItemClickListener(RecylceViewCommonAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void setListeners(ViewGroup parent, final RecyclerViewViewHolder holder) {
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition gives the holder's current place after any moves; it can
                    // be RecyclerView.NO_POSITION (-1) while an update is pending, and that value
                    // is passed on as is.
                    int position = holder.getAdapterPosition();
                    onItemClickListener.onItemClick(v, holder, position);
                }
            }
        });

        holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    int position = holder.getAdapterPosition();
                    return onItemClickListener.onItemLongClick(v, holder, position);
                }
                // Without a listener the long press is reported as not consumed.
                return false;
            }
        });
    }


    public interface OnItemClickListener {
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

}
