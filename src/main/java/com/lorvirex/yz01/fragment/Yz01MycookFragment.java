/*
 * Shows the user's own menus for the current product in two tabs, recent and favourites, each
 * backed by a Yz01MycookRecipeFragment. onViewCreated registers this fragment with MainActivity as
 * its key listener, sets up the title bar, tabs and pager, then calls fetchMenus. On success,
 * fetchMenus sorts the returned modules into myMenu and runs refreshMenu, initTabs, setupFragments
 * and setupAdapter in that order. recipeTypes and recipeFragments are filled together, so index i
 * names the same page in both lists, in the tab listener and for the edit button. The edit button
 * is visible only on the favourites tab.
 */
package com.lorvirex.yz01.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvirex.cookingmachine.bean.MyMenu;
import com.lorvirex.cookingmachine.bean.RecipeType;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.toaster_35i6.fragment.Toaster35I6MainFragment;
import com.lorvirex.y18.fragment.Y18indexFragment;
import com.lorvirex.yj08.fragment.Yj08IndexFragment;
import com.lorvirex.yz01.adapter.Yz01ViewpagerAdapter;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.data.jsondata.MyMenuListBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.LoadingDialog;
import com.ixvatia.util.T;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Yz01MycookFragment extends BaseFragment {

    public static List<String> pageTitles;
    public List<RecipeType> recipeTypes;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Holds one page fragment per tab, in the same order as recipeTypes. The list is empty until
     * the menu request succeeds.
     */
    public List<Yz01MycookRecipeFragment> recipeFragments;
    public TextView rightTextView;
    /**
     * The index is static, so it is shared across instances and outlives this fragment. The page
     * listener writes it, and nothing in this class reads it.
     */
    public static int currentPage = 0;
    public MyMenu myMenu;
    /**
     * Records whether the current page was last put into edit mode; the button label, not this
     * flag, decides what the next tap does.
     */
    public boolean editing = false;

    @Override
    public void destoryView() {
        // Nothing is removed or shown once the host activity is missing or destroyed, or when no
        // fragment manager is available.
        if (getActivity() == null || getActivity().isDestroyed() || getFragmentManager() == null) {
            return;
        }
        for (int i = 0; i < recipeFragments.size(); i++) {
            getFragmentManager().beginTransaction().remove(recipeFragments.get(i)).commitAllowingStateLoss();
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        // Product types 15361 and 15363 share the toaster screen. Any type not listed only removes
        // this fragment and its pages.
        switch (com.ixvatia.util.Cons.getModuleInfo().getProductType()) {
            case "12289":
                FUtils.showFragment(Y18indexFragment.class, getFragmentManager());
                break;
            case "15361":
            case "15363":
                FUtils.showFragment(Toaster35I6MainFragment.class, getFragmentManager());
                break;
            case "12293":
                FUtils.showFragment(Yj08IndexFragment.class, getFragmentManager());
                break;
            case "12291":
                FUtils.showFragment(Yz01indexFragment.class, getFragmentManager());
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recipeFragments = new ArrayList<>();
        recipeTypes = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_yzo1mycook, container, false);
    }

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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Passes this fragment to MainActivity.setKeyListener, which onKey's back-key handling
        // depends on.
        super.onViewCreated(view, savedInstanceState);if (getActivity() != null) {
            ((MainActivity)getActivity()).setKeyListener(this);
        }

        ImageView iv_back = view.findViewById(R.id.recipesmanage_title_iv_back);
        TextView tv_title = view.findViewById(R.id.recipesmanage_title_tv_title);
        rightTextView = view.findViewById(R.id.recipesmanage_title_tv_right);
        // The edit text and the right icon start hidden; the tab listener shows the edit text only
        // on the "收藏" tab.
        rightTextView.setVisibility(View.GONE);
        ImageView iv_right = view.findViewById(R.id.recipesmanage_title_iv_right);
        iv_right.setVisibility(View.GONE);
        iv_back.setOnClickListener(view1 -> {
            if (getActivity() == null || getActivity().isDestroyed() || getFragmentManager() == null) {
                return;
            }
            destoryView();
            getFragmentManager().beginTransaction().remove(Yz01MycookFragment.this).commitAllowingStateLoss();
        });

        tabLayout = view.findViewById(R.id.yz01_tablayout);
        viewPager = view.findViewById(R.id.y18_vp_water_heater);
        rightTextView.setText("编辑");
        rightTextView.setOnClickListener(v -> {
            String buttonName = rightTextView.getText().toString().trim();
            // The toggle is driven by the visible label: "编辑" turns edit mode on and changes the
            // label to "取消", and "取消" turns it off again. Only the page shown at the time of the
            // tap is told, and switching pages does not pass the mode on.
            switch (buttonName) {
                case "编辑"://设置为可编辑组件
                    editing = true;
                    rightTextView.setText("取消");
                    recipeFragments.get(viewPager.getCurrentItem()).setEditMode(editing);
                    break;
                case "取消"://取消编辑组件
                    editing = false;
                    rightTextView.setText("编辑");
                    recipeFragments.get(viewPager.getCurrentItem()).setEditMode(editing);
                    break;
                default:
                    break;
            }

        });
        tv_title.setText(R.string.yz01mycookname);
        if (getActivity() != null) {
            JYUmOnlineStatistics.logEventWithParam(getActivity(), "YZ01", "Mine", "最近");
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String tabTitle = null;
                if (tab.getText() != null) {
                    tabTitle = tab.getText().toString().trim();
                }
                // recipeTypes is empty until the menu loads, so earlier selections are not logged;
                // after that, the tab position indexes it directly.
                if (getActivity() != null && recipeTypes != null && recipeTypes.size() > 0) {
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "YZ01", "Mine", recipeTypes.get(tab.getPosition()).getName());
                }
                // A tab without text leaves the edit button's visibility unchanged.
                if (tabTitle != null) {
                    if (tabTitle.equals("收藏")) {
                        rightTextView.setVisibility(View.VISIBLE);
                    } else {
                        rightTextView.setVisibility(View.GONE);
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        myMenu = new MyMenu();

        fetchMenus();
    }

    private void fetchMenus() {
        if (getActivity() != null) {
            // The loading dialog is dismissed in both callbacks. If the fragment is detached, no
            // request is made and no tabs are built.
            LoadingDialog.showSafely(getActivity());
            new JYHttpDS1().getMyMenuList(Cons.getModuleInfo().getProductType(), "0", new JYHttpDS1.LorvirexCallBack<BaseResult<MyMenuListBean>>() {
                @Override
                public void Success(BaseResult<MyMenuListBean> data) {
                    LoadingDialog.dismissLoading();
                    // A null result ends here, so no tabs are built.
                    if (data == null) {
                        T.showToast(getActivity(), "服务器异常");
                        return;
                    }
                    if (data.getCode() == 0) {
                        // Each module is sorted by its type code: "1" goes to favourites, "2" to
                        // DIY and "3" to recent, and any other code is skipped. Only the recent
                        // and favourites lists become tabs below.
                        List<MenuModule> menuModules = data.getData().toMenuModules();
                        for (MenuModule module : menuModules) {
                            String type = module.getType();
                            switch (type) {
                                case "1":
                                    myMenu.getCollectlist().add(module);

                                    break;
                                case "2":
                                    myMenu.getDiylist().add(module);
                                    break;
                                case "3":
                                    myMenu.getLatelylist().add(module);
                                    break;
                                default:
                                    break;
                            }

                        }
                    } else {
                        // A non-zero result code shows the server error but still falls through to
                        // refreshMenu, so the two tabs appear with whatever lists myMenu holds.
                        T.showResultError(getActivity(), data);
                    }
                    refreshMenu();
                }

                @Override
                public void failed(String msg) {
                    LoadingDialog.dismissLoading();
                }
            });
        }
    }

    private void refreshMenu() {
        if (myMenu != null) {
            initTabs(myMenu);
        }
    }

    private void initTabs(MyMenu menu) {
        List<RecipeType> types = new ArrayList<>();
        // The two tabs are defined locally, recent first and favourites second, which matches the
        // order setupFragments uses to pick each page's list.
        RecipeType menu1 = new RecipeType("最近", null, "0", null);
        types.add(menu1);
        RecipeType menu2 = new RecipeType("收藏", null, "1", null);
        types.add(menu2);
        setupFragments(types, menu);
    }

    private void setupFragments(List<RecipeType> types, MyMenu module) {
        // One page is built per entry, and eventFlag carries its index. For example, i=0 gives
        // eventFlag 0 with getLatelylist(), and i=1 gives eventFlag 1 with getCollectlist().
        recipeTypes.addAll(types);
        for (int i = 0; i < recipeTypes.size(); i++) {
            Bundle data = new Bundle();
            data.putInt("eventFlag", i);
            if (i == 0) {
                data.putSerializable("menuModule", (Serializable) module.getLatelylist());
            } else if (i == 1) {
                data.putSerializable("menuModule", (Serializable) module.getCollectlist());
            }
            recipeFragments.add(new Yz01MycookRecipeFragment());
            recipeFragments.get(i).setArguments(data);
        }
        setupAdapter();
    }

    private void setupAdapter() {
        if (getActivity() != null && getFragmentManager() != null) {
            // The adapter gets the same fragment manager that destoryView later uses to remove
            // these pages.
            Yz01ViewpagerAdapter adapter = new Yz01ViewpagerAdapter(getFragmentManager(), recipeFragments, recipeTypes);
            // An exception from setAdapter is printed and ignored, and the tab strip is still
            // linked to the pager.
            try {
                viewPager.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tabLayout.setupWithViewPager(viewPager);
        }
    }
}
