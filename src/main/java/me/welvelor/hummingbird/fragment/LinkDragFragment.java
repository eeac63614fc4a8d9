/*
 * Shows the user's link rules in a pull-to-refresh list where each row can be dragged to reorder,
 * swiped to reveal a delete button, tapped to open its detail screen, or switched on and off.
 * startSaveBundle wires the views, listeners and cache helper, then loads the list through
 * getLinkAllList, which pull-to-refresh and both EventBus subscribers also call. When a drag ends,
 * the adapter's current order is posted to the server and, on success, written back to the cache.
 * Deletions pass through one or two confirmation dialogs before the row leaves both cache and
 * adapter.
 */
package me.welvelor.hummingbird.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.litesuits.common.utils.VibrateUtil;
import com.ixronex.library_base.utils.DensityUtils;
import com.ixronex.library_base.utils.DividerItemDecoration;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.Collections;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.createlink.LinkCreateActivity;
import me.welvelor.hummingbird.activity.link.createlink.LinkDataListBean;
import me.welvelor.hummingbird.activity.link.createlink.LinkDetailHandleActivity;
import me.welvelor.hummingbird.activity.link.eventbean.EventChangeBean;
import me.welvelor.hummingbird.adapter.LinkDragNewAdapter;
import me.welvelor.hummingbird.adapter.listener.OnItemClickListener;
import me.welvelor.hummingbird.event.RefreshEvent;
import me.welvelor.hummingbird.http.BaseStatusYZWFragment;
import me.welvelor.hummingbird.netcache.dbcache.LinkBeanCacheUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh listener, row-click listener and toggle listener, so onRefresh,
 * onItemClick and tbChange below are how the refresh layout and the adapter call back into this
 * screen.
 */
public class LinkDragFragment extends BaseStatusYZWFragment
        implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener<LinkDataListBean>
        , LinkDragNewAdapter.TBOpenListener
{
    @BindView(R.id.link_swipe_refresh)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rv_base)
    SwipeMenuRecyclerView rv_base;
    private LinkDragNewAdapter adapter;
    /**
     * Page counter: getLinkAllList resets it to the page it is given, and the scroll listener adds
     * one each time scrolling stops with the last row fully visible.
     */
    private int all_page = 0;
    @BindView(R.id.fr_empty)
    FrameLayout fr_empty;
    @Override
    protected int showTitleView()
    {
        return R.layout.fragment_link_title;
    }

    @Override
    protected int showContentView()
    {
        return R.layout.flayout_link_new;
    }

    /**
     * Created in startSaveBundle and closed in onDestroy; the list request, the sort callback and
     * both delete paths read or write it, so it must exist before the first load.
     */
    private LinkBeanCacheUtil linkBeanCacheUtil;

    @Override
    protected void startSaveBundle(View view_content, Bundle saveBundle)
    {
        // Built before getLinkAllList runs at the end of this method, because that request is
        // handed this helper.
        linkBeanCacheUtil = new LinkBeanCacheUtil();
        setDefaultRecycle(rv_base);
        adapter = new LinkDragNewAdapter(rv_base);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        rv_base.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.link_item_detation, 1));
        refreshLayout.setEnabled(true);

        // Swipe menu, long-press drag, move and drag-state listeners are all installed on the
        // SwipeMenuRecyclerView here, before the adapter is attached.
        rv_base.setSwipeMenuCreator(swipeMenuCreator);
        rv_base.setSwipeMenuItemClickListener(menuItemClickListener);
        rv_base.setLongPressDragEnabled(true);
        rv_base.setOnItemMoveListener(onItemMoveListener);
        rv_base.setOnItemStateChangedListener(mOnItemStateChangedListener);
        adapter.setOnItemClickListener(this);
        adapter.addTBOpenListener(this);
        adapter.setEmptyView(fr_empty);
        rv_base.setAdapter(adapter);
        adapter.changeStatus();
        rv_base.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                /* 如果已经滑到底端了 页码加一*/
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    int lastPos = manager.findLastCompletelyVisibleItemPosition();
                    int firstPos = manager.findFirstCompletelyVisibleItemPosition();
                    // Counts as the end when the last fully visible position is the last item;
                    // e.g. with 10 items and lastPos 9, 9 >= 9 holds and the counter rises. With
                    // an empty list the count is 0 and lastPos is -1, so -1 >= -1 also holds.
                    if (lastPos >= manager.getItemCount() - 1)
                    {
                        all_page++;
                    } else
                    {
                        if (refreshLayout.isRefreshing())
                        {
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Guard so getChildAt(0) is only called when at least one child is laid out.
                if (recyclerView == null || recyclerView.getChildCount() == 0)
                {
                    return;
                }
                int top = recyclerView.getChildAt(0).getTop();
            }
        });

        // Initial load passes isFresh as false, whereas pull-to-refresh and both events pass true.
        // Registration comes last, so events posted while the screen is still being set up are not
        // received.
        getLinkAllList(0, false);
        EventBus.getDefault().register(this);
    }

    /**
     * The create text opens the create screen with no extras; the add icon opens the detail screen
     * with only is_up set to true, whereas onItemClick passes an existing bean under link and no
     * is_up flag.
     */
    @OnClick({R.id.tv_create_link, R.id.link_add_icon})
    public void OnClick(View view)
    {
        Bundle bundle;
        switch (view.getId())
        {
            case R.id.tv_create_link://创建联动
                skipActivity(LinkCreateActivity.class, null);
                break;
            case R.id.link_add_icon:
                bundle = new Bundle();
                bundle.putBoolean("is_up", true);
                skipActivity(LinkDetailHandleActivity.class, bundle);
                break;
        }
    }


    /**
     * Reloads from page 0 with isFresh true; the spinner is stopped by the request's next or after
     * callback.
     */
    @Override
    public void onRefresh()
    {
        getLinkAllList(0, true);
    }

    /**
     * Only refresh tag 2 reloads the list; any other tag is ignored.
     */
    @Subscribe
    public void onFreshEvent(RefreshEvent event)
    {
        switch (event.getRefreshTag())
        {
            case 2:
                getLinkAllList(0, true);
                break;
        }
    }

    /**
     * Every EventChangeBean reloads the list, whatever its content.
     */
    @Subscribe
    public void OnEvent(EventChangeBean bean)
    {
        getLinkAllList(0, true);
    }

    /**
     * Pairs with the register call and cache creation in startSaveBundle; after this the cache
     * helper is closed and must not be touched by late callbacks.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        linkBeanCacheUtil.close();
    }

    /**
     * Records querypage in all_page, then calls getLinkList with the fixed arguments 0 and 999
     * whatever querypage is. next hands the list to the adapter and stops the spinner; after also
     * stops it, so whichever of the two runs ends the refresh animation.
     */
    private void getLinkAllList(final int querypage, final boolean isFresh)
    {
        all_page = querypage;
        hekrHttpActions.getLinkList(isFresh, linkBeanCacheUtil, 0, 999, new ActionAdapter<List<LinkDataListBean>>()
        {
            @Override
            public void next(List<LinkDataListBean> linkDataListBean
            )
            {
                super.next(linkDataListBean);
                adapter.notifyData(linkDataListBean, true);
                if (refreshLayout.isRefreshing())
                {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void after(Exception e)
            {
                super.after(e);
                if (refreshLayout.isRefreshing())
                {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 侧滑菜单创建
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator()
    {

        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType)
        {

            int width = DensityUtils.dp2px(getActivity(), 60);

            // MATCH_PARENT 自适应高度，保持和Item一样高;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // The delete button is the only menu item, so it sits at index 0 of the right menu,
            // which is exactly what menuItemClickListener checks before calling deleteItem.
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                    .setBackgroundDrawable(R.drawable.shape_item_menu_bg)
                    .setText("删除")
                    .setTextColor(Color.RED)
                    .setWidth(width)
                    .setHeight(height);

            swipeRightMenu.addMenuItem(deleteItem);// 在Item右侧添加一个菜单。
        }
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener()
    {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction)
        {
            // The menu is closed on every click before any action, so the row slides back before
            // the confirmation dialog appears.
            closeable.smoothCloseMenu();

            /**
             * 右侧的删除
             */
            if (direction == -1)
            {
                if (menuPosition == 0)//删除
                {
                    deleteItem(adapterPosition);
                }
            }
        }
    };

    /**
     * Reordering works on the adapter's own list: each reported move swaps the two entries and
     * animates it, so adapter.getDatas() holds the on-screen order when the drag ends and the idle
     * handler sends that list.
     */
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener()
    {
        @Override
        public boolean onItemMove(int fromPosition, int toPosition)
        {
            Collections.swap(adapter.getDatas(), fromPosition, toPosition);
            adapter.notifyItemMoved(fromPosition, toPosition);
            // Returning true tells the touch handling that the move was applied to the data.
            return true;
        }

        @Override
        public void onItemDismiss(int position)
        {

        }

        @Override
        public boolean shouldMoveItem(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder
                , RecyclerView.ViewHolder targetViewHolder)
        {
            // Only rows of the same view type may trade places, so a drag never moves an item onto
            // a row of another type.
            return srcViewHolder.getItemViewType() == targetViewHolder.getItemViewType();
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, int fromPos
                , RecyclerView.ViewHolder targetViewHolder, int toPos)
        {

        }
    };
    /**
     * Drag start turns pull-to-refresh off, so a downward drag is not read as a refresh, and gives
     * a short vibration. Each return to idle turns refresh back on and posts the whole current
     * list through linkSort, even when the drag left the order unchanged.
     */
    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener()
    {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
        {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG)
            {
                refreshLayout.setEnabled(false);
                //拖拽开始
                VibrateUtil.vibrate(getActivity(), 100);
            } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE)
            {
                //滑动中
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE)
            {
                refreshLayout.setEnabled(true);
                //滑动结束
                Log.e("linkSort", "状态：手指松开");
                hekrHttpActions.linkSort(adapter.getDatas(), new ActionAdapter<String>()
                {
                    @Override
                    public void next(String s)
                    {
                        super.next(s);
                        // The cache is rewritten only in next, after linkSort succeeds; the error
                        // branch leaves the cache as it was.
                        linkBeanCacheUtil.insertClear(0, true, adapter.getDatas());
                    }

                    @Override
                    public void error(Call call, Response response, Exception e, int errorCode)
                    {
                        super.error(call, response, e, errorCode);
                    }
                });
            }
        }
    };

    /**
     * 删除联动
     */
    private void deleteItem(final int adapterPosition)
    {
        // The bean is read at the tapped position before the dialog opens, so the request uses
        // that row's ruleId. The dialog is not cancelable, so only delete or cancel closes it.
        final LinkDataListBean linkNewBean = adapter.getDatas().get(adapterPosition);
        new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle(getString(R.string.app_name)).setMessage("是否删除联动?").setPositiveButton("删除", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, int which)
            {
                hekrHttpActions.deleteDataJson(linkNewBean.getRuleId(), new ActionAdapter<String>()
                {
                    @Override
                    public void next(String s)
                    {
                        super.next(s);
                        dialog.dismiss();
                        // An empty reply means the rule is gone: it is dropped from the cache and
                        // from the adapter at the tapped position. A non-empty reply carries a
                        // randomKey that showDelete sends back in a second request; if it cannot
                        // be parsed, the stack trace is printed and the row stays.
                        if (TextUtils.isEmpty(s)) {
                            linkBeanCacheUtil.delete(true, linkNewBean);
                            adapter.notifyRemovedItem(adapterPosition);
                        }else {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String randomKey = jsonObject.getString("randomKey");
                                showDelete(randomKey, linkNewBean.getRuleId(), adapterPosition);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void error(Call call, Response response, Exception e, int errorCode)
                    {
                        super.error(call, response, e, errorCode);
                        // On failure the row is kept and a toast reports that deletion failed.
                        Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Cancel changes no data and only rebinds every row.
                adapter.notifyDataSetChanged();
            }
        }).show();


    }

    /**
     * Second, non-cancelable dialog, shown when the rule is used in a scene. Yes sends ruleId with
     * the server's randomKey to deleteCommitDataJson; No only rebinds the list.
     */
    private void showDelete(final String randomKey, final String ruleId, final int adapterPosition) {
        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.app_name)).setCancelable(false).setMessage("该联动存在场景中确定删除?").setPositiveButton("是", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                hekrHttpActions.deleteCommitDataJson(ruleId, randomKey, new ActionAdapter<String>() {
                    @Override
                    public void next(String s) {
                        super.next(s);
                        dialog.dismiss();
                        // The item is looked up by ruleId when the reply arrives, because the list
                        // may have been refreshed or reordered meanwhile.
                        List<LinkDataListBean> datas = adapter.getDatas();
                        // Only the first row with a matching ruleId is removed; if none matches
                        // any more, neither cache nor list changes.
                        for (int i = 0; i < datas.size(); i++) {
                            if (ruleId.equals(datas.get(i).getRuleId())) {
                                linkBeanCacheUtil.delete(true, datas.get(i));
                                adapter.notifyRemovedItem(i);
                                break;
                            }
                        }
                    }

                    @Override
                    public void error(Call call, Response response, Exception e, int errorCode) {
                        super.error(call, response, e, errorCode);
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                adapter.notifyDataSetChanged();
            }
        }).show();
    }

    /**
     * Passes the tapped bean as the Serializable extra link, with no is_up flag.
     */
    @Override
    public void onItemClick(LinkDataListBean linkDataListBean, int position)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("link", linkDataListBean);
        skipActivity(LinkDetailHandleActivity.class, bundle);
    }

    /**
     * The switch is sent only when the rule has at least one condition and at least one task;
     * otherwise a toast shows and nothing is sent. The bean stays the source of truth: on success
     * it takes the button's checked state, and on error the button is reset to the bean's value.
     */
    @Override
    public void tbChange(final LinkDataListBean linkNewBean, final int position, final ToggleButton toggleButton)
    {
        if (linkNewBean.getConditionList() != null && !linkNewBean.getConditionList().isEmpty() && linkNewBean.getIftttTasks() != null && linkNewBean.getIftttTasks().size() != 0)
        {
            baseActivity.showBaseProgress(false);
            // The requested state is the negation of the bean's stored flag, not the button's;
            // e.g. a bean with enabled false sends true.
            hekrHttpActions.putLinkData(linkNewBean.gotAddLinkDataBean(), linkNewBean.getRuleId(), !linkNewBean.isEnabled() ? true : false, new ActionAdapter<String>()
            {
                @Override
                public void next(String s)
                {
                    super.next(s);
                    showToaster(String.format("联动%s", toggleButton.isChecked() ? "开启" : "关闭"));
                    baseActivity.dismissBaseProgress();
                    linkNewBean.setEnabled(toggleButton.isChecked());
                }

                @Override
                public void error(Call call, Response response, Exception e, int errorCode)
                {
                    super.error(call, response, e, errorCode);
                    baseActivity.dismissBaseProgress();
                    toggleButton.setChecked(linkNewBean.isEnabled());
                    // Error code 400006 gets the same incomplete-conditions message as the local
                    // check above; any other code gets a generic failure toast.
                    if (errorCode == 400006)
                    {
                        showToaster("联动条件不完善,请检查...");
                    } else
                    {
                        baseActivity.showToaster("修改失败");
                    }
                }
            });
        } else
        {
            showToaster("联动条件不完善,请检查...");
        }
    }
}
