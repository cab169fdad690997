/*
 * Lists ModuleInfo_Sdk modules in a ListView, inflating v2_find_dev_list_item rows and caching
 * their two text views in a ViewHolder stored as the row tag. Each row shows the product type
 * passed through DevUtils.zeroPad, and the module name.
 */
package com.ixvatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvirex.bribenex.R;
import com.lorvirex.sdk.info.ModuleInfo_Sdk;
import com.ixvatia.util.DevUtils;

import java.util.List;

public class FindEquiAdapter extends BaseAdapter{
	
	public Context context;
	public List<ModuleInfo_Sdk> equipments;
	
	public FindEquiAdapter(Context context, List<ModuleInfo_Sdk> equipments){
		this.context = context;
		this.equipments = equipments;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return equipments!=null?equipments.size():0;
	}

	@Override
	public Object getItem(int position) {
		return equipments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;  
        // New rows are inflated and tagged with their holder; recycled rows reuse the holder read
        // back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(inflater != null){
            	convertView = inflater.inflate(R.layout.v2_find_dev_list_item, parent,false);
            }
            viewHolder = new ViewHolder();
            if(convertView != null){
	            viewHolder.nameView = (TextView) convertView.findViewById(R.id.equi_usable_tv_name);
	            viewHolder.descView = (TextView) convertView.findViewById(R.id.equi_usable_tv_descript);
	            convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // getProductType must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise.
        viewHolder.nameView.setText(""+DevUtils.zeroPad(Integer.parseInt(equipments.get(position).getProductType())));
        viewHolder.descView.setText(equipments.get(position).getName());
        return convertView;  
	}
	
	public class ViewHolder{
		public TextView nameView;
		public TextView descView;

		private ViewHolder() {}
	}
}
