/*
 * Adapts a list of MenuModule entries into recipe rows that show an image, name, hot or cold
 * label, and a DIY or network badge. In selection mode each row reads its flag from selectedStates
 * at the same position, and a selected row is dimmed and marked with an icon. updateData replaces
 * the list, the mode and the flags together and then refreshes the view.
 */
package com.lorvirex.p3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualania.ImageLoader;
import com.lorvirex.bribenex.R;
import com.ixvatia.smart.MenuModule;

import java.util.List;

public class RecipesManageAdapter extends BaseAdapter {
    public Context context;
    public List<MenuModule> menus;
    public boolean selectionMode;//是否为选择模式
    /**
     * Indexed in step with menus, so it must be at least as long as menus while selectionMode is
     * true.
     */
    public List<Boolean> selectedStates;//记录菜单的状态，选中不选中

    public RecipesManageAdapter(Context context, List<MenuModule> menus,
                                boolean selectionMode, List<Boolean> selectedStates) {
        this.context = context;
        this.menus = menus;
        this.selectionMode = selectionMode;
        this.selectedStates = selectedStates;
    }

    /**
     * 获取动态数据更新
     */
    public void updateData(List<MenuModule> menus, boolean selectionMode, List<Boolean> selectStates) {
        this.menus = menus;
        this.selectionMode = selectionMode;
        this.selectedStates = selectStates;
        //执行刷新
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //重用视图
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;
        //提高加载速度；重用视图
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.recipesmanager_item, null);
            holder.footImage = (ImageView) view.findViewById(R.id.recipesmanager_item_iv_foot);
            holder.internetMenuIcon = (ImageView) view.findViewById(R.id.recipesmanager_iv_internetmenu);
            holder.attributeText = (TextView) view.findViewById(R.id.recipesmanager_tv_attribute);
            holder.nameText = (TextView) view.findViewById(R.id.recipesmanager_tv_recipesname);
            holder.selectedIcon = view.findViewById(R.id.recipesmanager_iv_selected);
            holder.alphaLayout = (LinearLayout) view.findViewById(R.id.recipesmanager_ll_alpha);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        MenuModule info = menus.get(position);
        ImageLoader.getInstance().loadImageWithSize(context, info.getImgurl(), holder.footImage, R.drawable.home_content1, 10);
        //记录菜单选中和未选中
        if (selectionMode) {
            // Both branches set alpha and icon visibility, because a recycled row may still carry
            // the dimmed state of another item.
            if (selectedStates.get(position)) {//已选中
                holder.alphaLayout.setAlpha(0.5f);
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.alphaLayout.setAlpha(1f);
                holder.selectedIcon.setVisibility(View.GONE);
            }
        } else {//未选择状态:初始时，全部未选中状态
            holder.alphaLayout.setAlpha(1f);
            holder.selectedIcon.setVisibility(View.GONE);
        }
        //主要是填充到下面的布局显示
        if (null != info) {
            holder.nameText.setText(info.getName());
            //冷热类别
            if (info.getDrinktype() == 1) {
                holder.attributeText.setText("热饮");

            } else if (info.getDrinktype() == 2) {
                holder.attributeText.setText("冷饮");
            } else {
                holder.attributeText.setText("");

            }

            //角标
            String mtype = info.getMtype();
            // A null mtype or "1" hides the badge, "2" shows the DIY badge and "3" shows the
            // network badge. Any other string leaves the badge exactly as the recycled row had it.
            if (null == mtype) {//没有角标
                holder.internetMenuIcon.setVisibility(View.GONE);
            } else {
                switch (mtype) {
                    case "1":
                        holder.internetMenuIcon.setVisibility(View.GONE);//常规
                        break;
                    case "2":
                        holder.internetMenuIcon.setVisibility(View.VISIBLE);//DIY角标
                        holder.internetMenuIcon.
                                setImageDrawable(context.getResources().getDrawable(R.drawable.superscript_diy));
                        break;
                    case "3":
                        holder.internetMenuIcon.setVisibility(View.VISIBLE);//网络菜单角标
                        holder.internetMenuIcon.
                                setImageDrawable(context.getResources().getDrawable(R.drawable.superscript_netcookbook));
                        break;
                }
            }
        }
        return view;
    }

    /**
     * The constructor is private, so only the enclosing adapter creates holders.
     */
    public class ViewHolder {
        public LinearLayout alphaLayout;
        public ImageView footImage;
        public ImageView internetMenuIcon;//网络菜谱角标
        public TextView nameText;
        public TextView attributeText;
        public ImageView selectedIcon;

        private ViewHolder() {}
    }
}
