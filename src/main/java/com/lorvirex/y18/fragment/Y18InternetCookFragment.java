/*
 * Shows online recipes grouped into category tabs for the current product type. Once the view
 * exists, it wires the title bar, asynchronously requests the category list, and creates one
 * Y18RecipeFragment per category, bound to a ViewPager and TabLayout. recipeTypes and
 * pageFragments are parallel lists shared by setup, tab analytics and teardown. The back key and
 * the title-bar back both end in destoryView. destoryView removes the pages and this fragment,
 * then shows the home fragment chosen by product type.
 */
package com.lorvirex.y18.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvirex.cookingmachine.adapter.ViewPagerAdapter;
import com.lorvirex.cookingmachine.bean.RecipeType;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.toaster_35i6.fragment.Toaster35I6MainFragment;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.SearchActivity;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.util.Cons;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class Y18InternetCookFragment extends BaseFragment {
    public TabLayout tabLayout;
    /**
     * Set in onAttach and cast to MainActivity in setupViewPager, so the host must be a
     * MainActivity.
     */
    public Context context;
    /**
     * Element i here and element i of recipeTypes both belong to tab i. Both lists are created
     * empty in onCreate, before any data arrives.
     */
    public List<Fragment> pageFragments;
    public ViewPager viewPager;
    public List<RecipeType> recipeTypes;
    public static List<String> tabNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recipeTypes = new ArrayList<>();
        pageFragments = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_y18internetcook,
                container, false);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleBar titleBar = view.findViewById(R.id.titleBar);
        titleBar.setTitle("网络食谱");
        // Search opens only while the fragment is attached, and it passes the current product type
        // as the "dcode" extra.
        titleBar.setSearchImage(R.drawable.home_search, v -> {//搜索
            if (isAdded() && getActivity() != null) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("dcode", Cons.getModuleInfo().getProductType());
                startActivity(intent);
            }
        });
        titleBar.setLeftClickListener(v -> {
            // The title bar's back action runs the same teardown and navigation as the back key.
            destoryView();
        });

        //食种分类
        tabLayout = view.findViewById(R.id.y18_internet_tablayout);
        viewPager = view.findViewById(R.id.y18_internet_vp_water_heater);
        // Loading starts only after tabLayout and viewPager are looked up, because the response
        // path uses both.
        loadRecipeTypes();
    }
    /**
     * Consumes only the back key. Other keys return false so they are handled elsewhere.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        destoryView();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 请求网络食谱的种类
     */
    private void loadRecipeTypes() {
        // The request is asynchronous, so tabs and pages appear only when Success reaches
        // addRecipeTypes.
        JYHttpDS1 jyHttpDS = new JYHttpDS1();
        jyHttpDS.getMenuTags(Cons.getModuleInfo().getProductType(), new JYHttpDS1.LorvirexCallBack<BaseResult<List<RecipeType>>>() {
            @Override
            public void Success(BaseResult<List<RecipeType>> baseResult) {
                addRecipeTypes(baseResult);
            }

            // A failed request is reported with a short notice; the tabs and pager stay empty.
            @Override
            public void failed(String message) {
                if (isAdded() && getActivity() != null) {
                    Toast.makeText(getActivity(), "网络食谱加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 更新界面
     *
     * @param baseResult 数据
     */
    private void addRecipeTypes(BaseResult<List<RecipeType>> baseResult) {
        // getData() must be non-null, since addAll throws on null. With both lists starting empty,
        // pageFragments.get(i) is the fragment just added, and it receives category i's tag id.
        recipeTypes.addAll(baseResult.getData());
        for (int i = 0; i < recipeTypes.size(); i++) {
            Bundle args = new Bundle();
            args.putString("typeId", recipeTypes.get(i).getTagid());
            args.putInt("eventFlag", i);
            Y18RecipeFragment viewPagerFragment = new Y18RecipeFragment();
            pageFragments.add(viewPagerFragment);
            ((Y18RecipeFragment) pageFragments.get(i)).setCategory(recipeTypes.get(i).getTagid());
        }
        setupViewPager();
    }

    /**
     * 初始化界面
     */
    private void setupViewPager() {
        // Pages live in the activity's support FragmentManager rather than a child manager, so
        // destoryView has to remove each page itself.
        ViewPagerAdapter adapter = new ViewPagerAdapter(
                ((MainActivity) context).getSupportFragmentManager(), pageFragments, recipeTypes);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 20 keeps up to 20 pages on each side of the current one alive. With 21 or
        // fewer categories, no page is destroyed by swiping.
        viewPager.setOffscreenPageLimit(20);
        // The first tab is logged here because it was selected by setupWithViewPager, before the
        // listener below existed. Product type 12289 picks the Y18 event names, and any other type
        // uses the 35i6 names.
        if("12289".equals(Cons.getModuleInfo().getProductType())){
            JYUmOnlineStatistics.logEventWithParam(getActivity(), "Y18-NewUI", "CloudCookbook","热门");
        }else {
            JYUmOnlineStatistics.logEventWithParam(getActivity(), "35i6-NewUI", "HomeCategory", "FoodMaterial_热门");
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if("12289".equals(Cons.getModuleInfo().getProductType())){
                    // tab.getPosition() is used as an index into recipeTypes. This relies on the tabs
                    // following the adapter's recipeTypes order.
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "Y18-NewUI", "CloudCookbook",recipeTypes.get(tab.getPosition()).getName());//分类统计
                }else{
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "35i6-NewUI", "HomeCategory","FoodMaterial_" + recipeTypes.get(tab.getPosition()).getName());//分类统计
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Stores the host activity for later use in setupViewPager.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void destoryView() {
        // Removes each page in its own transaction, and only while the activity is running and a
        // FragmentManager exists. A failed removal is logged and the loop goes on.
        if (pageFragments.size() != 0) {
            for (int i = 0; i < pageFragments.size(); i++) {
                if (getActivity() != null && !getActivity().isFinishing() && getFragmentManager() != null) {
                    try {
                        getFragmentManager().
                                beginTransaction()
                                .remove(pageFragments.get(i))
                                .commitAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Then this fragment removes itself. commitAllowingStateLoss lets the removal go through
        // even after the activity's state was saved.
        if (getActivity() != null && !getActivity().isFinishing()) {
            try {
                getFragmentManager().
                        beginTransaction()
                        .remove(Y18InternetCookFragment.this)
                        .commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


            // Shows the home screen for the product type: 12289 goes to Y18indexFragment, 15361
            // and 15363 go to Toaster35I6MainFragment, and any other type shows nothing. This step
            // runs even when the activity is finishing.
            switch (Cons.getModuleInfo().getProductType()) {
                case "12289":
                    FUtils.showFragment(Y18indexFragment.class,getFragmentManager());
                    break;
                case "15361":
                case "15363":
                    FUtils.showFragment(Toaster35I6MainFragment.class,getFragmentManager());
                    break;
            }

    }

}
