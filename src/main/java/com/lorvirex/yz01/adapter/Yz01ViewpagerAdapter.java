/*
 * Backs the "my recipes" pager with a list of fragments built by the caller and titles its tabs
 * from recipeTypes. Position n uses fragment n and recipe type n, so both lists must hold the same
 * recipe types in the same order.
 */
package com.lorvirex.yz01.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorvirex.cookingmachine.bean.RecipeType;
import com.lorvirex.yz01.fragment.Yz01MycookRecipeFragment;

import java.util.List;

/** Pages of "my recipes": one Yz01MycookRecipeFragment per recipe type, titled with the type name. */
public class Yz01ViewpagerAdapter extends FragmentPagerAdapter {

    public List<Yz01MycookRecipeFragment> fragments;
    public List<RecipeType> recipeTypes;

    public Yz01ViewpagerAdapter(FragmentManager fm, List<Yz01MycookRecipeFragment> fragments, List<RecipeType> recipeTypes) {
        super(fm);
        this.fragments = fragments;
        this.recipeTypes = recipeTypes;
    }

    @Override
    public int getCount() {
        // Only the fragment list decides the count; a recipeTypes list that is too short makes
        // getPageTitle throw.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return recipeTypes.get(position).getName();
    }

    @Override
    public Fragment getItem(int position) {
        // The pager keeps the fragment returned for each position and does not ask for it again
        // while it still has it.
        return fragments.get(position);
    }
}
