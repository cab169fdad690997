/*
 * Pages a fixed list of fragments and titles page i with the name of recipeTypes entry i. The two
 * lists must therefore line up, and recipeTypes needs at least as many entries as fragments.
 */
package com.lorvirex.cookingmachine.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorvirex.cookingmachine.bean.RecipeType;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> fragments;     // 每个Fragment对应一个Page
    public List<RecipeType> recipeTypes;    // 每个Page的标题


    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments,
                            List<RecipeType> recipeTypes) {
        super(fm);
        this.fragments = fragments;
        this.recipeTypes = recipeTypes;
    }

    @Override
    public int getCount() {
        // The page count comes from fragments alone.
        return fragments.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return recipeTypes.get(position).getName();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance, so each page always shows the fragment supplied at that
        // position.
        return fragments.get(position);
    }
}
