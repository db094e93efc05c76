/*
 * Template for tab fragments. Because onCreateView runs every time the view is recreated, for
 * example when returning from the back stack, the whole init sequence repeats. Subclasses must
 * therefore tolerate repeated calls and rebuild any view references.
 */
package com.huawei.hms.videoeditor.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Inflates getContentViewId() and then runs initView, initObject, initData and initEvent in that
 * order, followed by initViewModelObserve.
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getContentViewId(), container, false);
        initView(view);
        initObject();
        initData();
        initEvent();
        initViewModelObserve();
        return view;
    }

    protected abstract int getContentViewId();

    // Layout variant for subclasses; 0 is the normal layout.
    protected int setViewLayoutEvent() {
        return 0;
    }

    /**
     * Optional hook; runs last, after initEvent.
     */
    protected void initViewModelObserve() {
    }

    protected abstract void initView(View view);

    protected void initObject() {
    }

    protected abstract void initData();

    protected abstract void initEvent();
}
