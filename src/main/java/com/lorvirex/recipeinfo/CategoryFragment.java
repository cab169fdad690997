/*
 * Shows a paged list of recipes for one top tag, optionally narrowed by a row of sub-tags above
 * the list. onCreate turns the arguments into a top tag, building one from the whole menu when
 * none was passed. onViewCreated then finds the views, loads the first page and builds the sub-tag
 * row. loadMenus asks JYHttpDS1 for one page at pageOffset, and menuList grows as pages arrive and
 * is shared with CategoryItemAdapter. Selecting a sub-tag or recreating the view bumps
 * listGeneration, so any reply still in flight for the old list is ignored.
 */
package com.lorvirex.recipeinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.data.HomeMenuBean;
import com.ixvatia.data.MenuListBean;
import com.ixvatia.data.TagListBean;
import com.ixvatia.data.TagMenuListBean;
import com.ixvatia.data.ToptagListBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.util.AppUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class CategoryFragment extends Fragment {


    public ToptagListBean toptag;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toptag = (ToptagListBean) getArguments().getSerializable("toptag");
        if (toptag == null) {
            MenuListBean menuListBean = (MenuListBean) getArguments().getSerializable("menu");
            // Without a top tag this is the adapter's fallback page: a synthetic tag takes the
            // menu's name, and its id as the code, with a blank type, so loadMenus treats both
            // cases alike.
            toptag = new ToptagListBean();
            toptag.setName(menuListBean.getName());
            toptag.setCode(menuListBean.getId());
            toptag.setType("");
        }
        menuName = getArguments().getString("menuName");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, null);
    }

    public SmartRefreshLayout refreshLayout;

    public HorizontalScrollView tagScrollView;
    public LinearLayout tagContainer;
    public TextView selectedTagView;   // 标记选中的标签
    public int screenWidth;

    public List<TagMenuListBean> menuList;
    public ListView listView;
    public CategoryItemAdapter itemAdapter;

    public String menuName;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initTagViews();
    }


    private void initViews(View root) {
        // 获取一排tag的控件，便于后续操作
        tagScrollView = root.findViewById(R.id.hsv);
        tagContainer = root.findViewById(R.id.horizontal);

        listView = root.findViewById(R.id.lv_category);

        refreshLayout = root.findViewById(R.id.srl_category);
        // Load more advances pageOffset before requesting, e.g. from 0 to 50 with the default
        // pageSize; a failed request rolls it back.
        refreshLayout.setOnLoadmoreListener(r -> {
            pageOffset += pageSize;
            loadMenus();
        });

        // A new view starts a fresh list: bumping the generation discards replies meant for a
        // previous view, and the null list makes the next success build a new item adapter.
        listGeneration++;
        menuList = null;
        pageOffset = 0;
        loadMenus();
    }

    public int pageSize = 50;
    public int pageOffset = 0;
    private int listGeneration = 0;

    public void loadMenus() {
        String code;
        String type;
        // With sub-tags, the request uses the selected sub-tag's code and type; selectedTagIndex
        // keeps its value across view recreation because the fragment instance keeps its fields.
        if (toptag.getTagList() != null &&
                toptag.getTagList().size() > 0) {
            TagListBean toptagListBean = toptag.getTagList().get(selectedTagIndex);
            code = toptagListBean.getCode();
            type = toptagListBean.getType();
        } else {
            code = toptag.getCode();
            type = toptag.getType();
        }
        JYHttpDS1 jyHttpDS = new JYHttpDS1();
        final int generation = listGeneration;
        jyHttpDS.getHomeMenuByTag(code, pageOffset, pageSize,
                type, new JYHttpDS1.LorvirexCallBack<BaseResult<HomeMenuBean>>() {
                    @Override
                    public void Success(BaseResult<HomeMenuBean> jyResult) {
                        // A stale reply returns before touching the refresh layout or the list.
                        if (generation != listGeneration) {
                            return;
                        }
                        refreshLayout.finishLoadmore();
                        // A null result or a non-zero code stops the load-more indicator and
                        // leaves the list as it is.
                        if (jyResult == null
                                || jyResult.getCode() != 0) {
                            return;
                        }
                        HomeMenuBean homeMenuBean = jyResult.getData();
                        // menuList is null only for the first page after a reset. That page
                        // becomes the list object itself and gets a new adapter, while later pages
                        // are appended to the same list the adapter already holds, followed by
                        // notifyDataSetChanged.
                        if (menuList == null) {
                            menuList = homeMenuBean.getMenuList();
                            if (menuList.size() == 0) {
                                listView.setVisibility(View.GONE);
                            } else {
                                listView.setVisibility(View.VISIBLE);
                            }
                            itemAdapter = new CategoryItemAdapter(getActivity(), menuList);
                            // Tags are shown only on the "推荐" menu and models are hidden only on
                            // the "机型" menu; the same choice is repeated on append.
                            if (menuName != null && menuName.equals("推荐")) {
                                itemAdapter.setShowTags(true);
                            } else {
                                itemAdapter.setShowTags(false);
                            }
                            if (menuName != null && menuName.equals("机型")) {
                                itemAdapter.setShowModels(false);
                            } else {
                                itemAdapter.setShowModels(true);
                            }
                            listView.setAdapter(itemAdapter);
                        } else {
                            // An empty first page hides the list, so it is shown again once an
                            // appended page brings items.
                            if (listView.getVisibility() == View.GONE && homeMenuBean.getMenuList().size() > 0) {
                                listView.setVisibility(View.VISIBLE);
                            }
                            for (TagMenuListBean menuListBean : homeMenuBean.getMenuList()) {
                                menuList.add(menuListBean);
                            }
                            if (menuName != null && menuName.equals("推荐")) {
                                itemAdapter.setShowTags(true);
                            } else {
                                itemAdapter.setShowTags(false);
                            }
                            if (menuName != null && menuName.equals("机型")) {
                                itemAdapter.setShowModels(false);
                            } else {
                                itemAdapter.setShowModels(true);
                            }
                            itemAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void failed(String msg) {
                        if (generation != listGeneration) {
                            return;
                        }
                        refreshLayout.finishLoadmore();
                        // Undoes the advance made by load more, so the next attempt asks for the
                        // same page again; the first page at offset 0 is left alone.
                        if (pageOffset > 0) {
                            pageOffset -= pageSize;
                        }

                    }
                });
    }

    /**
     * 记录上次选中的标签的索引
     */
    public int selectedTagIndex = 0;
    public boolean hasMore = false;
    public View viewProGressWeb;

    private void initTagViews() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        if (toptag.getTagList() != null && toptag.getTagList().size() > 0) {
            int index = 0;
            for (TagListBean tagListBean : toptag.getTagList()) {
                TextView textView = new TextView(getActivity());
                textView.setText(tagListBean.getName());
                // Each tag view's tag is its boxed position in the sub-tag list, used to match the
                // selection and to index tagContainer's children.
                textView.setTag(index++);
                // The tag at selectedTagIndex starts highlighted.
                if ((int) textView.getTag() == selectedTagIndex) {
                    textView.setTextColor(getResources().getColor(R.color.app_select_color));
                    selectedTagView = textView;
                } else {
                    textView.setTextColor(getResources().getColor(R.color.text_normal));
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                textView.setPadding(0, 0, (int) AppUtils.dip2pxFloat(getActivity(), 30f), 0);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setOnClickListener(v -> {
                    TextView clickedTag = (TextView) v;
                    // Re-clicking the selected tag returns early, so its list is not reloaded.
                    if (selectedTagView.getTag() == clickedTag.getTag()) {
                        return;
                    }
                    clickedTag.setTextColor(getResources().getColor(R.color.app_select_color));
                    selectedTagView.setTextColor(getResources().getColor(R.color.text_normal));
                    selectedTagView = clickedTag;
                    selectedTagIndex = (int) v.getTag();
                    //让滚动后的位置的item置中
                    scrollToTag(selectedTagIndex);
                    // The old list is emptied before notifying, so the current adapter shows
                    // nothing while the new tag loads; nulling menuList makes the next success
                    // build a new adapter.
                    if (menuList != null && menuList.size() > 0) {
                        menuList.clear();
                        menuList = null;
                        itemAdapter.notifyDataSetChanged();
                    }
                    // Bumping the generation drops any page still loading for the old tag, and the
                    // offset restarts at 0 for the new tag.
                    listGeneration++;
                    pageOffset = 0;
                    loadMenus();
                });
                tagContainer.addView(textView, params);
            }
            tagScrollView.setVisibility(View.VISIBLE);
        }


        // position indexes menuList, which the item adapter shows in the same order; the tapped
        // recipe's target URL opens in WebBarActivity.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getActivity(), WebBarActivity.class);
            intent.putExtra("WebBarActivity.url",
                    menuList.get(position).getTarget_url());
            intent.putExtra("WebBarActivity.url.type", 3);
            intent.putExtra("Banner", true);
            startActivity(intent);
        });


    }

    private void scrollToTag(int selectedTagIndex) {
        // 让选中的tag最后滚动到正中间，左右多余的空间相等
        View selectedView = tagContainer.getChildAt(selectedTagIndex);
        // Scrolls so the tag's midpoint sits at half the screen width: e.g. a tag at left 900 that
        // is 120 wide on a 1080-pixel screen gives 900 + 60 − 540 = 420.
        int offset = selectedView.getLeft() + selectedView.getMeasuredWidth() / 2 - screenWidth / 2;
        tagScrollView.smoothScrollTo(offset, 0);
    }


    private void showProgressView() {
        // The field marks an overlay already on screen, so at most one is added to the decor view.
        if (viewProGressWeb != null) {
            return;
        }

        FrameLayout decorView = (FrameLayout) getActivity().getWindow().getDecorView();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        viewProGressWeb = LinearLayout.inflate(getActivity(),
                R.layout.web_progress, null);
        viewProGressWeb.setLayoutParams(layoutParams);
        viewProGressWeb.setVisibility(View.VISIBLE);
        decorView.addView(viewProGressWeb);
    }

    private void removeProgressView() {
        if (viewProGressWeb == null) {
            return;
        }

        FrameLayout decorView = (FrameLayout) getActivity().getWindow().getDecorView();
        decorView.removeView(viewProGressWeb);
        viewProGressWeb = null;
    }
}
