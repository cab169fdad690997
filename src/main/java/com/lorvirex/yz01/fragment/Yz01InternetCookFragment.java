/*
 * Shows a server-supplied list of recipe categories as tabs over a ViewPager, with one
 * Yz01RecipeFragment per category. onViewCreated sets up the title bar and calls
 * requestRecipeTypes. Its success callback passes the data to applyRecipeTypes, which filters the
 * categories, builds the page fragments and calls setupViewPager. recipeTypes and fragments share
 * indexes: page i, tab i and category i all refer to the same entry. The back key and the title
 * bar's left button both go through destoryView, which removes the pages and this fragment and
 * then shows an index screen chosen by product type.
 */
package com.lorvirex.yz01.fragment;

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
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvirex.cookingmachine.adapter.ViewPagerAdapter;
import com.lorvirex.cookingmachine.bean.RecipeType;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.yj08.fragment.Yj08IndexFragment;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.SearchActivity;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.util.Cons;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.TitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Yz01InternetCookFragment extends BaseFragment {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public static List<String> tabTitles;
    /**
     * Holds the categories left after filtering; index i matches page i in fragments and tab i in
     * the tab strip.
     */
    public List<RecipeType> recipeTypes;
    public List<Fragment> fragments;

    @Override
    public void destoryView() {
        // Each page fragment is removed in its own transaction. commitAllowingStateLoss lets the
        // removal run even after the activity has saved its state.
        for (int i = 0; i < fragments.size(); i++) {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(fragments.get(i)).commitAllowingStateLoss();

            }
        }
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }


        // An index screen is shown afterwards only for product types 12291 and 12293; for any
        // other type this fragment is just removed.
        if (Cons.getModuleInfo().getProductType().equals("12291")) {
            if (getActivity() != null && getFragmentManager() != null) {
                FUtils.showFragment(Yz01indexFragment.class, getFragmentManager());
            }
        } else if (Cons.getModuleInfo().getProductType().equals("12293")) {
            if (getActivity() != null && getFragmentManager() != null) {
                FUtils.showFragment(Yj08IndexFragment.class, getFragmentManager());
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists are created before any view exists, so the network callback finds them
        // non-null.
        recipeTypes = new ArrayList<>();
        fragments = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_y18internetcook, container, false);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // The back key closes the screen and is reported as handled; other keys go on to the
        // activity.
        destoryView();
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleBar titleBar = view.findViewById(R.id.titleBar);
        titleBar.setTitle("更多食谱");
        // The search screen receives the current product type under the "dcode" extra, and the
        // isAdded check keeps a tap from starting it once this fragment is detached.
        titleBar.setRightImage(R.drawable.home_search, (View.OnClickListener) v -> {
            if (isAdded() && getActivity() != null) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("dcode", Cons.getModuleInfo().getProductType());
                startActivity(intent);
            }
        });
        titleBar.setLeftClickListener(v -> destoryView());
        tabLayout = view.findViewById(R.id.y18_internet_tablayout);
        viewPager = view.findViewById(R.id.y18_internet_vp_water_heater);
        // The tabs stay empty until the request answers.
        requestRecipeTypes();
    }

    /**
     * Requests the menu tags for the current product type; a failure only shows a toast, and only
     * while the fragment is still attached.
     */
    private void requestRecipeTypes() {
        new JYHttpDS1().getMenuTags(Cons.getModuleInfo().getProductType(), new JYHttpDS1.LorvirexCallBack<BaseResult<List<RecipeType>>>() {
            @Override
            public void Success(BaseResult<List<RecipeType>> data) {
                applyRecipeTypes(data);
            }

            @Override
            public void failed(String msg) {
                if (isAdded() && getActivity() != null) {
                    Toast.makeText(getActivity(), "网络食谱加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void applyRecipeTypes(BaseResult<List<RecipeType>> data) {
        // The list is appended to and then filtered in place through the iterator, because
        // removing entries inside a for-each loop would throw ConcurrentModificationException.
        recipeTypes.addAll(data.getData());
        Iterator<RecipeType> iterator = recipeTypes.iterator();
        while (iterator.hasNext()) {
            // Entries whose tag id equals this fixed id are dropped. For example, if the server
            // returns [A, X, B] and X carries that id, [A, B] is left and two pages are built.
            if ("23c7e898f1e04e92bf292bd155d3187e".equals(iterator.next().getTagid())) {
                iterator.remove();
            }
        }
        // fragments.get(i) is the fragment just added only because both lists start empty. Each
        // page receives its category's tag id through setUrl.
        for (int i = 0; i < recipeTypes.size(); i++) {
            Bundle data2 = new Bundle();
            data2.putString("typeId", recipeTypes.get(i).getTagid());
            fragments.add(new Yz01RecipeFragment());
            ((Yz01RecipeFragment) fragments.get(i)
            ).setUrl(recipeTypes.get(i).getTagid());
        }

        setupViewPager();

    }

    private void setupViewPager() {
        ViewPagerAdapter adapter;
        // If the fragment is no longer attached, the page fragments are built but never shown.
        if (getActivity() != null) {
            FragmentActivity activity = (MainActivity) getActivity();
            adapter = new ViewPagerAdapter(activity.getSupportFragmentManager(), fragments, recipeTypes);
        } else {
            return;
        }

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Up to 20 pages on each side of the current one are kept alive, so switching tabs does
        // not recreate the recipe fragments.
        viewPager.setOffscreenPageLimit(20);
        // The first event is logged with the label "最近" for either product type; later selections
        // are logged by category name in the listener below.
        if ("12293".equals(com.ixvatia.util.Cons.getModuleInfo().getProductType())) {
            JYUmOnlineStatistics.logEventWithParam(getActivity(), "YJ08", "CloudCookbook", "最近");
        } else if ("12291".equals(com.ixvatia.util.Cons.getModuleInfo().getProductType())) {
            JYUmOnlineStatistics.logEventWithParam(getActivity(), "YZ01", "CloudCookbook", "最近");
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // tab.getPosition() indexes recipeTypes directly, which relies on the adapter
                // having been built from the same list in the same order.
                if ("12293".equals(com.ixvatia.util.Cons.getModuleInfo().getProductType()) && getActivity() != null) {
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "YJ08", "CloudCookbook", recipeTypes.get(tab.getPosition()).getName());
                } else if ("12291".equals(com.ixvatia.util.Cons.getModuleInfo().getProductType()) && getActivity() != null) {
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "YZ01", "CloudCookbook", recipeTypes.get(tab.getPosition()).getName());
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
}
