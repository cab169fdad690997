/*
 * Fixes the order of fragment setup for subclasses: onCreate calls initData before any view
 * exists, and onCreateView inflates getLayoutId, then calls initViews, then initListeners.
 */
package com.lorvirex.cooker.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends com.lorvirex.fragment.BaseFragment {

    public abstract int getLayoutId();

    public abstract void initViews(View view);

    public abstract void initData();

    public abstract void initListeners();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false keeps the inflated view detached; the framework adds it to the container
        // itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        initListeners();
        return view;
    }

}
