/*
 * Splits fragment view creation into two steps. onCreateView asks the subclass to build its view,
 * then calls loadData before returning it, so loadData runs before the view is attached. The
 * default createView returns null, which leaves the fragment without a view.
 */
package com.ixdetec.baseframe.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the keyboard's pages: createView builds the page, then loadData fills it.
 */
public abstract class BaseFragment extends Fragment {

    public BaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        loadData();
        return view;
    }

    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    protected void loadData() {
    }
}
