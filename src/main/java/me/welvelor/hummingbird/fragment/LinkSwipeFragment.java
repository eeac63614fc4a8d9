/*
 * Lists the user's linkage rules with pull-to-refresh, an add button, a per-row enable toggle,
 * swipe-to-delete and paging when the list is scrolled to its end. All loads go through
 * getLinkAllList, which records the requested page in freshPage. Opening the screen, a refresh
 * gesture or an EventBus event loads page 0, and reaching the end of a list with at least 20 rows
 * loads the next page. A toggle sends the rule with its enabled flag inverted and changes the bean
 * only on success. Deleting takes two steps: a plain delete, then, if the server answers with a
 * randomKey, a second confirmed delete that sends that key.
 */
package me.welvelor.hummingbird.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.ixronex.library_base.utils.DividerItemDecoration;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;

import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.LinkDetailActivity;
import me.welvelor.hummingbird.activity.link.adapter.LinkSwipeAdapter;
import me.welvelor.hummingbird.activity.link.eventbean.EventChangeBean;
import me.welvelor.hummingbird.activity.link.javabean.LinkNewBean;
import me.welvelor.hummingbird.activity.link.javabean.up.DataIFTTTBean;
import me.welvelor.hummingbird.event.RefreshEvent;
import me.welvelor.hummingbird.http.BaseStatusYZWFragment;
import me.welvelor.hummingbird.netcache.dbcache.LinkBeanCacheUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkSwipeFragment extends BaseStatusYZWFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.link_add_icon)
    ImageView link_add_icon;
    @BindView(R.id.rv_base)
    LRecyclerView rv_base;
    @BindView(R.id.link_swipe_refresh)
    SwipeRefreshLayout link_swipe_refresh;

    private LinkSwipeAdapter adapter;

    /**
     * Looked up from the content view and handed to the list, which shows it when there are no
     * rows.
     */
    private View empty_view;

    /**
     * Index of the last page requested. It is raised before a scroll-triggered load and stepped
     * back if that load fails.
     */
    private int freshPage = 0;
    private LinkBeanCacheUtil linkBeanCacheUtil;


    /**
     * Wraps the LinkSwipeAdapter for the LRecyclerView, and row clicks are registered on this
     * wrapper rather than on the inner adapter.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    @Override
    protected int showTitleView() {
        return R.layout.fragment_link_title;
    }

    @Override
    protected int showContentView() {
        return R.layout.fragment_link_tab;
    }

    @Override
    protected void startSaveBundle(View view_content, Bundle saveBundle) {
        setDefaultRecycle(rv_base);
        linkBeanCacheUtil = new LinkBeanCacheUtil();

        adapter = new LinkSwipeAdapter(getActivity());
        link_swipe_refresh.setOnRefreshListener(this);
        link_swipe_refresh.setColorSchemeResources(R.color.colorPrimary);
        rv_base.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.link_item_detation, 1));
        link_swipe_refresh.setEnabled(true);
        empty_view = view_content.findViewById(R.id.empty_view);
        rv_base.setEmptyView(empty_view);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv_base.setAdapter(mLRecyclerViewAdapter);
        // The list's own pull refresh is off because the outer SwipeRefreshLayout drives
        // refreshing through onRefresh.
        rv_base.setPullRefreshEnabled(false);

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked bean is passed to LinkDetailActivity as a Serializable under the key
                // "link".
                LinkNewBean linkNewBean = adapter.getDataList().get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("link",linkNewBean);
                skipActivity(LinkDetailActivity.class,bundle);
            }
        });
        adapter.setChildClickListener(new LinkSwipeAdapter.ChildClickListener() {
            @Override
            public void click(View view, final LinkNewBean linkNewBean) {
                DataIFTTTBean dataIFTTTBean = linkNewBean.getDataIFTTTBean();
                switch (view.getId()) {
                    case R.id.item_link_tb_open: {
                        // The toggle is refused unless the rule has a condition and at least one
                        // task. For example, a rule with a condition but an empty task list only
                        // gets the toast, and no request is sent.
                        if (dataIFTTTBean.getConditionBean() == null || dataIFTTTBean.getIftttTasksBean() == null || dataIFTTTBean.getIftttTasksBean().size() == 0) {
                            baseActivity.showToaster("联动条件不完善,请检查...");
                        } else {
                            final ToggleButton toggleButton = (ToggleButton) view;
                            // The progress indicator is shown before the request, and both
                            // callbacks dismiss it.
                            baseActivity.showBaseProgress(false);
                            hekrHttpActions.putLinkDataJson(dataIFTTTBean
                                    , linkNewBean.getRuleId()
                                    , linkNewBean.isEnabled() ? false : true, new ActionAdapter<String>() {
                                        @Override
                                        public void next(String result) {
                                            super.next(result);
                                            baseActivity.showToaster(String.format("联动%s", toggleButton.isChecked() ? "开启" : "关闭"));
                                            baseActivity.dismissBaseProgress();
                                            // Only on success does the bean take the button's
                                            // checked state, the same state the toast reports as
                                            // on or off.
                                            linkNewBean.setEnabled(toggleButton.isChecked());
                                        }

                                        @Override
                                        public void error(Call call, Response response, Exception e, int errorCode) {
                                            super.error(call, response, e, errorCode);

                                            baseActivity.dismissBaseProgress();
                                            // On failure the button is reset from the bean, which
                                            // still holds the old flag, so the tap is undone on
                                            // screen.
                                            toggleButton.setChecked(linkNewBean.isEnabled());
                                            baseActivity.showToaster("修改失败");
                                        }
                                    });
                        }
                        break;
                    }
                    // A tap on the row body opens the detail screen, the same as an item click.
                    case R.id.ll_link_tab:
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("link",linkNewBean);
                        skipActivity(LinkDetailActivity.class,bundle);
                        break;
                }
            }
        });


        // Pages on scroll: when scrolling stops, the positions of the fully visible rows decide
        // whether the next page is fetched.
        rv_base.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastPos = manager.findLastCompletelyVisibleItemPosition();
                    int firstPos = manager.findFirstCompletelyVisibleItemPosition();
                    // The next page is requested when the last fully visible row is the last item
                    // and there are more than 19 items. For example, with 20 items and lastPos 19,
                    // freshPage goes from 0 to 1 and page 1 is loaded, while a list of 12 items
                    // never pages.
                    if (lastPos >= manager.getItemCount() - 1 && manager.getItemCount() > 19) {
                        //当前的在集合里面的最后一个
                        getLinkAllList(++freshPage, false);
                    } else if (link_swipe_refresh.isRefreshing()) {

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView == null || recyclerView.getChildCount() == 0)
                    return;
                View child = recyclerView.getChildAt(0);
                int top = child.getTop();
            }
        });
        // A swipe delete on a row goes through the confirmation in deleteItem rather than removing
        // the row at once.
        adapter.setOnDelListener(new LinkSwipeAdapter.onSwipeListener() {
            @Override
            public void onDel(LinkNewBean linkNewBean, int pos) {
                deleteItem(linkNewBean, pos);
            }
        });
        // Registered only after the adapter and refresh layout exist, because the event handlers
        // reload through them. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        getLinkAllList(0, false);
    }


    /**
     * Asks for confirmation, then calls deleteDataJson. An empty response means the rule is gone,
     * and the row at pos is removed. A non-empty response is parsed as JSON for a randomKey that
     * leads to the second confirmation in showDelete. A response without randomKey throws
     * JSONException, which is only printed, so the row stays. On no, the list is redrawn.
     */
    private void deleteItem(final LinkNewBean linkNewBean, final int pos) {

        new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle(getString(R.string.app_name)).setMessage("确认删除此联动?").setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                hekrHttpActions.deleteDataJson(linkNewBean.getRuleId(), new ActionAdapter<String>() {
                    @Override
                    public void next(String s) {
                        super.next(s);
                        dialog.dismiss();
                        if (TextUtils.isEmpty(s)) {
                            // pos is the position captured when the swipe happened and is used
                            // unchanged here, unlike showDelete, which searches by ruleId.
                            adapter.removeItem(pos);
                            if (adapter.getDataList().size() == 0)
                                rv_base.setVisibility(View.VISIBLE);
                        } else {
                            try {
                                String randomKey = new JSONObject(s).getString("randomKey");
                                showDelete(randomKey, linkNewBean.getRuleId(), pos);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void error(Call call, Response response, Exception e, int errorCode) {
                        super.error(call, response, e, errorCode);
                        // On failure the row is kept and a toast is shown before the dialog
                        // closes.
                        Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                adapter.notifyDataSetChanged();
            }
        }).show();

    }


    /**
     * A swipe-down gesture reloads page 0 as a refresh, and either load callback stops the
     * spinner.
     */
    @Override
    public void onRefresh() {

        getLinkAllList(0, true);
    }

    /**
     * The add icon opens the detail screen with a new, empty LinkNewBean and is_up set to true.
     * The binding class routes clicks here through a debouncing listener.
     */
    @OnClick({R.id.link_add_icon})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.link_add_icon:
                Bundle bundle = new Bundle();
                bundle.putSerializable("link",new LinkNewBean());
                bundle.putBoolean("is_up",true);
                skipActivity(LinkDetailActivity.class,bundle);
                break;

        }
    }

    /**
     * Only a RefreshEvent whose tag is 2 reloads the list, and all other tags are ignored.
     */
    @Subscribe
    public void onFreshEvent(RefreshEvent refreshEvent) {
        if (refreshEvent.getRefreshTag() == 2) { // 刷新联动数据
            getLinkAllList(0, true);
        }
    }

    /**
     * Any EventChangeBean reloads page 0 as a refresh, whatever it carries.
     */
    @Subscribe
    public void OnEvent(EventChangeBean changeBean) {
        getLinkAllList(0, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in startSaveBundle. Without it the event bus would keep the
        // destroyed fragment and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends the second, committing delete with ruleId and randomKey. On success it removes the
     * matching row, on failure it shows a toast, and on no it redraws the list.
     */
    private void showDelete(String randomKey, final String ruleId, final int pos) {
        new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.app_name)).setCancelable(false).setMessage("该联动存在场景中确定删除?").setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                hekrHttpActions.deleteCommitDataJson(ruleId, randomKey, new ActionAdapter<String>() {
                    @Override
                    public void next(String result) {
                        super.next(result);
                        dialog.dismiss();
                        // The row is looked up by ruleId, since the list may have reloaded since
                        // the first delete began.
                        int index = -1;
                        for (int i = 0; i < adapter.getDataList().size(); i++) {
                            if (ruleId.equals(adapter.getDataList().get(i).getRuleId())) {
                                index = i;
                                break;
                            }
                        }
                        // If no row has that ruleId any more, for example because a reload dropped
                        // it, nothing is removed.
                        if (index >= 0)
                            adapter.removeItem(index);
                        if (adapter.getDataList().size() == 0)
                            rv_base.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void error(Call call, Response response, Exception e, int errorCode) {
                        super.error(call, response, e, errorCode);
                        dialog.dismiss();
                        Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                adapter.notifyDataSetChanged();
            }
        }).show();
    }


    /**
     * isFresh is forwarded both to the request and, with the results, to adapter.notify.
     */
    private void getLinkAllList(final int querypage, final boolean isFresh) {

        // freshPage is set before the request and stepped back if the load fails, so the next
        // scroll to the end asks for the failed page again.
        freshPage = querypage;
        hekrHttpActions.getLinkCacheList(linkBeanCacheUtil, linkBeanCacheUtil.isHaveCache(), isFresh, querypage, 0, 20, new ActionAdapter<List<LinkNewBean>>() {
            @Override
            public void next(List<LinkNewBean> linkNewBeen) {
                super.next(linkNewBeen);
                adapter.notify(linkNewBeen, isFresh);
                // The spinner is stopped in both callbacks, so a failed refresh does not leave it
                // spinning.
                if (link_swipe_refresh.isRefreshing())
                    link_swipe_refresh.setRefreshing(false);
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                // Rolls back only if no later request has changed freshPage and never below 0. For
                // example, if page 3 fails while freshPage is still 3, freshPage becomes 2 and the
                // next scroll asks for 3 again. If a page-0 refresh started meanwhile, freshPage
                // is 0 and is left alone.
                if (freshPage == querypage && querypage > 0)
                    freshPage = querypage - 1;
                if (link_swipe_refresh.isRefreshing())
                    link_swipe_refresh.setRefreshing(false);
            }
        });
    }


}
