/*
 * Shows recipes grouped by tag in a sectioned RecyclerView: each TagInfo is a section whose header
 * is followed by its child MenuModules. Section and item counts come straight from tags. levels is
 * a parallel flat list of Level markers used to convert between flat positions and tag indices. It
 * holds a root marker per tag, whose flag is the tag index, followed by one marker per child, with
 * p_flag set to the tag index and flag to the child index. updateTags replaces the content and
 * rebuilds levels before notifying, and that notification also rebuilds the base class index. A
 * tapped item is passed as its MenuModule to the OnItemClickListener.
 */
package com.lorvirex.cookingmachine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualania.ImageLoader;
import com.lorvirex.cookingmachine.bean.Level;
import com.lorvirex.cookingmachine.bean.TagInfo;
import com.lorvirex.cookingmachine.method.OnItemClickListener;
import com.lorvirex.bribenex.R;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class RecyclerMenuAdapter
        extends SectionedRecyclerViewAdapter<RecyclerMenuAdapter.HeaderHolder, RecyclerMenuAdapter.DescHolder, RecyclerView.ViewHolder> {

    public Context context;
    // 数据源
    public List<TagInfo> tags;
    public List<Level> levels;
    public List<MenuModule> menus = new ArrayList<>();
    public OnItemClickListener listener;

    public RecyclerMenuAdapter(Context context, List<TagInfo> tags) {
        this.context = context;
        this.tags = tags;
        levels = new ArrayList<>();
        // levels is built here and rebuilt by updateTags whenever the sections change.
        buildLevels();
    }

    /**
     * Each call clears the menus field and refills it from tags.
     */
    public List<MenuModule> getAllMenus() {
        menus.clear();
        for (TagInfo tagInfo : tags) {
            menus.addAll(tagInfo.getChildList());
        }
        // The returned list is the menus field itself, so a caller keeping it sees it emptied and
        // refilled on the next call.
        return menus;
    }

    /**
     * Maps a tag index to the flat position of its root in levels. With tags of 2 and 3 children,
     * tag 1's root is at position 3, after root 0 and its two children. An unknown tag index falls
     * back to 0, the first header.
     */
    public int getSectionHeaderPosition(int position) {
        //定位滑动点
        for (int i = 0; i < levels.size(); i++) {
            if (levels.get(i).isRoot() && levels.get(i).getFlag() == position) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the tag index for a flat position: a root's own flag, or a child's p_flag. Any
     * negative position gives 0, and a position past the end of levels throws from ArrayList.get.
     */
    public int getGroupFlag(int position) {
        if (levels.size() == 0 && position < 0) {
            return 0;
        }
        if (position >= 0) {
            Level level = levels.get(position);
            if (level.isRoot()) {
                return level.getFlag();
            } else {
                return level.getP_flag();
            }
        }
        return 0;
    }


    /**
     * Overrides the base lookup using levels. A header position yields its tag index and a child
     * yields its index within the tag; in the example above, position 4 gives 0, the first child
     * of tag 1. An empty levels gives 0. The base onBindViewHolder reads its own array, not this
     * method.
     */
    @Override
    public int getItemPosition(int position) {
        if (levels.size() == 0) {
            return 0;
        }
        return levels.get(position).getFlag();
    }


    public void updateTags(List<TagInfo> tags) {
        // Clears and refills the list passed to the constructor, so the caller's list changes too.
        // The new content is copied first, so passing this same list in keeps its content.
        List<TagInfo> newTags = new ArrayList<>(tags);
        this.tags.clear();
        this.tags.addAll(newTags);
        buildLevels();
        notifyDataSetChanged();
    }

    /**
     * Each tag adds one root Level and then one Level per child as counted by getChildCount.
     * levels matches the adapter's flat positions only while that count equals
     * getChildList().size(), which is what the sections use.
     */
    public void buildLevels() {
        levels.clear();
        for (int i = 0; i < tags.size(); i++) {
            Level pLevel = new Level();
            pLevel.setFlag(i);
            levels.add(pLevel);
            for (int j = 0; j < tags.get(i).getChildCount(); j++) {
                Level level = new Level();
                level.setP_flag(i);
                level.setFlag(j);
                levels.add(level);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        // Only reached for footer view types, which never occur because hasSectionFooter returns
        // false for every section.
        return null;
    }

    @Override
    public HeaderHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_head_item, parent, false);
        return new HeaderHolder(view);
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        public HeaderHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_head);
        }
    }

    @Override
    public int getSectionCount() {
        return tags.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        // 每一个标签下的子菜谱数量
        return tags.get(section).getChildList().size();
    }

    @Override
    public boolean hasSectionFooter(int section) {
        return false;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int section) {

    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    public DescHolder createChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recipe_item, parent, false);
        return new DescHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindChildViewHolder(final DescHolder holder, final int section,
                                      final int position) {
        // At click time the listener looks the menu up again from the captured section and
        // position rather than holding the bound MenuModule.
        holder.rootView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(tags.get(section).getChildList().get(position));
            }
        });
        MenuModule menu = tags.get(section).getChildList().get(position);
        holder.nameText.setText(menu.getMenuname());

        // The NEW check runs after the HOT check, so an item that is both gets the NEW image set
        // last. The badge is hidden only when the item is neither. getIsnew must not be null here.
        if (menu.getIshot() == 1){
            holder.superscriptIcon.setVisibility(View.VISIBLE);
            UIUtil.setSuperscriptImage(context, "HOT", holder.superscriptIcon);
        }else {
            holder.superscriptIcon.setVisibility(View.GONE);
        }
        if (menu.getIsnew().equals("1")){
            holder.superscriptIcon.setVisibility(View.VISIBLE);
            UIUtil.setSuperscriptImage(context, "NEW", holder.superscriptIcon);
        }else if (menu.getIshot() != 1) {
            holder.superscriptIcon.setVisibility(View.GONE);
        }
        
        if (menu.getIscloud() == 1){
            holder.cloudText.setVisibility(View.VISIBLE);
        }else {
            holder.cloudText.setVisibility(View.GONE);
        }
        // A zero or negative cook count clears the text so that a recycled row shows no stale
        // count.
        if (menu.getCookcount() > 0) {
            holder.makeCountText.setText("已制作" + menu.getCookcount() + "次");
        }else {
            holder.makeCountText.setText("");
        }

        if (menu.getVideourl() != null && !menu.getVideourl().equals("")) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        }else {
            holder.videoIcon.setVisibility(View.GONE);
        }
        // A null or empty icon url shows the home_content1 placeholder.
        if (menu.getIconurl() != null && !menu.getIconurl().equals("")) {
            ImageLoader.getInstance().loadImageWithSize(context, menu.getIconurl(), holder.picture,
                    R.drawable.home_content1, 6);
        } else {
            holder.picture.setImageResource(R.drawable.home_content1);
        }

    }



    /**
     * Holds the views of one recipe row; rootView is the whole row, which takes the click.
     */
    public class DescHolder extends RecyclerView.ViewHolder {



        public ImageView picture;
        public TextView nameText;
        public TextView cloudText;
        public TextView makeCountText;
        public ImageView superscriptIcon;
        public ImageView videoIcon;
        public View rootView;

        public DescHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            picture = (ImageView) itemView.findViewById(R.id.iv_pic);
            // The name view id comes from lorvirex.com.akdevice.R, not from this module's R.
            nameText = (TextView) itemView.findViewById(lorvirex.com.akdevice.R.id.tv_name);
            cloudText = (TextView) itemView.findViewById(R.id.tv_cloud);
            makeCountText = (TextView) itemView.findViewById(R.id.tv_make_number);
            superscriptIcon = (ImageView) itemView.findViewById(R.id.superscript_iv);
            videoIcon = itemView.findViewById(R.id.iv_video);
        }
    }




}
