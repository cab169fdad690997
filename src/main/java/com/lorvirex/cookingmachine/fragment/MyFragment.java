/*
 * Shows the user's menus in a vertical pager of four lists: recent, collected, DIY and drafts. On
 * every resume it fetches the first three from the server and sorts them by type. Drafts always
 * come from the local database with menu type 4. The current page index is posted over EventBus
 * with code 58349 whenever it changes, and a 58354 event reloads the lists without a new server
 * request.
 */
package com.lorvirex.cookingmachine.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class MyFragment extends BaseFragment {

    public Context context;
    public VerticalViewPager viewPager;
    /**
     * Last page index posted; comparing with it keeps the same page from being posted twice.
     */
    public int currentPage = 0;
    public MenuDAO menuDao;
    public MyMenu myMenu;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cooking_machine_my, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViewPager(view);
    }

    private void bindViewPager(View view) {
        viewPager = view.findViewById(R.id.my_vvp);
        // Posts the starting page, 0, as soon as the pager is bound, before any swipe.
        EventBus.getDefault().post(new MsgEvent(58349, Integer.valueOf(currentPage)));
        // Swipes post the new position only when it differs from currentPage.
        viewPager.setOnPageChangeListener(position -> {
            if(currentPage != position) {
                EventBus.getDefault().post(new MsgEvent(58349, Integer.valueOf(position)));
                currentPage = position;
            }
        });
    }
    
    public void selectPage(int position) {
        if(currentPage != position) {
            // currentPage is set before moving the pager. If the page listener fires for this
            // position, it sees no change and posts nothing, so the page is posted here.
            currentPage = position;
            viewPager.setCurrentItem(position);
            EventBus.getDefault().post(new MsgEvent(58349, Integer.valueOf(position)));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is already set here because onAttach runs before onCreate.
        this.menuDao = new MenuDAOImpl(context);
        myMenu = new MyMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void callbackEvent(MsgEvent msgEvent){
        super.callbackEvent(msgEvent);
        // 注意这里如果不套根if的话，别人发送其他消息都会执行这里的
        // 这样就做到了消息的隔离
        switch (msgEvent.code) {
            // Refreshes from the data already held and the local drafts; it makes no server
            // request.
            case 58354:
                refreshLists();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume, so lists changed on other screens show up when the user returns.
        loadMenus();
    }

    public void loadMenus() {
        new JYHttpDS1().getMyMenuList(Cons.getModuleInfo().getProductType(), "0", new JYHttpDS1.LorvirexCallBack<BaseResult<MyMenuListBean>>() {
            @Override
            public void Success(BaseResult<MyMenuListBean> data) {
                // A null result shows a toast and returns before refreshLists, so the pager keeps
                // its old data.
                if (data == null) {
                    T.showToast(context, "服务器异常");
                    return;
                }
                // On code 0, all four lists are emptied and then refilled; the draft list is
                // replaced again by refreshLists anyway.
                if (data.getCode() == 0) {
                    //先删除所有的数据
                    myMenu.getCollectlist().clear();
                    myMenu.getDiylist().clear();
                    myMenu.getLatelylist().clear();
                    myMenu.getDraftList().clear();
                    //再重新添加
                    List<MenuModule> menus = data.getData().toMenuModules();
                    for (MenuModule menuModule : menus) {
                        // Types 1, 2 and 3 go to collected, DIY and recent; any other type is
                        // dropped.
                        switch (menuModule.getType()) {
                            case "1":
                                myMenu.getCollectlist().add(menuModule);
                                break;
                            case "2":
                                myMenu.getDiylist().add(menuModule);
                                break;
                            case "3":
                                myMenu.getLatelylist().add(menuModule);
                                break;
                        }
                    }
                } else {
                    // With a non-zero code the error is shown, the lists keep their previous
                    // contents and are still passed to the pager below.
                    T.showResultError(context, data);
                }
                refreshLists();
            }

            // A failed request does nothing, so the pager keeps whatever it showed before.
            @Override
            public void failed(String error) {
            }
        });
    }

    private void refreshLists() {
        //草稿列表数据由本地数据获取
        myMenu.setDraftList(menuDao.getByMenuType("4"));
        // The array order, recent, collected, DIY then drafts, is the order of the lists handed to
        // the pager.
        List<MenuModule>[] listsData = new List[]{myMenu.getLatelylist(), myMenu.getCollectlist(), myMenu.getDiylist(), myMenu.getDraftList()};
        viewPager.setData(listsData);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The attaching activity is stored as context for the DAO, toasts and error messages.
        this.context = activity;
    }
}
