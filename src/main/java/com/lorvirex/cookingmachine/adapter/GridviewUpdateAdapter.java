/*
 * Shows a grid of checkboxes, one per CloudMenu and labelled with its name, and keeps at most one
 * of them checked. getView rebinds each recycled checkbox from checkedPosition. Its listener then
 * updates checkedPosition and, when a different box is checked, redraws the grid so that the box
 * checked before is shown unchecked.
 */
package com.lorvirex.cookingmachine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lorvirex.cookingmachine.bean.CloudMenu;
import com.lorvirex.bribenex.R;

import java.util.List;

public class GridviewUpdateAdapter extends BaseAdapter {

	public Context context;
	public List<CloudMenu> cloudMenus;
	// The one checked position; the pages that use this grid let one recipe be picked at a time.
	private int checkedPosition = -1;

	public GridviewUpdateAdapter(Context context, List<CloudMenu> cloudMenus) {
		this.context = context;
		this.cloudMenus = cloudMenus;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so no cells are requested for it.
		return cloudMenus == null ? 0 : cloudMenus.size();
	}

	@Override
	public Object getItem(int i) {
		return cloudMenus.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if(convertView==null){
			convertView= LayoutInflater.from(context).inflate(R.layout.cooking_machine_gridview_item,viewGroup,false);
			viewHolder=new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder=(ViewHolder)convertView.getTag();
		}

		viewHolder.checkBox.setText(cloudMenus.get(position).getName());
		final int itemPosition = position;
		// The old listener is removed before setChecked. Otherwise restoring the state of a
		// recycled view would fire the listener of the position it showed before and move
		// checkedPosition.
		viewHolder.checkBox.setOnCheckedChangeListener(null);
		viewHolder.checkBox.setChecked(itemPosition == checkedPosition);
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking another box moves the selection and redraws every cell, which unchecks
				// the old one; with 1 selected, checking 3 sets checkedPosition to 3. Unchecking
				// the selected box clears it to -1 with no redraw, since no other box changes.
				if (isChecked && checkedPosition != itemPosition) {
					checkedPosition = itemPosition;
					notifyDataSetChanged();
				} else if (!isChecked && checkedPosition == itemPosition) {
					checkedPosition = -1;
				}
			}
		});
		return convertView;
	}

	public class ViewHolder{
		public CheckBox checkBox;

		public ViewHolder(View view) {
			checkBox = view.findViewById(R.id.checkBox);
		}
	}
}
