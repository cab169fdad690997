/*
 * Shows recipes grouped under tags in a three-column grid with section headers. When the view is
 * created, the tag list cached under RECIPE_LIST_KEY is shown first, then a network request
 * replaces it: each menu is attached to its tag by tag id, the adapter is rebuilt, the tag list is
 * cached again, menus are saved to the DAO, and event 1001 carries the tags. While the user
 * scrolls, the fragment posts scroll-state events and works out the current tag from a point one
 * third down the visible range, posting it with code 58348. scrollToTag moves a tag's header to
 * the top, using scrollPending and scrollAdjustPending to keep onScrolled from fighting the move.
 * Visible recipes are reported as exposures 500 ms after the fragment starts and 500 ms after
 * scrolling stops.
 */
package com.lorvirex.airburst.fragment;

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
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.SPUtils;
import com.ixvatia.util.T;
import com.ixvatia.util.kotlin.ExtensionFunctionKt;
import com.umeng.airec.RecAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>菜谱</p>
 */
public class AirburstRecipeFragment extends Fragment {

    /**
     * Written after each successful request and read back when the view is created.
     */
    public static final String RECIPE_LIST_KEY = "Airburst_RecipeList";
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private RecyclerMenuAdapter adapter;
    private List<TagInfo> tagList;
    /**
     * -1 means no group has been chosen yet, so the first tag computed in onScrolled always
     * differs and gets posted.
     */
    private int currentTagIndex = -1;
    private TextView totalCountView;
    private Context context;
    private boolean scrollPending; //标记一次索引滚动是否执行
    private boolean scrollAdjustPending; //标记该次滚动后，是否需要再次调整位置
    private MenuDAO menuDao;

    /**
     * Started when scrolling goes idle and cancelled when dragging or settling begins, so
     * exposures are reported only once the list has rested for its full 500 ms.
     */
    private CountDownTimer idleTimer;
    /**
     * Built again on every start, so each return to the screen reports what is visible 500 ms
     * later even if the user never scrolls.
     */
    private CountDownTimer startTimer;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagList = new ArrayList<>();
        // Uses the context stored in onAttach, which has already run.
        menuDao = new MenuDAOImpl(this.context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recipe_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Must follow initViews, because it calls buildLevels and notifyDataSetChanged on the
        // adapter created there.
        loadCachedRecipes();
        // 检测是否已静止一段时间，如果是则发送统计
        idleTimer = new CountDownTimer(500, 100) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                trackExposure();
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        startTimer = new CountDownTimer(500, 100) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                trackExposure();
            }
        };
        startTimer.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops a pending start report once the fragment is no longer visible.
        startTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * 重建数据
     */
    private void loadCachedRecipes() {
        // The cached object is the tagList saved in requestRecipes, hence the unchecked cast.
        @SuppressWarnings("unchecked")
        List<TagInfo> list = (List<TagInfo>) SPUtils.getObject(context, RECIPE_LIST_KEY);
        // A missing or empty cache leaves the grid empty until the request answers.
        if (list != null && list.size() > 0) {
            tagList.addAll(list);
            adapter.buildLevels();
            adapter.notifyDataSetChanged();
        }
        // Always runs, so the cached list is only a first display and is replaced on success.
        requestRecipes();
    }

    /**
     * 上报可见菜谱的曝光
     */
    private void trackExposure() {
        // The view fields are nulled in releaseResources, so a late timer finds nothing to report.
        if (recyclerView != null) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager == null || getContext() == null) return;

            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            ExtensionFunctionKt.logFileName("firstVisibleItemPosition = " + firstVisibleItemPosition + "...lastVisibleItemPosition = " + lastVisibleItemPosition);

            // Each module in the visible range is reported as an expose event with the same fixed
            // scene values the click handler uses.
            List<MenuModule> menuModuleList = adapter.getAllMenus();
            try {
                // subList throws when a position is -1 or when the end is below the start; the
                // catch skips that report. For example, first 0 and last 5 report items 0 to 5.
                List<MenuModule> subModuleList = menuModuleList.subList(firstVisibleItemPosition, lastVisibleItemPosition + 1);
                for (MenuModule m : subModuleList) {
                    JYUmRecStatistics.Companion.reportRecEvent(getContext(), "Selfhold",
                            null, m.getId(), "recipe", null, RecAgent.BHV_EVT_TYPE.expose, "", "103", "1013");
                }
            } catch (Exception ignore){}
        }
    }

    private void requestRecipes() {
        JYHttpDS1 jydata = new JYHttpDS1();
        String productType = null;
        String menuId = null;
        jydata.getBigTagByDcode(productType, menuId, new JYHttpDS1.LorvirexCallBack<BaseResult<MenuBean>>() {
            @Override
            public void failed(String msg) {
                // On failure only a toast is shown; any cached tags stay on screen.
                T.showToast(context, "网络异常");
            }

            @Override
            public void Success(BaseResult<MenuBean> result) {
                // tagList is null after releaseResources, so a response arriving after destruction
                // is ignored.
                if (result == null || tagList == null) return;
                if (result.getCode() == 0) {
                    // Binding runs first so that the tag list saved next already holds the new
                    // menus.
                    bindRecipeResult(result);
                    SPUtils.saveObject(context, RECIPE_LIST_KEY, tagList);
                    try {
                        // A database failure is only logged; the grid and the cache keep the new
                        // data.
                        menuDao.saveAll(result.getData().getMenu_list());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    T.showResultError(context, result);
                }
            }
        });
    }

    /**
     * 解除内存引用，尽量减小内存开销
     */
    private void releaseResources() {
        // Runs before context is nulled below, since Glide.get needs it.
        clearGlideMemory();

        menuDao = null;
        currentTagIndex = 0;
        totalCountView = null;
        if (tagList != null) tagList.clear();
        tagList = null;
        layoutManager = null;
        adapter = null;
        recyclerView = null;
        context = null;

        // Cancelling both timers keeps trackExposure from firing after teardown.
        if (idleTimer != null) {
            idleTimer.cancel();
        }
        if (startTimer != null) {
            startTimer.cancel();
        }
    }

    /**
     * 释放Glide产生的内存，仅在主线程中执行
     */
    private void clearGlideMemory() {
        try {
            // Off the main thread the cache is not cleared; any exception is logged and swallowed.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将对应分组的菜谱移动到屏幕的顶部
     * @param tagIndex 分组序号
     */
    public void scrollToTag(int tagIndex) {
        // Asking for the group already current does nothing, including a group that onScrolled has
        // just selected.
        if (currentTagIndex == tagIndex) return;
        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        int position = adapter.getSectionHeaderPosition(tagIndex);
        currentTagIndex = tagIndex;
        // currentTagIndex is set before scrolling and scrollPending is raised, so the onScrolled
        // call caused by this move does not recompute and repost the group.
        scrollPending = true;
        if (position <= firstVisiblePos) { //第一个可见项之前
            // For a header above or at the first visible item, scrollToPosition brings it in at
            // the top edge.
            recyclerView.scrollToPosition(position);
        } else if (position <= lastVisiblePos) { //可见范围内
            // The child index is an offset from the first visible item: with first visible 10 and
            // header 13, child 3 is the header, and scrolling by its top moves it to the top.
            View targetView = recyclerView.getChildAt(position - firstVisiblePos);
            int top = targetView.getTop();
            recyclerView.scrollBy(0, top);
        } else { //最后一个可见项之后
            recyclerView.scrollToPosition(position);
            // For a header below the screen, scrollToPosition only brings it into view near the
            // bottom, so onScrolled is asked to finish the move once the header is laid out.
            scrollAdjustPending = true;
        }
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_recipe);
        adapter = new RecyclerMenuAdapter(context, tagList);
        // Three spans per row; the span each position takes is decided by SectionedSpanSizeLookup
        // over the adapter.
        layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, layoutManager));
        recyclerView.setLayoutManager(layoutManager);
        // 6 dp of spacing, converted to pixels for the divider.
        recyclerView.addItemDecoration(new RecyclerViewDivider(WindowUtil.dp2px(context, 6.0F)));
        recyclerView.setAdapter(adapter);

        totalCountView = view.findViewById(R.id.tv_search);
        View search = view.findViewById(R.id.linear_search);
        search.setOnClickListener(v -> {
            Intent searchIntent = new Intent(context, SearchActivity.class);
            // The search screen receives the product type under the key "dcode".
            searchIntent.putExtra("dcode", Cons.getModuleInfo().getProductType());
            context.startActivity(searchIntent);
        });

        // A click logs the analytics and recommendation click events, then opens the recipe's
        // target URL in WebBarActivity with URL type -1.
        adapter.setOnItemClickListener(module -> {
            // 友盟埋点
            JYUmOnlineStatistics.logEventWithParam(context, "50G1","Cookbook_Click",module.getMenuname());
            JYUmRecStatistics.Companion.reportRecEvent(context, "Selfhold",
                    null, module.getId(), "recipe", null, RecAgent.BHV_EVT_TYPE.click, "1", "103", "1013");

            Intent intent = new Intent(context, WebBarActivity.class);
            intent.putExtra("WebBarActivity.url", module.getTargeturl());
            intent.putExtra("WebBarActivity.url.type", -1);
            intent.putExtra("from", "AirburstMainFragment");
            startActivity(intent);
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Dragging and settling cancel the idle report and post 58357; going idle
                    // restarts the 500 ms timer and posts 58356.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        idleTimer.cancel();
                        EventBus.getDefault().post(new MsgEvent(58357, 0));
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        idleTimer.start();
                        EventBus.getDefault().post(new MsgEvent(58356, 0));
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                if (scrollPending) { //点击索引使页面位移过程中，暂停更新当前分组
                    scrollPending = false;
                    if (scrollAdjustPending) { //由于滞后需要调整位置
                        scrollAdjustPending = false;
                        // After scrollToPosition has run, the header's child index is worked out
                        // again; the bounds check skips the correction if the header is not on
                        // screen yet.
                        int position = adapter.getSectionHeaderPosition(currentTagIndex);
                        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                        int child = position - firstVisiblePos;
                        if (child >= 0 && child < recyclerView.getChildCount()) {
                            View targetView = recyclerView.getChildAt(child);
                            int top = targetView.getTop();
                            // Raised again so the correcting scrollBy's own onScrolled call is
                            // also skipped.
                            scrollPending = true;
                            recyclerView.scrollBy(0, top);
                        }
                    }
                    return;
                }
                if (tagList.size() == 0) return; //Adapter可能还未赋值数据

                //取可见区域1/3处，用于判断当前的分组
                int firstVisibleItemPosition;
                // At the very top, with the first tag holding recipes, the first visible position
                // is used so the first group stays selected; otherwise the probe sits one third
                // down, for example first 6 and last 21 give 6 + 15 / 3 = 11.
                if (layoutManager.findFirstVisibleItemPosition() == 0
                        && tagList.get(0).getChildCount() > 0) {
                    firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                } else {
                    firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                            + (layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition()) / 3;
                }
                // findFirstVisibleItemPosition returns -1 when nothing is laid out, so the probe
                // is clamped to 0.
                if (firstVisibleItemPosition < 0) {
                    firstVisibleItemPosition = 0;
                }

                // getGroupFlag maps the probe position to a group index; 58348 is posted only when
                // that group changes.
                int tagIndex = adapter.getGroupFlag(firstVisibleItemPosition);
                if (currentTagIndex != tagIndex) {
                    currentTagIndex = tagIndex;
                    EventBus.getDefault().post(new MsgEvent(58348, tagList.get(currentTagIndex)));
                }
            }
        });
    }

    /**
     * 加载数据
     */
    private void bindRecipeResult(BaseResult<MenuBean> result) {
        // Clearing drops the cached tags as well, so only the server's tags remain.
        tagList.clear();
        // With new recipes the server's menucount is shown; otherwise the total is the size of the
        // returned menu list.
        if (result.getData().getNewcount() > 0) {
            totalCountView.setText("共计" + result.getData().getMenucount() + "道菜，其中"
                    + result.getData().getNewcount() + "道新食谱");
        } else {
            totalCountView.setText("共计" + result.getData().getMenu_list().size() + "道菜");

        }

        tagList.addAll(result.getData().getTag_list());
        for (int i = 0; i < result.getData().getMenu_list().size(); i++) {
            MenuModule module = result.getData().getMenu_list().get(i);
            // Each module is stamped with the current product type before it is grouped.
            module.setProductType(Cons.getModuleInfo().getProductType());
            // Each menu goes to the first tag with an equal tag id; a menu whose tag id matches no
            // tag is not shown.
            for (int j = 0; j < tagList.size(); j ++) {
                if (module.getTagid().equals(tagList.get(j).getTagid())) {
                    tagList.get(j).getChildList().add(module);
                    break;
                }
            }
        }
        adapter.buildLevels();
        adapter.notifyDataSetChanged();
        // Posted after the adapter is rebuilt, so receivers get the tag list already filled with
        // its menus.
        EventBus.getDefault().post(new MsgEvent(1001, tagList));
    }
}
