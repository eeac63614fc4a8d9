/*
 * Base activity that locks portrait orientation and fetches the shared network action helper,
 * calling its cancleTagNet in onDestroy. It also groups helpers for launching activities, building
 * Bundles, toasts, progress dialogs, RecyclerView layout managers and hosting fragments. onCreate
 * keeps the saved state in saveBundle, and setContainerFragment commits only while that is null.
 * onSaveInstanceState stores the launch extras under bundle_key, and getSaveBundle reads them back
 * from either the intent or the saved state. The progress dialog is created lazily, reused, and
 * dismissed in onStop.
 */
package com.ixronex.library_base.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.litesuits.common.assist.Toastor;
import com.ixronex.library_base.R;
import com.ixronex.library_base.utils.DividerItemDecoration;
import com.ixronex.library_base.view.CustomBaseProgress;
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate after initNet and used in onDestroy; subclasses can rely on it once
     * super.onCreate has returned.
     */
    protected HekrUserActions hekrUserActions;
    protected WeakReference<BaseActivity> temp;
    protected Bundle saveBundle;
    /**
     * Key under which onSaveInstanceState stores the intent extras and getSaveBundle reads them
     * back.
     */
    protected String bundle_key = "bundle_key";
    protected CustomBaseProgress customProgress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initNet runs before the helper field is assigned, so an override cannot use that field
        // yet.
        initNet();
        initWindowsPortrait();
        temp = new WeakReference<BaseActivity>(this);
        hekrUserActions = HekrUserActions.getInstance(this);
        // Null on first launch; setContainerFragment uses this to tell a fresh start from a
        // recreation.
        saveBundle = savedInstanceState;
    }
    protected void initNet() {

    }
    /**
     * With null state it returns the intent extras; after recreation it returns the copy stored
     * under bundle_key. Without an intent, the passed state comes back unchanged.
     */
    protected Bundle getSaveBundle(Bundle savedInstanceState) {
        Bundle save = savedInstanceState;
        if (getIntent() != null) {
            if (save == null) {
                save = getIntent().getExtras();
            } else {
                save = save.getBundle(bundle_key);
            }
        }
        return save;
    }
    public Bundle getBundle() {
        // Never null: falls back to a new empty Bundle.
        return getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
    }

    private void initWindowsPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 不让横屏
    }


    protected void skipActivity(Class<?> cls, Bundle bundle) {
        Intent intent_skip = new Intent(this, cls);
        if (bundle != null) {
            intent_skip.putExtras(bundle);
        }
        startActivity(intent_skip);
    }

    protected String getStr(int stringId) {
        return getResources().getString(stringId);
    }

    protected int getBaseColor(int colorId) {
        return ContextCompat.getColor(this, colorId);
    }

    /**
     * Uses the typed put for String, Integer and Boolean; any other value is cast to Serializable,
     * so a non-serializable object throws ClassCastException. Returns a new single-entry Bundle.
     */
    public Bundle setBundle(String key, Object object) {
        Bundle skip_bundle = new Bundle();
        if (object instanceof String) {
            skip_bundle.putString(key, (String) object);
        } else if (object instanceof Integer) {
            skip_bundle.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            skip_bundle.putBoolean(key, (Boolean) object);
        } else {
            skip_bundle.putSerializable(key, (Serializable) object);
        }
        return skip_bundle;
    }

    /**
     * Takes alternating key and value arguments, e.g. ("id", 3, "name", "a") gives two entries.
     * Keys must be Strings and the count must be even, because index i+1 is read for every even i.
     * Values of any other non-Serializable type are skipped.
     */
    public Bundle setBundle(Object... object) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < object.length; i++) {
            if (i % 2 == 0) {
                String key = (String) object[i];
                Object object_add = object[i + 1];
                if (object_add instanceof String) {
                    bundle.putString(key, (String) object_add);
                } else if (object_add instanceof Integer) {
                    bundle.putInt(key, (Integer) object_add);
                } else if (object_add instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) object_add);
                } else if (object_add instanceof String[]) {
                    bundle.putStringArray(key, (String[]) object_add);
                } else if (object_add instanceof ArrayList) {
                    // Checked before Serializable because ArrayList also implements it; every
                    // ArrayList is stored as a string list.
                    bundle.putStringArrayList(key, (ArrayList<String>) object_add);
                } else if (object_add instanceof Serializable) {
                    bundle.putSerializable(key, (Serializable) object_add);
                }
            }
        }
        return bundle;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        hekrUserActions.cancleTagNet();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the launch extras, not view state, so getSaveBundle can return them after
        // recreation.
        outState.putBundle(bundle_key, getIntent() == null ? new Bundle() : getIntent().getExtras());
        super.onSaveInstanceState(outState);
    }

    public String getTxt(TextView v) {
        String s;
        try {
            // Any exception, including a null view, yields an empty string; otherwise the text is
            // trimmed.
            s = v.getText().toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
            s = "";
        }
        return s;
    }

    private Toastor toastor;

    public void showToaster(String showText) {
        // One Toastor per activity, built on the application context the first time it is needed.
        if (toastor == null) {
            toastor = new Toastor(getApplicationContext());
        }
        toastor.showSingletonToast(showText);
    }

    public void showToaster(int showText) {
        showToaster(getStr(showText));
    }


    protected View getLayoutView(int layoutId) {
        // The decor view serves only as the parent for layout parameters; the inflated view is not
        // attached.
        return getLayoutInflater().inflate(layoutId, (ViewGroup) getWindow().getDecorView(), false);
    }

    protected FragmentTransaction getDefaultFT() {
        return getSupportFragmentManager().beginTransaction();
    }
    /*=======================================================================*/
    /**
     * recyclerView 设置LinearLayoutManager，方向由orientation指定
     */
    protected void setRecycle(RecyclerView rv, int orientation) {
        LinearLayoutManager xrv_manager = new LinearLayoutManager(this);
        xrv_manager.setOrientation(orientation);
        rv.setLayoutManager(xrv_manager);
    }


    protected void setRecycle(RecyclerView rv, int orientation, boolean isShowLine) {
        LinearLayoutManager xrv_manager = new LinearLayoutManager(this);
        xrv_manager.setOrientation(orientation);
        rv.setLayoutManager(xrv_manager);
        if (isShowLine) {
            rv.addItemDecoration(new DividerItemDecoration(this, R.drawable.gray_line, 1));
        }
    }

    /*=======================================================================*/
    public void setContainerFragment(Fragment fragment_container, int layoutId) {
        if (fragment_container != null) {
            // Commits only on first creation; after recreation the fragment manager has already
            // restored the fragment, and replacing would swap in a new instance.
            if (saveBundle == null) {
                getSupportFragmentManager().beginTransaction().replace(layoutId, fragment_container).commit();
            }
        }
    }

    public Bundle getSaveBundle() {
        return saveBundle;
    }

    public void setSaveBundle(Bundle saveBundle) {
        this.saveBundle = saveBundle;
    }

    public void setDecorFragment(Fragment fragment_container) {
        // Hosts the fragment in the window's content frame instead of a container in the layout.
        setContainerFragment(fragment_container, android.R.id.content);
    }


    public void setDefaultRecycle(RecyclerView recyclerView) {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    /*===================================通用加载动画===========================================================*/


    /**
     * CutomProgress 事件
     *
     * @param cancelable 是否允许用户强制取消
     */
    public void showBaseProgress(boolean cancelable) {
        // The first call creates and shows the dialog; later calls reuse it, updating whether it
        // can be cancelled before showing it again.
        if (customProgress == null) {
            customProgress = CustomBaseProgress.show(this, cancelable, null);
        } else {
            customProgress.setCancelable(cancelable);
            customProgress.show();
        }
    }

    /**
     * CutomProgress 事件
     */
    public void dismissBaseProgress() {
        if (customProgress != null) {
            customProgress.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the progress dialog whenever the activity leaves the screen.
        dismissBaseProgress();
    }
    /*===================================效果设置===========================================================*/

    /**
     * 在content布局上添加自定义View
     *
     * @param layoutId
     * @param gravity
     * @return
     */
    public View addCustomView(int layoutId, int gravity) {
        // Full width and content height, positioned by gravity in the content frame on top of the
        // existing layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        FrameLayout fr_base = (FrameLayout) findViewById(android.R.id.content);
        View customView = getLayoutView(layoutId);
        fr_base.addView(customView, params);
        return customView;
    }

    protected void setStatusStyle() {
        // Tints the status bar with the title bar colour at alpha 50 through StatusBarUtil.
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.color_title_bar), 50);
    }
}
