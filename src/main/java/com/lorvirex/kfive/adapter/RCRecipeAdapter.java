/*
 * Fills a draggable grid with menu tiles. getGridView inflates each tile and picks which parts to
 * show from the product type that Cons.getModuleInfo() reports. It then overrides those choices
 * with the module's location flag and subscription, adds a hot or cold drink badge and loads the
 * cover image. canMove locks tiles whose module is marked as a location item, and saveLocation
 * writes the current datalink order to a file. Tapping a tile's info icon turns its target URL
 * into a path under /api/ and opens it in WebBarActivity.
 */
package com.lorvirex.kfive.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualania.ImageLoader;
import com.lorvirex.bribenex.R;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;
import com.ixvatia.util.TobBanary;
import com.ixvatia.widget.draggridview.DADGBaseAdapter;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class RCRecipeAdapter extends DADGBaseAdapter<MenuModule> {
    public RCRecipeAdapter(Context context, List<MenuModule> dataset,
                           LinkedList<Integer> datalinks) {
        super(context, dataset, datalinks);
    }

    /**
     * After starting WebBarActivity, the context is cast to MainActivity and finished, so the
     * adapter's context must be a MainActivity; any other type throws ClassCastException.
     */
    private void openH5(String strUrl) {
        Intent myintent = new Intent(context, WebBarActivity.class);
        myintent.putExtra("from", "ToasterFragment");
        myintent.putExtra("WebBarActivity.url", strUrl);
        context.startActivity(myintent);

        if (context != null) {
            ((MainActivity) context).finish();
        }
    }


    @Override
    public boolean canMove(int position) {
        // A negative position, such as when no item is under the touch, counts as movable.
        if (position < 0)
            return true;
        // The grid position is mapped through datalink to a dataset index. Modules whose
        // getIsLocation() is true cannot be dragged.
        return !dataset.get(this.datalink.get(position)).getIsLocation();
    }

    public void saveLocation() throws IOException {
        // Writes the datalink list, which maps positions to dataset indices, under a fixed file
        // name through TobBanary.
        TobBanary.writeObject(datalink, "gridView_home_locahost.bat");
    }

    @Override
    public View getGridView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call; convertView is never reused.
        convertView = inflater.inflate(
                R.layout.toaster35i6_layout_cookbook_items, null);
        ImageView coverImage = (ImageView) convertView
                .findViewById(R.id.cookbook_iv);
        TextView titleText = (TextView) convertView.findViewById(R.id.title_tv);
        LinearLayout functionLayout = (LinearLayout) convertView.findViewById(R.id.function_ll);

        // 功能 35i6
        ImageView fImageView = (ImageView) convertView.findViewById(R.id.function_iv);
        TextView fTextView = (TextView) convertView.findViewById(R.id.function_tv);

        TextView hotCoolMenu = (TextView) convertView
                .findViewById(R.id.hot_cool_menu_tv);
        LinearLayout timeInfoLayout = (LinearLayout) convertView
                .findViewById(R.id.time_info_ll);
        LinearLayout mappoLayout = (LinearLayout) convertView.findViewById(R.id.mappo_lay);

        ImageView timeImgView = (ImageView) convertView
                .findViewById(R.id.time_iv);
        TextView timeText = (TextView) convertView.findViewById(R.id.time_tv);
        ImageView infoImg = (ImageView) convertView.findViewById(R.id.info_iv);
        ImageView superImg = (ImageView) convertView.findViewById(R.id.superscript_iv);

        // Here the module is read with the raw position, not mapped through datalink as canMove
        // does.
        MenuModule module = dataset.get(position);
        // Product types other than "11264", "4" and "2" skip this switch, so they keep the
        // visibility set in the layout until the checks below.
        switch (Cons.getModuleInfo().getProductType()) {
            case "11264":
                titleText.setVisibility(View.VISIBLE);
                timeInfoLayout.setVisibility(View.INVISIBLE);
                functionLayout.setVisibility(View.GONE);

                break;
            case "4":
                // In type "4", menu code "5" swaps the title for a fixed function icon labelled
                // with the module name.
                if (module.getMuneCode().equals("5")) {
                    titleText.setVisibility(View.GONE);
                    hotCoolMenu.setVisibility(View.GONE);
                    timeInfoLayout.setVisibility(View.INVISIBLE);
                    functionLayout.setVisibility(View.VISIBLE);
                    // 显示功能图标
                    fImageView.setImageResource(R.drawable.sic_easy_wash);
                    fTextView.setText(module.getName());
                } else {
                    titleText.setVisibility(View.VISIBLE);  //普通功能 显示标题
                    timeInfoLayout.setVisibility(View.VISIBLE);
                    functionLayout.setVisibility(View.GONE);
                }

                break;

            case "2":
                titleText.setVisibility(View.VISIBLE);
                functionLayout.setVisibility(View.GONE);
                // Type "2" shows the time row only for subscribed modules (getSubscribe() == 1).
                if (module.getSubscribe() == 1) {
                    timeInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    timeInfoLayout.setVisibility(View.INVISIBLE);//隐藏
                }
                break;
        }
        // This check runs after the switch and can undo it. Non-location modules always get the
        // time row and the info icon back, even where the switch set the time row to INVISIBLE.
        if (module.getIsLocation()) {
            infoImg.setVisibility(View.GONE);
            // 如果是预约模式显示预约时间
            if (module.getSubscribe() == 1) {
                timeInfoLayout.setVisibility(View.VISIBLE);
                mappoLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // For type "11264", non-location tiles also hide the function and mappo layouts.
            if(Cons.getModuleInfo().getProductType().equals("11264")){
                timeInfoLayout.setVisibility(View.VISIBLE);
                infoImg.setVisibility(View.VISIBLE);
                functionLayout.setVisibility(View.GONE);
                mappoLayout.setVisibility(View.GONE);
            }else {
                timeInfoLayout.setVisibility(View.VISIBLE);
                infoImg.setVisibility(View.VISIBLE);
            }
        }

        //冷热菜标识
        if (module.getDrinktype() == 0) {
            // Drink type 0 hides the badge, and types 1 and 2 label it hot or cold. Any other
            // value leaves the badge as earlier steps set it.
            hotCoolMenu.setVisibility(View.GONE);
        } else if (module.getDrinktype() == 1) {
            hotCoolMenu.setVisibility(View.VISIBLE);
            hotCoolMenu.setText("热饮");
        } else if (module.getDrinktype() == 2) {
            hotCoolMenu.setVisibility(View.VISIBLE);
            hotCoolMenu.setText("冷饮");
        }
        // The null URL is replaced on the module itself, so later code that reads getImgurl() also
        // sees the empty string.
        if (module.getImgurl() == null) {
            module.setImgurl("");
        }

        if (module.getIsLocation()) {
            if (module.getImageId() == -1 && module.getIconpath() != null) {
                ImageLoader.getInstance().loadImageWithSize(context, module.getIconpath(), coverImage, R.drawable.home_content1, 10);
            } else {
                ImageLoader.getInstance().loadImageWithSize(context, "drawable://" + module.getImageId(), coverImage, R.drawable.home_content1, 10);
            }
        } else {
            // Non-location modules load the remote imgurl; every load uses home_content1 as the
            // placeholder.
            ImageLoader.getInstance().loadImageWithSize(context, module.getImgurl(), coverImage, R.drawable.home_content1, 10);

        }

        // The listener captures this tile's module. A null target URL makes the tap do nothing.
        infoImg.setOnClickListener(v -> {
            if (module.getTargeturl() != null) {
                String linkurl = module.getTargeturl();
                // The check is >= 0, so anything before "/api/" is trimmed and a link that already
                // begins with it is kept, e.g. "x/api/r/7" becomes "/api/r/7". A bare id such as 12 becomes
                // /api/recipes/list/12.
                if (linkurl.indexOf("/api/") >= 0) {
                    linkurl = linkurl.substring(linkurl.indexOf("/api/"));
                } else {
                    linkurl = "/api/recipes/list/" + linkurl;
                }
                openH5(linkurl);
            }
        });


        // The module is stored as the view's tag so code holding the view can reach its model.
        titleText.setText(module.getName());
        convertView.setTag(module);
        return convertView;
    }
}
