/*
 * List adapter that shows one row per MachineBean, with the device name, device code and a share
 * count formatted through a string resource. It reads directly from the caller's list, so the
 * caller must call notifyDataSetChanged after changing it. Rows are recycled through a ViewHolder
 * stored as the view's tag, which avoids repeated findViewById lookups.
 */
package com.ixvatia.shareControl.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvirex.bribenex.R;
import com.ixvatia.data.MachineBean;

import java.util.List;

public class MachineAdapter extends BaseAdapter {
     public final List<MachineBean> machines;
     public final Context context;
     public final LayoutInflater inflater;
     public MachineAdapter(List<MachineBean> machines,Context context){
         this.machines = machines;
         this.context = context;
         inflater = LayoutInflater.from(context);
     }
    @Override
    public int getCount() {
        return machines.size();
    }

    @Override
    public Object getItem(int position) {
        return machines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the item id, so ids are not stable across changes to the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // holder is attached as the tag. Otherwise the holder saved earlier is reused.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.item_sharecontrol_machine,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        MachineBean bean = machines.get(position);
        holder.nameView.setText(bean.getDname());
        holder.numberView.setText(bean.getMcode());
        // The share count from getSum is inserted into the shareNumberStr format string.
        holder.shareNumberView.setText(context.getResources().getString(R.string.shareNumberStr,bean.getSum()));
        return convertView;
    }

    public static class ViewHolder {
        public TextView nameView;
        public TextView numberView;
        public TextView shareNumberView;

        public ViewHolder(View view){
            nameView = (TextView) view.findViewById(R.id.tv_deviceName);
            numberView = (TextView) view.findViewById(R.id.tv_deviceNo);
            shareNumberView = (TextView) view.findViewById(R.id.tv_shareNumber);
        }
    }
}
