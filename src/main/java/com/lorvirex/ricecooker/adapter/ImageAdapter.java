/*
 * Feeds a cover-flow gallery with one card per menu entry except the first, so adapter position p
 * always shows menuModules index p + 1. getCoverFlowItem inflates a card only when no recycled
 * view is passed in. It caches the card's ImageView and TextView in an ItemHolder stored as the
 * view tag. bindData then fills the icon and name for that position from the list the adapter was
 * built with.
 */
package com.lorvirex.ricecooker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualania.ImageLoader;
import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.view.coverflow.FancyCoverFlowAdapter;
import com.ixvatia.smart.MenuModule;

import java.util.List;

public class ImageAdapter extends FancyCoverFlowAdapter {

    public List<MenuModule> menuModules;
    public Context context;
    public LayoutInflater inflater;

    public ImageAdapter(Context context, List<MenuModule> menuModules) {
        this.context = context;
        this.menuModules = menuModules;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Entry 0 is never shown, so the count is one less than the list size; for example, 5
        // menus give 4 cards.
        return menuModules.size() - 1;
    }

    @Override
    public Object getItem(int i) {
        // Uses the same offset as bindData, so position 0 returns menuModules index 1.
        return menuModules.get(i + 1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ItemHolder {
        public ImageView icon;
        public TextView name;

        public ItemHolder() {
        }
    }

    @Override
    public View getCoverFlowItem(int position, View view, ViewGroup viewGroup) {

        View v;
        ItemHolder holder;
        if (view == null) { //如果converView为空，则说明该位置对应的item还没被创建，所以我们需要创建一个
            holder = new ItemHolder();
            v = inflater.inflate(R.layout.rc_menuflow_item, viewGroup, false);    //Inflate布局
            // Each newly inflated card gets a fixed size of 180 by 240 pixels as
            // Gallery.LayoutParams; recycled cards keep the size they already have.
            v.setLayoutParams(new Gallery.LayoutParams(180, 240));    //设置该View的大小
            bindViews(v, holder);
            // The holder is kept on the view tag so the else branch can reuse it without new
            // findViewById lookups.
            v.setTag(holder);    //保存UI元素
        } else { //说明该item已经被创建了，所以直接从converView里获取并使用即可
            holder = (ItemHolder) view.getTag();
            v = view;
        }

        bindData(position, holder);
        return v;
    }

    private void bindViews(View root, ItemHolder holder) {
        holder.icon = (ImageView) root.findViewById(R.id.rc_menuflow_item_icon);
        holder.name = (TextView) root.findViewById(R.id.rc_menuflow_item_name);
    }

    private void bindData(int position, ItemHolder holder) {
        MenuModule module = menuModules.get(position + 1);
        // A local entry loads from iconpath only when imageId is -1 and a path exists; every other
        // local case shows the home_content1 drawable. A remote entry loads imgurl and uses the
        // same drawable as its placeholder.
        if (module.getIsLocation()) {
            if (module.getImageId() == -1) {
                if (module.getIconpath() != null) {
                    ImageLoader.getInstance().loadImageWithSize(context, module.getIconpath(),
                            holder.icon, R.drawable.home_content1, 6);
                } else {
                    holder.icon.setImageResource(R.drawable.home_content1);
                }
            } else {
                holder.icon.setImageResource(R.drawable.home_content1);
            }
        } else {
            ImageLoader.getInstance().loadImageWithSize(context, module.getImgurl(),
                    holder.icon, R.drawable.home_content1, 6);
        }
        holder.name.setText(module.getName());
    }
}
