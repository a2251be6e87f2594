/*
 * Fragment counterpart of BaseActivity: it sets the same app and preference fields in onCreate and
 * forwards the loading dialog calls to the host activity, but only when that host is a
 * BaseActivity; otherwise they do nothing.
 */
package com.example.yinleme.zhuanzhuandashi.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.example.yinleme.zhuanzhuandashi.App;

public abstract class BaseFragment extends Fragment {

    public App mApp;
    public SPUtils spUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = App.getApp();
        spUtils = SPUtils.getInstance();
    }

    public void showDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity<?>) getActivity()).showDialog();
        }
    }

    public void dismissDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity<?>) getActivity()).dismissDialog();
        }
    }

    /**
     * Never returns null: it throws IllegalStateException when called before onCreateView has
     * produced a view.
     */
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }
}
