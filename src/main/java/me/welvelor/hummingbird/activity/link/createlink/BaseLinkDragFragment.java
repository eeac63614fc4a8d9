/*
 * Shared base for the trigger and response task steps. initSaveBundle casts the host activity,
 * builds the subclass adapter, attaches the empty view and routes item clicks, deletes and title
 * taps back to this fragment, then calls afterStart. Subclasses can therefore rely on the adapter
 * and the empty text view only from afterStart on. notifyItem and getSaveData are the public ways
 * to add, update and read items.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.github.captain_miao.optroundcardview.OptRoundCardView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.http.BaseYZWFragment;

/**
 * 添加联动  步骤一  触发动作和步骤二：执行任务的Fragment
 */

public abstract class BaseLinkDragFragment<E extends BaseSwipeDragAdapter<T>, T extends LinkDetailTypeBean> extends BaseYZWFragment implements BaseSwipeDragAdapter.OnClickItemListener<T>, BaseSwipeDragAdapter.DeleteListener<T>, View.OnClickListener {

    public static final String TAG = "BaseLinkDragFragment";

    @BindView(R.id.base_rv_drag)
    SwipeMenuRecyclerView base_rv_drag;

    @BindView(R.id.opt_show)
    OptRoundCardView opt_show;
    @BindView(R.id.tv_spring)
    TextView tv_spring;

    private TextView tv_bottom;

    /***当前页的适配器*/
    protected E adapter;

    protected BaseLinkHandleActivity baseLinkHandleActivity;
    private View customView;
    private View empty_view;
    private TextView tv_show_empty;


    @Override
    protected boolean isBind() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fra_baselinkdrag;
    }

    @Override
    protected void initSaveBundle(View view_content, Bundle saveBundle) {
        empty_view = view_content.findViewById(R.id.ll_show);
        tv_show_empty = (TextView) view_content.findViewById(R.id.empty_link_tv_content);
        customView = view_content;
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        baseLinkHandleActivity = (BaseLinkHandleActivity) getActivity();
        setDefaultRecycle(base_rv_drag);
        adapter = createAdapter(base_rv_drag);
        // The empty view is attached before the adapter is set on the list.
        adapter.setEmptyView(empty_view);
        base_rv_drag.setAdapter(adapter);
        adapter.setOnClickItemListener(this);
        adapter.setDeleteListener(this);
        tv_spring.setOnClickListener(this);
        // Called last so that the subclass hooks can use adapter, customView and tv_show_empty.
        afterStart(view_content, saveBundle);
    }

    /**
     * 创建当前的适配器
     *
     * @param base_rv_drag
     */
    protected abstract E createAdapter(SwipeMenuRecyclerView base_rv_drag);

    /**
     * 完成其它初始化信息
     *
     * @param view_content
     * @param saveBundle
     */
    protected abstract void afterStart(View view_content, Bundle saveBundle);

    /**
     * Left empty here. AddSpringFragment2 overrides it to open the logic popup, and
     * AddRespondFragment keeps this no-op.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 设置底部文字
     *
     * @param bottomText
     */
    protected void setBottomText(String bottomText) {
        // Looked up lazily from customView, so this needs initSaveBundle to have run. If the
        // layout lacks tv_bottom, the call does nothing.
        if (tv_bottom == null) {
            tv_bottom = (TextView) customView.findViewById(R.id.tv_bottom);
        }
        if (tv_bottom != null) {
            tv_bottom.setText(bottomText);
        }

    }

    /**
     * 添加或更新一条数据
     *
     * @param linkDetailTypeBean 动作实体
     * @param position           位置
     */
    public void notifyItem(T linkDetailTypeBean, int position) {
        if (adapter != null) {
            // ChangeOrAddItemBean receives both the bean and the position, and the adapter decides
            // between adding and updating.
            adapter.ChangeOrAddItemBean(linkDetailTypeBean, position);
        }
        if (empty_view != null) {
            boolean isNoData = adapter.isNoData();
            // With no data the empty view is shown and the list hidden; otherwise the reverse.
            empty_view.setVisibility(isNoData ? View.VISIBLE : View.GONE);
            base_rv_drag.setVisibility(isNoData ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 返回当前适配器的数据集
     */
    public List<LinkDetailTypeBean> getSaveData() {
        // The raw cast widens List<T> to List<LinkDetailTypeBean>. This holds for reading because
        // T extends LinkDetailTypeBean.
        return (List) adapter.getmDatas();
    }

    /**
     * 显示或者隐藏标题
     *
     * @param isShow
     */
    public void isShowTitle(boolean isShow) {
        opt_show.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 当前页面无数据时当前显示的提示信息
     *
     * @param emptyMess
     */
    public void showEmptyMess(String emptyMess) {
        tv_show_empty.setText(emptyMess);
    }
}
