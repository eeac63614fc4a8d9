/*
 * Gives subclass fragments a HekrUserActions object, fetched with the host activity in onCreate,
 * and calls its cancleTagNet when the fragment is destroyed.
 */
package com.ixronex.library_base.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;

public class BaseHttpV4Fragment extends Fragment {

    protected HekrUserActions hekrUserActions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hekrUserActions = HekrUserActions.getInstance(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hekrUserActions.cancleTagNet();
    }
}
