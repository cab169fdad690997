/*
 * Hands a ViewPager the fragments the caller built, one page per entry. The page count comes from
 * fragments, and each title comes from recipeTypes at the same index, so the two lists have to
 * match in length and order.
 */
package com.lorvirex.y18.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorvirex.cookingmachine.bean.RecipeType;
import com.lorvirex.y18.fragment.Y18MycookRecipeFragment;

import java.util.List;

/** Pages of "my recipes": one Y18MycookRecipeFragment per recipe type, titled with the type name. */
public class Y18ViewpagerAdapter extends FragmentPagerAdapter {

    public List<Y18MycookRecipeFragment> fragments;
    public List<RecipeType> recipeTypes;

    public Y18ViewpagerAdapter(FragmentManager fm, List<Y18MycookRecipeFragment> fragments, List<RecipeType> recipeTypes) {
        super(fm);
        this.fragments = fragments;
        this.recipeTypes = recipeTypes;
    }

    @Override
    public int getCount() {
        // Only fragments sets the count; if recipeTypes is shorter, getPageTitle throws for the
        // extra pages.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Null or empty names give an untitled tab.
        return recipeTypes.get(position).getName();
    }

    @Override
    public Fragment getItem(int position) {
        // The pager keeps the fragment it gets here, so each position gets the caller's own
        // instance.
        return fragments.get(position);
    }
}
