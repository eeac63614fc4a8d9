/*
 * Fragment whose initView and initData do nothing and whose getView returns null, so it supplies
 * no layout of its own.
 */
package me.welvelor.hummingbird.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LoginNewFragment extends BaseFragment {

    @Override
    protected void initView() {

    }

    @Override
    protected View getView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    protected void initData() {

    }
}
