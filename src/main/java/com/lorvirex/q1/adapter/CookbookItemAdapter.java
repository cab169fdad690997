/*
 * Feeds a list view with Q1Cookbook rows in two layouts. Types 3, 4 and 5 get a compact layout
 * with a fixed icon and label. Every other type gets the full layout, with a network-menu label,
 * hot or cold text, an image, an optional reservation time and an info button. Each icon click
 * goes to showCookbookDialog, which reads the static idle, error and current-cookbook state of
 * Q1MainFragment. From that state it opens a start or reservation dialog, jumps to the running
 * work screen, or shows a toast. Holders are stored as view tags and reused when rows are
 * recycled.
 */
package com.lorvirex.q1.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.qualania.ImageLoader;
import com.lorvirex.bribenex.R;
import com.lorvirex.q1.bean.Q1Cookbook;
import com.lorvirex.q1.dialog.GeneralDialog;
import com.lorvirex.q1.dialog.OnStartDeviceTouchListener;
import com.lorvirex.q1.dialog.ReserveDialog;
import com.lorvirex.q1.fragment.Q1MainFragment;
import com.lorvirex.q1.fragment.Q1WorkAndFinishFragment;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;
import com.ixvatia.util.UIUtil;
import com.ixvatia.webapi.WebAPIConstant;

import java.util.List;

public class CookbookItemAdapter extends BaseAdapter {

    /**
     * These codes match the values from Q1Cookbook.getType. getView compares against literals,
     * where 3, 4 and 5 equal TYPE_WARM, TYPE_EASY_WASH and TYPE_STIR.
     */
    public final int TYPE_LOCAL = 0;
    public final int TYPE_MENU = 1;
    public final int TYPE_NETWORK = 2;
    public final int TYPE_WARM = 3;
    public final int TYPE_EASY_WASH = 4;
    public final int TYPE_STIR = 5;

    /**
     * The adapter keeps the caller's list itself and reads it on every getCount and getView call.
     */
    public List<Q1Cookbook> cookbooks;
    public Context context;
    public FragmentManager fragmentManager;
    public ControlEquiUtlis controlUtils;
    public OnStartDeviceTouchListener touchListener;
    public Typeface typeface;
    /**
     * Model name attached to every analytics event; product type "9" switches it to "Q1-01".
     */
    public String productModel = "Q1";

    public CookbookItemAdapter(Context context, List<Q1Cookbook> cookbooks, FragmentManager fm,
                               ControlEquiUtlis controlUtils,
                               OnStartDeviceTouchListener touchListener) {

        this.context = context;
        this.cookbooks = cookbooks;
        this.fragmentManager = fm;
        this.controlUtils = controlUtils;
        this.touchListener = touchListener;
        // Loaded once from assets and shared by every holder, rather than once per row.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/FZLTHJW.TTF");
        if ("9".equals(Cons.getModuleInfo().getProductType())) {
            this.productModel = "Q1-01";
        }

    }

    @Override
    public int getCount() {
        return cookbooks.size();
    }

    @Override
    public Object getItem(int position) {
        return cookbooks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of layouts getView inflates, so that the list view keeps one
        // recycle pool per layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The same split as getView's, so a recycled row always holds the holder class its type reads.
        int type = cookbooks.get(position).getType();
        return type == 3 || type == 4 || type == 5 ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;

        final Q1Cookbook cookbook = cookbooks.get(position);
        int type = cookbook.getType();

        if (view == null) {
            if (type == 3 || type == 4 || type == 5) {
                view = LayoutInflater.from(context).inflate(R.layout.item2_main_q1, null);
                viewHolder2 = new ViewHolder2(view, typeface);
                view.setTag(viewHolder2);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_main_q1, null);
                viewHolder1 = new ViewHolder1(view, typeface);
                view.setTag(viewHolder1);
            }
        } else {
            if (type == 3 || type == 4 || type == 5) {
                // The casts rely on the list view recycling only a row of the same view type,
                // which getItemViewType guarantees by using the same 3, 4, 5 split.
                viewHolder2 = (ViewHolder2) view.getTag();
            } else {
                viewHolder1 = (ViewHolder1) view.getTag();
            }

        }

        switch (type) {
            case 3:
                viewHolder2.cookbookIcon.setImageResource(R.drawable.ic_warm);
                viewHolder2.functionIcon.setImageResource(R.drawable.icon_wenre);
                viewHolder2.functionText.setText("温热");
                viewHolder2.cookbookIcon.setOnClickListener(v -> showCookbookDialog(cookbook, false));
                break;
            case 4:
                viewHolder2.cookbookIcon.setImageResource(R.drawable.ic_easy_wash);
                viewHolder2.functionIcon.setImageResource(R.drawable.sic_easy_wash);
                viewHolder2.functionText.setText("轻松洗");
                viewHolder2.cookbookIcon.setOnClickListener(v -> showCookbookDialog(cookbook, false));
                break;
            case 5:
                // The stir row loads its drawable through ImageLoader with the same drawable as
                // placeholder, while the warm and wash rows set the resource directly.
                ImageLoader.getInstance().loadImageWithSize(context, "drawable://" + R.drawable.ic_stir, viewHolder2.cookbookIcon, R.drawable.ic_stir, 10);
                viewHolder2.functionIcon.setImageResource(R.drawable.sic_stir);
                viewHolder2.functionText.setText("搅拌");
                viewHolder2.cookbookIcon.setOnClickListener(v -> showCookbookDialog(cookbook, false));
                break;
            default:
                switch (type) {
                    case 2:
                        // Type 2 shows the fixed title "网络菜单" in place of the menu name, while -1
                        // shows the same label with the menu name.
                        UIUtil.setLabelIcon(context, "网络菜单", viewHolder1.superscriptIcon);
                        viewHolder1.superscriptIcon.setVisibility(View.VISIBLE);
                        viewHolder1.titleText.setText("网络菜单");
                        break;
                    case -1:
                        UIUtil.setLabelIcon(context, "网络菜单", viewHolder1.superscriptIcon);
                        viewHolder1.superscriptIcon.setVisibility(View.VISIBLE);
                        viewHolder1.titleText.setText(cookbook
                                .getMenuname());
                        break;
                    default:
                        // Hidden for any other type so that a recycled row does not keep the label
                        // from an earlier network item.
                        viewHolder1.superscriptIcon.setVisibility(View.GONE);
                        viewHolder1.titleText.setText(cookbook.getMenuname());
                        break;
                }

                int temperatureType = cookbook.getTemperatureType();
                // Both time views are reset to visible first because a recycled row may have
                // hidden them; the cold-drink and non-reservation branches hide them again.
                viewHolder1.timeIcon.setVisibility(View.VISIBLE);
                viewHolder1.timeText.setVisibility(View.VISIBLE);
                // Temperature type 2 means hot, and 0 or 1 mean cold and hide the time views; any
                // other value leaves the description text as it was before.
                switch (temperatureType) {
                    case 2:// 热饮
                        viewHolder1.describeText.setText("热饮");
                        break;
                    case 0:
                    case 1:// 冷饮
                        viewHolder1.describeText.setText("冷饮");
                        viewHolder1.timeIcon.setVisibility(View.GONE);
                        viewHolder1.timeText.setVisibility(View.GONE);
                        break;
                }

                // The image source is chosen in order: a nonzero local resource id, then a
                // non-empty URL, then the default home_content1 drawable.
                if (cookbook.getImgRes() != null && cookbook.getImgRes() != 0) {
                    ImageLoader.getInstance().loadImageWithSize(context, "drawable://" + cookbook.getImgRes(), viewHolder1.cookbookIcon, R.drawable.ic_stir, 10);
                } else if (cookbook.getImgUrl() != null && !"".equals(cookbook.getImgUrl())) {
                    ImageLoader.getInstance().loadImageWithSize(context, cookbook.getImgUrl(), viewHolder1.cookbookIcon, R.drawable.home_content1, 10);
                } else {
                    viewHolder1.cookbookIcon.setImageResource(R.drawable.home_content1);
                }

                viewHolder1.cookbookIcon.setOnClickListener(v -> showCookbookDialog(cookbook, false));

                // The listener checks isSubscribe again at click time, and then opens the
                // reservation dialog by passing true.
                View.OnClickListener onClickListener = v -> {
                    if (cookbook.isSubscribe()) {
                        showCookbookDialog(cookbook, true);
                    }
                };

                if (cookbook.isSubscribe()) {
                    viewHolder1.timeIcon.setOnClickListener(onClickListener);
                    viewHolder1.timeText.setOnClickListener(onClickListener);
                    viewHolder1.timeIcon.setImageResource(cookbook.getTimeIconRes());
                } else {
                    viewHolder1.timeIcon.setVisibility(View.GONE);
                    viewHolder1.timeText.setVisibility(View.GONE);
                }

                // Any type other than TYPE_LOCAL gets the info button, including network and -1
                // items, and the button opens the recipe detail page for the cookbook id.
                if (cookbook.getType() != TYPE_LOCAL) {
                    viewHolder1.infoIcon.setVisibility(View.VISIBLE);
                    viewHolder1.infoIcon.setOnClickListener(v -> {
                        JYUmOnlineStatistics.logEventWithParam(context, productModel, "CookbookClick",
                                "Information_" + cookbook.getMenuname());
                        // The page opens in WebBarActivity and the host is finished, which
                        // requires the adapter context to be a MainActivity, or the cast fails.
                        Intent intent = new Intent(context, WebBarActivity.class);
                        intent.putExtra("from", "CookerFragment");
                        intent.putExtra("WebBarActivity.url", WebAPIConstant.RECIPESDETAILURL + "?id="
                                + cookbook.getId());
                        context.startActivity(intent);
                        ((MainActivity) context).finish();
                    });
                } else {
                    viewHolder1.infoIcon.setVisibility(View.GONE);
                }
                break;

        }

        return view;
    }

    /**
     * The action depends on two static flags of Q1MainFragment. Idle without error opens a dialog,
     * busy without error opens or names the running job, and idle with error reports a fault. Busy
     * with error says the machine cannot be used now.
     */
    private void showCookbookDialog(Q1Cookbook cookbook, boolean isSubscribe) {
        if (Q1MainFragment.idle && !Q1MainFragment.hasError) {// 空闲状态
            if (isSubscribe) {// 预约
                Dialog dialog = ReserveDialog.createReserveDialog(context, cookbook,
                        controlUtils, touchListener);
                // A null dialog is skipped, and the analytics event is still logged.
                if (dialog != null) {
                    dialog.show();
                }
                JYUmOnlineStatistics.logEventWithParam(context, productModel, "CookbookClick",
                        "Order_" + cookbook.getMenuname());
            } else {
                // Types 0, 1, 2 and 5 open the main dialog and type 4 opens createClearDialog; any
                // other type matches no case and opens nothing. Only types 0 to 2 log an analytics
                // event here.
                switch (cookbook.getType()) {
                    case 0:
                    case 1:
                    case 2:
                        Dialog dialog = GeneralDialog.createMainDialog(context, cookbook,
                                controlUtils, touchListener);
                        if (dialog != null) {
                            dialog.show();
                        }
                        JYUmOnlineStatistics.logEventWithParam(context, productModel, "CookbookClick",
                                cookbook.getMenuname());
                        break;
                    case 4:
                        Dialog dialog1 = GeneralDialog.createClearDialog(context, cookbook,
                                controlUtils, touchListener);
                        if (dialog1 != null) {
                            dialog1.show();
                        }
                        break;
                    case 5:
                        Dialog dialog2 = GeneralDialog.createMainDialog(context, cookbook,
                                controlUtils, touchListener);
                        if (dialog2 != null) {
                            dialog2.show();
                        }
                        break;
                }
            }
        } else if (!Q1MainFragment.idle && !Q1MainFragment.hasError) {// 非空闲状态
            // The cookbook's code bytes become a hex string that is compared case-insensitively
            // with the running job's code, so tapping the running recipe opens its work screen.
            String code = ConverUtils.bytesToLongHex(cookbook.getCookbookCode(), cookbook
                    .getCookbookCode().length);
            if (code.equalsIgnoreCase(Q1MainFragment.currentCookCode)) {// 是否是这个菜谱
                // 跳转到制作界面
                Bundle bundle = new Bundle();
                // The work screen receives the current keep-warm state and reservation flag from
                // Q1MainFragment along with the cookbook.
                bundle.putInt("isKeepWram", Q1MainFragment.keepWarmState);
                bundle.putBoolean("isSubscribe", Q1MainFragment.subscribed);
                bundle.putSerializable("Q1Cookbook", cookbook);
                FUtils.showFragmentWithArgs(Q1WorkAndFinishFragment.class,
                        fragmentManager, bundle);
            } else {
                String string;
                Q1Cookbook cookbook1 = Q1MainFragment.findCookbookByCode(Q1MainFragment.currentCookCode);
                if (cookbook1 != null) {
                    // These two codes, compared case-sensitively here, get fixed toasts saying the
                    // machine is cleaning or warming. Any other running recipe is named in the
                    // toast.
                    switch (Q1MainFragment.currentCookCode) {
                        case "000007d0":
                            string = "正在清洗机器!";
                            break;
                        case "00000009":
                            string = "机器正在温热阶段!";
                            break;
                        default:
                            string = cookbook1.getMenuname() + "正在制作中...";
                            break;
                    }
                    T.showToast(context, string);
                } else {
                    // Shown when the running code matches no known cookbook.
                    T.showToast(context, "机器正在工作中!");
                }
            }
        } else if (Q1MainFragment.idle && Q1MainFragment.hasError) {
            T.showToast(context, "机器故障,请检查!");
        } else {
            T.showToast(context, "机器暂不能使用!");
        }
    }

    /**
     * Looks up the full-layout views once per inflated row and applies the shared typeface to its
     * three text views.
     */
    public static class ViewHolder1 {
        public ImageView superscriptIcon;
        public ImageView cookbookIcon;
        public TextView titleText;
        public TextView describeText;
        public ImageView timeIcon;
        public TextView timeText;
        public ImageView infoIcon;

        public ViewHolder1(View view, Typeface typeface) {
            superscriptIcon = view.findViewById(R.id.superscript_iv);
            cookbookIcon = view.findViewById(R.id.cookbook_iv);
            titleText = view.findViewById(R.id.title_tv);
            describeText = view.findViewById(R.id.cookbook_describe);
            timeIcon = view.findViewById(R.id.time_iv);
            timeText = view.findViewById(R.id.time_tv);
            infoIcon = view.findViewById(R.id.cookbook_info);

            titleText.setTypeface(typeface);
            describeText.setTypeface(typeface);
            timeText.setTypeface(typeface);
        }
    }

    /**
     * Holds the compact layout's three views; only the label text gets the shared typeface.
     */
    public static class ViewHolder2 {
        public ImageView cookbookIcon;
        public ImageView functionIcon;
        public TextView functionText;

        public ViewHolder2(View view, Typeface typeface) {
            cookbookIcon = view.findViewById(R.id.cookbook_iv);
            functionIcon = view.findViewById(R.id.function_iv);
            functionText = view.findViewById(R.id.function_tv);

            functionText.setTypeface(typeface);
        }
    }

}
