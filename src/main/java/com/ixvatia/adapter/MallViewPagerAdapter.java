/*
 * Pager adapter for mall content that serves each fragment as one page, labelled by the title at
 * the same index.
 */
package com.ixvatia.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 商城相关内容的适配器
 */
public class MallViewPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments; //每个Fragment对应一个Page
    public List<String> titles ;

    public MallViewPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() { //获得page的总数
        // Page count follows the fragment list, so titles must have at least as many entries, or
        // getPageTitle throws IndexOutOfBoundsException.
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) { //获得当个page
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
