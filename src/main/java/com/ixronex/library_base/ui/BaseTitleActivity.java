/*
 * Abstract activity that puts a common title bar, made of a back icon, a title and right-hand
 * text, above a FrameLayout container from activity_basetitle. onCreate inflates that frame, finds
 * the title views and inflates the subclass layout into the container. It then calls initStart,
 * adds the fragment from showFragment only on a fresh start, calls getData and sets the status
 * style. The protected setters change the bar and rely on initBaseView having already run.
 */
package com.ixronex.library_base.ui;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixronex.library_base.R;

/**
 * 在R.layout.activity_basetitle 中带头部标题的 Activity
 */

public abstract class BaseTitleActivity extends BaseActivity {

    protected RelativeLayout rl_title;
    protected TextView tv_tile;
    protected TextView tv_next;
    private ImageView iv_back;
    private FrameLayout fra_container;
    protected View view_child;

    //创建本页面的绑定
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basetitle);
        initBaseView();
        initStart(getSaveBundle(savedInstanceState));
        // On recreation the fragment manager restores the earlier fragment itself, so adding one
        // only when the bundle is null avoids a second copy in the container.
        if (savedInstanceState == null) {
            setContainerFragment(showFragment(getSaveBundle(savedInstanceState)));
        }
        getData(getSaveBundle(savedInstanceState));
        setStatusStyle();
    }

    //仅允许子类调用： 设置标题栏背景颜色
    protected void setTitleBarColor(@ColorInt int color) {
        rl_title.setBackgroundColor(color);
    }

    //仅允许子类调用：
    protected void setLeftButtonListener(LeftButtonListener listener) {
        // Replaces the default back action; passing null restores the plain finish() behaviour.
        leftButtonListener = listener;
    }

    //子类加载：初始化顺序为  net-->content -->start  data
    protected abstract int setContentId();

    protected abstract void initStart(Bundle savedInstanceState);

    protected abstract void getData(Bundle savedInstanceState);

    //子类可返回放入容器的 Fragment
    protected Fragment showFragment(Bundle savedInstanceState) {
        return null;
    }

    //标题按钮
    private LeftButtonListener leftButtonListener;

    private void initBaseView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_tile = (TextView) findViewById(R.id.tv_title);
        tv_next = (TextView) findViewById(R.id.tv_next);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        fra_container = (FrameLayout) findViewById(R.id.fr_container);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftButtonListener == null) {
                    BaseTitleActivity.this.finish();
                } else {
                    leftButtonListener.onClick(v);
                }
            }
        });
        // The child layout is inflated only after the title views are found, so the ButterKnife
        // binding in setChildView sees the whole view tree.
        setChildView(setContentId());
    }


    //隐藏标题 三部分UI
    protected void setShowTitle(boolean is_back, boolean is_center, boolean is_right) {
        iv_back.setVisibility(is_back ? View.VISIBLE : View.GONE);
        tv_tile.setVisibility(is_center ? View.VISIBLE : View.GONE);
        tv_next.setVisibility(is_right ? View.VISIBLE : View.GONE);
    }

    //设置自己的主界面
    public void setChildView(int resID_contentchild) {
        if (resID_contentchild != 0) {
            // Inflating with attachToRoot false still takes layout params from the container, and
            // addView then attaches the child; an id of 0 leaves the container empty.
            view_child = LayoutInflater.from(this).inflate(resID_contentchild, fra_container, false);
            fra_container.addView(view_child);
            ButterKnife.bind(this);
        }
    }

    //替换容器中的 Fragment
    public void setContainerFragment(Fragment fragment) {
        if (fragment != null) {
            // commit is asynchronous, so the fragment is not yet attached when this method
            // returns.
            getSupportFragmentManager().beginTransaction().replace(R.id.fr_container, fragment).commit();
        }
    }

    protected void setTv_nextClick(View.OnClickListener onClickListener) {
        tv_next.setVisibility(View.VISIBLE);
        tv_next.setOnClickListener(onClickListener);
    }

    protected void setTv_nextClick(View.OnClickListener onClickListener, String notice) {
        // A null notice keeps the current text and only shows the button and wires its listener.
        if (notice != null) {
            tv_next.setText(notice);
        }
        tv_next.setVisibility(View.VISIBLE);
        tv_next.setOnClickListener(onClickListener);
    }

    public void setTv_tile(String str_title) {
        tv_tile.setText(str_title);
    }

    public void setTv_tile(@StringRes int resId) {
        tv_tile.setText(getString(resId));
    }

    protected void setTv_right(String right_str) {
        tv_next.setText(right_str);
    }

    protected void setIvBackSrc(int resSrc) {
        iv_back.setImageResource(resSrc);
    }

    protected void setTitleColor(int titleBgColor, int titleFontColor) {
        tv_tile.setTextColor(titleFontColor);
        tv_next.setTextColor(titleFontColor);
        rl_title.setBackgroundColor(titleBgColor);
    }

    protected void setBaseTitle() {
        // Applies the default look: title background and text colors resolved through
        // getBaseColor, back icon and title visible, right text hidden, and the black left arrow.
        setTitleColor(getBaseColor(R.color.color_title_bg), getBaseColor(R.color.color_xj_detail_bold_tv));
        setShowTitle(true, true, false);
        setIvBackSrc(R.drawable.ic_left_black);
    }

    public interface LeftButtonListener {
        void onClick(View view_back);
    }
}
