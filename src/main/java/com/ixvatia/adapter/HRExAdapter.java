/*
 * Feeds an ExpandableListView from a list of DateListBean groups, each expanding into its
 * MenuListBean menu list. Group rows show the date text and remarks; child rows load the item
 * image through ImageLoader and show its name, tags and content. Both row kinds reuse inflated
 * views by storing a holder in the view tag, and group and child ids are their positions.
 */
package com.ixvatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualania.ImageLoader;
import com.lorvirex.bribenex.R;
import com.ixvatia.data.DateListBean;
import com.ixvatia.data.MenuListBean;

import java.util.List;

public class HRExAdapter extends BaseExpandableListAdapter {
    public List<DateListBean> dateList;
    public Context context;

    public HRExAdapter(Context context, List<DateListBean> dateList) {
        this.dateList = dateList;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // A null group list yields zero groups.
        return dateList != null ? dateList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose menu list is null reports no children, so it expands to nothing.
        List<MenuListBean> datas = dateList.get(groupPosition).getMenuList();
        return datas != null ? datas.size() : 0;
    }

    @Override
    public DateListBean getGroup(int groupPosition) {
        return dateList.get(groupPosition);
    }

    @Override
    public MenuListBean getChild(int groupPosition, int childPosition) {
        // Assumes the group has a non-null menu list; call only for child positions below
        // getChildrenCount.
        return dateList.get(groupPosition).getMenuList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder pHolder = null;
        // First use inflates the parent layout and tags it with a ParentViewHolder; later calls
        // recover the holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_historicalrecommendation_parent, null);
            pHolder = new ParentViewHolder(convertView);
            convertView.setTag(pHolder);
        } else {
            pHolder = (ParentViewHolder) convertView.getTag();
        }
        //设置组名
        String title = dateList.get(groupPosition).getCdtime();

        // Title and remarks are written only when non-null and non-empty.
        if (title != null && !"".equals(title)) {
            pHolder.titleView.setText(title);
        }
        //简介
        String desc = dateList.get(groupPosition).getRemarks();
        if (desc != null && !"".equals(desc)) {
            pHolder.descView.setText(desc);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup
            parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_historicalrecommendation_child, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        MenuListBean menuBean = dateList.get(groupPosition).getMenuList().get(childPosition);
        // Loads the item's image URL into the holder's image view through the shared ImageLoader
        // instance, passing the home_content1 drawable and 10.
        ImageLoader.getInstance().loadImageWithSize(context, menuBean.getImgurl(),
                holder.imageView, R.drawable.home_content1, 10);
        //获取对应的名称
        String name = menuBean.getName();
        if (name != null && !"".equals(name)){
            holder.nameView.setText(name);
        }
        //获取对应的机型
        if (menuBean.getTags() != null && !menuBean.getTags().equals("")) {
            // Tags arrive as one pipe-separated string and are spaced out for display, e.g. "A|B"
            // becomes "A | B"; replace swaps every occurrence literally, not as a regex.
            String model = menuBean.getTags().replace("|", " | ");
            holder.matchingView.setText(model);
        }
        // 获取对应的描述
        String content = menuBean.getContent();
        // Content, like the name, is set only when non-empty.
        if (content != null && !"".equals(content)){
            holder.descView.setText(content);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the group row's title and description views so getGroupView skips findViewById on
     * recycled rows.
     */
    public class ParentViewHolder {
        public TextView titleView;
        public TextView descView;

        public ParentViewHolder(View v) {
            // Ids come from both the akdevice and bribenex R classes, and each must exist in
            // the inflated layout.
            titleView = (TextView) v.findViewById(lorvirex.com.akdevice.R.id.tv_title);
            descView = (TextView) v.findViewById(R.id.tv_desc);
        }
    }

    /**
     * Caches the child row's views, looked up from both R classes, so getChildView skips
     * findViewById on recycled rows.
     */
    public class ChildViewHolder {
        public ImageView imageView;
        public TextView nameView;
        public TextView matchingView;
        public TextView descView;
        public ImageView videoIcon; // 视频图标

        public ChildViewHolder(View v) {

            imageView = (ImageView) v.findViewById(lorvirex.com.akdevice.R.id.iv_img);
            nameView = (TextView) v.findViewById(lorvirex.com.akdevice.R.id.tv_name);
            matchingView = (TextView) v.findViewById(R.id.tv_matchingMachines);
            descView = (TextView) v.findViewById(R.id.tv_desc);
            videoIcon = (ImageView) v.findViewById(R.id.icon_video);
        }
    }

}
