/*
 * List adapter for member rows, each showing an avatar, a nickname and a delete icon. It reads the
 * caller's list directly, so changes to that list show only after notifyDataSetChanged. Delete
 * taps go to the IAdapterListener set through setListener, which receives the row position.
 */
package com.ixvatia.shareControl.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualania.ImageLoader;
import com.lorvirex.bribenex.R;
import com.ixvatia.data.MemberBean;

import java.util.List;

public class MemberAdapter extends BaseAdapter {
   /**
    * MemberManagement passes in its own members list, so its removals and additions are what this
    * adapter displays.
    */
   public  List<MemberBean> members;
   /**
    * This must be set before any delete icon is tapped, because the click handler calls it without
    * checking for null.
    */
   public IAdapterListener listener;
   public final Context context;
   public LayoutInflater inflater;
    public MemberAdapter(List<MemberBean> members, Context context){
        this.members = members;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled: a new row is inflated only when convertView is null. Otherwise the
        // ViewHolder kept in the tag is reused.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.item_sharecontrol_member,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // rebind on every call so recycled rows report their current position
        holder.deleteView.setOnClickListener((v)->{
            listener.onDeleteClick(position);
        });

        MemberBean bean = members.get(position);

        // The member_bg drawable is shown as a placeholder while the avatar image loads or when
        // none is available.
        ImageLoader.getInstance().displayImageWithPlaceholder(context,bean.getImgUrl(),holder.avatarView, R.drawable.member_bg);

        // A null or empty nickname clears the TextView's text, so a recycled row does not keep
        // the previous member's text.
        if(bean.getNickname()!=null && !"".equals(bean.getNickname()))holder.nicknameView.setText(bean.getNickname());
        else holder.nicknameView.setText("");
        return convertView;
    }

    public void setListener(IAdapterListener listener){
        this.listener = listener;
    }

    public class ViewHolder {
        public ImageView avatarView;
        public TextView nicknameView;
        public ImageView deleteView;

        public ViewHolder(View view){
            avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
            // This id comes from lorvirex.com.akdevice.R, while the other views in the row use this
            // module's R.
            nicknameView = (TextView) view.findViewById(lorvirex.com.akdevice.R.id.tv_name);
            deleteView = (ImageView) view.findViewById(R.id.iv_del);
        }
    }
}
