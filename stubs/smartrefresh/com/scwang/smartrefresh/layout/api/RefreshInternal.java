// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshInternal {
    View getView();
    /**
     * This stub's layout never calls it, unlike the library's, which places parts by it.
     */
    SpinnerStyle getSpinnerStyle();
    void setPrimaryColors(int... colors);
    void onInitialized(RefreshKernel kernel, int height, int extendHeight);
    void onStartAnimator(RefreshLayout layout, int height, int extendHeight);
    int onFinish(RefreshLayout layout, boolean success);
    boolean isSupportHorizontalDrag();
    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
