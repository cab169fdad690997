/*
 * Base fragment for the share-control screens. It caches the attached Context in onAttach and the
 * argument Bundle in onCreate, so subclasses can read both as fields once those callbacks have
 * run.
 */
package com.ixvatia.shareControl.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lorvirex.fragment.BaseFragment;

public abstract class ShareControlBase extends BaseFragment {
    public Context context;
    public Bundle arguments;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
