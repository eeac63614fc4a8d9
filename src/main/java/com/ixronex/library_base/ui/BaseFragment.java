/*
 * Base support fragment that wraps each subclass layout in a shared footer frame and provides
 * bundle, launch, list and toast helpers. onCreateView inflates the frame and adds the layout from
 * getContentViewId. It then caches the host as BaseActivity, fetches the network helper,
 * optionally binds ButterKnife, and passes the resolved bundle to initSaveBundle. That bundle is
 * the arguments on first creation and the copy saved under "save_outstate" afterwards, so
 * subclasses see the same data either way. Several helpers check checkStatus first and return an
 * empty Bundle or null when the host is missing or finishing.
 */
package com.ixronex.library_base.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.litesuits.common.assist.Toastor;
import com.ixronex.library_base.R;
import com.ixronex.library_base.utils.DensityUtils;
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class BaseFragment extends Fragment {
    protected BaseActivity baseActivity;
    /**
     * Inner frame from the footer layout; it holds the subclass content and any views added by
     * addCustomView.
     */
    private FrameLayout fr_base;
    /**
     * Bundle last passed to initSaveBundle; never null after onCreateView.
     */
    private Bundle skip_bundle;
    private View view_content;
    protected HekrUserActions hekrUserActions;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNet();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    protected void initNet() {

    }

    /**
     * 是否跳过ButterKnife绑定
     *
     * @return true 不在此绑定，false 在onCreateView中绑定
     */
    protected abstract boolean isBind();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The footer layout is the root, and its fr_footer frame receives the subclass content.
        view_content = inflater.inflate(R.layout.footer_basefragment, container, false);
        fr_base = (FrameLayout) view_content.findViewById(R.id.fr_footer);
        fr_base.addView(getInflate(getContentViewId()));
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        baseActivity = (BaseActivity) getActivity();
        hekrUserActions = HekrUserActions.getInstance(getActivity());

        // isBind true means the subclass binds views itself; false binds here against the whole
        // root view.
        if (!isBind()) {
            ButterKnife.bind(this, view_content);
        }
        // Runs after binding, so the subclass can already use bound views while it reads its
        // bundle.
        initSaveBundle(view_content, skip_bundle = getSaveBundle(savedInstanceState));
        return view_content;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected abstract int getContentViewId();

    /**
     * Reflective creation needs a public no-argument constructor; on failure the exception is
     * printed and null is returned.
     */
    public static BaseFragment newInstance(Class<? extends BaseFragment> t, Bundle bundle) {
        try {
            BaseFragment fragment = t.newInstance();
            fragment.setArguments(bundle);
            return fragment;
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as newInstance, but typed to the requested class so the caller needs no cast.
     */
    public static <T extends BaseFragment> T newInstance2(Class<T> t, Bundle bundle) {
        try {
            BaseFragment fragment = t.newInstance();
            fragment.setArguments(bundle);
            return (T) fragment;
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static BaseFragment newInstance2(BaseFragment baseFragment, Bundle bundle) {
        baseFragment.setArguments(bundle);
        return baseFragment;
    }


    protected abstract void initSaveBundle(View view_content, Bundle saveBundle);

    /**
     * A fresh start yields the arguments and a restore yields what onSaveInstanceState stored; if
     * either is missing, the result is an empty Bundle.
     */
    protected Bundle getSaveBundle(Bundle savedInstanceState) {
        Bundle save = savedInstanceState;
        save = save == null ? getArguments() : save.getBundle("save_outstate");
        if (save == null) {
            save = new Bundle();
        }
        return save;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The arguments are saved again here so getSaveBundle finds them under the same key after
        // recreation.
        outState.putBundle("save_outstate", getArguments() == null ? new Bundle() : getArguments());
        super.onSaveInstanceState(outState);
    }

    /**
     * 等于空，不报错。
     *
     * @param key
     * @param object
     * @return
     */
    public Bundle setBundle(String key, Object object) {
        // Returns an empty Bundle instead of calling the host when it is missing or finishing.
        return checkStatus() ? baseActivity.setBundle(key, object) : new Bundle();
    }

    public Bundle setBundle(Object... object) {
        return checkStatus() ? baseActivity.setBundle(object) : new Bundle();
    }

    /**
     * 不报错
     *
     * @param cls
     * @param bundle
     */
    public void skipActivity(Class<?> cls, Bundle bundle) {
        // A null class shows a toast and launches nothing; baseActivity must already be set, which
        // happens in onCreateView.
        if (cls == null) {
            baseActivity.showToaster("无效的Intent");
            return;
        }
        Intent intent_skip = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent_skip.putExtras(bundle);
        }
        startActivity(intent_skip);
    }

    public void setDefaultRecycle(RecyclerView recyclerView) {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * With isListView true, anyone is the LinearLayoutManager orientation; with false, it is the
     * grid span count. The manager is returned, not attached to any list.
     */
    public RecyclerView.LayoutManager setRecycle(boolean isListView, int anyone) {
        RecyclerView.LayoutManager manageras;
        if (isListView) {
            manageras = new LinearLayoutManager(getActivity());
            ((LinearLayoutManager) manageras).setOrientation(anyone);
        } else {
            manageras = new GridLayoutManager(getActivity(), anyone);
        }
        return manageras;
    }

    /**
     * 资源
     *
     * @param stringId
     * @return
     */
    protected String getStr(int stringId) {
        return getResources().getString(stringId);
    }

    public View getInflate(int layoutId) {
        // Needs an attached activity; the decor view serves only for layout parameters.
        return LayoutInflater.from(getActivity()).inflate(layoutId, (ViewGroup) getActivity().getWindow().getDecorView(), false);
    }
    //刷新

    /**
     * ptr刷新控件实例化方法
     * ptr_re = view_content.findViewById(R.id.ptr_re);
     *
     * @param ptr_re
     */
    protected void setPtr(PtrClassicFrameLayout ptr_re) {
        // Refreshes on pull rather than on release, keeps the header visible while refreshing,
        // closes over 1000 ms and allows only pull-down refresh.
        ptr_re.setLastUpdateTimeRelateObject(this);
        ptr_re.setDurationToClose(1000);
        ptr_re.setPullToRefresh(true);
        ptr_re.setKeepHeaderWhenRefresh(true);
        ptr_re.setMode(PtrFrameLayout.Mode.REFRESH);
    }

    /**
     * baseActivity != null && !baseActivity.isFinishing()
     *
     * @return
     */
    protected boolean checkStatus() {
        return (baseActivity != null && !baseActivity.isFinishing());
    }

    protected View getLayoutView(int layoutId) {
        return !checkStatus() ? null : baseActivity.getLayoutView(layoutId);
    }

    protected int getBaseColor(int colorId) {
        return getResources().getColor(colorId);
    }

    //设置图片
    public void setTv_res(TextView tv_res, @DrawableRes int resId, int direction) {
        Drawable drawable = ContextCompat.getDrawable(getActivity(), resId);
        // setCompoundDrawables needs explicit bounds, so the drawable's minimum size is used.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
        Drawable end = null;
        Drawable top = null;
        Drawable start = null;
        Drawable bottom = null;
        // Only START, TOP, END and BOTTOM match, and START fills the left slot; any other value
        // leaves all four null and removes existing compound drawables.
        if (direction == Gravity.START) {
            start = drawable;
        } else if (direction == Gravity.TOP) {
            top = drawable;
        } else if (direction == Gravity.END) {
            end = drawable;
        } else if (direction == Gravity.BOTTOM) {
            bottom = drawable;
        }
        tv_res.setCompoundDrawables(start, top, end, bottom);
    }

    public Bundle getSkip_bundle() {
        return skip_bundle;
    }

    public void setSkip_bundle(Bundle skip_bundle) {
        this.skip_bundle = skip_bundle;
    }

    /**
     * 在fr_base上添加自定义View，宽度填充父布局
     *
     * @param layoutId
     * @param gravity
     * @return
     */
    public View addCustomView(int layoutId, int gravity) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        // Keeps a 120 dp bottom margin, converted to pixels for the device.
        params.setMargins(0, 0, 0, DensityUtils.dp2px(getContext(), 120.0F));
        FrameLayout fr_base = this.fr_base;
        View customView = getLayoutView(layoutId);
        // Returns null without adding anything when the host is missing or finishing.
        if (customView == null) {
            return null;
        }
        fr_base.addView(customView, params);
        // Binds ButterKnife again over the whole root so views inside the added layout are bound
        // as well.
        ButterKnife.bind(this, view_content);
        return customView;
    }

    private Toastor toastor;

    public void showToaster(String showText) {
        if (toastor == null) {
            // Toastor built on the fragment context on first use and reused after that.
            toastor = new Toastor(getContext());
        }
        toastor.showSingletonToast(showText);
    }

    public void showToaster(int showText) {
        showToaster(getStr(showText));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hekrUserActions.cancleTagNet();
    }

}
