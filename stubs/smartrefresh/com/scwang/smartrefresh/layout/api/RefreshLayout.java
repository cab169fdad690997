// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Declares the refresh container's API: state queries, auto-start and finish calls for refresh and
 * load-more, enable switches, and listener setters, all returning a RefreshLayout.
 */
public interface RefreshLayout {
    ViewGroup getLayout();
    RefreshState getState();
    boolean isRefreshing();
    boolean isLoading();
    boolean autoRefresh();
    boolean autoLoadmore();
    RefreshLayout finishRefresh();
    RefreshLayout finishRefresh(boolean success);
    RefreshLayout finishLoadmore();
    RefreshLayout finishLoadmore(boolean success);
    RefreshLayout setPrimaryColorsId(int... primaryColorId);
    RefreshLayout setEnableRefresh(boolean enable);
    RefreshLayout setEnableLoadmore(boolean enable);
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);
    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);
    RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener);
}
