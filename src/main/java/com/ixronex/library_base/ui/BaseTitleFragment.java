/*
 * Abstract fragment that builds a page from fragment_basetitle, which holds a status-bar
 * placeholder, a title frame and a content frame. initSaveBundle inflates the layout from
 * showTitleView into the title frame and wires the default title views when that layout is the
 * library's own. It then inflates the subclass content from showContentView into the content
 * frame, binds ButterKnife and calls startSaveBundle. The title setters use iv_back, tv_title,
 * tv_next and rl_title, which are only assigned for the default title layout.
 */
package com.ixronex.library_base.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixronex.library_base.R;
import com.ixronex.library_base.utils.DensityUtils;

/**
 * 在fragment_basetitle 中添加状态栏占位图，标题栏
 */

public abstract class BaseTitleFragment extends BaseFragment {
    private FrameLayout fra_title;
    private FrameLayout fra_container;
    protected View fake_status_bar;
    protected View view_line;
    private LinearLayout ll_base;
    private ImageView iv_back;
    protected TextView tv_title;
    private RelativeLayout rl_title;
    protected TextView tv_next;

    @Override
    protected boolean isBind() {
        return true;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_basetitle;
    }

    @Override
    protected void initSaveBundle(View view_content, Bundle saveBundle) {
        view_line = view_content.findViewById(R.id.view_line);
        fake_status_bar = view_content.findViewById(R.id.fake_status_bar);
        fra_title = (FrameLayout) view_content.findViewById(R.id.fr_title);
        fra_container = (FrameLayout) view_content.findViewById(R.id.fr_container);
        ll_base = (LinearLayout) view_content.findViewById(R.id.ll_base);
        LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
        // Inflating with a null parent drops the root's layout params, so the frame gives the
        // title view its default params.
        fra_title.addView(mLayoutInflater.inflate(showTitleView(), null));
        // Must run after the title is added, because it searches view_content for views that live
        // inside the inflated title.
        initDefaultView(view_content);
        fra_container.addView(mLayoutInflater.inflate(showContentView(), null));
        // Binding after both inflations lets ButterKnife find views from the subclass content
        // layout as well as the frame.
        ButterKnife.bind(this, view_content);
        startSaveBundle(view_content, saveBundle);
    }

    /**
     * 1 初始化默认视图，对 include_fragment_title.xml 中的内容进行初始化
     */
    private void initDefaultView(View view_content) {
        // Only the default title layout is wired; when a subclass returns another id, the title
        // fields stay null and no back handling is set.
        if (showTitleView() == R.layout.include_fragment_title) {
            rl_title = (RelativeLayout) view_content.findViewById(R.id.rl_title);
            iv_back = (ImageView) view_content.findViewById(R.id.iv_back);
            tv_title = (TextView) view_content.findViewById(R.id.tv_title);
            tv_next = (TextView) view_content.findViewById(R.id.tv_next);
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back icon closes the whole host activity, not only this fragment.
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * 2 子类可以修改加载的头部
     */
    protected int showTitleView() {
        return R.layout.include_fragment_title;
    }

    /**
     * 3 子类必须重载显示的内容部分
     */
    protected abstract int showContentView();

    /**
     * 4 子类实现方法
     */
    protected abstract void startSaveBundle(View view_content, Bundle saveBundle);

    //设置标题
    public void setTv_title(String title) {
        tv_title.setText(title);
    }

    //显示或隐藏内部UI
    protected void showTitle(boolean isShowBack, boolean isShowTitle, boolean isShowNext) {
        // Uses INVISIBLE rather than GONE, so hidden parts keep their space in the title bar.
        iv_back.setVisibility(isShowBack ? View.VISIBLE : View.INVISIBLE);
        tv_title.setVisibility(isShowTitle ? View.VISIBLE : View.INVISIBLE);
        tv_next.setVisibility(isShowNext ? View.VISIBLE : View.INVISIBLE);
    }

    //隐藏状态栏并适配
    public void setStatusPadTop(int height_dp) {
        // API 21 and up shifts the content down with a top padding of height_dp converted by
        // dp2px. API 19 and 20 set a translucent status flag on the window and add no padding, and
        // older versions do nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            ll_base.setPadding(0, DensityUtils.dp2px(getActivity(), height_dp), 0, 0);
        } else if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
            getActivity().getWindow().setAttributes(localLayoutParams);
        }
    }

    //给最右侧的标头 设置一个图片, 右对齐
    public void setTv_res(int id_res) {
        // Delegates to the three-argument setTv_res with tv_next as the target and Gravity.END as
        // the placement.
        setTv_res(tv_next, id_res, Gravity.END);
    }

    //设置titlebar 颜色
    protected void setTitleColor(int color_bg, int color_title) {
        // A value of 0 means leave unchanged, so this method cannot set a fully transparent
        // background or text color.
        if (color_bg != 0) {
            fra_title.setBackgroundColor(color_bg);
        }
        if (color_title != 0) {
            tv_title.setTextColor(color_title);
            tv_next.setTextColor(color_title);
        }
    }

    //隐藏titlebar、状态栏占位、分割线
    public void setTitleStatus(boolean fra_title_show) {
        // Shows or hides the title frame, status placeholder and divider together, using GONE so
        // they take no space when hidden.
        fra_title.setVisibility(fra_title_show ? View.VISIBLE : View.GONE);
        fake_status_bar.setVisibility(fra_title_show ? View.VISIBLE : View.GONE);
        view_line.setVisibility(fra_title_show ? View.VISIBLE : View.GONE);
    }

    public void setLineStatus(boolean is_show) {
        view_line.setVisibility(is_show ? View.VISIBLE : View.GONE);
    }
}
