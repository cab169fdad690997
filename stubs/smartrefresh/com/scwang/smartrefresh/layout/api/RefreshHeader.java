// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
    void onPullingDown(float percent, int offset, int headerHeight, int extendHeight);
    void onReleasing(float percent, int offset, int headerHeight, int extendHeight);
}
