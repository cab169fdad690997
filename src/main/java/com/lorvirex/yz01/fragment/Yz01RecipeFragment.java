/*
 * Shows a read-only grid of cloud recipes fetched from the address given through setUrl, and opens
 * a tapped recipe's target URL in the web activity. The fetch callback refills menuList and a
 * matching all-false checkedStates list in place, then hands both to the grid adapter. Two
 * countdown timers report the rows on screen as expose events: one fires 500 ms after scrolling
 * stops, the other 1 s after the fragment becomes visible to the user. Taps are logged to
 * analytics before navigation.
 */
package com.lorvirex.yz01.fragment;

import android.content.Context;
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

import com.lorvirex.cookingmachine.bean.MenuBean;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.y18.adapter.Y18GridviewAdapter;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.JYUmRecStatistics;
import com.ixvatia.util.T;
import com.umeng.airec.RecAgent;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Yz01RecipeFragment extends Fragment
        implements AdapterView.OnItemClickListener {


    public Y18GridviewAdapter adapter;
    public GridView gridView;
    public List<MenuModule> menuList;
    public List<Boolean> checkedStates;
    /**
     * Server address for the recipe request; setUrl stores it and triggers a fetch at once.
     */
    public String url;

    //埋点曝光
    public CountDownTimer exposeTimer;
    /**
     * Fires an exposure report 1 s after the fragment becomes visible; setUserVisibleHint starts
     * and cancels it.
     */
    public CountDownTimer visibleTimer;

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so the adapter built in onViewCreated gets a non-null list, which
        // loadCookbook later refills in place.
        menuList = new ArrayList<>();
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recipe, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = (GridView) view.findViewById(R.id.gv_recipe);
        gridView.setOnItemClickListener(this);
        checkedStates = new ArrayList<>();
        if (getActivity() != null) {
            adapter = new Y18GridviewAdapter(getActivity(), gridView, menuList, false, checkedStates);
            gridView.setAdapter(adapter);
        }

        // Reports visible rows only after scrolling settles: idle restarts the 500 ms timer, while
        // touch scrolling or a fling cancels it, so rows passed over are not reported.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                        exposeTimer.start();
                        break;
                    }
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        exposeTimer.cancel();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Both timers tick every 100 ms, but only onFinish does any work, so each acts as a
        // one-shot delay.
        exposeTimer = new CountDownTimer(500, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                exposeNow();
            }
        };

        visibleTimer = new CountDownTimer(1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                exposeNow();
            }
        };
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (visibleTimer != null) {
                visibleTimer.start();
            }
        } else {
            if (visibleTimer != null) {
                visibleTimer.cancel();
            }
        }
    }

    private void openWebUrl(String url) {
        Intent intent = new Intent(getActivity(), WebBarActivity.class);
        intent.putExtra("from", "CookerFragment");
        intent.putExtra("WebBarActivity.url.type", 1);
        intent.putExtra("WebBarActivity.url", url);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        //埋点
        if ("12293".equals(Cons.getModuleInfo().getProductType())) {
            if (getActivity() != null) {
                if (menuList != null && menuList.get(position) != null && menuList.get(position).getName() != null) {
                    JYUmOnlineStatistics.logEventWithParam(getActivity(),
                            "YJ08", "CloudCookbook", menuList.get(position).getName() + "_Click");
                }
            }
        } else if ("12291".equals(Cons.getModuleInfo().getProductType())) {
            if (getActivity() != null) {
                if (menuList != null && menuList.get(position) != null && menuList.get(position).getName() != null) {
                    JYUmOnlineStatistics.logEventWithParam(getActivity(),
                            "YZ01", "CloudCookbook", menuList.get(position).getName() + "_Click");
                }
            }
        }
            JYUmRecStatistics.Companion.reportRecEvent(getContext(),"Selfhold",
                    null,menuList.get(position).getId(),"recipe", null,
                    RecAgent.BHV_EVT_TYPE.click,"1","103","1013");
        if (getActivity() != null) {
            // Only recipes with a target URL open a page.
            if (menuList != null && menuList.get(position) != null && menuList.get(position).getTargeturl() != null) {
                openWebUrl(menuList.get(position).getTargeturl());
            }
        }
    }

    /**
     * Fetches the recipe tag for url. On code 0 it replaces the list contents and resets one false
     * flag per recipe before updating the adapter. On any other code it shows the server error,
     * and it ignores null results and transport failures.
     */
    private void loadCookbook() {

        JYHttpDS1 jyHttpDS1 = new JYHttpDS1();
        jyHttpDS1.getBigTagByDcode(url, null, new JYHttpDS1.LorvirexCallBack<BaseResult<MenuBean>>() {
            @Override
            public void Success(BaseResult<MenuBean> result) {
                if (result == null) {
                    return;
                }
                if (result.getCode() != 0) {
                    if (getActivity() != null) {
                        T.showResultError(getActivity(), result);
                    }
                } else {
                    menuList.clear();
                    menuList.addAll(result.getData().getMenu_list());
                    checkedStates.clear();
                    for (int i = 0; i < menuList.size(); i++) {
                        checkedStates.add(false);
                    }
                    adapter.setList(menuList, false, checkedStates);
                }
            }

            @Override
            public void failed(String message) {

            }
        });
    }

    /**
     * Each call starts a new fetch; the callback uses adapter and checkedStates, which exist only
     * after onViewCreated.
     */
    public void setUrl(String url) {
        this.url = url;
        reload();
    }

    private void reload() {
        loadCookbook();
    }

    @Override
    public void onDestroy() {
        // Both timers are cancelled so no exposure report fires after the fragment is destroyed.
        super.onDestroy();
        if (exposeTimer != null) {
            exposeTimer.cancel();
        }
        if (visibleTimer != null) {
            visibleTimer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //埋点曝光 尝试上报
    private void exposeNow() {
        // Reports an expose event for each row from the first to the last visible position, using
        // the adapter's data. The size check skips the report when the data is shorter than the
        // visible range; for example, visible rows 3 to 8 need at least 9 items. Any exception
        // from the sublist or the reporting is swallowed.
        if (gridView != null) {
            int first = gridView.getFirstVisiblePosition();
            int last = gridView.getLastVisiblePosition();
            List<MenuModule> data = adapter.getDatas();
            if (data != null) {
                try {
                    if (data.size() >= last + 1) {
                        List<MenuModule> ss = data.subList(first, last + 1);
                        for (MenuModule bb : ss) {
                            JYUmRecStatistics.Companion.reportRecEvent(getContext(),"Selfhold",
                                    null,bb.getId(),"recipe", null,
                                    RecAgent.BHV_EVT_TYPE.expose,"","103","1013");
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
