/*
 * Shows the cloud recipes of one category in a grid and reports clicks and views to the
 * recommendation statistics. setCategory stores the category id and requests the system menu list
 * for the current product type. On success this replaces menus and an all-false checkedStates of
 * the same size, then re-binds the adapter in non-edit mode. A click opens the recipe's target URL
 * in WebBarActivity. A CountDownTimer is restarted whenever scrolling stops and cancelled while
 * the user touches or flings; when it finishes it reports an exposure for every visible item.
 * onDestroy cancels the timer.
 */
package com.lorvirex.y18.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.y18.adapter.Y18GridviewAdapter;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.data.jsondata.MenuList;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.JYUmRecStatistics;
import com.ixvatia.util.T;
import com.ixvatia.util.kotlin.ExtensionFunctionKt;
import com.umeng.airec.RecAgent;

import java.util.ArrayList;
import java.util.List;

public class Y18RecipeFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Stays null until setCategory is called and is passed unchanged to the menu request.
     */
    private String categoryId;
    private List<MenuModule> menus;
    private Y18GridviewAdapter adapter;
    /**
     * Kept only so the adapter receives one flag per recipe; this fragment never sets a flag to
     * true.
     */
    private List<Boolean> checkedStates;
    private CountDownTimer exposureTimer;
    private GridView gridView;

    public Y18RecipeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menus = new ArrayList<>();
    }
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recipe, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (exposureTimer != null) {
            exposureTimer.cancel();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Analytics and the recommendation click are reported only for product type "12289"; the
        // web page opens for every click.
        if (Cons.getModuleInfo().getProductType().equals("12289")) {
            if (getActivity() != null) {
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "Y18-NewUI", "CloudCookbook", menus.get(position).getName() + "_Click");
                JYUmRecStatistics.Companion.reportRecEvent(getContext(),"Selfhold",null,menus.get(position).getId(),"recipe",null, RecAgent.BHV_EVT_TYPE.click,"1","103","1013");
            }
        }

        openWebPage(menus.get(position).getTargeturl());
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 初始化其他视图组件或设置监听器
        gridView = view.findViewById(R.id.gv_recipe);
        gridView.setOnItemClickListener(this);
        checkedStates = new ArrayList<>();
        if (getActivity() != null) {
            adapter = new Y18GridviewAdapter(getActivity(), gridView, menus,false,checkedStates);
            gridView.setAdapter(adapter);
        }
        // Cancelling while the list moves and restarting when idle means exposures are reported
        // only for a resting list. For example, stopping and then touching again 300 ms later
        // cancels the pending report.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    // scrollState有三个值：SCROLL_STATE_IDLE、SCROLL_STATE_FLING、SCROLL_STATE_TOUCH_SCROLL
                    case SCROLL_STATE_FLING:
                    case SCROLL_STATE_TOUCH_SCROLL:
                        // 当用户触摸屏幕或快速滑动时，停止曝光
                        exposureTimer.cancel();
                        break;
                    case SCROLL_STATE_IDLE:
                        // 当滚动停止时，开始曝光
                        exposureTimer.start();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        // Fires onFinish 500 ms after each start; the 100 ms ticks do nothing.
        exposureTimer = new CountDownTimer(500, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                int firstVisibleItemPosition = gridView.getFirstVisiblePosition();
                int lastVisibleItemPosition = gridView.getLastVisiblePosition();
                ExtensionFunctionKt.logFileName("firstVisibleItemPosition = "+firstVisibleItemPosition+"...lastVisibleItemPosition = "+lastVisibleItemPosition);
                List<MenuModule> menuModules = adapter.getDatas();
                try {
                    // subList's end index is exclusive, hence the +1: visible positions 2 to 7
                    // report six recipes. Any exception from subList or reporting is swallowed,
                    // which drops the whole batch.
                    List<MenuModule> menuShowModules = menuModules.subList(firstVisibleItemPosition, lastVisibleItemPosition+1);
                    for (MenuModule menuModule:menuShowModules) {
                        JYUmRecStatistics.Companion.reportRecEvent(getContext(),"Selfhold",null,menuModule.getId(),"recipe",null, RecAgent.BHV_EVT_TYPE.expose,"","103","1013");

                    }
                }catch (Exception e) {

                }

                // 曝光数据到推荐算法引擎
            }
        };
    }
    private void openWebPage(String url) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), WebBarActivity.class);
            intent.putExtra("from", "CookerFragment");
            intent.putExtra("WebBarActivity.url.type", 1);
            intent.putExtra("WebBarActivity.url", url);
            startActivity(intent);
        }

    }

    /**
     * Each call stores the category and reloads from the server, even when the category is
     * unchanged.
     */
    public void setCategory(String category) {
        categoryId = category;
        refreshRecipes();
    }

    private void refreshRecipes() {
        loadCloudRecipes();
    }



    /**
     * A null result and a network failure are ignored. A non-zero code is shown through
     * T.showResultError and leaves the current list in place.
     */
    private void loadCloudRecipes() {
        JYHttpDS1 jyHttpDS = new JYHttpDS1();
        jyHttpDS.getMenuBySystem(Cons.getModuleInfo().getProductType(),categoryId, new JYHttpDS1.LorvirexCallBack<BaseResult<MenuList>>() {
            @Override
            public void Success(BaseResult<MenuList> menuListBaseResult) {
                if (menuListBaseResult == null) {
                    return;
                }

                if (menuListBaseResult.getCode() == 0) {
                    menus.clear();
                    // Both lists are cleared before refilling, so they stay the same length after
                    // every load.
                    checkedStates.clear();
                    menus.addAll(menuListBaseResult.getData().getMenu_list());
                    for (int i = 0; i < menus.size(); i++) {
                        checkedStates.add(false);
                    }
                    adapter.setList(menus,false,checkedStates);
                } else {
                    // 使用统一的错误处理函数
                    if (getActivity() != null) {
                        T.showResultError(getActivity(), menuListBaseResult);
                    }
                }
            }

            @Override
            public void failed(String error) {
            }
        });
    }


}
