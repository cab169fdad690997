/*
 * Serves a fixed list of fragments as pager pages, each labelled by the title at the same index.
 */
package com.ixvatia.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CommunityViewPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;
    public String[] titles;
    public CommunityViewPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments,String[] titles) {
        super(fm);
        this.fragments=fragments;
        this.titles=titles;
    }

    @Override
    public int getCount() {
        // The page count comes from titles, not fragments, so the fragment list must hold at least
        // titles.length entries or getItem fails.
        return titles.length;
    }
    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
