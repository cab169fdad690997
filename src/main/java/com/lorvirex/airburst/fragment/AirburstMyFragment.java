/*
 * Shows the user's own menus in a vertical pager whose four pages are, in order, recent,
 * collected, DIY and draft menus. Each resume asks the server for the menu list, sorts the
 * returned modules by their type string into the three server lists of the shared MyMenu, reloads
 * drafts from the local MenuDAO and hands all four lists to the pager. Page changes are posted on
 * EventBus with code 58349 and the page index, and setCurrentPage lets outside code move the
 * pager. An incoming event with code 58354 rebuilds the pages from the lists already held.
 */
package com.lorvirex.airburst.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvirex.cookingmachine.bean.MyMenu;
import com.lorvirex.cookingmachine.customview.VerticalViewPager;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.ixvatia.data.jsondata.MyMenuListBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.T;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>我的</p>
 */
public class AirburstMyFragment extends BaseFragment {

    /**
     * Set in onAttach, which runs before onCreate, so the DAO built in onCreate gets a non-null
     * context.
     */
    private Context context;
    /**
     * Nulled in onDestroy; the network callback checks it so a response arriving after destruction
     * is dropped.
     */
    private MyMenu myMenu;
    // 当前显示的位置
    private int currentPage = 0;

    private VerticalViewPager menuPager;
    private MenuDAO menuDao;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuDao = new MenuDAOImpl(this.context);
        myMenu = new MyMenu();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cooking_machine_my, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPager(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting on every resume refreshes the lists whenever the fragment comes back to the
        // front.
        requestMyMenus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        menuPager = null;
        myMenu = null;
        menuDao = null;
        context = null;
    }

    @Override
    public void callbackEvent(MsgEvent event) {
        super.callbackEvent(event);
        if (event.code == 58354) {
            loadMenuLists();
        }
    }

    private void setupPager(View view) {
        menuPager = view.findViewById(R.id.my_vvp);
        // Announces the starting page once the pager exists, before any page change has happened.
        EventBus.getDefault().post(new MsgEvent(58349, currentPage));

        menuPager.setOnPageChangeListener(index -> {
            // Posts only on a real change, so a repeated index does not send a second event.
            if (currentPage != index) {
                EventBus.getDefault().post(new MsgEvent(58349, index));
                currentPage = index;
            }
        });
    }

    private void loadMenuLists() {
        // Drafts come only from the local database with menu type "4", never from the server
        // response.
        myMenu.setDraftList(menuDao.getByMenuType("4"));
        // Array order fixes page order: 0 recent, 1 collected, 2 DIY, 3 drafts, matching the
        // indexes sent in the 58349 events.
        List[] menuList = {
                myMenu.getLatelylist(),
                myMenu.getCollectlist(),
                myMenu.getDiylist(),
                myMenu.getDraftList()
        };
        menuPager.setData(menuList);
    }

    public void setCurrentPage(int currentPage) {
        if (this.currentPage != currentPage) {
            // The field is updated before the pager moves, so the page-change listener sees an
            // equal index and does not post 58349 for a move requested from outside.
            this.currentPage =  currentPage;
            menuPager.setCurrentItem(currentPage);
        }
    }

    public void requestMyMenus() {
        JYHttpDS1 ds = new JYHttpDS1();
        ds.getMyMenuList(Cons.getModuleInfo().getProductType(), "0", new JYHttpDS1.LorvirexCallBack<BaseResult<MyMenuListBean>>() {
            @Override
            public void failed(String msg) {
            }

            @Override
            public void Success(BaseResult<MyMenuListBean> result) {
                if (myMenu == null) {
                    return;
                }
                if (result == null) {
                    T.showToast(context, "服务器异常");
                    return;
                }
                // The three lists are cleared before refilling, so repeated resumes do not
                // duplicate entries; a non-zero result code leaves them empty.
                myMenu.getCollectlist().clear();
                myMenu.getDiylist().clear();
                myMenu.getLatelylist().clear();
                if (result.getCode() == 0) {
                    List<MenuModule> menuModule = result.getData().toMenuModules();
                    for (MenuModule m : menuModule) {
                        // Type "1" goes to collected, "2" to DIY, "3" to recent; any other type is
                        // dropped.
                        switch (m.getType()) {
                            case "1":
                                myMenu.getCollectlist().add(m);
                                break;
                            case "2":
                                myMenu.getDiylist().add(m);
                                break;
                            case "3":
                                myMenu.getLatelylist().add(m);
                                break;
                        }
                    }
                } else {
                    T.showResultError(context, result);
                }
                // Runs for both success and error codes, so the pager always shows the current
                // lists and the fresh drafts.
                loadMenuLists();
            }
        });
    }
}
