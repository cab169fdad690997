/*
 * getView is final and passes every call straight to getCoverFlowItem. Subclasses therefore build
 * covers only there, and may reuse reusableView when it is not null.
 */
package com.lorvirex.ricecooker.view.coverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of FancyCoverFlow: subclasses build each cover in getCoverFlowItem.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public final View getView(int i, View reusableView, ViewGroup viewGroup) {
        return getCoverFlowItem(i, reusableView, viewGroup);
    }

    public abstract View getCoverFlowItem(int i, View reusableView, ViewGroup viewGroup);
}
