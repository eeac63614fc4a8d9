/*
 * Framework, not support-library, fragment that fetches the network helper in onCreate for
 * subclasses to use, and calls its cancleTagNet in onDestroy.
 */
package com.ixronex.library_base.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;

public class BaseHttpFragment extends Fragment {
    protected HekrUserActions hekrUserActions;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hekrUserActions = HekrUserActions.getInstance(getActivity());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        hekrUserActions.cancleTagNet();
    }
}
