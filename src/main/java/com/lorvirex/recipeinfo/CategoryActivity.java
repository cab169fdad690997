/*
 * Shows one recipe menu, passed in as the "menu" intent extra, as a tabbed pager. onCreate reads
 * the extra and closes the screen when it is absent. Otherwise it builds the toolbar and tab
 * views, then wires a CategoryAdapter into the ViewPager and links the TabLayout to it, so each
 * tab page is a CategoryFragment made by that adapter.
 */
package com.lorvirex.recipeinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvirex.bribenex.R;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.data.MenuListBean;
import com.ixvatia.data.ToptagListBean;
import com.ixvatia.widget.BaseToolbar;
import com.mirkowu.statusbarutil.StatusBarUtil;

import java.util.List;

public class CategoryActivity extends JyActivity {
    public ViewPager viewPager;
    public TabLayout tabLayout;

    public MenuListBean menuListBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category);
        // A missing extra closes the screen before any widget is initialised; the extra must be
        // read first because initToolbar takes the title from it.
        menuListBean = (MenuListBean) getIntent().getSerializableExtra("menu");
        if (menuListBean == null) {
            finish();
            return;
        }
        initView();
        setupTabs();
    }

    /**
     * 设置标签以及页面VIEw
     */
    private void setupTabs() {
        List<ToptagListBean> toptagList = menuListBean.getToptagList();
        // The tab strip is made visible only when there are top tags; otherwise the adapter offers
        // a single page and the strip keeps its layout visibility.
        if (toptagList != null && !toptagList.isEmpty()) {
            tabLayout.setVisibility(View.VISIBLE);
        }
        CategoryAdapter adapter = new CategoryAdapter(getSupportFragmentManager(), menuListBean);
        viewPager.setAdapter(adapter);
        // Keeps up to nine pages on each side of the current one alive, so their views and loaded
        // lists survive swiping.
        viewPager.setOffscreenPageLimit(9);
        tabLayout.setupWithViewPager(viewPager);
    }


    private void initView() {
        initToolbar();
        tabLayout = findViewById(R.id.indicator);
        // Mode 0 is TabLayout's scrollable mode, so many tabs can overflow sideways.
        tabLayout.setTabMode(0);
        viewPager = findViewById(R.id.category_content);
    }

    private void initToolbar() {
        BaseToolbar baseToolbar = (BaseToolbar) findViewById(R.id.basetoolbar);
        baseToolbar.addLeftImage(R.drawable.back_icon, view -> finish());
        if (menuListBean != null && menuListBean.getName() != null) {
            baseToolbar.setTitle(menuListBean.getName());
        } else {
            baseToolbar.setTitle("未知食谱");
        }
        StatusBarUtil.setLightMode(this);
        baseToolbar.setBottomDivider(getColor2(R.color.White), 16);
        baseToolbar.hideBottomDivider();
        baseToolbar.setTitleMode(0);
        baseToolbar.setSubTextColor(Color.BLACK);

        baseToolbar.setBackgroundColor(getColor2(R.color.bg_color));
        baseToolbar.setStatusBarTransparent();
        baseToolbar.setStatusBarColor(getColor2(R.color.bg_color));
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setActionBar(baseToolbar);
    }
}
