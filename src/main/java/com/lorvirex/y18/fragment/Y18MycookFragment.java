/*
 * Shows the "my recipes" screen as four fixed tabs, each a Y18MycookRecipeFragment in a ViewPager.
 * It registers with MainActivity so the back key reaches onKey. The title's right-hand text acts
 * as an edit/cancel toggle that drives edit mode on the page currently showing, and it is visible
 * only on the favorites and drafts tabs. Selecting a tab logs analytics, updates the toggle's
 * visibility and moves the pager. destoryView removes the pages and this fragment and shows the
 * home fragment for the product type.
 */
package com.lorvirex.y18.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvirex.cookingmachine.bean.RecipeType;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.bribenex.R;
import com.lorvirex.toaster_35i6.fragment.Toaster35I6MainFragment;
import com.lorvirex.y18.adapter.Y18ViewpagerAdapter;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.util.Cons;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;

import java.util.ArrayList;
import java.util.List;

public class Y18MycookFragment extends BaseFragment {
    /**
     * Parallel to recipeTypes, so fragment i shows tab i. Both lists are created empty in
     * onCreate.
     */
    public List<Y18MycookRecipeFragment> recipeFragments;
    public List<RecipeType> recipeTypes;
    public TabLayout tabLayout;
    /**
     * Static, so it is shared across instances and outlives this fragment. It starts at 0 and
     * changes on each page selection.
     */
    public static int currentPage;
    public static List<String> tabTitles;
    public ViewPager viewPager;

    /**
     * True exactly while editText reads "取消" (cancel).
     */
    public boolean editing=false;
    public TextView editText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_y18mycook, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recipeFragments = new ArrayList<>();
        recipeTypes = new ArrayList<>();
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering routes key events to onKey, and the cast requires the host to be
        // MainActivity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setKeyListener(this);
        }
        ImageView backImageView = view.findViewById(R.id.recipesmanage_title_iv_back);
        TextView titleTextView = view.findViewById(R.id.recipesmanage_title_tv_title);
        editText = view.findViewById(R.id.recipesmanage_title_tv_right);
        // The toggle starts hidden because the first tab, recent, does not offer editing. The
        // search icon stays hidden throughout.
        editText.setVisibility(View.GONE);
        ImageView searchImageView = view.findViewById(R.id.recipesmanage_title_iv_right);
        searchImageView.setVisibility(View.GONE);
        // Runs destoryView and then issues one more removal of this fragment when a
        // FragmentManager exists.
        backImageView.setOnClickListener(view1 -> {
            destoryView();
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction()
                        .remove(Y18MycookFragment.this).commitAllowingStateLoss();
            }
        });
        tabLayout = view.findViewById(R.id.y18_tablayout);
        viewPager = view.findViewById(R.id.y18_vp_water_heater);
        editText.setText("编辑");
        // The label itself holds the state. "编辑" (edit) enters edit mode and relabels to "取消",
        // while "取消" leaves edit mode, and any other text does nothing. Only the page showing at
        // the click is told.
        editText.setOnClickListener(view1 -> {
            String text=editText.getText().toString().trim();
            switch (text){
                case "编辑":
                    //进入编辑模式
                    editing=true;
                    editText.setText("取消");
                    recipeFragments.get(viewPager.getCurrentItem()).setEditMode(editing);
                    break;
                case "取消":
                    //退出编辑模式
                    editing=false;
                    editText.setText("编辑");
                    recipeFragments.get(viewPager.getCurrentItem()).setEditMode(editing);
                    break;
            }
        });
        titleTextView.setText("我的食谱");
        // Tabs are built first. The initial "最近" (recent) event is logged by hand because that tab
        // was selected during setup, before the listener below exists.
        loadDefaultTypes();
        if (Cons.getModuleInfo().getProductType().equals("12289")) {
            JYUmOnlineStatistics.logEventWithParam(getActivity(), "Y18-NewUI", "Mine", "最近");//用于我的食谱分类功能的统计
        } else {
            JYUmOnlineStatistics.logEventWithParam(getActivity(), "35i6-NewUI", "Mine", "最近");//用于我的食谱分类功能的统计
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String s = null;
                // A tab without text leaves the toggle's visibility unchanged.
                if (tab.getText() != null) {
                    s = tab.getText().toString().trim();
                }
                if (Cons.getModuleInfo().getProductType().equals("12289")) {
                    // tab.getPosition() indexes recipeTypes, which relies on tab order matching
                    // that list.
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "Y18-NewUI", "Mine", recipeTypes.get(tab.getPosition()).getName());//用于我的食谱分类统计
                } else {
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "35i6-NewUI", "Mine", recipeTypes.get(tab.getPosition()).getName());//用于我的食谱分类统计
                }
                if (s != null) {
                    // Only favorites and drafts show the toggle. Switching tabs changes its
                    // visibility only, so editing and the label keep their values.
                    if (s.equals("收藏") || s.equals("草稿箱")) {
                        editText.setVisibility(View.VISIBLE);
                    } else {
                        editText.setVisibility(View.GONE);
                    }

                }
                viewPager.setCurrentItem(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Records the selected page index in the shared static currentPage.
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }


    /**
     * 默认的四个tab
     */
    private void loadDefaultTypes() {
        // Builds the four tabs in display order: recent, favorites, my uploads, drafts. The first
        // three pass "0", "1" and "2" as the third constructor argument, and drafts passes null.
        List<RecipeType> list = new ArrayList<>();
        list.add(new RecipeType("最近", null, "0", null));
        list.add(new RecipeType("收藏", null, "1", null));
        list.add(new RecipeType("我的上传", null, "2", null));
        list.add(new RecipeType("草稿箱", null, null, null));

        addRecipeTypes(list);
    }


    /**
     * 更新UI界面
     *
     * @param list 数据
     */
    private void addRecipeTypes(List<RecipeType> list) {
        // Each page gets its tab name and position as arguments before it is attached. Index i
        // matches because both lists start empty.
        recipeTypes.addAll(list);
        for (int i = 0; i < recipeTypes.size(); i++) {
            Bundle args = new Bundle();
            args.putString("name", recipeTypes.get(i).getName());
            args.putInt("eventFlag", i);
            recipeFragments.add(new Y18MycookRecipeFragment());
            recipeFragments.get(i).setArguments(args);
        }
        setupViewPager();
    }

    /**
     * 设置tablayout模块的相应参数(viewpage，adapter)
     */
    private void setupViewPager() {
        // Uses getFragmentManager() rather than a child manager, so destoryView removes the pages
        // explicitly. A failing setAdapter is logged, and the tabs are still bound afterwards.
        Y18ViewpagerAdapter adapter = new Y18ViewpagerAdapter(getFragmentManager(), recipeFragments, recipeTypes);
        try {
            viewPager.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tabLayout.setupWithViewPager(viewPager);
    }


    /**
     * Consumes only the back key, and other keys pass on.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            destoryView();
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void destoryView() {
        // Does nothing when the FragmentManager is null. Otherwise it removes each page and then
        // this fragment in separate commits that tolerate saved state. It then shows the home
        // screen: 12289 goes to Y18indexFragment, 15361 or 15363 goes to Toaster35I6MainFragment,
        // and other types show nothing.
        if (getFragmentManager() != null && recipeFragments != null) {
            for (int i = 0; i < recipeFragments.size(); i++) {
                getFragmentManager().beginTransaction()
                        .remove(recipeFragments.get(i))
                        .commitAllowingStateLoss();
            }
            getFragmentManager().beginTransaction()
                    .remove(Y18MycookFragment.this).commitAllowingStateLoss();
            if (Cons.getModuleInfo().getProductType().equals("12289")) {
                FUtils.showFragment(Y18indexFragment.class,getFragmentManager());
            } else if (Cons.getModuleInfo().getProductType().equals("15361")||Cons.getModuleInfo().getProductType().equals("15363")) {
                FUtils.showFragment(Toaster35I6MainFragment.class,getFragmentManager());
            }
        }

    }
}
