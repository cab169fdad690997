/*
 * Shows the cooking-finished screen for one menu, read from the fragment arguments under the key
 * "mealfinish". The host activity is captured in onAttach, and the toolbar setup, back handling,
 * click handling and logging all use it afterward. The menu bean is stored in onCreateView and
 * then read by onClick. Pressing the finish button logs an analytics event, reports the menu as
 * finished, shows the index fragment and removes this one.
 */
package com.lorvirex.sf30ricecooker.fragment.meal;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirex.bribenex.R;
import com.lorvirex.sf30ricecooker.bean.SF30MenuBean;
import com.lorvirex.sf30ricecooker.fragment.SF30IndexFragment;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.Utils;
import com.ixvatia.widget.BaseToolbar;

import java.util.HashMap;
import java.util.Map;

public class MealFinishFragment extends Fragment implements View.OnClickListener {

    /**
     * Stays null when the fragment has no arguments.
     */
    public SF30MenuBean menuBean;
    public BaseToolbar toolbar;
    /**
     * Set in onAttach by a cast, so the host activity must be a JyActivity.
     */
    public JyActivity activity;

    private void setUpToolbar() {
        toolbar.setBottomDivider(getColorId(R.color.gray), 2);
        toolbar.setTitleMode(0);
        toolbar.setSubTextColor(Color.BLACK);
        toolbar.setBackgroundColor(getColorId(R.color.White));
        toolbar.setStatusBarTransparent();
        toolbar.setStatusBarColor(getColorId(R.color.White));
        // The fullscreen-layout flag lets content draw under the transparent status bar, and the
        // light-status-bar flag gives dark icons that stay visible on the white bar.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        toolbar.setBackButton(R.drawable.back_icon);
        activity.setActionBar(toolbar);
    }

    /**
     * Resolves a color resource to a color int through the host activity, so it works only while
     * the fragment is attached.
     */
    public int getColorId(@ColorRes int id) {
        return ContextCompat.getColor(getActivity(), id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (JyActivity) getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mealfinish, container, false);
        TextView mTextView = view.findViewById(R.id.t3_mealfinishtip);
        Button evaluation = view.findViewById(R.id.t3_meal_finish_evaluation);
        Button finish = view.findViewById(R.id.t3_meal_finish_btn);

        toolbar = view.findViewById(R.id.basetoolbar);
        setUpToolbar();

        // Without arguments no click listeners are registered, so neither button responds.
        if (getArguments() != null) {
            menuBean = getArguments().getParcelable("mealfinish");
            // A null menu name leaves a gap in the message rather than printing "null".
            mTextView.setText("亲，您的" + (menuBean.getMenuName() != null ? menuBean.getMenuName() : "") + "烹饪已完成,\n您可以享受美味了!");

            if (menuBean.getMenuName() != null) {
                toolbar.setTitle(menuBean.getMenuName());
            }
            // Replaces the white background that setUpToolbar applied.
            toolbar.setBackgroundColor(this.getResources().getColor(R.color.f0));
            // INVISIBLE hides the evaluation button but keeps its space in the layout.
            evaluation.setVisibility(View.INVISIBLE);
            finish.setOnClickListener(this);
            evaluation.setOnClickListener(this);
        }
        toolbar.addLeftImage(R.drawable.back_icon, v -> activity.onBackPressed());

        return view;
    }

    @Override
    public void onClick(View view) {
        //发送友盟点击事件
        switch (view.getId()) {
            case R.id.t3_meal_finish_btn:
                // Logging and reporting the finished menu need a menu name and an activity that is
                // not destroyed.
                if (null != menuBean && null != menuBean.getMenuName() && !activity.isDestroyed()) {
                    logEvent("Others", "Finish_" + menuBean.getMenuName());
                    Utils.onMenuFinished(activity, menuBean.getNetMenuCode());
                }
                if (isVisible() && !activity.isDestroyed()) {
                    FUtils.showFragment(SF30IndexFragment.class, getFragmentManager());
                    if (getFragmentManager() != null) {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        // Removing this fragment after the index is shown stops the finish screen
                        // from lingering in the fragment manager. Allowing state loss avoids an
                        // exception if the activity has already saved its state.
                        transaction.remove(this);
                        transaction.commitAllowingStateLoss();
                    }
                }
                break;
            case R.id.t3_meal_finish_evaluation:
                //发送友盟点击事件
                logEvent("Others", "FeedbackNow_" + menuBean.getMenuName());
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the single key/value pair in a map and sends it under the fixed event id "40FS30".
     */
    public void logEvent(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        JYUmOnlineStatistics.logEventWithParams(activity, "40FS30", map);
    }
}
