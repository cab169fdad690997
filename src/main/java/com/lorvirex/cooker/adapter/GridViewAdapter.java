/*
 * Fills a grid with recipe cards from a list of CookerModel: getView reuses recycled cells through
 * a ViewHolder stored as the view tag, loads each card's image, sets its title and shows or hides
 * the time and info icons. One Typeface, loaded once in the constructor, is handed to every
 * ViewHolder. Tapping the info icon of a network recipe logs an event, opens WebBarActivity on
 * that recipe's detail URL and finishes the hosting activity.
 */
package com.lorvirex.cooker.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualania.ImageLoader;
import com.lorvirex.cooker.dto.CookerModel;
import com.lorvirex.bribenex.R;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.webapi.WebAPIConstant;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    /**
     * Used for inflation, image loading, starting activities and, in the info click, cast to
     * MainActivity to finish it.
     */
    public Context context;
    /**
     * Backing list read directly by getCount and getItem; an index past its end throws in getItem.
     */
    public List<CookerModel> models;
    /**
     * Loaded from assets once here rather than per cell, then applied to three text views of every
     * new ViewHolder.
     */
    public Typeface typeface;

    public GridViewAdapter(List<CookerModel> list, Context context) {
        models = list;
        this.context = context;
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/FZLTHJW.TTF");
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled cell is available: inflate one and cache its child
        // views in a tag; otherwise reuse the cached holder and skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cooker_item, null);
            holder = new ViewHolder(convertView, typeface);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CookerModel cookerModel = (CookerModel) getItem(position);
        if (cookerModel.getIconPath() == null) {
            ImageLoader.getInstance().loadImageWithSize(context, "drawable://" + cookerModel.getIconName(),
                    holder.cookbookIcon, R.drawable.home_content1, 10);
        } else {
            ImageLoader.getInstance().loadImageWithSize(context, cookerModel.getIconPath(),
                    holder.cookbookIcon, R.drawable.home_content1, 10);
        }
        //标题
        holder.titleText.setText(cookerModel.getName());
        //时间图标
        if(!"蛋糕".equals(cookerModel.getName())) {
            // Visibility is set in both branches because a recycled cell may still carry the state
            // of a previous item.
            holder.timeIcon.setVisibility(View.VISIBLE);
            holder.timeText.setVisibility(View.VISIBLE);
        } else {
            holder.timeIcon.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
        }
        //信息图标
        if (cookerModel.getIsNetworkCookbook()) {
            holder.infoIcon.setVisibility(View.VISIBLE);
            holder.infoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this cell's model, so the logged name and the URL id
                    // belong to the item bound at the time of binding.
                    JYUmOnlineStatistics.logEventWithParam(context, "Y_50C8", "CookbookClick", "Information_"+cookerModel.getName());
                    Intent intent = new Intent(context, WebBarActivity.class);
                    intent.putExtra("from", "CookerFragment");
                    // The detail URL is the base constant plus "?id=" and the model id, for
                    // example id 42 gives RECIPESDETAILURL + "?id=42".
                    intent.putExtra("WebBarActivity.url", WebAPIConstant.RECIPESDETAILURL + "?id=" + cookerModel.getId());
                    context.startActivity(intent);
                    ((MainActivity) context).finish();
                }
            });
        } else {
            holder.infoIcon.setVisibility(View.GONE);
            // Clearing the listener stops a recycled cell from keeping the click action of an
            // earlier network recipe.
            holder.infoIcon.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Caches the cell's child views so findViewById runs only once per inflated cell.
     */
    public static class ViewHolder {
        public ImageView superscriptIcon;
        public ImageView cookbookIcon;
        public TextView titleText;
        public TextView describeText;
        public ImageView timeIcon;
        public TextView timeText;
        public ImageView infoIcon;

        /**
         * Looks up every child by id and applies the shared typeface to the title, description and
         * time texts.
         */
        public ViewHolder(View view, Typeface typeface) {
            superscriptIcon = (ImageView) view.findViewById(R.id.superscript_iv);
            cookbookIcon = (ImageView) view.findViewById(R.id.cookbook_iv);
            titleText = (TextView) view.findViewById(R.id.title_tv);
            describeText = (TextView) view.findViewById(R.id.cookbook_describe);
            timeIcon = (ImageView) view.findViewById(R.id.time_iv);
            timeText = (TextView) view.findViewById(R.id.time_tv);
            infoIcon = (ImageView) view.findViewById(R.id.cookbook_info);
            titleText.setTypeface(typeface);
            describeText.setTypeface(typeface);
            timeText.setTypeface(typeface);
        }
    }

}
