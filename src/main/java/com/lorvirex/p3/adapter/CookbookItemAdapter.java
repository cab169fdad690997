/*
 * Adapts a list of P3Cookbook items into ListView rows and turns taps on those rows into device
 * actions. Types 3 and 4 use a compact layout held by ViewHolder2, and every other type uses the
 * full layout held by ViewHolder1. All taps go through handleCookbookClick, which reads the static
 * idle, error and current-code state on P3MainFragment. Depending on that state it opens a dialog,
 * sends a command through ControlEquiUtlis, shows another fragment, or shows a toast. The typeface
 * is loaded once in the constructor and applied by both holders.
 */
package com.lorvirex.p3.adapter;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qualania.ImageLoader;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.bean.P3Cookbook;
import com.lorvirex.p3.dialog.GeneralDialog;
import com.lorvirex.p3.dialog.OnStartDeviceTouchListener;
import com.lorvirex.p3.dialog.ReserveDialog;
import com.lorvirex.p3.fragment.P3MainFragment;
import com.lorvirex.p3.fragment.P3WashingFragment;
import com.lorvirex.p3.fragment.P3WorkAndFinishFragment;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;
import com.ixvatia.util.UIUtil;

import java.util.List;
import java.util.Objects;

public class CookbookItemAdapter extends BaseAdapter {
    public Context context;
    public P3MainFragment mainFragment;
    public List<P3Cookbook> cookbooks;
    public FragmentManager fragmentManager;
    public ControlEquiUtlis controlEquiUtils;
    public Typeface typeface;

    public OnStartDeviceTouchListener startDeviceTouchListener;
    /**
     * Values compared with P3Cookbook.getType(). Types 3 and 4 get the compact layout, and -1 is
     * also handled, like TYPE_2, as a network menu.
     */
    public final int TYPE_0 = 0;
    public final int TYPE_1 = 1;
    public final int TYPE_2 = 2;
    public final int TYPE_3 = 3;
    public final int TYPE_4 = 4;

    /**
     * The fragment must be a P3MainFragment or the cast throws. It must also be attached, because
     * requireNonNull throws on a null context before the shared typeface is loaded from assets.
     */
    public CookbookItemAdapter(Fragment fragment, List<P3Cookbook> cookbooks, FragmentManager fragmentManager, ControlEquiUtlis controlEquiUtils, OnStartDeviceTouchListener startDeviceTouchListener) {
        mainFragment = (P3MainFragment) fragment;
        this.context = fragment.getContext();
        this.cookbooks = cookbooks;
        this.fragmentManager = fragmentManager;
        this.controlEquiUtils = controlEquiUtils;
        this.startDeviceTouchListener = startDeviceTouchListener;
        typeface = Typeface.createFromAsset(Objects.requireNonNull(context).getAssets(), "fonts/FZLTHJW.TTF");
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
        // The row position serves as the id, so ids are not stable across list changes.
        return position;
    }

    // 温热和轻松洗使用另一种布局，复用时须区分
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int type = cookbooks.get(position).getType();
        // Types 3 and 4 map to view type 1 and everything else, including -1, maps to 0. ListView
        // recycles a convertView only within one view type, which keeps the tag cast in getView
        // matched to the holder class.
        return (type == TYPE_3 || type == TYPE_4) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        P3Cookbook cookbook = cookbooks.get(position);
        int type = cookbook.getType();
        // Only one of these holders is set on each call, chosen by the same type test used in
        // getItemViewType.
        ViewHolder1 holderNotTW = null;
        ViewHolder2 holderTW = null;
        if (null == convertView) {
            if (type == TYPE_3 || type == TYPE_4) {// 温热和轻松洗
                convertView = LayoutInflater.from(context).inflate(R.layout.item2_main_p3, null);
                holderTW = new ViewHolder2(convertView, typeface);
                convertView.setTag(holderTW);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_main_p3, null);
                holderNotTW = new ViewHolder1(convertView, typeface);
                convertView.setTag(holderNotTW);
            }
        } else {
            if (type == TYPE_3 || type == TYPE_4) {
                holderTW = (ViewHolder2) convertView.getTag();
            } else {
                holderNotTW = (ViewHolder1) convertView.getTag();
            }
        }

        // Types 3 and 4 return early with fixed icons and labels, so everything after this switch
        // touches only holderNotTW.
        switch (type) {
            case TYPE_3:
                holderTW.cookbookImage.setImageResource(R.drawable.ic_warm);
                holderTW.functionImage.setImageResource(R.drawable.icon_wenre);
                holderTW.functionText.setText("温热");
                holderTW.cookbookImage.setOnClickListener(v -> handleCookbookClick(cookbook, false));
                return convertView;
            case TYPE_4:
                holderTW.cookbookImage.setImageResource(R.drawable.ic_easy_wash);
                holderTW.functionImage.setImageResource(R.drawable.sic_easy_wash);
                holderTW.functionText.setText("轻松洗");
                holderTW.cookbookImage.setOnClickListener(v -> handleCookbookClick(cookbook, false));
                return convertView;
            case TYPE_2:// 网络菜单
                UIUtil.setSuperscript(context, "网络菜单", holderNotTW.superscriptImage);
                holderNotTW.superscriptImage.setVisibility(View.VISIBLE);
                holderNotTW.titleText.setText("网络菜单");
                break;
            // Type -1 shows the same network-menu badge as TYPE_2 but keeps the cookbook's own
            // name instead of the fixed title.
            case -1:
                UIUtil.setSuperscript(context, "网络菜单", holderNotTW.superscriptImage);
                holderNotTW.superscriptImage.setVisibility(View.VISIBLE);
                holderNotTW.titleText.setText(cookbook.getMenuname());
                break;
            case TYPE_0:
            case TYPE_1:
            default:
                holderNotTW.superscriptImage.setVisibility(View.GONE);
                holderNotTW.titleText.setText(cookbook.getMenuname());
                break;
        }
        // Temperature types 0 and 1 show the cold label and hide the time controls, and 2 shows
        // the hot label with the time controls. Any other value leaves a recycled row's previous
        // label and visibility unchanged.
        switch (cookbook.getTemperatureType()) {
            case 0:// 冷饮
            case 1:
                holderNotTW.describeText.setText("冷饮");
                holderNotTW.timeIcon.setVisibility(View.GONE);
                holderNotTW.timeText.setVisibility(View.GONE);
                break;

            case 2:// 热饮
                holderNotTW.describeText.setText("热饮");
                holderNotTW.timeIcon.setVisibility(View.VISIBLE);
                holderNotTW.timeText.setVisibility(View.VISIBLE);
                break;
        }

        if (null != cookbook.getImgRes() && cookbook.getImgRes() != 0) {
            ImageLoader.getInstance().loadImageWithSize(context, "drawable://" + cookbook.getImgRes(),
                    holderNotTW.cookbookImage, R.drawable.home_content1, 10);
        } else if (null != cookbook.getImgUrl() && !"".equals(cookbook.getImgUrl())) {
            ImageLoader.getInstance().loadImageWithSize(context, cookbook.getImgUrl(),
                    holderNotTW.cookbookImage, R.drawable.home_content1, 10);
        } else {
            holderNotTW.cookbookImage.setImageResource(R.drawable.home_content1);
        }

        // Listeners are rebound on every call so that a recycled row refers to the cookbook now at
        // this position, not the one it was first built for.
        holderNotTW.cookbookImage.setOnClickListener(v -> handleCookbookClick(cookbook, false));

        // The subscribe flag is checked again at click time, so a tap opens the reserve dialog
        // only if the cookbook is still subscribable.
        View.OnClickListener listener = v -> {
            if (cookbook.isSubscribe()) {
                handleCookbookClick(cookbook, true);
            }
        };

        // This runs after the temperature switch and can only hide the time controls. A hot drink
        // that is not subscribable therefore shows no time.
        if (cookbook.isSubscribe()) {
            holderNotTW.timeIcon.setOnClickListener(listener);
            holderNotTW.timeText.setOnClickListener(listener);
            holderNotTW.timeIcon.setImageResource(cookbook.getTimeIconRes());
        } else {
            holderNotTW.timeIcon.setVisibility(View.GONE);
            holderNotTW.timeText.setVisibility(View.GONE);
        }

        // Every type except TYPE_0 gets an info icon. Tapping it logs an event, opens
        // WebBarActivity with the cookbook's target URL, and finishes the host, which assumes the
        // context is a MainActivity.
        if (cookbook.getType() != TYPE_0) {
            holderNotTW.infoIcon.setVisibility(View.VISIBLE);
            holderNotTW.infoIcon.setOnClickListener(v -> {
                // 友盟统计
                JYUmOnlineStatistics.logEventWithParam(context, "P3", "CookbookClick", "Information" + "_" + cookbook.getMenuname());
                Intent it = new Intent(context, WebBarActivity.class);
                it.putExtra("from", "CookerFragment");
                it.putExtra("WebBarActivity.url", cookbook.getTarget_url());
                context.startActivity(it);
                ((MainActivity) context).finish();
            });
        } else {
            holderNotTW.infoIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The branch is chosen by the static flags on P3MainFragment. Idle without error acts on the
     * tap, working without error shows or reports the running job, idle with error shows a fault
     * toast, and every other combination reports the machine as unavailable.
     */
    private void handleCookbookClick(P3Cookbook cookbook, boolean reserve) {
        if (P3MainFragment.isIdle && !P3MainFragment.hasError) {// 开机空闲时可点击
            if (reserve) {
                //预约弹框
                Dialog reserveDialog = ReserveDialog.createDialog(context, cookbook, controlEquiUtils, startDeviceTouchListener);
                if (reserveDialog != null) {
                    reserveDialog.show();
                }
                //统计预约按钮
                JYUmOnlineStatistics.logEventWithParam(context, "P3", "CookbookClick", "Order" + "_" + cookbook.getMenuname());

            } else {
                switch (cookbook.getType()) {
                    case -1:
                    case TYPE_0:
                    case TYPE_1:// 普通菜单
                    case TYPE_2:// 网络菜单
                        // Ordinary and network menus open the general start dialog. The statistics
                        // event is logged even when the dialog factory returns null.
                        Dialog mainDialog = GeneralDialog.createMainDialog(context, cookbook, controlEquiUtils, startDeviceTouchListener);
                        if (mainDialog != null) {
                            GeneralDialog.showDialog(mainDialog);
                        }
                        //统计
                        JYUmOnlineStatistics.logEventWithParam(context, "P3", "CookbookClick", cookbook.getMenuname());
                        break;
                    case TYPE_3:// 温热
                        // The template is cloned so the shared constant stays unchanged. The first
                        // 4 bytes of the cookbook code go into command bytes 14 to 17, so the
                        // template needs at least 18 bytes and the code at least 4, or arraycopy
                        // throws. The listener is then told the device started.
                        byte[] command = CommandConst.byteTemplateReturnIntAt0Five.clone();
                        System.arraycopy(cookbook.getCookbookCode(), 0, command, 14, 4);
                        controlEquiUtils.sendCmd(command);
                        Bundle bundle3 = new Bundle();
                        bundle3.putSerializable("P3Cookbook", cookbook);
                        startDeviceTouchListener.onStartTouch(bundle3);
                        break;
                    case TYPE_4:// 轻松洗
                        Bundle bundle4 = new Bundle();
                        bundle4.putSerializable("P3Cookbook", cookbook);
                        // Easy wash sends no command here and only opens the washing screen with
                        // the cookbook as an argument.
                        FUtils.showFragmentWithArgs(P3WashingFragment.class, fragmentManager, bundle4);
                        break;
                    default:
                        break;
                }
            }
        } else if (!P3MainFragment.isIdle && !P3MainFragment.hasError) {// 工作中
            // 点击的是正在执行的菜谱
            if (ConverUtils.bytesToLongHex(cookbook.getCookbookCode(),
                    cookbook.getCookbookCode().length).equalsIgnoreCase(P3MainFragment.currentCookbookCode)) {
                // 显示工作界面
                Bundle bundle = new Bundle();
                // A running wash returns to the washing screen. Any other running job gets the
                // work screen with the keep-warm and subscribe state read from P3MainFragment.
                if (cookbook.getType() == TYPE_4) {
                    bundle.putSerializable("P3Cookbook", cookbook);
                    FUtils.showFragmentWithArgs(P3WashingFragment.class, fragmentManager, bundle);
                } else {
                    bundle.putInt("isKeepWram", P3MainFragment.keepWarmState);
                    bundle.putBoolean("isSubscribe", P3MainFragment.isSubscribed);
                    bundle.putSerializable("P3Cookbook", cookbook);
                    FUtils.showFragmentWithArgs(P3WorkAndFinishFragment.class, fragmentManager, bundle);
                }
            } else {
                // 获取到正在执行的Cookbook
                P3Cookbook workCookbook = mainFragment.
                        findCookbook(P3MainFragment.currentCookbookCode, TYPE_3);
                if (workCookbook != null) {
                    switch (P3MainFragment.currentCookbookCode) {
                        case "00000009":// 温热中
                            T.showToast(context, "机器正在温热阶段!");
                            break;

                        case "0000000a":// 轻松洗
                            T.showToast(context, "正在清洗机器!");
                            break;
                        default:// 正在制作
                            T.showToast(context, workCookbook.getMenuname() + "正在制作中...");
                            break;
                    }
                } else {
                    T.showToast(context, "机器正在工作中!");
                }
            }
        } else if (P3MainFragment.isIdle && P3MainFragment.hasError) {// 开机有故障
            T.showToast(context, "机器故障,请检查!");
        } else {// 关机时
            T.showToast(context, "机器暂不能使用!");
        }
    }

    /**
     * Finds the views of the full layout once and applies the shared typeface to the title,
     * description and time text.
     */
    public static class ViewHolder1 {
        public ImageView superscriptImage;// 网络菜谱增加的角标
        public ImageView cookbookImage;
        public TextView titleText;
        public TextView describeText;
        public ImageView timeIcon;
        public TextView timeText;
        public ImageView infoIcon;

        public ViewHolder1(View view, Typeface typeface) {
            superscriptImage = (ImageView) view.findViewById(R.id.superscript_iv);
            cookbookImage = (ImageView) view.findViewById(R.id.cookbook_iv);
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

    /**
     * Finds the compact layout's image, icon and label, and applies the shared typeface to the
     * label only.
     */
    public static class ViewHolder2 {
        public ImageView cookbookImage;
        public ImageView functionImage;
        public TextView functionText;

        public ViewHolder2(View view, Typeface typeface) {
            cookbookImage = view.findViewById(R.id.cookbook_iv);
            functionImage = view.findViewById(R.id.function_iv);
            functionText = (TextView) view.findViewById(R.id.function_tv);
            functionText.setTypeface(typeface);
        }
    }
}
