/*
 * Supplies the pages for CategoryActivity's ViewPager: one CategoryFragment per top tag of the
 * menu, or a single fallback page carrying the whole menu when there are no top tags. Each page's
 * arguments also carry the menu name, which the fragment uses to choose which item details to
 * show.
 */
package com.lorvirex.recipeinfo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixvatia.data.MenuListBean;
import com.ixvatia.data.ToptagListBean;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends FragmentPagerAdapter {


    public MenuListBean menuListBean;

    public List<ToptagListBean> toptagList;


    List<CategoryFragment> categorys = new ArrayList<>();

    public CategoryAdapter(FragmentManager supportFragmentManager, MenuListBean menuListBean) {
        super(supportFragmentManager);
        this.menuListBean = menuListBean;
        toptagList = menuListBean.getToptagList();
    }

    @Override
    public int getCount() {
        // Never returns 0, so the pager always has at least the fallback page; getItem and
        // getPageTitle apply the same null-or-empty test.
        return (toptagList == null || toptagList.size() == 0) ? 1 : toptagList.size();
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        if (toptagList != null && toptagList.size() > 0) {
            bundle.putSerializable("toptag", toptagList.get(i));
        } else {
            bundle.putSerializable("menu", menuListBean);
        }
        bundle.putString("menuName", menuListBean.getName());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (toptagList == null || toptagList.size() == 0) ? "推荐" : toptagList.get(position).getName();
    }
}
