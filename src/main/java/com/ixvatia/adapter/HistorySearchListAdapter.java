/*
 * Shows past search entries in a ListView, one listview_history_search_item row per SearchInfo
 * displaying its getMname text. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.ixvatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvirex.bribenex.R;
import com.ixvatia.data.SearchInfo;

import java.util.List;

public class HistorySearchListAdapter extends BaseAdapter {

    public Context context;
    public List<SearchInfo> searchList;

    public HistorySearchListAdapter(Context context, List<SearchInfo> searchList) {
        this.context = context;
        this.searchList = searchList;
    }

    @Override
    public int getCount() {
        // The adapter keeps the list it was given, so changes to that list show after
        // notifyDataSetChanged.
        return searchList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder  = null;
        if (view == null) {
            // Inflating with the parent and attachToRoot false gives the row the parent's layout
            // params without adding it to the parent yet.
            view = LayoutInflater.from(context).inflate(R.layout.listview_history_search_item, parent, false);
            holder  = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        holder.nameView.setText(searchList.get(position).getMname());
        return view;
    }

    public class ViewHolder {
        public TextView nameView;
        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_recipe_name);
        }
    }
}
