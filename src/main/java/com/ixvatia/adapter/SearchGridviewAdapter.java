/*
 * Feeds a grid of search suggestions, one TextView per SearchInfo showing its name. Views are
 * recycled through a ViewHolder kept as each cell's tag, and each cell's text gravity is chosen
 * from its column so the grid lines up with both edges.
 */
package com.ixvatia.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvirex.bribenex.R;
import com.ixvatia.data.SearchInfo;

import java.util.List;

public class SearchGridviewAdapter extends BaseAdapter {
    public Context mContext;  //上下文
    public List<SearchInfo> items;

    public SearchGridviewAdapter(Context context, List<SearchInfo> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A view is inflated only when none is offered for reuse; otherwise the holder in its tag
        // is reused without another findViewById.
        if (convertView == null) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.gridview_popular_searches_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
            convertView = view;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // four columns: left edge, right edge, centred in between
        int subPosition = position % 4;
        // Every branch sets gravity because a recycled cell keeps the gravity of its last
        // position; for example position 6 gives 6 % 4 = 2 and is centred, while position 7 gives
        // 3 and aligns right.
        if (subPosition == 0) {
            holder.nameView.setGravity(Gravity.LEFT);
        } else if (subPosition == 3) {
            holder.nameView.setGravity(Gravity.RIGHT);
        } else {
            holder.nameView.setGravity(Gravity.CENTER);
        }
        holder.nameView.setText(items.get(position).getMname());
        return convertView;
    }

    public class ViewHolder {
        public TextView nameView;

        public ViewHolder(View itemView) {
            this.nameView = (TextView) itemView.findViewById(R.id.tv_recipe_name);
        }
    }
}
