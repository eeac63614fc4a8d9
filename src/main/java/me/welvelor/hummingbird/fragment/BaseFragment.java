/*
 * Abstract base for this app's fragments. onCreate caches the host activity, a Toastor and the
 * HekrUserActions instance. onCreateView takes the subclass's view from getView and binds
 * ButterKnife fields to it, and onViewCreated then calls initView before initData, so both see
 * bound views. The class also provides activity navigation, a post-login step and leak watching on
 * destroy.
 */
package me.welvelor.hummingbird.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.litesuits.common.assist.Toastor;
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import me.welvelor.hummingbird.activity.HomeActivity;
import me.welvelor.hummingbird.application.MyApplication;
import me.welvelor.hummingbird.ui.CustomProgress;
import me.welvelor.hummingbird.util.PushTagUtil;

public abstract class BaseFragment extends Fragment {
    public static final String TAG = "BaseFragment";
    private Activity activity;
    public Toastor toastor;
    public CustomProgress customProgress;
    private Intent intent_skip;
    protected HekrUserActions hekrUserActions;
    private View view;
    /**
     * pushAndStart writes this to SpCache under "uname", so a subclass sets it before calling that
     * method; it is empty by default.
     */
    public String user_Name = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        toastor = new Toastor(getActivity());
        hekrUserActions = HekrUserActions.getInstance(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind needs the inflated view, so binding must happen here before the view is
        // returned.
        view = getView(inflater, container);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    protected abstract View getView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 跳转Activity
     */
    public void skipActivity(Class<?> goalActivity_Class, Bundle bundle) {
        intent_skip = new Intent(getActivity(), goalActivity_Class);
        if (bundle != null) {
            intent_skip.putExtras(bundle);
        }
        startActivity(intent_skip);
    }

    /**
     * Post-login sequence: saves the user name, binds the push alias using TAG, opens
     * HomeActivity, dismisses the progress dialog if one exists, and finishes the host activity so
     * Back does not return to it.
     */
    public void pushAndStart() {
        SpCache.putString("uname", user_Name);
        Log.i("LoginNewFragment", "uname" + SpCache.getString("uname", ""));
        PushTagUtil.bindAlias(TAG, getActivity());
        startActivity(new Intent(getActivity(), HomeActivity.class));
        if (customProgress != null) customProgress.dismiss();
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands this fragment to the application's leak watcher once it is destroyed.
        MyApplication.getRefWatcher(getActivity()).watch(this);
    }

}
