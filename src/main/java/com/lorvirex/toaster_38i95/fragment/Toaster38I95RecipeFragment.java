/*
 * Shows a three-column recipe grid grouped under tag headers, fills it from a server request, and
 * links it to the rest of the screen through EventBus messages. onAttach stores the context,
 * onCreate builds the tag list and DAO, and onViewCreated wires the views, starts the load and
 * creates the exposure timer, in that order. populateMenu puts each returned recipe into its
 * matching tag, refreshes the adapter, posts the tag list and saves the recipes locally. Scrolling
 * and scrollToTag share currentTagIndex and the pendingScroll and needsOffsetScroll flags, so the
 * tag posted to listeners stays in step with the grid. A half-second idle timer reports which
 * recipes were on screen, and a click posts a busy event, builds a start command for menu code
 * "14", or opens the recipe's page.
 */
package com.lorvirex.toaster_38i95.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirex.cookingmachine.adapter.RecyclerMenuAdapter;
import com.lorvirex.cookingmachine.bean.MenuBean;
import com.lorvirex.cookingmachine.bean.TagInfo;
import com.lorvirex.cookingmachine.customview.SectionedSpanSizeLookup;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.toaster_38i95.dialog.Toaster38i95DialogFactory;
import com.lorvirex.toaster_38i95.javabean.SpacesItemDecoration;
import com.lorvirex.toaster_38i95.javabean.Toaster38I95Status;
import com.ixvatia.activity.SearchActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.JYUmRecStatistics;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.T;
import com.umeng.airec.RecAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Toaster38I95RecipeFragment extends Fragment {
    /**
     * Event code posted instead of handling a click while a cook is running; the bundle carries
     * "cookStatus" and the clicked recipe as "info".
     */
    public static final int MSG_COOK_BUSY = 100000000;
    public RecyclerView recyclerView;
    public RecyclerMenuAdapter adapter;
    public GridLayoutManager layoutManager;
    public List<TagInfo> tagList;
    public TextView searchHintView;
    public Context context;
    /**
     * pendingScroll marks that the next onScrolled comes from a programmatic scroll and must not
     * recompute the tag; needsOffsetScroll asks that follow-up to lift the target header to the
     * top.
     */
    public boolean pendingScroll, needsOffsetScroll;
    public MenuDAO menuDao;
    /**
     * Index into tagList of the tag in view; -1 until a scroll or scrollToTag sets one, so the
     * first computed index always differs from it and gets posted.
     */
    public int currentTagIndex = -1;
    /**
     * Created in onViewCreated after initViews, so the scroll listener relies on it being assigned
     * before any scroll state change arrives.
     */
    public CountDownTimer exposureTimer;

    /**
     * 初始化view
     */
    private void initViews(View view) {
        // tagList must already exist here, since it is created in onCreate; the adapter is built
        // on it, and populateMenu later refills that same list in place.
        recyclerView = view.findViewById(R.id.rv_recipe);
        adapter = new RecyclerMenuAdapter(context, tagList);
        layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, layoutManager));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(context, 3));
        recyclerView.setAdapter(adapter);
        searchHintView = view.findViewById(R.id.tv_search);
        // The search entry opens SearchActivity, passing the current product type under "dcode".
        view.findViewById(R.id.linear_search).setOnClickListener(v -> {
            Intent intent = new Intent(context, com.ixvatia.activity.SearchActivity.class);
            intent.putExtra("dcode", Cons.getModuleInfo().getProductType());
            context.startActivity(intent);
        });
        // A click is logged for statistics first, then handled in this order: busy check, the menu
        // code "14" dialog, otherwise the recipe's web page.
        adapter.setOnItemClickListener(module -> {
            if (getActivity() != null && !getActivity().isDestroyed()) {
                JYUmOnlineStatistics.logEventWithParam(getActivity(),
                        "38i95",
                        "Cookbook",
                        module.getMenuname() + "_Click");
            }
            JYUmRecStatistics.Companion.reportRecEvent(getContext(),
                    "Selfhold",
                    null,
                    module.getId(),
                    "recipe",
                    null,
                    RecAgent.BHV_EVT_TYPE.click,
                    "1",
                    "103",
                    "1013");
            // While the shared cook state in Toaster38I95MainFragment is above 1 the click goes no
            // further, and listeners get a MSG_COOK_BUSY event instead.
            if (Toaster38I95MainFragment.cookState > 1) {
                Bundle bundle = new Bundle();
                bundle.putInt("cookStatus", Toaster38I95MainFragment.cookState);
                bundle.putSerializable("info", module);
                EventBus.getDefault().post(new MsgEvent(MSG_COOK_BUSY, bundle));
                return;
            }
            // Only menu code "14" opens the settings dialog; equals is called on getMenuCode, so a
            // null code throws here.
            if (module.getMenuCode().equals("14")) {
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    JYUmOnlineStatistics.logEventWithParam(getActivity(),
                            "38i95",
                            "Cookbook",
                            module.getMenuname() + "_Launch");
                }
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    Toaster38i95DialogFactory.createDiyAndFermentationDialog(context,
                            null,
                            module,
                            new Toaster38i95DialogFactory.DialogSelectCallBack() {
                               @Override
                               public void selectStart(Toaster38I95Status toaster38I95Status,
                                                       int startHours,
                                                       MenuModule menuModule) {

                                   // The dialog can still be answered after the fragment loses its
                                   // activity, so the start is dropped in that case.
                                   if (getActivity() == null) return;
                                   // The module's hex parameter plus a fixed two-byte suffix is
                                   // packed by buildPacket; the result is used only for the length
                                   // check below.
                                   byte[] mLastData  = ConverUtils.hexToBytes(menuModule.getParam());
                                   byte[] extra = ConverUtils.hexToBytes("00b3");
                                   byte[] paramBytes = CommandUtils.buildPacket(mLastData, extra);

                                   // A non-numeric recipe code makes parseInt throw
                                   // NumberFormatException; the value becomes the four bytes
                                   // written at offset 14.
                                   int targetCode = Integer.parseInt(menuModule.getMuneCode()); // 要转换的整型值
                                   byte[] fixedBytes = CommandUtils.toFourBytes(targetCode);

                                   // A packet of 14 bytes or fewer stops here with an error toast
                                   // and nothing is posted; a null packet passes this check.
                                   if (paramBytes != null && paramBytes.length <= 14) {
                                       T.showToast(context, "食谱错误!");
                                       return;
                                   }

                                   byte[] upTemperature  = CommandUtils.toSingleByte(toaster38I95Status.getUpTemperature());
                                   byte[] downTemperature  = CommandUtils.toSingleByte(toaster38I95Status.getBelowTemperature());
                                   byte[] cookingTime  = CommandUtils.toTwoBytes(toaster38I95Status.getCookingTime());

                                   // 将食谱编码、温度和时间写入指令模板
                                   System.arraycopy(fixedBytes, 0, CommandConst.byteTemplateCodeBlockAt60, 14, fixedBytes.length);
                                   // The template is a static array in CommandConst, so every
                                   // start reuses and overwrites it: the recipe code fills offsets
                                   // 14 to 17, the upper and lower temperatures start at 18 and
                                   // 19, and the cooking time starts at 23. Bytes not written here
                                   // keep whatever was last stored in them.
                                   System.arraycopy(upTemperature, 0, CommandConst.byteTemplateCodeBlockAt60, 18, upTemperature.length);
                                   System.arraycopy(downTemperature, 0, CommandConst.byteTemplateCodeBlockAt60, 19, downTemperature.length);
                                   System.arraycopy(cookingTime, 0, CommandConst.byteTemplateCodeBlockAt60, 23, cookingTime.length);
                                   // Bytes 30 and 32 to 34 are cleared for every start.
                                   CommandConst.byteTemplateCodeBlockAt60[30] = 0;
                                   CommandConst.byteTemplateCodeBlockAt60[32] = 0;
                                   CommandConst.byteTemplateCodeBlockAt60[33] = 0;
                                   CommandConst.byteTemplateCodeBlockAt60[34] = 0;
                                   // The last byte carries the light choice from the dialog: 1
                                   // when getLightStatus is 1, 0 for any other value; the byte
                                   // before it is always cleared.
                                   if (toaster38I95Status.getLightStatus() == 1) {
                                       CommandConst.byteTemplateCodeBlockAt60[CommandConst.byteTemplateCodeBlockAt60.length - 1] = 1;
                                   } else {
                                       CommandConst.byteTemplateCodeBlockAt60[CommandConst.byteTemplateCodeBlockAt60.length - 1] = 0;
                                   }
                                   CommandConst.byteTemplateCodeBlockAt60[CommandConst.byteTemplateCodeBlockAt60.length - 2] = 0;
                                   // The whole template, as hex, replaces the module's parameter,
                                   // and the module is then posted under event code 58352.
                                   menuModule.setParam(ConverUtils.bytesToLongHex(CommandConst.byteTemplateCodeBlockAt60, CommandConst.byteTemplateCodeBlockAt60.length));
                                   EventBus.getDefault().post(new MsgEvent(58352, menuModule));
                               }

                               // The other dialog choices are not handled by this fragment.
                               @Override
                               public void selectAppointment(MenuModule menuModule) {

                               }

                               @Override
                               public void selectDetail(MenuModule menuModule) {

                               }

                               @Override
                               public void selectLights(int lightStatus) {

                               }

                               @Override
                               public void selectTurret(int turretStatus) {
                               }
                           }).show();
                }
            } else {
                // Any other menu code opens the recipe's target URL in WebBarActivity with URL
                // type -1 and "CCJMainFragment" as its origin.
                Intent intent = new Intent(context, WebBarActivity.class);
                intent.putExtra("WebBarActivity.url", module.getTargeturl());
                intent.putExtra("WebBarActivity.url.type", -1);
                intent.putExtra("from", "CCJMainFragment");
                startActivity(intent);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is reported only after the list has stayed idle for the timer's full
                // half second; a drag or fling cancels a pending report.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        exposureTimer.start();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        exposureTimer.cancel(); // 滚动时取消定时器
                        break;
                }
                // Every scroll state change is also posted, with the raw RecyclerView state (0
                // idle, 1 dragging, 2 settling) as the event code.
                EventBus.getDefault().post(new MsgEvent(newState, 0));
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollToTag has already set currentTagIndex, so the first onScrolled of its
                // scroll only clears the flag instead of recomputing the tag.
                if (pendingScroll) {
                    pendingScroll = false;
                    if (needsOffsetScroll) {
                        needsOffsetScroll = false;
                        // After scrollToPosition brings a lower header into view, its child index
                        // is its adapter position minus the first visible position. For example, a
                        // header at 40 with first visible 30 gives child 10, and scrolling by that
                        // child's top lifts the header to the top. pendingScroll is set again so
                        // this follow-up scroll is skipped too.
                        int pos = adapter.getSectionHeaderPosition(currentTagIndex) - layoutManager.findFirstVisibleItemPosition();
                        if (pos >= 0 && pos < Toaster38I95RecipeFragment.this.recyclerView.getChildCount()) {
                            int direction = Toaster38I95RecipeFragment.this.recyclerView.getChildAt(pos).getTop();
                            pendingScroll = true;
                            Toaster38I95RecipeFragment.this.recyclerView.scrollBy(0, direction);
                        }
                    }

                } else {
                    // Nothing to sync before populateMenu has filled the tags.
                    if (tagList.size() == 0) return;
                    int firstVisiblePos;
                    // At the very top with a non-empty first tag, position 0 is used. Otherwise
                    // the sample point sits a third of the way into the visible range, so first 10
                    // and last 28 give 10 + 18/3 = 16.
                    if (layoutManager.findFirstVisibleItemPosition() == 0 && tagList.get(0).getChildCount() > 0) {
                        firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                    } else {
                        firstVisiblePos = layoutManager.findFirstVisibleItemPosition() + (layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition()) / 3;
                    }
                    // The adapter maps that position to a tag index; only a change posts event
                    // 58348 with the matching TagInfo, so scrolling within one section sends
                    // nothing.
                    int currentTagIndex = adapter.getGroupFlag(firstVisiblePos);
                    if (Toaster38I95RecipeFragment.this.currentTagIndex != currentTagIndex) {
                        Toaster38I95RecipeFragment.this.currentTagIndex = currentTagIndex;
                        EventBus.getDefault().post(new MsgEvent(58348, tagList.get(Toaster38I95RecipeFragment.this.currentTagIndex)));
                    }
                }
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadMenuData() {
        // Requests the tag and menu data with null arguments. A null result or a failure is
        // ignored, a non-zero code shows the server error, and only code 0 fills the grid.
        JYHttpDS1 dataSource = new JYHttpDS1();
        dataSource.getBigTagByDcode(null, null, new JYHttpDS1.LorvirexCallBack<BaseResult<MenuBean>>() {
            @Override
            public void Success(BaseResult<MenuBean> result) {
                if (result == null) return;
                if (result.getCode() == 0) {
                    populateMenu(result);
                } else {
                    T.showResultError(context, result);
                }
            }

            @Override
            public void failed(String msg) {

            }
        });
    }

    /**
     * 刷新菜单
     */
    private void refreshMenu() {
        loadMenuData();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context is used for the adapter, DAO, toasts and intents; onAttach runs before
        // onCreate, so MenuDAOImpl below gets it set.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recipe_layout, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onViewCreated, because initViews hands this list to the adapter.
        tagList = new ArrayList<>();
        menuDao = new MenuDAOImpl(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are wired before the load starts, so populateMenu finds searchHintView and the
        // adapter in place.
        initViews(view);
        refreshMenu();
        int listen_time = 500;
        // 初始化定时器
        exposureTimer = new CountDownTimer(listen_time, listen_time / 5) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 不使用 onTick
            }

            @Override
            public void onFinish() {
                // 定时器结束时检测当前可见item并上报
                if (recyclerView != null) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // Visible adapter positions are used directly as indexes into getAllMenus.
                        // The range is reported only when the list is longer than the last
                        // position, and any exception, such as from a -1 first position when
                        // nothing is laid out, is swallowed.
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                        List<MenuModule> menu_list = adapter.getAllMenus();
                        if (menu_list != null) {
                            try {
                                if (menu_list.size() > lastVisibleItemPosition) {
                                    for (MenuModule module : menu_list.subList(firstVisibleItemPosition, lastVisibleItemPosition + 1)) {
                                        // Each recipe in that range is sent as an expose event
                                        // with the same identifiers as the click report, but with
                                        // an empty value where the click passes "1".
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
                                                "1013");
                                    }
                                }
                            } catch (Exception e) {
                                // 忽略异常
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from reporting after the fragment is destroyed.
        if (exposureTimer != null) exposureTimer.cancel(); // 清理定时器
    }

    /**
     *
     * 跳转到列表
     * @param tagIndex 标签索引
     */
    public void scrollToTag(int tagIndex) {
        // Re-selecting the current tag, or calling before the views exist, does nothing.
        if (this.currentTagIndex == tagIndex) return;
        if (layoutManager == null) return;
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        int groupFlagPos = adapter.getSectionHeaderPosition(tagIndex);
        // The tag is recorded and pendingScroll set before scrolling, so onScrolled keeps this
        // choice instead of deriving one from the new position.
        this.currentTagIndex = tagIndex;
        pendingScroll = true;
        // There are three cases. A header at or above the first visible row is scrolled to
        // directly. A visible header is reached by scrolling by its child's top, so first 5 and
        // header 12 use child 7. A header below the screen is first brought into view and then
        // raised by the follow-up in onScrolled.
        if (groupFlagPos <= firstVisibleItem) {
            recyclerView.scrollToPosition(groupFlagPos);
        } else if (groupFlagPos <= lastVisibleItem) {
            int direction = recyclerView.getChildAt(groupFlagPos - firstVisibleItem).getTop();
            recyclerView.scrollBy(0, direction);
        } else {
            recyclerView.scrollToPosition(groupFlagPos);
            needsOffsetScroll = true;
        }
    }

    private void populateMenu(BaseResult<MenuBean> result) {
        // tagList is the list the adapter was built on, so it is refilled in place, and the old
        // tags are dropped before the new ones are added.
        tagList.clear();
        // With new recipes the hint uses the server's menucount and newcount, so 120 and 5 give
        // "共计120道食谱，其中5道新食谱"; otherwise it counts the returned menu_list.
        if (result.getData().getNewcount() > 0) {
            searchHintView.setHint("共计" + result.getData().getMenucount() + "道食谱，其中" + result.getData().getNewcount() + "道新食谱");
        } else {
            searchHintView.setHint("共计" + result.getData().getMenu_list().size() + "道食谱");
        }
        tagList.addAll(result.getData().getTag_list());
        for (int i = 0; i < result.getData().getMenu_list().size(); i++) {
            MenuModule item = result.getData().getMenu_list().get(i);
            // Each recipe is stamped with the current user id and product type, then added to the
            // first tag whose tagid equals its own. Recipes with a null or unmatched tagid join no
            // tag but are still saved below.
            item.setUid(Cons.userInfo.getId());
            item.setProductType(Cons.getModuleInfo().getProductType());
            for (int j = 0; j < tagList.size(); j++) {
                if (item.getTagid() != null && (item.getTagid().equals(tagList.get(j).getTagid()))) {
                    tagList.get(j).getChildList().add(item);
                    break;
                }
            }
        }
        // buildLevels runs after the tags are filled, so the adapter's sections match them before
        // the redraw.
        adapter.buildLevels();
        adapter.notifyDataSetChanged();
        // Event 1000 carries the refreshed tag list to listeners.
        EventBus.getDefault().post(new MsgEvent(1000, tagList));
        try {
            // Saving all returned recipes locally comes last, and its errors are only printed, so
            // a storage failure leaves the displayed grid as it is.
            menuDao.saveAll(result.getData().getMenu_list());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
