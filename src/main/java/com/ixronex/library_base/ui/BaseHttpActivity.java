/*
 * Small activity base that only manages the network helper: it is fetched on each onStart and its
 * cancleTagNet is called in onDestroy, guarded in case onStart never ran.
 */
package com.ixronex.library_base.ui;

import android.support.v7.app.AppCompatActivity;

import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;

public class BaseHttpActivity extends AppCompatActivity {
    protected HekrUserActions hekrUserActions;


    @Override
    protected void onStart() {
        super.onStart();
        hekrUserActions = HekrUserActions.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hekrUserActions != null) {
            hekrUserActions.cancleTagNet();
        }
    }
}
