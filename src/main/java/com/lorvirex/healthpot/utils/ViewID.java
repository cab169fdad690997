/*
 * Holds references to the widgets of the make screen, looked up once by id from the inflated view.
 * Callers such as MakeUtils.updateViewState read them through the getters, and the setters put a
 * different widget into a field after construction.
 */
package com.lorvirex.healthpot.utils;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirex.bribenex.R;
import com.ixvatia.widget.healthpot.RoundProgressBar;

public class ViewID {

    public RoundProgressBar progressBar;
    public ImageView doingBg;
    public TextView doingTip;
    /**
     * MakeUtils.updateViewState takes the tip colour for status 2 from this view's current text
     * colours.
     */
    public TextView makeTime;
    public TextView makeTimeSmall;
    /**
     * MakeUtils.updateViewState shows this for every status except 4, which makes it INVISIBLE.
     */
    public TextView menuDescript;
    public TextView drinkName;
    public LinearLayout drinkNameLayout;
    /**
     * Typed as TextView so it can hold any text view; the widget found by the constructor is
     * stored without a cast.
     */
    public TextView startupButton;
    public TextView makeTitle;
    public ImageView backButton;
    public ImageView moreButton;
    public TextView statusText;
    /**
     * MakeUtils.updateViewState hides this row for every status it handles.
     */
    public LinearLayout makeTimeLayout;
    /**
     * In MakeUtils.updateViewState this is visible only for status -1.
     */
    public ImageView errorIcon;

    /**
     * Looks up every widget in the given view. Android's findViewById returns null for an id the
     * layout lacks, and that null is stored and later returned by the matching getter.
     */
    public ViewID(View view) {
        progressBar = view.findViewById(R.id.roundProgressBar);
        doingBg = view.findViewById(R.id.iv_make_doing_bg);
        doingTip = view.findViewById(R.id.tv_make_doing_tip);
        makeTime = view.findViewById(R.id.tv_make_time);
        drinkName = view.findViewById(R.id.tv_drik_name);
        drinkNameLayout = view.findViewById(R.id.ll_drik_name);
        menuDescript = view.findViewById(R.id.tv_menu_descript);
        startupButton = view.findViewById(R.id.bt_startup);
        backButton = view.findViewById(R.id.equiadd_bt_back);
        makeTitle = view.findViewById(R.id.equiadd_tv_make_title);
        moreButton = view.findViewById(R.id.equiadd_bt_more_make);
        statusText = view.findViewById(R.id.equi_head_tv_makedrink_status);
        makeTimeLayout = view.findViewById(R.id.ll_ysh_make_time);
        makeTimeSmall = view.findViewById(R.id.tv_make_time_small);
        errorIcon = view.findViewById(R.id.iv_make_error_icon);
    }

    public void setProgressBar(RoundProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setMakeTitle(TextView makeTitle) {
        this.makeTitle = makeTitle;
    }

    public void setDoingBg(ImageView doingBg) {
        this.doingBg = doingBg;
    }

    public void setDoingTip(TextView doingTip) {
        this.doingTip = doingTip;
    }

    public void setMakeTime(TextView makeTime) {
        this.makeTime = makeTime;
    }

    public void setMakeTimeSmall(TextView makeTimeSmall) {
        this.makeTimeSmall = makeTimeSmall;
    }

    public void setMenuDescript(TextView menuDescript) {
        this.menuDescript = menuDescript;
    }

    public LinearLayout getDrinkNameLayout() {
        return drinkNameLayout;
    }

    public LinearLayout getMakeTimeLayout() {
        return makeTimeLayout;
    }

    public RoundProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getDrinkName() {
        return drinkName;
    }

    public TextView getDoingTip() {
        return doingTip;
    }

    public TextView getMakeTime() {
        return makeTime;
    }

    public TextView getMakeTimeSmall() {
        return makeTimeSmall;
    }

    public TextView getMenuDescript() {
        return menuDescript;
    }

    public void setDrinkNameLayout(LinearLayout drinkNameLayout) {
        this.drinkNameLayout = drinkNameLayout;
    }

    public void setMoreButton(ImageView moreButton) {
        this.moreButton = moreButton;
    }

    public void setDrinkName(TextView drinkName) {
        this.drinkName = drinkName;
    }

    public ImageView getMoreButton() {
        return moreButton;
    }

    public TextView getMakeTitle() {
        return makeTitle;
    }

    public ImageView getDoingBg() {
        return doingBg;
    }

    public ImageView getErrorIcon() {
        return errorIcon;
    }

    public TextView getStartupButton() {
        return startupButton;
    }

    public TextView getStatusText() {
        return statusText;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public void setErrorIcon(ImageView errorIcon) {
        this.errorIcon = errorIcon;
    }

    /**
     * Accepts only a Button, which is narrower than the field's TextView type, so a plain TextView
     * cannot be put back into the field through this setter.
     */
    public void setStartupButton(Button startupButton) {
        this.startupButton = startupButton;
    }

    public void setMakeTimeLayout(LinearLayout makeTimeLayout) {
        this.makeTimeLayout = makeTimeLayout;
    }

    public void setBackButton(ImageView backButton) {
        this.backButton = backButton;
    }

    public void setStatusText(TextView statusText) {
        this.statusText = statusText;
    }
}
