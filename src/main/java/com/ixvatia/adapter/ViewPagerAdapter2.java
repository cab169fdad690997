/*
 * Pages a fixed list of prebuilt guide views, adding each view to the container and removing it
 * again as the pager asks. On the last page it reveals an entry button that logs an event through
 * JYUmOnlineStatistics, opens LoginNewActivity and finishes the hosting activity.
 */
package com.ixvatia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.lorvirex.bribenex.R;
import com.ixvatia.login.LoginNewActivity;
import com.ixvatia.util.JYUmOnlineStatistics;

import java.util.List;

public class ViewPagerAdapter2 extends PagerAdapter {

    public List<View> pages;

    public Activity activity;

    public ViewPagerAdapter2(Activity activity, List<View> pages) {
        this.activity = activity;
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The same View object that instantiateItem added is removed, so it can be added again
        // when the pager comes back to that page.
        container.removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        // A null page list gives 0 pages.
        return pages != null ? pages.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(pages.get(position));
        // the last guide page shows the entry button
        if (position == pages.size() - 1) {
            final TextView add = (TextView) pages.get(position).findViewById(R.id.guide_tv_add);
            // The listener is set again each time the last page is instantiated, replacing the
            // previous one.
            add.setVisibility(View.VISIBLE);
            add.setOnClickListener(v -> {

                JYUmOnlineStatistics.logEventWithParam(activity, "AddDevice", "EntranceClick", "Launchpage");
                Intent intent4 = new Intent(activity, LoginNewActivity.class);
                activity.startActivity(intent4);
                // Finishing after startActivity removes the guide from the back stack, so back
                // does not return to it.
                activity.finish();
            });
        }
        // The page view itself serves as the key object, which is why isViewFromObject compares by
        // identity.
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
