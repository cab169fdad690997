/*
 * Shows one recipe category, named by the "tagName" argument, as a three-column grid of sections,
 * one section per tag with its menus under a header. Tags cached under tagName are drawn first,
 * then a network load rebuilds the grid and refreshes that cache. The scroll listener and
 * scrollToTag share selectedTagIndex, isTagJumping and needsScrollCorrection to keep the
 * highlighted tag and the visible section in step, both ways over EventBus. When scrolling
 * settles, a 500 ms timer reports the visible menus as exposure events.
 */
package com.lorvirex.cookingmachine.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorvirex.cookingmachine.adapter.RecyclerMenuAdapter;
import com.lorvirex.cookingmachine.bean.MenuBean;
import com.lorvirex.cookingmachine.bean.TagInfo;
import com.lorvirex.cookingmachine.customview.RecyclerViewDivider;
import com.lorvirex.cookingmachine.customview.SectionedSpanSizeLookup;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.timepicker.timepickutil.WindowUtil;
import com.ixvatia.activity.SearchActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.JYUmRecStatistics;
import com.ixvatia.util.KotlinUtilKt;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.SPUtils;
import com.ixvatia.util.T;
import com.umeng.airec.RecAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecipeFragment extends Fragment {

    public RecyclerView recyclerView;
    public RecyclerMenuAdapter adapter;
    public GridLayoutManager layoutManager;
    public List<TagInfo> tagList;
    public String tagName;
    public TextView searchTextView;
    /**
     * Set by scrollToTag, and again by its correction scroll, so that the next onScrolled skips
     * the tag sync and does not overwrite selectedTagIndex with the section it computes from the
     * visible rows.
     */
    public boolean isTagJumping;
    /**
     * Set only when the target header starts below the visible range; scrollToPosition then leaves
     * it near the bottom, and the next onScrolled lifts it to the top.
     */
    public boolean needsScrollCorrection;
    public MenuDAO menuDao;
    /**
     * Starts at -1, which matches no section, so the first onScrolled that reaches the tag sync
     * always posts the current tag.
     */
    public int selectedTagIndex = -1;
    public Context context;
    /**
     * Started when the list goes idle and cancelled when it moves again, so exposure is reported
     * only for rows that stayed on screen for the full 500 ms.
     */
    public CountDownTimer exposureTimer;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so onCreate, which builds the MenuDAOImpl, and the callbacks have a context;
        // clearReferences drops it in onDestroy.
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding "tagName", because getArguments() is
        // dereferenced directly; the name is later used as the cache key and the request tag.
        tagName = getArguments().getString("tagName");
        tagList = new ArrayList<>();
        menuDao = new MenuDAOImpl(context);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recipe_layout,container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Glide is cleared before clearReferences because it still needs context, which
        // clearReferences sets to null.
        clearGlideMemory();
        clearReferences();
        if (exposureTimer != null) {
            exposureTimer.cancel();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        loadCachedMenus();

        // Only onFinish does work; onTick is empty, so the 100 ms interval has no effect.
        exposureTimer = new CountDownTimer(500, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (recyclerView != null) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // When no row is visible both positions are -1, and the subList call below
                        // throws; the catch swallows that.
                        int first = layoutManager.findFirstVisibleItemPosition();
                        int end = layoutManager.findLastVisibleItemPosition();
                        List<MenuModule> list = adapter.getAllMenus();
                        if (list != null) {
                            try {
                                if (list.size() > end) {
                                    // The end bound is exclusive, so end + 1 keeps the last
                                    // visible row: first 3 and end 8 report six menus.
                                    list = list.subList(first, end + 1);
                                    for (MenuModule module : list) {
                                        JYUmRecStatistics.Companion.reportRecEvent(
                                                getContext(),
                                                "Selfhold",
                                                null,
                                                module.getId(),
                                                "recipe",
                                                null,
                                                RecAgent.BHV_EVT_TYPE.expose,
                                                "",
                                                "103",
                                                "1013"
                                        );
                                    }
                                }
                            } catch (Exception e) {
                                // ignore
                            }

                        }
                    }
                }
            }
        };
    }

    /**
     * The cached tags are shown at once, building the adapter if renderMenus has not yet done so;
     * a network load follows in every case.
     */
    private void loadCachedMenus() {
        // Reads the tag list that the last successful load saved under the same tagName key.
        List<TagInfo> list = (List<TagInfo>) SPUtils.getObject(context,tagName);
        if (list != null && list.size() > 0) {
            tagList.addAll(list);
            if (adapter == null) {
                adapter = new RecyclerMenuAdapter(context, tagList);
                layoutManager = new GridLayoutManager(context, 3);
                layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, layoutManager));
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }
            adapter.buildLevels();
            adapter.notifyDataSetChanged();
        }
        // Runs whether or not a cache was found, so the cached grid is always replaced by fresh
        // data when the request succeeds.
        loadRecipes();
    }

    private void loadRecipes() {
        JYHttpDS1 jyHttpDS = new JYHttpDS1();
        jyHttpDS.getBigTagByDcode(null, tagName, new JYHttpDS1.LorvirexCallBack<BaseResult<MenuBean>>() {
            @Override
            public void Success(BaseResult<MenuBean> result) {
                // tagList is null once clearReferences has run, so a response that arrives after
                // onDestroy is dropped here.
                if (result == null || tagList == null) return;
                if (result.getCode() == 0) {
                    // renderMenus replaces tagList, so the list then saved to SPUtils is the newly
                    // grouped one that loadCachedMenus will read next time.
                    renderMenus(result);

                    //缓存处理
                    SPUtils.saveObject(context, tagName,tagList);

                    // Menus are written to the database only for the "食材" (ingredients) category;
                    // a failure there is logged and the grid is kept.
                    if (tagName.equals("食材")){
                        try{
                            menuDao.saveAll(result.getData().getMenu_list());
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                } else {
                    T.showResultError(context, result);
                }

            }

            @Override
            public void failed(String msg) {
                // Shows "网络异常" (network error); the cached grid, if any, stays on screen.
                T.showToast(context, "网络异常");
            }
        });
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_recipe);
        searchTextView = view.findViewById(R.id.tv_search);

        // Opens the search screen, passing the current product type as "dcode".
        view.findViewById(R.id.linear_search).setOnClickListener(view1 -> {
            Intent intent = new Intent(context, SearchActivity.class);
            // 跳转到搜索页面
            intent.putExtra("dcode", Cons.getModuleInfo().getProductType());
            context.startActivity(intent);
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle starts the exposure countdown and posts event 58356; dragging or settling
                // cancels it and posts 58357.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        exposureTimer.start();
                        EventBus.getDefault().post(new MsgEvent(58356, 0));
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        exposureTimer.cancel();
                        EventBus.getDefault().post(new MsgEvent(58357, 0));
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                // is scrolled by click tags
                if (isTagJumping) {
                    // The flag is consumed on every jump scroll; only the below-view case from
                    // scrollToTag also needs a second, correcting scroll.
                    isTagJumping = false;
                    if (needsScrollCorrection) {
                        needsScrollCorrection = false;
                        // Converts the header's adapter position into a child index among the
                        // laid-out views: header 40 with first visible 30 gives child 10.
                        int first = adapter.getSectionHeaderPosition(selectedTagIndex) - layoutManager.findFirstVisibleItemPosition();
                        if (first >= 0 && first < RecipeFragment.this.recyclerView.getChildCount()) {
                            int top = RecipeFragment.this.recyclerView.getChildAt(first).getTop();
                            // Set again so that the scroll caused by this scrollBy is also skipped
                            // by the tag sync.
                            isTagJumping = true;
                            RecipeFragment.this.recyclerView.scrollBy(0, top);
                        }
                    }
                    return;
                }

                // tagList.get(0) below, and the index into tagList, need at least one tag.
                if (tagList.size() == 0) return;

                int pos;
                // At the very top with a non-empty first tag, row 0 picks the section; otherwise
                // the row one third of the way down the visible range is used: first 10 and last
                // 22 give 10 + 12 / 3 = 14.
                if (layoutManager.findFirstVisibleItemPosition() == 0 &&
                        tagList.get(0).getChildCount() > 0) {
                    pos = layoutManager.findFirstVisibleItemPosition();
                } else {
                    pos = layoutManager.findFirstVisibleItemPosition() + (layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition()) / 3;
                }

                // Posts event 58348 with the TagInfo only when the section changes, not on every
                // scroll step.
                int group = adapter.getGroupFlag(pos);
                if (selectedTagIndex != group) {
                    selectedTagIndex = group;
                    EventBus.getDefault().post(new MsgEvent(58348, tagList.get(selectedTagIndex)));
                }
            }
        });
    }

    private void renderMenus(BaseResult<MenuBean> result) {
        // The list is cleared before the try, so a failure below leaves the grid empty.
        tagList.clear();
        try {
            int count = 0;
            // Counts menus whose isnew is "1" for the header text, for example "共计20道菜，其中3道新食谱"
            // (20 dishes in all, 3 of them new).
            for (MenuModule c : result.getData().getMenu_list()) {
                if (c.getIsnew().equals("1")) {
                    count++;
                }
            }
            if (count > 0) {
                searchTextView.setText("共计" + result.getData().getMenu_list().size() + "道菜，其中" + count + "道新食谱");
            } else {
                searchTextView.setText("共计" + result.getData().getMenu_list().size() + "道菜");
            }

            List<TagInfo> tags = new ArrayList<>();
            tags.addAll(result.getData().getTag_list());
            // Each menu goes only into the first tag, in tag_list order, whose tagid its own tagid
            // contains; a menu that matches no tag is not shown.
            for (int p = 0; p < result.getData().getMenu_list().size(); p++) {

                if (result.getData().getMenu_list().get(p) instanceof MenuModule) {
                    MenuModule module = (MenuModule) result.getData().getMenu_list().get(p);
                    module.setProductType(Cons.getModuleInfo().getProductType());

                    for (int i = 0; i < tags.size(); i++) {
                        if (module.getTagid().contains(tags.get(i).getTagid())) {
                            tags.get(i).getChildList().add(module);
                            break;
                        }
                    }
                }
            }

            // tagList now refers to the list returned here, not to the one cleared above.
            tagList = KotlinUtilKt.filterByCuisineTags(tags);

            adapter = new RecyclerMenuAdapter(context, tagList);
            // A tap logs two statistics events and opens the menu's target URL in WebBarActivity.
            adapter.setOnItemClickListener(menu -> {
                JYUmOnlineStatistics.logEventWithParam(context, "J7", "Cookbook_Click", menu.getName());
                JYUmRecStatistics.Companion.reportRecEvent(
                        getContext(),
                        "Selfhold",
                        null,
                        menu.getId(),
                        "recipe",
                        null,
                        RecAgent.BHV_EVT_TYPE.click,
                        "1",
                        "103",
                        "1013"
                );
                Intent intent = new Intent(context, WebBarActivity.class);
                intent.putExtra("WebBarActivity.url", menu.getTargeturl());
                intent.putExtra("WebBarActivity.url.type", -1);
                intent.putExtra("from", "CCJMainFragment");
                startActivity(intent);
            });

            layoutManager = new GridLayoutManager(context, 3);
            layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, layoutManager));

            recyclerView.setLayoutManager(layoutManager);
            // A 6 dp divider is added on each call, so the decorations add up if this method runs
            // more than once on the same view.
            recyclerView.addItemDecoration(new RecyclerViewDivider(WindowUtil.dip2px(context, 6)));
            recyclerView.setAdapter(adapter);

            adapter.buildLevels();
            adapter.notifyDataSetChanged();

            // Posts the final tag list as event 1000 for "食材" and 1001 for any other category.
            if (tagName.equals("食材")) {
                EventBus.getDefault().post(new MsgEvent(1000, tagList));
            } else {
                EventBus.getDefault().post(new MsgEvent(1001, tagList));
            }
        } catch (Exception e) {
            //暂时do nothing
        }
    }

    public void scrollToTag(int index) {
        // Selecting the tag that is already current does not scroll.
        if (selectedTagIndex == index) return;

        int pos = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();

        // The first visible position is read before selectedTagIndex changes, so the branches
        // below compare it with the header's adapter position.
        int first = adapter.getSectionHeaderPosition(index);
        selectedTagIndex = index;
        isTagJumping = true;
        // A header above or at the top is brought to the top by scrollToPosition; a visible one is
        // moved up by its view's top offset; one below the visible range is scrolled into view,
        // and onScrolled finishes the move.
        if (first <= pos) {
            recyclerView.scrollToPosition(first);
        } else if (first <= end) {
            int top = recyclerView.getChildAt(first - pos).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(first);
            needsScrollCorrection = true;
        }
    }

    // 帮助 gc 更快地回收资源
    private void clearReferences() {
        // Called from onDestroy; the scroll listener and timer still read these fields, so they
        // must not fire afterwards.
        recyclerView = null;
        adapter = null;
        layoutManager = null;
        if (tagList != null) {
            tagList.clear();
        }
        tagList = null;
        tagName = null;
        searchTextView = null;
        menuDao = null;
        // Reset to 0, not the initial -1.
        selectedTagIndex = 0;
        context = null;
    }

    // 清理 Glide 在内存中的资源 (帮助 gc 更快地回收资源)
    private void clearGlideMemory() {
        try {
            // Glide's clearMemory is called here only on the main thread; on any other thread the
            // memory cache is left as it is.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
