package me.welvelor.hummingbird.application;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;

import me.welvelor.hummingbird.http.HekrHttpActions;

/**
 * Base of the app's own screens. Subclasses call setContentView in onCreate; initView and then
 * initData run right after the content is set, so both can use the views.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected HekrUserActions hekrUserActions;
    protected HekrHttpActions hekrHttpActions;
    private boolean initialized;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hekrUserActions = HekrUserActions.getInstance(this);
        hekrHttpActions = HekrHttpActions.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterContent();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterContent();
    }

    private void afterContent() {
        // Only the first content view triggers the init hooks.
        if (!initialized) {
            initialized = true;
            initView();
            initData();
        }
    }

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hekrUserActions.cancleTagNet();
        hekrHttpActions.cancelTagNet();
    }
}
