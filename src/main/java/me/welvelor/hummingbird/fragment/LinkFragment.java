/*
 * Shows link rules in a paged pull-to-refresh list on a BaseQuickAdapter, with long-press drag,
 * row taps that open the detail screen and an on/off switch per row. startSaveBundle builds the
 * adapter and listeners, loads page 0 and registers with EventBus. Scrolling to the end loads the
 * next page, while pull-to-refresh and the two events reload page 0. Drag callbacks only pause
 * pull-to-refresh and log; no code here sends the new order anywhere. onDestroy unregisters and
 * closes the cache helper.
 */
package me.welvelor.hummingbird.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.ixronex.library_base.utils.DividerItemDecoration;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;

import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.LinkDetailActivity;
import me.welvelor.hummingbird.activity.link.eventbean.EventChangeBean;
import me.welvelor.hummingbird.activity.link.javabean.LinkNewBean;
import me.welvelor.hummingbird.activity.link.javabean.up.DataIFTTTBean;
import me.welvelor.hummingbird.adapter.LinkDragAdapter;
import me.welvelor.hummingbird.event.RefreshEvent;
import me.welvelor.hummingbird.http.BaseStatusYZWFragment;
import me.welvelor.hummingbird.netcache.dbcache.LinkBeanCacheUtil;
import me.welvelor.support.utils.Log;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 联动列表
 */

public class LinkFragment extends BaseStatusYZWFragment
        implements SwipeRefreshLayout.OnRefreshListener, OnItemDragListener {
    @BindView(R.id.link_swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rv_base)
    RecyclerView rv_base;
    private LinkDragAdapter adapter;
    /**
     * Last page requested: getLinkAllList sets it, and the scroll listener adds one before each
     * end-of-list load.
     */
    private int all_page = 0;

    @Override
    protected int showTitleView() {
        return R.layout.fragment_link_title;
    }

    @Override
    protected int showContentView() {
        return R.layout.flayout_linktab;
    }

    private LinkBeanCacheUtil linkBeanCacheUtil;

    @Override
    protected void startSaveBundle(View view_content, Bundle saveBundle) {
        linkBeanCacheUtil = new LinkBeanCacheUtil();
        setDefaultRecycle(rv_base);
        // The adapter starts without a list; rows arrive later through notifyData in
        // getLinkAllList.
        adapter = new LinkDragAdapter(R.layout.item_linkdrag, null);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        rv_base.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.link_item_detation, 1));
        refreshLayout.setEnabled(true);
        adapter.setEmptyView(getLayoutView(R.layout.link_empty_none));
        adapter.enableDragAndSwipe(rv_base, true, false);
        adapter.setOnItemDragListener(this);
        rv_base.setAdapter(adapter);
        // A row tap opens LinkDetailActivity with the bean under link. Child clicks are dispatched
        // by view id, and only the switch item_link_tb_open is handled.
        rv_base.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                LinkNewBean linkNewBean = adapter.getData().get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("link", linkNewBean);
                skipActivity(LinkDetailActivity.class, bundle);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                super.onItemChildClick(adapter, view, position);
                final LinkNewBean linkNewBean = (LinkNewBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.item_link_tb_open://开关
                        DataIFTTTBean dataIFTTTBean = linkNewBean.getDataIFTTTBean();
                        // Sent only when the rule has a condition bean and at least one task;
                        // otherwise a toast shows and nothing is sent.
                        if (dataIFTTTBean.getConditionBean() != null && dataIFTTTBean.getIftttTasksBean() != null && dataIFTTTBean.getIftttTasksBean().size() != 0) {
                            final ToggleButton toggleButton = (ToggleButton) view;
                            baseActivity.showBaseProgress(false);
                            // The requested state is the negation of the button's checked state
                            // when the click is handled. On success the bean takes the button's
                            // state; on error only a toast is shown and the bean keeps its old
                            // value.
                            hekrHttpActions.putLinkDataJson(dataIFTTTBean, linkNewBean.getRuleId(), !toggleButton.isChecked() ? true : false, new ActionAdapter<String>() {
                                @Override
                                public void next(String s) {
                                    super.next(s);
                                    baseActivity.showToaster(String.format("联动%s", toggleButton.isChecked() ? "开启" : "关闭"));
                                    baseActivity.dismissBaseProgress();
                                    linkNewBean.setEnabled(toggleButton.isChecked());
                                }

                                @Override
                                public void error(Call call, Response response, Exception e, int errorCode) {
                                    super.error(call, response, e, errorCode);
                                    baseActivity.dismissBaseProgress();
                                    baseActivity.showToaster("修改失败");
                                }
                            });
                        } else {
                            baseActivity.showToaster("联动条件不完善,请检查...");
                        }
                        break;
                }

            }
        });
        rv_base.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                /* 如果已经滑到底端了 执行 获取数据*/
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastPos = manager.findLastCompletelyVisibleItemPosition();
                    int firstPos = manager.findFirstCompletelyVisibleItemPosition();
                    // Reaching the last fully visible row loads the next page; e.g. with page 0
                    // loaded, all_page goes from 0 to 1 and page 1 is requested with isFresh
                    // false. An empty list also passes, since count 0 gives -1 >= -1.
                    if (lastPos >= manager.getItemCount() - 1) {
                        all_page++;
                        getLinkAllList(all_page, false);
                    } else {
                        if (refreshLayout.isRefreshing()) {
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Guard so getChildAt(0) is only called when at least one child is laid out.
                if (recyclerView == null || recyclerView.getChildCount() == 0) {
                    return;
                }
                int top = recyclerView.getChildAt(0).getTop();
            }
        });

        // First load is page 0 with isFresh false; EventBus registration comes after it.
        getLinkAllList(0, false);
        EventBus.getDefault().register(this);
    }

    /**
     * The add icon opens the detail screen with a new empty bean under link and is_up set to true.
     */
    @OnClick(R.id.link_add_icon)
    public void OnClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("link", new LinkNewBean());
        bundle.putBoolean("is_up", true);
        skipActivity(LinkDetailActivity.class, bundle);
    }

    @Override
    public void onRefresh() {
        getLinkAllList(0, true);
    }

    @Subscribe
    public void onFreshEvent(RefreshEvent event) {
        // Only refresh tag 2 reloads page 0; any other tag is ignored.
        switch (event.getRefreshTag()) {
            case 2:
                getLinkAllList(0, true);
                break;
        }
    }

    @Subscribe
    public void OnEvent(EventChangeBean bean) {
        // Every EventChangeBean reloads page 0 as a refresh.
        getLinkAllList(0, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        linkBeanCacheUtil.close();
    }

    /**
     * Records querypage, then passes it to getLinkCacheList with the cache helper, whether that
     * helper reports cached data, isFresh and the fixed arguments 0 and 20. next hands each result
     * to notifyData together with isFresh, and after stops the spinner if it is showing.
     */
    private void getLinkAllList(final int querypage, final boolean isFresh) {
        all_page = querypage;
        hekrHttpActions.getLinkCacheList(linkBeanCacheUtil, linkBeanCacheUtil.isHaveCache(), isFresh, querypage, 0, 20, new ActionAdapter<List<LinkNewBean>>() {
            @Override
            public void next(List<LinkNewBean> linkNewBeen
            ) {
                super.next(linkNewBeen);
                adapter.notifyData(linkNewBeen, isFresh);
            }
            @Override
            public void after(Exception e) {
                super.after(e);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }



    /**
     * Pull-to-refresh is off for the length of a drag, so a downward drag is not read as a
     * refresh; onItemDragEnd turns it back on.
     */
    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        refreshLayout.setEnabled(false);
        Log.e("====", "onItemDragStart");
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
        Log.e("====", "onItemDragMoving");
    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
        refreshLayout.setEnabled(true);
        Log.e("====", "onItemDragEnd");
    }
}
