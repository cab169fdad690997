/*
 * Builds a title bar in code as a RelativeLayout with a 48 dp back image pinned to the start, a
 * centred single-line title, and an end row holding a search image, a text and a menu image, all
 * three starting hidden. Most public setters are aliases that forward to a few base methods, which
 * set the image, text or listener and make that view visible. A tap on the menu image turns the
 * current menuItems into a new PopupWindow. A tap on an entry closes the popup and passes the
 * entry's text to onMenuItem, which reads the current device from Cons.getModuleInfo() at that
 * moment.
 */
package com.ixvatia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvatia.webapi.WebAPIConstant;
import com.lorvirex.bribenex.R;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Title bar of the device pages: back image at the start, the title, and at the end a search
 * image, a text and the menu image. The menu image opens the device menu given by setMenuItems;
 * its entries 修改设备名 (更改设备名), 食谱管理/上传食谱, 我的食谱, 产品介绍 (for the types that have a page), 定时设置,
 * 删除设备 and 设备共享 act on the current device (Cons.getModuleInfo()); pages are started by class name.
 * Without a back listener, back closes the activity.
 */
public class TitleBar extends RelativeLayout {

    /** 食谱管理 (and 上传食谱) in the device menu. */
    public interface OnMenuMangerListener {
        /**
         * Called when 食谱管理 or 上传食谱 is tapped; with no listener set, those entries do nothing.
         */
        void onReloadNetMenu();
    }

    /** 我的食谱 in the device menu. */
    public interface OnMyCookListener {
        /**
         * Called when 我的食谱 is tapped; with no listener set, the entry does nothing.
         */
        void onMyCook();
    }

    /**
     * Created once in the constructor; the three end views start GONE and become visible only
     * through their setters.
     */
    private final ImageView leftImage, searchImage, rightImage;
    private final TextView titleView, rightText;
    /**
     * Entry texts of the device menu. Each is matched literally in onMenuItem, so an entry whose
     * text has no case there is shown but does nothing.
     */
    private final List<String> menuItems = new ArrayList<>();
    /**
     * Built anew on every showMenuPopup call and kept so reset can dismiss it; null until the menu
     * first opens.
     */
    private PopupWindow menuPopup;
    /**
     * Optional; while it is null, the matching menu entries are no-ops.
     */
    private OnMenuMangerListener menuMangerListener;
    private OnMyCookListener myCookListener;
    /**
     * Kept so refresh can re-apply the colour last given to setTitleBackground; starts
     * transparent.
     */
    private int barColor = Color.TRANSPARENT;

    public TitleBar(Context context) {
        // Delegates to the two-argument constructor, so inflation from layout and creation in code
        // build the same views.
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The back image and each end slot are 48 dp squares, and the title and the end row share
        // that height, so everything centres vertically.
        int size = dp(48);
        leftImage = new ImageView(context);
        leftImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        leftImage.setImageResource(R.drawable.back_icon);
        leftImage.setId(R.id.iv_back); // pages handle the back arrow in their onClick under iv_back
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_START);
        lp.addRule(CENTER_VERTICAL);
        addView(leftImage, lp);
        // Default back behaviour. Any setLeftClickListener alias replaces this listener, so a page
        // that sets its own must close itself if it needs to.
        leftImage.setOnClickListener(v -> finishHost());

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size);
        // Centred in the whole bar rather than between the side views, so the title stays in the
        // middle whichever end views are visible.
        lp.addRule(CENTER_IN_PARENT);
        addView(titleView, lp);

        // Horizontal row, so the visible end views pack against the end in the order search, text,
        // menu; GONE views take no space.
        LinearLayout end = new LinearLayout(context);
        end.setGravity(Gravity.CENTER_VERTICAL);
        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size);
        lp.addRule(ALIGN_PARENT_END);
        lp.addRule(CENTER_VERTICAL);
        addView(end, lp);
        searchImage = new ImageView(context);
        searchImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        searchImage.setVisibility(GONE);
        end.addView(searchImage, new LinearLayout.LayoutParams(size, size));
        rightText = new TextView(context);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightText.setTextColor(Color.BLACK);
        rightText.setGravity(Gravity.CENTER);
        // The larger end padding keeps the text off the bar's edge when no menu image follows it.
        rightText.setPadding(dp(8), 0, dp(16), 0);
        rightText.setVisibility(GONE);
        end.addView(rightText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size));
        rightImage = new ImageView(context);
        rightImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rightImage.setVisibility(GONE);
        end.addView(rightImage, new LinearLayout.LayoutParams(size, size));
        // Default menu action. setRightImage(int, OnClickListener) replaces it, and from then on
        // this image no longer opens the device menu.
        rightImage.setOnClickListener(v -> showMenuPopup());
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 44 dp at density 2.625 is 115.5, plus 0.5 is 116.0,
        // truncated to 116.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private Activity host() {
        // Unwraps ContextWrapper layers, such as a themed wrapper around an activity, until an
        // Activity is reached; null if the chain ends without one, as with an application context.
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    private void finishHost() {
        // Does nothing when the bar is not inside an activity, so a back tap is ignored there.
        if (host() != null) host().finish();
    }

    // ---- title

    public void setTitle(String title) { titleView.setText(title); }
    public void setTitleText(String title) { setTitle(title); }
    /**
     * An unset title gives an empty string.
     */
    public String getTitle() { return titleView.getText().toString(); }
    public String getTitleText() { return getTitle(); }
    public TextView getTitleView() { return titleView; }
    public void setTitleClickListener(OnClickListener l) { titleView.setOnClickListener(l); }
    public void setOnTitleClickListener(OnClickListener l) { titleView.setOnClickListener(l); }

    // ---- start (back)

    public void setLeftClickListener(OnClickListener l) { leftImage.setOnClickListener(l); }
    public void setOnLeftClickListener(OnClickListener l) { setLeftClickListener(l); }
    public void setOnBackClickListener(OnClickListener l) { setLeftClickListener(l); }
    public void setBackClickListener(OnClickListener l) { setLeftClickListener(l); }
    public void setClickListener(OnClickListener l) { setLeftClickListener(l); }
    public void setTitleBarListener(OnClickListener l) { setLeftClickListener(l); }

    /**
     * Also makes the back image visible, so setting an icon is enough to show it.
     */
    public void setLeftImage(int resId) { leftImage.setImageResource(resId); leftImage.setVisibility(VISIBLE); }
    public void setLeftIcon(int resId) { setLeftImage(resId); }
    public void setBackIcon(int resId) { setLeftImage(resId); }
    public void setLeftImageResource(int resId) { setLeftImage(resId); }
    /**
     * Sets the image first, then the listener; the listener replaces the default finish behaviour.
     */
    public void setLeftIcon(int resId, OnClickListener l) { setLeftImage(resId); setLeftClickListener(l); }
    public void setLeftButton(int resId, OnClickListener l) { setLeftIcon(resId, l); }
    public void setBackButton(int resId, OnClickListener l) { setLeftIcon(resId, l); }
    public void showLeftButton() { leftImage.setVisibility(VISIBLE); }
    public void showBackButton() { showLeftButton(); }
    public void showLeftIcon() { showLeftButton(); }

    // ---- end: search image, text, menu image

    public void setSearchImage(int resId, OnClickListener l) {
        // The search image has no default listener; with a null l it becomes visible but a tap
        // does nothing.
        searchImage.setImageResource(resId);
        searchImage.setOnClickListener(l);
        searchImage.setVisibility(VISIBLE);
    }
    public void setSearchIcon(int resId, OnClickListener l) { setSearchImage(resId, l); }

    /** The menu image; a tap opens the device menu. */
    public void setRightImage(int resId) { rightImage.setImageResource(resId); rightImage.setVisibility(VISIBLE); }
    public void setRightIcon(int resId) { setRightImage(resId); }
    public void setMenuIcon(int resId) { setRightImage(resId); }
    public void setRightButton(int resId) { setRightImage(resId); }
    /**
     * Replaces the menu-opening listener from the constructor, so the image then runs l instead of
     * showing the device menu.
     */
    public void setRightImage(int resId, OnClickListener l) { setRightImage(resId); rightImage.setOnClickListener(l); }
    public void showRightButton() { rightImage.setVisibility(VISIBLE); }
    public void showPopMenuButton() {
        // Keeps an image the page has already set and falls back to the default menu drawable only
        // when there is none.
        if (rightImage.getDrawable() == null) rightImage.setImageResource(R.drawable.redorange_icon_menu);
        showRightButton();
    }

    public void setRightText(String text, OnClickListener l) {
        rightText.setText(text);
        rightText.setOnClickListener(l);
        rightText.setVisibility(VISIBLE);
    }
    public void setRightButton(String text, OnClickListener l) { setRightText(text, l); }
    public void setRightTextColor(int color) { rightText.setTextColor(color); }
    public void showRightView() { rightText.setVisibility(VISIBLE); }
    public void showRight() { showRightView(); }
    /**
     * Hides both the text and the menu image but leaves the search image alone; reset hides that
     * one separately.
     */
    public void hideRightView() { rightText.setVisibility(GONE); rightImage.setVisibility(GONE); }
    public void setRightVisible(boolean visible) {
        // true shows only the menu image, while false hides both the text and the menu image.
        if (visible) showRightButton(); else hideRightView();
    }

    // ---- colours and defaults

    public void setTitleBackground(int color) { barColor = color; setBackgroundColor(color); }
    public void setTitleBackgroundColor(int color) { setTitleBackground(color); }
    public void setTitleBarColor(int color) { setTitleBackground(color); }
    public void setBarColor(int color) { setTitleBackground(color); }
    /** Re-applies the bar colour and redraws. */
    public void refresh() { setBackgroundColor(barColor); invalidate(); }
    public void applyStyle() { refresh(); }
    public void initStyle() { refresh(); }
    public void refreshView() { refresh(); }
    /** Default state: back image shown, end views hidden, menu closed. */
    public void reset() {
        showLeftButton();
        hideRightView();
        searchImage.setVisibility(GONE);
        // Only the last popup built is dismissed; menuPopup keeps pointing to it afterwards.
        if (menuPopup != null) menuPopup.dismiss();
    }
    public void setUp() { reset(); }
    public void initDefault() { reset(); }
    public void initBar() { reset(); }
    public void initMenu() {
        // Unlike showPopMenuButton, this always replaces the current image with the default menu
        // drawable, and it hides the image while no entries are set.
        rightImage.setImageResource(R.drawable.redorange_icon_menu);
        rightImage.setVisibility(menuItems.isEmpty() ? GONE : VISIBLE);
    }
    /** Pads the top by the status bar's height when the page draws under a translucent status bar. */
    public void setTranslucent(boolean translucent) {
        // Looks up the platform's status_bar_height dimension by name; the id is 0 when the
        // resource is missing, and the top padding is then 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Only the top padding changes; passing false sets it to 0, which also drops any top
        // padding set earlier.
        setPadding(getPaddingLeft(), translucent && id > 0 ? getResources().getDimensionPixelSize(id) : 0, getPaddingRight(), getPaddingBottom());
    }
    /** Records that the recipe named name was started from this page. */
    public void logEventWithParam(String name) {
        // Sends event "Launch" with key "menu" and the recipe name as its value, using the view's
        // context.
        JYUmOnlineStatistics.logEventWithParam(getContext(), "Launch", "menu", name);
    }

    // ---- device menu

    public void setMenuItems(List<String> items) {
        // Replaces the previous entries rather than adding to them; a null list just clears them.
        menuItems.clear();
        if (items != null) menuItems.addAll(items);
        // An empty list does not hide the menu image. The image keeps its state, and a tap on it
        // then does nothing because showMenuPopup returns early.
        if (!menuItems.isEmpty() && rightImage.getDrawable() == null) rightImage.setImageResource(R.drawable.redorange_icon_menu);
        if (!menuItems.isEmpty()) rightImage.setVisibility(VISIBLE);
    }
    /** Shows items as the device menu now, for a page that has a menu button of its own. */
    public void showMenu(List<String> items) {
        menuItems.clear();
        // Unlike setMenuItems, items must not be null here, and the menu image's visibility is
        // left unchanged.
        menuItems.addAll(items);
        // Opens at once, anchored to the menu image if it is shown and otherwise to the bar
        // itself.
        showMenuPopup();
    }
    public void setOnMenuMangerListener(OnMenuMangerListener l) { menuMangerListener = l; }
    public void setOnMyCookListener(OnMyCookListener l) { myCookListener = l; }

    /**
     * Null until the menu has been opened once; after that, the last popup built, whether or not
     * it is showing.
     */
    public PopupWindow getMenuPopup() { return menuPopup; }

    private void showMenuPopup() {
        // No entries means no popup, and menuPopup keeps its previous value.
        if (menuItems.isEmpty()) return;
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // Fixed at 140 dp wide. The focusable flag (true) lets the popup receive the back key and
        // outside taps, so it closes on them.
        menuPopup = new PopupWindow(list, dp(140), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable set together with setOutsideTouchable lets a tap outside dismiss
        // the popup.
        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        menuPopup.setOutsideTouchable(true);
        // Reads menuItems at this moment, and each lambda captures its own item, so later changes
        // to the list don't alter an open popup's actions.
        for (String item : menuItems) {
            TextView text = new TextView(getContext());
            text.setText(item);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTextColor(Color.DKGRAY);
            text.setGravity(Gravity.CENTER);
            text.setOnClickListener(v -> {
                // Closes the menu before the action runs, including actions that start another
                // page or show a dialog.
                menuPopup.dismiss();
                onMenuItem(item);
            });
            list.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        }
        // Gravity.END lines up the popup's end edge with the anchor's end edge.
        menuPopup.showAsDropDown(rightImage.isShown() ? rightImage : this, 0, 0, Gravity.END);
    }

    /** What an entry of the device menu does. */
    public void onMenuItem(String item) {
        // Kept in a local so the rename and delete callbacks, which run after the menu has closed,
        // can still use it.
        Context context = getContext();
        // The product type is read on each tap; only 产品介绍 uses it, as the key into
        // DEVDETAILURLMAP.
        String type = Cons.getModuleInfo().getProductType();
        switch (item) {
            case "修改设备名":
            case "更改设备名":
                // Opens the rename dialog for the current device's did; the callback receives a
                // map and reads Success and DevName from it.
                DeviceUpdataUtils.getInstance().showRenameDialog(context, Cons.getModuleInfo().getDid(), new Callback() {
                    @Override
                    public void invoke(Object data) {
                        Map<?, ?> result = (Map<?, ?>) data;
                        // Boolean.TRUE.equals is false when Success is missing or not a Boolean,
                        // so those cases take the failure branch.
                        if (Boolean.TRUE.equals(result.get("Success"))) {
                            String name = String.valueOf(result.get("DevName"));
                            // Both name fields of the shared module info are updated, so later
                            // reads of either see the new name, and the title follows.
                            Cons.getModuleInfo().setName(name);
                            Cons.getModuleInfo().setDname(name);
                            setTitle(name);
                            T.showToast(context, "修改成功");
                        } else {
                            T.showToast(context, "修改失败，请稍后重试");
                        }
                    }
                });
                break;
            case "食谱管理":
            case "上传食谱":
                if (menuMangerListener != null) menuMangerListener.onReloadNetMenu();
                break;
            case "我的食谱":
                if (myCookListener != null) myCookListener.onMyCook();
                break;
            case "产品介绍":
                // A product type with no entry in the map yields null, and openWeb then starts
                // nothing.
                openWeb(context, WebAPIConstant.DEVDETAILURLMAP.get(type));
                break;
            case "定时设置":
                // Started by class name within this app's package; no extras are passed.
                context.startActivity(new Intent().setClassName(context, "com.lorvirex.et05.activity.TimerSettingActivity"));
                break;
            case "删除设备":
                // Asks for confirmation first; the deletion runs only on the positive button, and
                // 取消 just closes the dialog.
                new AlertDialog.Builder(context).setMessage("确定删除该设备吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", (d, w) -> DeviceUpdataUtils.getInstance().deleteDevice(context,
                                Cons.getModuleInfo().getDid(), new Callback() {
                                    @Override
                                    public void invoke(Object data) {
                                        // Only an explicit TRUE under DelSuccess returns to the
                                        // home screen; any other answer leaves the page as it is.
                                        if (Boolean.TRUE.equals(((Map<?, ?>) data).get("DelSuccess"))) Utils.returnToIndex(context);
                                    }
                                }))
                        .show();
                break;
            case "设备共享":
                // Device details are passed as extras: the serial number goes under the key "-1",
                // and FROM is "1".
                Intent intent = new Intent().setClassName(context, "com.ixvatia.shareControl.ShareControlActivity");
                intent.putExtra("-1", Cons.getModuleInfo().getSn());
                intent.putExtra("dname", Cons.getModuleInfo().getDname());
                intent.putExtra("mdcode", Cons.getModuleInfo().getMdcode());
                intent.putExtra("place", Cons.getModuleInfo().getPlace());
                intent.putExtra("FROM", "1");
                context.startActivity(intent);
                break;
            // Entry texts with no case here are ignored.
            default:
                break;
        }
    }

    private static void openWeb(Context context, String path) {
        // A null path means there is no page for this product type, so nothing is started.
        if (path == null) return;
        Intent intent = new Intent().setClassName(context, "com.ixvatia.activity.WebBarActivity");
        // The URL is passed under the key WebBarActivity.url.
        intent.putExtra("WebBarActivity.url", path);
        context.startActivity(intent);
    }

    /**
     * Adapts JSCallback so that both invoke and invokeAndKeepAlive reach the single invoke each
     * menu action overrides.
     */
    private abstract static class Callback implements JSCallback {
        @Override
        public void invokeAndKeepAlive(Object data) {
            invoke(data);
        }
    }
}
