/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more. onCreate builds
 * the toolbar, the views and then the adapter, and the adapter step starts an automatic refresh.
 * Each refresh or load-more goes through loadMessages, whose callback fills the one messages list
 * that the adapter displays. The refreshing flag is shared between the listener and the callback.
 * It decides whether a response replaces the list or is appended, and which indicator is finished.
 */
package com.ixvatia.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.ixvatia.adapter.KitChenMessageAdapter;
import com.ixvatia.data.KitChenMessageInfo;
import com.ixvatia.data.newiotbean.userbean.MessageData;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.util.T;
import com.ixvatia.util.User;
import com.ixvatia.widget.BaseToolbar;
import com.mirkowu.statusbarutil.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends JyActivity {
    /**
     * 消息列表
     */
    private ListView listView;

    private LinearLayout emptyLayout;

    private TextView emptyText;

    private List<KitChenMessageInfo> messages;

    private SmartRefreshLayout refreshLayout;

    private KitChenMessageAdapter adapter;

    /**
     * Both are set by the refresh listener just before each load. page counts from 1.
     */
    private int page;
    private int pageSize;
    /**
     * True from onRefresh until a success, error or failure response clears it. While it is false,
     * responses are treated as load-more results.
     */
    private boolean refreshing;
    /**
     * Kept as a field so the anonymous HTTP callbacks can use it for toasts.
     */
    private Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User.restoreLogin(this);
        setContentView(R.layout.activity_my_message);
        // Created before initView and initAdapter, because the adapter is built on this list and
        // the listener reads its size.
        messages = new ArrayList<>();
        initToolbar();
        // Must run before initAdapter, which uses the listView and refreshLayout assigned here.
        initView();
        initAdapter();
    }


    private void initAdapter() {

        adapter = new KitChenMessageAdapter(this,messages);
        listView.setAdapter(adapter);
        // autoRefresh fires the onRefresh listener set in initRefreshListener, so the first page
        // is requested with no gesture from the user. That listener must already be registered,
        // which initView ensures.
        refreshLayout.autoRefresh();
    }

    private void initView() {
        emptyLayout = findViewById(R.id.linear_no_news);
        emptyText = findViewById(com.chad.library.R.id.tv_prompt);
        refreshLayout = findViewById(R.id.srl_message);
        listView = findViewById(R.id.lv_message);
        initRefreshListener();
    }

    private void initRefreshListener() {
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout1) {
               // Requests the page after the messages already shown, 10 items per page. With 10
               // loaded, this calls loadMessages(2, 10). refreshing is not set here, so the
               // response is appended.
               pageSize = 10;
               page = messages.size() / pageSize + 1;
               loadMessages(page,pageSize);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout1) {
               // Starts again from page 1 and marks the load as a refresh, so a successful
               // response clears the list before adding.
               page = 1;
               pageSize = 10;
               refreshing = true;
               loadMessages(page,pageSize);
            }
        });

    }

    private void initToolbar() {
        BaseToolbar baseToolbar = findViewById(R.id.basetoolbar);

        baseToolbar.addLeftImage(R.drawable.back_icon, view -> MyMessageActivity.this.finish());
        baseToolbar.setTitle("我的消息");

        StatusBarUtil.setLightMode(this);
        baseToolbar.setBottomDivider(MyMessageActivity.this.getColor2(R.color.White), 16);
        baseToolbar.hideBottomDivider();

        baseToolbar.setTitleMode(0);
        baseToolbar.setSubTextColor(Color.BLACK);
        baseToolbar.setBackgroundColor(MyMessageActivity.this.getColor2(R.color.White));
        baseToolbar.setStatusBarTransparent();
        baseToolbar.setStatusBarColor(MyMessageActivity.this.getColor2(R.color.White));
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        this.setActionBar(baseToolbar);
    }

    private void loadMessages(int page,int pageSize) {
       new JYHttpDS1().queryMessages(page, pageSize, new JYHttpDS1.LorvirexCallBack<BaseResult<MessageData>>() {
           @Override
           public void Success(BaseResult<MessageData> msgResult) {
               // This runs before the result is checked, so finishRefresh() or finishLoadmore() is
               // called on error responses too. Which one runs depends on whether onRefresh set
               // refreshing.
               if (refreshing) {
                   refreshLayout.finishRefresh();
               } else {
                   refreshLayout.finishLoadmore();
               }
               if (msgResult != null && msgResult.getCode() == 0) {
                   // refreshing is cleared here, and also in the error branch below, so only the
                   // response to a refresh replaces the list.
                   if (refreshing) {
                       messages.clear();
                       refreshing = false;
                   }
                   // On a refresh the list was just cleared, so it ends up holding only page 1.
                   // Otherwise the items are appended. For example, 10 shown and 3 returned by
                   // load-more gives 13.
                   messages.addAll(msgResult.getData().getList());
                   adapter.notifyDataSetChanged();
                   // The check runs on the merged list. The empty view appears only when nothing
                   // at all is held, as after a refresh that returns zero items.
                   if (messages.size() == 0) { //没有数据
                       showEmptyView();
                   } else {
                       emptyLayout.setVisibility(View.GONE);
                   }
               } else {
                   // Clearing the flag here means the next load is treated as load-more. The list
                   // contents are left as they were.
                   refreshing = false;
                   showEmptyView();
                   if (msgResult != null) {
                       // A null result carries no error to show, so only the empty view appears.
                       T.showResultError(context, msgResult);
                   }
               }
           }

           @Override
           public void failed(String msg) {
               // A network failure leaves the list untouched. The only effects are stopping the
               // matching indicator, resetting the flag after a refresh, and showing the message.
               if (refreshing) {
                   refreshLayout.finishRefresh();
                   refreshing = false;
               } else {
                   refreshLayout.finishLoadmore();
               }
               Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
           }
       });
    }

    /**
     * Used for both an empty result and an error response, and always sets the same prompt text.
     */
    private void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText.setText("还没有消息哟～");
    }
}
