/*
 * Shows a paged execution history in one of two modes chosen by the "type" argument: 1 fetches
 * linkage (IFTTT) runs, and any other value fetches scene runs. getHistory requests one page from
 * the server. On success it writes that page to the file cache and passes it to refreshLinkLog or
 * refreshSceneLog; on failure it reads the same page back from the cache and passes that instead.
 * Both refresh methods share the lists buffer, the page counter held by the pull-to-load handler,
 * and the two refresh widgets. LogAdapter draws each run as an expandable header followed by its
 * detail rows.
 */
package me.welvelor.hummingbird.activity.news;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixronex.library_base.ui.BasePtrDefaultHandler2;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.news.bean.IfTTTHistoryBean;
import me.welvelor.hummingbird.bean.SceneHistoryBean;
import me.welvelor.hummingbird.http.BaseYZWFragment;
import me.welvelor.hummingbird.netcache.filecache.CacheType;
import me.welvelor.hummingbird.netcache.filecache.NetCacheUtil;

import okhttp3.Call;
import okhttp3.Response;

public class SceneLinkLogFragment extends BaseYZWFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG="MessageDetailList";
    @BindView(R.id.message_detail_recycler_view)
    RecyclerView recyclerView;
    private LogAdapter adapter;
    /**
     * Rows for the adapter: run headers (view type 0) and detail rows (view type 1) of the current
     * mode.
     */
    private List<MultiItemEntity> lists;
    @BindView(R.id.sw)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.ptr_base)
    PtrClassicFrameLayout ptr_base;
    /**
     * Pull-to-load handler, which also holds the page number that onRefresh, onLoadMoreBegin and
     * the refresh methods read and write. It is null until initSaveBundle runs.
     */
    private BasePtrDefaultHandler2 basePtrDefaultHandler2 = null;

    /**
     * Read once from the arguments in initSaveBundle. getHistory treats 1 as linkage history and
     * any other value as scene history, and LogAdapter.convert picks its bindings from the same
     * value.
     */
    private int type = 0;

    @Override
    protected boolean isBind() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_message_detail_list;
    }

    @Override
    protected void initSaveBundle(View view_content, Bundle saveBundle) {
        // getArguments must be non-null; a missing "type" key reads as 0, which is the scene mode.
        Bundle getBundle = getArguments();
        type = getBundle.getInt("type");
        // The classic frame only handles pulling up to load the next page; pulling down to reload
        // is handled by the SwipeRefreshLayout, whose listener is this fragment.
        ptr_base.setMode(PtrFrameLayout.Mode.LOAD_MORE);
        lists = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new LogAdapter(lists);
        // The empty-state layout appears while lists has no rows.
        adapter.setEmptyView(R.layout.layout_message_detail_list_empty_view, (ViewGroup) view_content);
        recyclerView.setAdapter(adapter);
        getHistory(type,0);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The handler is kept in a field because its page counter is the paging state for every
        // later request and refresh.
        ptr_base.setPtrHandler(basePtrDefaultHandler2 = new BasePtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                super.onRefreshBegin(frame);
            }
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                super.onLoadMoreBegin(frame);
                // Requests the page the handler reports after its own load-more step.
                getHistory(type,getPage());
            }
        });

        // The progress overlay shown here is closed by getHistory's success and error callbacks.
        baseActivity.showBaseProgress(true);
        getHistory(type,0);

    }

    @Override
    public void onRefresh() {
        // Resetting to page 0 makes the refresh methods clear lists before adding the new first
        // page.
        basePtrDefaultHandler2.setPage(0);
        getHistory(type,0);
    }

    //设置执行状态
    private void setStatus(BaseViewHolder baseViewHolder, String name, String status, Long time) {
        // The plain name written here is replaced in every switch branch by the name plus a result
        // suffix.
        baseViewHolder.setText(R.id.tv_result,name);
        // time is unboxed to long for getTimeStr, so a null execute time throws here.
        baseViewHolder.setText(R.id.tv_time, getTimeStr(time));
        // A null status throws NullPointerException in this String switch. Any value other than
        // FAILURE or PENDING, including unknown ones, is shown as success.
        switch (status) {
            case "FAILURE":
                baseViewHolder.setText(R.id.tv_result, name + " 执行失败");
                baseViewHolder.setImageDrawable(R.id.img_status,
                        ContextCompat.getDrawable(getActivity(), R.drawable.ic_fail_order));
                break;
            case "PENDING":
                baseViewHolder.setText(R.id.tv_result,name + "  正在执行中");
                baseViewHolder.setImageDrawable(R.id.img_status,
                        ContextCompat.getDrawable(getActivity(), R.drawable.ic_running));
                break;
            default:
                baseViewHolder.setText(R.id.tv_result,name + " 执行成功");
                baseViewHolder.setImageDrawable(R.id.img_status,
                        ContextCompat.getDrawable(getActivity(), R.drawable.ic_success_order));
                break;
        }
    }

    /**
     * Binds a detail row: the description goes in the content line, and the title is devName with
     * the same FAILURE / PENDING / otherwise-success mapping as setStatus. ack must be non-null.
     */
    private void setContentStatus(BaseViewHolder baseViewHolder, String ack, String devName, String desc) {
        baseViewHolder.setText(R.id.tv_result_content, desc);
        switch (ack) {
            case "FAILURE":
                baseViewHolder.setText(R.id.tv_result,devName + " 执行失败");
                baseViewHolder.setImageDrawable(R.id.img_status,
                        ContextCompat.getDrawable(getActivity(), R.drawable.ic_fail_order));
                break;
            case "PENDING":
                baseViewHolder.setText(R.id.tv_result,devName + " 正在执行中");
                baseViewHolder.setImageDrawable(R.id.img_status,
                        ContextCompat.getDrawable(getActivity(), R.drawable.ic_running));
                break;
            default:
                baseViewHolder.setText(R.id.tv_result,devName + " 执行成功");
                baseViewHolder.setImageDrawable(R.id.img_status,
                        ContextCompat.getDrawable(getActivity(), R.drawable.ic_success_order));
                break;
        }
    }
    /**
     * Maps view type 0 to the run header layout and 1 to the detail row layout. convert casts each
     * item to the bean class for the current mode, so every item must belong to that mode.
     */
    private class LogAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

        public LogAdapter(List<MultiItemEntity> data) {
            super(data);
            addItemType(0, R.layout.layout_scene_log_title);
            addItemType(1, R.layout.layout_scene_log_content);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
            SceneHistoryBean.ContentBean.SceneTaskExecuteDetailsBean detailsBean;

            IfTTTHistoryBean.IftttExecuteDetail iftttExecuteDetail;
            // The fragment's mode decides which bean classes the items are cast to; mixing items
            // from the other mode would throw ClassCastException.
            switch (type) {
                case 0:
                    switch (baseViewHolder.getItemViewType()) {
                        case 0:
                            // The header's click toggles its detail rows at the holder's adapter
                            // position read at click time.
                            int pos = baseViewHolder.getAdapterPosition();
                            final SceneHistoryBean.ContentBean iftttHistoryBean1 = (SceneHistoryBean.ContentBean) multiItemEntity;
                            // The expand arrow is hidden when a run has no details. Otherwise it
                            // shows "less" or "more" according to whether the header is currently
                            // expanded.
                            if (iftttHistoryBean1.getSceneTaskExecuteDetails().isEmpty()) {
                                baseViewHolder.setVisible(R.id.img_expand, false);
                            } else {
                                baseViewHolder.setVisible(R.id.img_expand, true);
                                if (iftttHistoryBean1.isExpanded()) {
                                    baseViewHolder.setImageDrawable(R.id.img_expand,
                                            ContextCompat.getDrawable(getActivity(), R.drawable.ic_expand_less_black_24dp));
                                } else {
                                    baseViewHolder.setImageDrawable(R.id.img_expand,
                                            ContextCompat.getDrawable(getActivity(), R.drawable.ic_expand_more_black_24dp));
                                }
                            }
                            setStatus(baseViewHolder, iftttHistoryBean1.getSceneName(), iftttHistoryBean1.getStatus(), iftttHistoryBean1.getExecuteTime());
                            // The false argument asks the base adapter to expand or collapse this
                            // header's sub-items without animation.
                            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (iftttHistoryBean1.isExpanded()) {
                                        collapse(baseViewHolder.getAdapterPosition(), false);
                                    } else {
                                        expand(baseViewHolder.getAdapterPosition(), false);
                                    }
                                }
                            });

                            break;
                        case 1:

                            detailsBean = (SceneHistoryBean.ContentBean.SceneTaskExecuteDetailsBean) multiItemEntity;
                            // isFirst and isEnd hide the connecting line above the first detail
                            // and below the last, so a run's details draw as one continuous
                            // timeline.
                            baseViewHolder.setVisible(R.id.line_up, !detailsBean.isFirst());
                            baseViewHolder.setVisible(R.id.line_bottom, !detailsBean.isEnd());
                            // When a detail has no device name, its description is used as the
                            // title as well as the content line.
                            String devName = TextUtils.isEmpty(detailsBean.getDevName()) ? detailsBean.getDesc() : detailsBean.getDevName();
                            setContentStatus(baseViewHolder, detailsBean.getSceneExecuteAck(), devName, detailsBean.getDesc());
                            break;
                    }
                    break;
                case 1:
                    switch (baseViewHolder.getItemViewType()) {
                        case 0:
                            // Same header binding as the scene branch, using the rule name and the
                            // linkage detail list.
                            int pos = baseViewHolder.getAdapterPosition();
                            final IfTTTHistoryBean iftttHistoryBean1 = (IfTTTHistoryBean) multiItemEntity;
                            if (iftttHistoryBean1.getIftttExecuteDetails().isEmpty()) {
                                baseViewHolder.setVisible(R.id.img_expand, false);
                            } else {
                                baseViewHolder.setVisible(R.id.img_expand, true);
                                if (iftttHistoryBean1.isExpanded()) {
                                    baseViewHolder.setImageDrawable(R.id.img_expand,
                                            ContextCompat.getDrawable(getActivity(), R.drawable.ic_expand_less_black_24dp));
                                } else {
                                    baseViewHolder.setImageDrawable(R.id.img_expand,
                                            ContextCompat.getDrawable(getActivity(), R.drawable.ic_expand_more_black_24dp));
                                }
                            }
                            setStatus(baseViewHolder, iftttHistoryBean1.getRuleName(), iftttHistoryBean1.getStatus(), iftttHistoryBean1.getExecuteTime());
                            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (iftttHistoryBean1.isExpanded()) {
                                        collapse(baseViewHolder.getAdapterPosition(), false);
                                    } else {
                                        expand(baseViewHolder.getAdapterPosition(), false);
                                    }
                                }
                            });
                            break;
                        case 1:
                            // Linkage detail rows mirror the scene detail binding, taking the ack
                            // from the IFTTT detail.
                            iftttExecuteDetail = (IfTTTHistoryBean.IftttExecuteDetail) multiItemEntity;
                            baseViewHolder.setVisible(R.id.line_up, !iftttExecuteDetail.isFirst());
                            baseViewHolder.setVisible(R.id.line_bottom, !iftttExecuteDetail.isEnd());
                            String devName = TextUtils.isEmpty(iftttExecuteDetail.getDevName()) ? iftttExecuteDetail.getDesc() : iftttExecuteDetail.getDevName();
                            setContentStatus(baseViewHolder, iftttExecuteDetail.getIftttExecuteAck(), devName, iftttExecuteDetail.getDesc());

                            break;
                    }
                    break;
            }

        }
    }

    /**
     * 获取场景化执行结果
     * 存入缓存
     * 刷新数据
     */
    private void getHistory(int type, final int page){
        // The parameter type shadows the field. 1 requests linkage history, which arrives as a
        // plain list; any other value requests scene history, which wraps its runs in getContent.
        if (type==1){
            hekrHttpActions.getLinkExecuteHistory(page ,new ActionAdapter<List<IfTTTHistoryBean> >() {
                @Override
                public void next(List<IfTTTHistoryBean> list) {
                    super.next(list);
                    // The overlay is closed on both outcomes of the request.
                    baseActivity.dismissBaseProgress();

                    // addSubItem runs on each run before it reaches the adapter's list.
                    for (IfTTTHistoryBean ifTTTHistoryBean : list) {
                        ifTTTHistoryBean.addSubItem();
                    }
                    // true stores this page in the cache under the handler's current page number,
                    // then updates the list.
                    refreshLinkLog(list,true, CacheType.LINK_LOG);
                }
                @Override
                public void error(Call call, Response response, Exception e, int id) {
                    super.error(call, response, e, id);
                    // On failure the same page index is served from the cache, so a failed request
                    // still shows the last copy saved for it, if any.
                    baseActivity.dismissBaseProgress();
                    //刷新失败
                    notifyLinkHistory(CacheType.LINK_LOG, page);
                }
            });
        }else {
            hekrHttpActions.getSceneExecuteHistory( page ,new ActionAdapter<SceneHistoryBean>() {
                @Override
                public void next(SceneHistoryBean sceneHistoryBean) {
                    super.next(sceneHistoryBean);
                    baseActivity.dismissBaseProgress();
                    // getContent must be non-null for the loop below.
                    List<SceneHistoryBean.ContentBean> sceneHistoryBeanContent = sceneHistoryBean.getContent();

                    for (SceneHistoryBean.ContentBean contentBean : sceneHistoryBeanContent) {
                        contentBean.addSubItem();
                    }
                    refreshSceneLog(sceneHistoryBeanContent, true , CacheType.SCENE_LOG);
                }
                @Override
                public void error(Call call, Response response, Exception e, int id) {
                    super.error(call, response, e, id);
                    baseActivity.dismissBaseProgress();
                    //刷新失败
                    notifySceneHistoryCache(CacheType.SCENE_LOG, page);
                }
            });
        }

    }

    /**
     * 处理接收到的时间戳,返回Str
     */
    private String getTimeStr(long time){
        // A new formatter is built for each call. It renders the millisecond timestamp as
        // year-month-day and 24-hour time in the device's default time zone and locale.
        SimpleDateFormat tsdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date(time);
        return tsdf.format(date);
    }
    /**
     * 更新日志列表
     */
    private void refreshLinkLog(List<IfTTTHistoryBean> list, boolean isPutCache, String typeFilePath){
        // Only network results are cached; cache replays pass false so they are not written back.
        if (isPutCache) {
            NetCacheUtil.putCacheJson(typeFilePath , basePtrDefaultHandler2.getPage(), list);
        }

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Ends the pull-to-load animation whether or not new rows arrived.
        ptr_base.refreshComplete();
        // Page 0 replaces the list; later pages append to it.
        if (basePtrDefaultHandler2.getPage() == 0) {
            lists.clear();
        }
        if (list != null && !list.isEmpty()) {
            lists.addAll(list);
        } else {
            // A null or empty page steps the counter back by one, for example from 3 to 2, so it
            // stays on the last page that returned data.
            basePtrDefaultHandler2.setPage(basePtrDefaultHandler2.getPage() - 1);
        }
        // The adapter is redrawn after lists changes, whether rows were added, cleared or neither.
        adapter.notifyDataSetChanged();
    }

    /**
     * Follows the same steps as refreshLinkLog, but for scene runs.
     */
    private void refreshSceneLog(List<SceneHistoryBean.ContentBean> list, boolean isPutCache, String typeFilePath) {
        if (isPutCache) {
            NetCacheUtil.putCacheJson(typeFilePath , basePtrDefaultHandler2.getPage(), list);
        }

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        ptr_base.refreshComplete();
        if (basePtrDefaultHandler2.getPage() == 0) {
            lists.clear();
        }
        if (list != null && !list.isEmpty()) {
            lists.addAll(list);
        } else {
            basePtrDefaultHandler2.setPage(basePtrDefaultHandler2.getPage() - 1);
        }
        adapter.notifyDataSetChanged();

    }

    private void refreshFail(){
        // Steps the page back only when the handler exists and the page is above 0, then ends the
        // pull-to-load animation.
        if (basePtrDefaultHandler2 != null && basePtrDefaultHandler2.getPage() != 0) {
            basePtrDefaultHandler2.setPage(basePtrDefaultHandler2.getPage() - 1);
        }
        ptr_base.refreshComplete();
    }

    //加载缓存数据
    private boolean notifySceneHistoryCache(String type, int page) {
        List<SceneHistoryBean.ContentBean> data = new ArrayList<>();
        boolean success = false;
        try {
            // type + page joins the cache prefix and the page number as text, so page 2 reads the
            // entry named by the prefix followed by "2".
            data = NetCacheUtil.readJsonListBean(type + page, SceneHistoryBean.ContentBean.class);
            if (data == null) {
                data = new ArrayList<>();
            }
            // false prevents writing the replayed page back; the empty typeFilePath is not used in
            // that case.
            refreshSceneLog(data, false, "");
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            refreshSceneLog(data, false, "");
        }
        // true only when the read and refresh finished without throwing; getHistory ignores the
        // result.
        return success;
    }

    //加载缓存数据
    private boolean notifyLinkHistory(String type, int page) {
        List<IfTTTHistoryBean> data = new ArrayList<>();
        boolean success = false;
        try {
            // Mirrors notifySceneHistoryCache for linkage runs, using the same key scheme and the
            // same fallback to an empty list.
            data = NetCacheUtil.readJsonListBean(type + page, IfTTTHistoryBean.class);
            if (data == null) {
                data = new ArrayList<>();
            }
            refreshLinkLog(data, false, "");
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            refreshLinkLog(data, false, "");
        }
        return success;
    }
}
