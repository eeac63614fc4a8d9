/*
 * Shows a paged, pull-to-refresh list of LinkNewBean linkage rules and lets the user create one,
 * open one in LinkDetailActivity, swipe items, or switch a rule on and off through an HTTP call.
 * startSaveBundle wires the RecyclerView, adapter, swipe helper, click and scroll listeners,
 * starts the first load and registers on the EventBus, while onDestroy unregisters and closes the
 * cache helper. Every load goes through getLinkAllList, which hands a page number and a fresh flag
 * to the cached list request and passes the result to the adapter. Pull-to-refresh and
 * EventChangeBean reset all_page to 0, and scrolling to the bottom advances it.
 */
package me.welvelor.hummingbird.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixronex.library_base.utils.DividerItemDecoration;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;

import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.LinkDetailActivity;
import me.welvelor.hummingbird.activity.link.adapter.LinkTabAdapter;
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

public class LinkTabFragment extends BaseStatusYZWFragment implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.rv_base)
    RecyclerView rv_base;
    @BindView(R.id.link_swipe_refresh)
    SwipeRefreshLayout link_swipe_refresh;
    private LinkTabAdapter adapter;
    /**
     * Created in startSaveBundle before the adapter and the first load, both of which use it, and
     * closed in onDestroy.
     */
    private LinkBeanCacheUtil linkBeanCacheUtil;
    /**
     * Opens the detail screen with an empty bean and is_up set to true, which is how this screen
     * starts a new rule; the item-click path passes an existing bean without is_up.
     */
    @OnClick(R.id.link_add_icon) public void OnClick(View v){
        Bundle bundle=new Bundle();
        bundle.putSerializable("link",new LinkNewBean());
        bundle.putBoolean("is_up",true);
        skipActivity(LinkDetailActivity.class,bundle);
    }

    /**
     * Only refresh tag 2 reloads; any other tag is ignored. It reloads page 0 as fresh but leaves
     * all_page unchanged, so the next bottom-of-list load continues from the old page count.
     */
    @Subscribe
    public void onFreshEvent(RefreshEvent event){
        switch (event.getRefreshTag()){
            case 2:
                getLinkAllList(0,true);
                break;
        }

    }
    /**
     * Any EventChangeBean resets paging and reloads the first page as a fresh load.
     */
    @Subscribe
    public void OnEvent(EventChangeBean bean){
        all_page = 0;
        getLinkAllList(0,true);
    }
    @BindView(R.id.link_add_icon)
    ImageView link_add_icon;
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
        linkBeanCacheUtil=new LinkBeanCacheUtil();
        setDefaultRecycle(rv_base);
        // Starts with null data; the list is filled only by the getLinkAllList responses.
        adapter=new LinkTabAdapter(R.layout.item_link_tab,link_swipe_refresh,null,linkBeanCacheUtil);
        link_swipe_refresh.setOnRefreshListener(this);
        link_swipe_refresh.setColorSchemeResources(R.color.colorPrimary);
        link_swipe_refresh.setEnabled(true);
        adapter.setEmptyView(getLayoutView(R.layout.link_empty_none));
        rv_base.addItemDecoration(new DividerItemDecoration(getContext(),R.drawable.link_item_detation,1));
        rv_base.setAdapter(adapter);
        // The swipe callback is built on the adapter, limited to START and END (horizontal
        // swipes), attached to rv_base and then enabled in the adapter.
        ItemDragAndSwipeCallback callback=new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper helper=new ItemTouchHelper(callback);
        callback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        helper.attachToRecyclerView(rv_base);
        adapter.enableSwipeItem();
        rv_base.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // position indexes the adapter's data list directly.
                LinkNewBean link = adapter.getData().get(position);
                Bundle bundle=new Bundle();
                bundle.putSerializable("link",link);
                skipActivity(LinkDetailActivity.class,bundle);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                // The parameter named adapter hides the field, so its items come back untyped and
                // need the cast.
                final LinkNewBean linkNewBean= (LinkNewBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.item_link_tb_open:
                        final DataIFTTTBean dataIFTTTBean = linkNewBean.getDataIFTTTBean();
                        // A rule can be toggled only when it has a condition and at least one
                        // task; otherwise a warning toast is shown and no request is sent.
                        if (dataIFTTTBean.getConditionBean() == null || dataIFTTTBean.getIftttTasksBean() == null || dataIFTTTBean.getIftttTasksBean().size() == 0) {
                            baseActivity.showToaster("联动条件不完善,请检查...");
                            break;
                        }
                        final ToggleButton toggleButton= (ToggleButton) view;
                        // The progress dialog is dismissed in both next and error, so each request
                        // closes it exactly once.
                        baseActivity.showBaseProgress(false);
                        // Sends the negation of the button's checked state as the third argument;
                        // on success the bean's enabled flag is set to the checked state itself,
                        // so a checked button sends false and stores true.
                        hekrHttpActions.putLinkDataJson(dataIFTTTBean, linkNewBean.getRuleId(), !toggleButton.isChecked(), new ActionAdapter<String>() {
                            @Override
                            public void next(String s) {
                                super.next(s);
                                baseActivity.showToaster(String.format("联动%s",toggleButton.isChecked()?"开启":"关闭"));
                                baseActivity.dismissBaseProgress();
                                // The bean changes only on success; on error only a failure toast
                                // is shown.
                                linkNewBean.setEnabled(toggleButton.isChecked());
                            }

                            @Override
                            public void error(Call call, Response response, Exception e, int errorCode) {
                                super.error(call, response, e, errorCode);
                                baseActivity.dismissBaseProgress();
                                baseActivity.showToaster("修改失败");
                            }
                        });
                        break;
                }
            }
        });
        // First load: page 0 with isFresh false, issued before the scroll listener and EventBus
        // registration are added.
        getLinkAllList(0,false);
        this.rv_base.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Assumes rv_base uses a LinearLayoutManager; any other manager makes this cast
                // throw ClassCastException.
                LinearLayoutManager layoutManager=(LinearLayoutManager)recyclerView.getLayoutManager();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                        int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                        // reaching the last item loads the next page
                        if(lastVisibleItemPosition >= layoutManager.getItemCount()-1) {
                            // Example: with 20 items, the last fully visible index 19 is at least
                            // 20 - 1, so all_page goes from 0 to 1 and page 1 is requested with
                            // isFresh false. Each time scrolling stops at the bottom the page
                            // advances again.
                            all_page ++;
                            getLinkAllList(all_page,false);
                        } else if(link_swipe_refresh.isRefreshing()) {
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
            }
        });
        // Registered last, so event handlers only run once the adapter and cache helper exist.
        EventBus.getDefault().register(this);
    }

    /**
     * Reset to 0 on refresh.
     */
    private int freshPage = 0;
    /**
     * Page number of the most recent bottom-of-list request; 0 means only the first page has been
     * asked for.
     */
    private int all_page = 0;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering before closing the cache helper means no event can start a load on a
        // closed helper.
        EventBus.getDefault().unregister(this);
        linkBeanCacheUtil.close();//关闭数据库连接
    }

    @Override
    public void onRefresh() {
        // Both counters go back to 0 so a later scroll-to-bottom asks for page 1 again.
        freshPage=0;
        all_page=0;
        getLinkAllList(0,true);
    }

    private void getLinkAllList(int querypage, final boolean isFresh) {
        // Passes the cache helper and whether it already holds data, together with the fresh flag
        // and page, so the request can serve or update the local cache.
        hekrHttpActions.getLinkCacheList(linkBeanCacheUtil,linkBeanCacheUtil.isHaveCache(),isFresh,querypage,0,20,new ActionAdapter<List<LinkNewBean>>(){
            @Override
            public void next(List<LinkNewBean> linkNewBeen) {
                super.next(linkNewBeen);
                adapter.notifyAllData(linkNewBeen,isFresh);
                // The refresh spinner is stopped on both success and error, so a failed load never
                // leaves it spinning.
                if(link_swipe_refresh.isRefreshing())link_swipe_refresh.setRefreshing(false);
            }
            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                if(link_swipe_refresh.isRefreshing())link_swipe_refresh.setRefreshing(false);
            }
        });
    }
}
