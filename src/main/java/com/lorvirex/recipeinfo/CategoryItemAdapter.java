/*
 * Binds recipe entries to list rows, reusing a view holder stored as each row's tag. getView fills
 * the name, description, image, a video marker, an optional models line and up to three tag
 * labels. The caller sets showTags and showModels before the list is shown. The list is held by
 * reference, so a caller that appends to it and then calls notifyDataSetChanged sees the new rows.
 */
package com.lorvirex.recipeinfo;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualania.ImageLoader;
import com.lorvirex.bribenex.R;
import com.ixvatia.data.TagMenuListBean;

import java.util.ArrayList;
import java.util.List;

public class CategoryItemAdapter extends BaseAdapter {

    public List<TagMenuListBean> menuList = new ArrayList<>();
    public Context context;
    public Typeface typeface;

    public boolean showTags = false;
    public boolean showModels = false;

    public void setShowTags(boolean showTags) {
        this.showTags = showTags;
    }

    public CategoryItemAdapter(Context context, List<TagMenuListBean> menuList) {
        this.context = context;
        this.menuList = menuList;
        // The asset font is loaded once per adapter and applied to each holder's text views when
        // that holder is created.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/FZLTHJW.TTF");
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    public void setMenuList(List<TagMenuListBean> menuList) {
        this.menuList = menuList;
        notifyDataSetChanged();
    }

    @Override
    public TagMenuListBean getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row inflates the layout and stores its holder as the view's tag; a recycled row
        // reads that holder back, so the view lookups run once per row view.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_category_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows may still show the previous item's state, so each branch below sets
        // visibility for both cases.
        if (showTags) {
            bindTags(position, holder);
        } else {
            hideTags(holder);
        }
        if (showModels) {
            holder.modelsView.setVisibility(View.VISIBLE);
            holder.modelsView.setText(menuList.get(position).getModels());
        } else {
            holder.modelsView.setVisibility(View.GONE);
        }


        // The video marker appears only for a video URL longer than two characters; shorter or
        // null values hide it.
        if (menuList.get(position).getVideourl() != null && menuList.get(position).getVideourl().length() > 2) {
            holder.videoCenter.setVisibility(View.VISIBLE);
        } else {
            holder.videoCenter.setVisibility(View.GONE);
        }


        holder.nameView.setText(menuList.get(position).getMname());
        // The divider is hidden when the content is null or empty.
        if (menuList.get(position).getContent() == null ||
                (menuList.get(position).getContent() != null && menuList.get(position).getContent().length() < 1)) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.descView.setText(menuList.get(position).getContent());
        ImageLoader.getInstance().loadImageWithSize(context, menuList.get(position).getImg1url(),
                holder.picture, R.drawable.normal, 0);
        return convertView;
    }


    private void bindTags(int position, ViewHolder holder) {
        String[] tags = null;
        if (menuList.get(position).getTags() != null) {
            // Tags arrive as one string separated by "|", split after trimming; e.g. "A|B" yields
            // two tags. A null string hides all three labels.
            tags = menuList.get(position).getTags().trim().split("\\|");
        } else {
            holder.tagTwo.setVisibility(View.GONE);
            holder.tagThree.setVisibility(View.GONE);
            holder.tagOne.setVisibility(View.GONE);
        }
        if (tags != null) {
            if (tags.length == 1) {
                holder.tagTwo.setVisibility(View.GONE);
                holder.tagThree.setVisibility(View.GONE);
                holder.tagOne.setVisibility(View.VISIBLE);
                holder.tagOne.setText(tags[0]);
            } else if (tags.length == 2) {
                holder.tagThree.setVisibility(View.GONE);
                holder.tagOne.setVisibility(View.VISIBLE);
                holder.tagTwo.setVisibility(View.VISIBLE);
                holder.tagOne.setText(tags[0]);
                holder.tagTwo.setText(tags[1]);
            } else {
                holder.tagOne.setVisibility(View.VISIBLE);
                holder.tagTwo.setVisibility(View.VISIBLE);
                holder.tagThree.setVisibility(View.VISIBLE);
                for (int i = 0; i < tags.length; i++) {
                    if (tags[i].contains("（")) {
                        tags[i] = tags[i].substring(0, tags[i].indexOf("（"));
                    }
                }
                holder.tagOne.setText(tags[0]);
                holder.tagTwo.setText(tags[1]);
                holder.tagThree.setText(tags[2]);
            }
        }
    }

    private void hideTags(ViewHolder holder) {
        // Only visible labels are switched to GONE; labels already hidden or invisible keep their
        // state.
        if (holder.tagOne.getVisibility() == View.VISIBLE) {
            holder.tagOne.setVisibility(View.GONE);
        }
        if (holder.tagTwo.getVisibility() == View.VISIBLE) {
            holder.tagTwo.setVisibility(View.GONE);
        }
        if (holder.tagThree.getVisibility() == View.VISIBLE) {
            holder.tagThree.setVisibility(View.GONE);
        }
    }

    public class ViewHolder {
        public TextView divider;
        public TextView nameView;
        public TextView descView;
        public TextView modelsView;
        public ImageView picture;
        public ImageView videoIcon;
        public ImageView videoCenter;
        public TextView tagOne;
        public TextView tagTwo;
        public TextView tagThree;


        /**
         * The divider and name ids come from other packages' R classes; they are looked up in this
         * row layout like the rest.
         */
        public ViewHolder(View view) {
            tagOne = view.findViewById(R.id.tag_1);
            tagTwo = view.findViewById(R.id.tag_2);
            tagThree = view.findViewById(R.id.tag_3);

            divider = view.findViewById(com.lorvirex.scan.R.id.line);
            picture = view.findViewById(R.id.iv_pic);
            nameView = view.findViewById(lorvirex.com.akdevice.R.id.tv_name);
            descView = view.findViewById(R.id.tv_desc);
            modelsView = view.findViewById(R.id.models);
            videoIcon = view.findViewById(R.id.icon_video);
            videoCenter = view.findViewById(R.id.video_center);

            applyTypeface(nameView);
            applyTypeface(descView);
            applyTypeface(modelsView);

            applyTypeface(tagOne);
            applyTypeface(tagTwo);
            applyTypeface(tagThree);

        }
    }

    public void setShowModels(boolean showModels) {
        this.showModels = showModels;
    }

    private void applyTypeface(TextView textView) {
        textView.setTypeface(typeface);
    }
}
