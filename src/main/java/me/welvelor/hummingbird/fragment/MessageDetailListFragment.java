/*
 * Shows one message history in a paged list, chosen by the "type" argument: news, authorization
 * records, device alerts or scene executions. It pulls down to refresh at the top and loads more
 * at the bottom. getData picks the request for the type, turns each reply into MessageNotifyBean
 * rows and passes them to refreshData, which caches the page and merges it into the shared list on
 * the UI thread. A failed request loads that page from the file cache instead. The current page
 * number lives in basePtrDefaultHandler2 and every callback reads it, so initSaveBundle must
 * create it before any request or refresh runs. The adapter draws each row by the same type field.
 */
package me.welvelor.hummingbird.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.litesuits.common.assist.Toastor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixronex.library_base.ui.BasePtrDefaultHandler2;
import com.ixronex.library_base.utils.DividerItemDecoration;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.NewsBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.WebActivity;
import me.welvelor.hummingbird.bean.AuthHistoryBean;
import me.welvelor.hummingbird.bean.DeviceAlertBean;
import me.welvelor.hummingbird.bean.MessageNotifyBean;
import me.welvelor.hummingbird.bean.SceneHistoryBean;
import me.welvelor.hummingbird.http.BaseYZWFragment;
import me.welvelor.hummingbird.netcache.filecache.CacheType;
import me.welvelor.hummingbird.netcache.filecache.NetCacheUtil;
import me.welvelor.hummingbird.ui.CustomProgress;

import okhttp3.Call;
import okhttp3.Response;

//消息列表fragment（下拉刷新，上啦加载更多）
public class MessageDetailListFragment extends BaseYZWFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Category read from the arguments: 0 news, 1 authorization history, 2 device alerts, 3 scene
     * executions. It picks both the request in getData and the row branch in convert.
     */
    private int type;
    @BindView(R.id.message_detail_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.sw)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.ptr_base)
    PtrClassicFrameLayout ptr_base;
    /**
     * The adapter holds this same list instance. refreshData changes it in place and then notifies
     * the adapter, so the field must not be reassigned after the adapter is built.
     */
    private ArrayList<MessageNotifyBean> messageNotifyBeanList;
    private MessageListAdapter adapter;

    private static final String TAG = "MessageDetailList";

    //创建fragment管理类
    private FragmentManager fm;
    //加载进度服务
    protected CustomProgress customProgress;
    //上拉加载基类
    private BasePtrDefaultHandler2 basePtrDefaultHandler2 = null;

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
        //上拉刷新模式 只有上拉
        ptr_base.setMode(PtrFrameLayout.Mode.LOAD_MORE);
        // When opened from a system push, the sysUrl page opens in WebActivity on top. A blank URL
        // only shows a toast. In both cases the list below is still set up and loaded.
        if (getArguments().getBoolean("sysPushFlag")) {//判断是否含有sysUrl 如果有直接跳转
            if (!TextUtils.isEmpty(getArguments().getString("sysUrl"))) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", getArguments().getString("sysUrl"));
                intent.putExtra("title", getString(R.string.messageDetailList_web_content_title));
                startActivity(intent);
            } else if (getActivity() != null) {
                new Toastor(getActivity()).showLongToast(getString(R.string.messageDetailList_push_url_is_empty_hint));
            }
        }
        // Read before the handler and the first getData call, because both use the type field.
        type = getArguments().getInt("type");
        //初始化列表集合
        messageNotifyBeanList = new ArrayList<>();
        //初始化fragment管理类
        fm = getActivity().getSupportFragmentManager();
        //线性布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The layout manager, divider, adapter and empty view must exist before the first getData,
        // since refreshData notifies the adapter when the reply arrives.
        recyclerView.setLayoutManager(linearLayoutManager);
        //分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.gray_line_base, 1));
        //初始化适配器
        adapter = new MessageListAdapter(R.layout.layout_message_detail_list_item, messageNotifyBeanList);
        //设置adapter的empty（无数据显示empty）
        adapter.setEmptyView(R.layout.layout_message_detail_list_empty_view, (ViewGroup) view_content);
        //绑定adapter
        recyclerView.setAdapter(adapter);
        //下拉刷新
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The handler is kept in a field because its page counter is the shared state. Every reply
        // compares its page against it, and refreshData and onRefresh change it.
        ptr_base.setPtrHandler(basePtrDefaultHandler2 = new BasePtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                super.onRefreshBegin(frame);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                super.onLoadMoreBegin(frame);
                // getPage() is read after super.onLoadMoreBegin, so the request uses whatever page
                // the base handler holds once that call returns.
                getData(type, getPage(), false);
            }
        });
        //获取数据
        getData(type, 0, false);
    }


    @Override
    public void onRefresh() {
        // Resetting the counter to 0 first makes refreshData clear the list when page 0 arrives.
        // Any load-more reply still in flight for a higher page no longer matches and is dropped.
        basePtrDefaultHandler2.setPage(0);
        getData(type, 0, true);
    }

    //按类型请求对应的消息列表，失败时读取缓存
    private void getData(final int position, final int page, boolean isFresh) {
        // Every call in this class passes the type field as position. position picks the request
        // and the cache path on success, while the error handlers read the type field directly.
        showProgress(true);
        if (!NetCacheUtil.isCacheExpiration(getTypeFilePath(type) + page) && isFresh) {
        }
        // Each case follows the same pattern. On success it drops a reply for a stale page,
        // converts the items, then caches and shows them. On failure it reloads the page from
        // cache. For example, if a load-more for page 2 is pending and a refresh resets the
        // counter to 0, the page 2 reply is ignored.
        switch (position) {
            case 0:
                // Only the news request passes a page size (20). The other requests pass just the
                // page number.
                hekrUserActions.getNewsByPid(page,
                        20,
                        new ActionAdapter<NewsBean>() {
                            @Override
                            public void next(NewsBean newsBean) {
                                super.next(newsBean);
                                // A result for a page other than the current one is dropped.
                                if (page != basePtrDefaultHandler2.getPage()) {
                                    return;
                                }
                                // Logs the whole reply at info level on every news page.
                                Log.i("sss", "newsBean:" + newsBean.toString());
                                ArrayList<MessageNotifyBean> messageNotifyBeanArrayList = new ArrayList<>();
                                for (int i = 0; i < newsBean.getResult().size(); i++) {
                                    MessageNotifyBean messageNotifyBean = new MessageNotifyBean(newsBean.getResult().get(i));
                                    messageNotifyBeanArrayList.add(messageNotifyBean);
                                }
                                // Cached under this type's path and the handler's current page,
                                // which the check above made equal to the requested page.
                                refreshData(messageNotifyBeanArrayList, true, getTypeFilePath(position));
                            }

                            @Override
                            public void error(Call call, Response response, Exception e, int errorCode) {
                                super.error(call, response, e, errorCode);
                                // Falls back to the rows an earlier success cached for the same
                                // type and page. refreshFail then ends the load animation and
                                // hides the progress.
                                notifyAuthHistoryCacheFresh(type, page);
                                refreshFail();

                            }
                        });
                break;
            case 1:
                hekrHttpActions.getAuthHistory(page,
                        new ActionAdapter<AuthHistoryBean>() {
                            @Override
                            public void next(AuthHistoryBean authHistoryBean) {
                                super.next(authHistoryBean);
                                if (page != basePtrDefaultHandler2.getPage()) {
                                    return;
                                }
                                ArrayList<MessageNotifyBean> messageNotifyBeanArrayList = new ArrayList<>();
                                for (int i = 0; i < authHistoryBean.getContent().size(); i++) {
                                    MessageNotifyBean messageNotifyBean = new MessageNotifyBean(authHistoryBean.getContent().get(i));
                                    messageNotifyBeanArrayList.add(messageNotifyBean);
                                }
                                refreshData(messageNotifyBeanArrayList, true, getTypeFilePath(position));
                            }

                            @Override
                            public void error(Call call, Response response, Exception e, int errorCode) {
                                super.error(call, response, e, errorCode);
                                // Same fallback as the news branch: cached rows for this page,
                                // then refreshFail.
                                notifyAuthHistoryCacheFresh(type, page);
                                refreshFail();
                            }
                        }
                );
                break;
            case 2:
                //请求报警列表
                hekrHttpActions.getDeviceAlertHistory(page,
                        new ActionAdapter<DeviceAlertBean>() {
                            @Override
                            public void next(DeviceAlertBean list) {
                                super.next(list);
                                if (page != basePtrDefaultHandler2.getPage()) {
                                    return;
                                }
                                ArrayList<DeviceAlertBean.ContentBean> arrayList = (ArrayList<DeviceAlertBean.ContentBean>) list.getContent();
                                // Logs how many alerts came back in this page.
                                Log.i(TAG, "getDeviceAlertHistory:content:" + arrayList.size());
                                ArrayList<MessageNotifyBean> messageNotifyBeanArrayList = new ArrayList<>();
                                for (int i = 0; i < arrayList.size(); i++) {
                                    MessageNotifyBean messageNotifyBean = new MessageNotifyBean(arrayList.get(i));
                                    messageNotifyBeanArrayList.add(messageNotifyBean);
                                }
                                // Alert rows are cached under the device-alert path for the
                                // current page.
                                refreshData(messageNotifyBeanArrayList, true, getTypeFilePath(position));
                            }

                            @Override
                            public void error(Call call, Response response, Exception e, int errorCode) {
                                super.error(call, response, e, errorCode);
                                // On failure the alert page is reloaded from cache before the pull
                                // frame is finished.
                                notifyAuthHistoryCacheFresh(type, page);
                                refreshFail();
                            }
                        }
                );
                break;
            case 3:
                //请求场景列表
                hekrHttpActions.getSceneExecuteHistory(page, new ActionAdapter<SceneHistoryBean>() {
                    @Override
                    public void next(SceneHistoryBean sceneHistoryBean) {
                        super.next(sceneHistoryBean);
                        if (page != basePtrDefaultHandler2.getPage()) {
                            return;
                        }
                        ArrayList<MessageNotifyBean> messageNotifyBeanArrayList = new ArrayList<>();
                        // Any exception while reading or converting the scene content still calls
                        // refreshData with the rows converted so far. That way progress and the
                        // pull animation end even when the content can't be read.
                        try {
                            ArrayList<SceneHistoryBean.ContentBean> arrayList = (ArrayList<SceneHistoryBean.ContentBean>) sceneHistoryBean.getContent();
                            Log.i(TAG, "SceneHistoryBean:content:" + arrayList.size());
                            for (int i = 0; i < arrayList.size(); i++) {
                                MessageNotifyBean messageNotifyBean = new MessageNotifyBean(arrayList.get(i));
                                messageNotifyBeanArrayList.add(messageNotifyBean);
                            }
                            refreshData(messageNotifyBeanArrayList, true, getTypeFilePath(position));
                        } catch (Exception e) {
                            refreshData(messageNotifyBeanArrayList, true, getTypeFilePath(position));
                        }
                    }

                    @Override
                    public void error(Call call, Response response, Exception e, int errorCode) {
                        super.error(call, response, e, errorCode);
                        // Same cache fallback as the other branches.
                        notifyAuthHistoryCacheFresh(type, page);
                        refreshFail();
                    }
                });
                break;
            default:
                break;
        }
    }


    /**
     * Runs after the cache fallback has already posted its list update. It hides progress and ends
     * the pull frame's refresh state, which refreshData's UI-thread task also does later.
     */
    private void refreshFail() {
        dismissProgress();
        if ((basePtrDefaultHandler2 != null && basePtrDefaultHandler2.getPage() != 0)) {
        }
        ptr_base.refreshComplete();
    }

    /**
     * 读取缓存并刷新列表
     */
    private boolean notifyAuthHistoryCacheFresh(int type, int page) {
        // Reads the list cached under the type's path followed by the page number. For example,
        // type 2 page 3 reads CacheType.DEVICE_NOTIFY followed by "3". A null result counts as an
        // empty list.
        List<MessageNotifyBean> datas = new ArrayList<>();
        boolean flag;
        try {
            datas = NetCacheUtil.readJsonListBean(getTypeFilePath(type) + page, MessageNotifyBean.class);
            if (datas == null) {//为空初始化
                datas = new ArrayList<>();
            }
            flag = true;
            // Passes false so rows read from the cache are not written back to it. The empty path
            // is never used, because nothing is written.
            refreshData(datas, false, "");
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
            // A failed read still passes a list to refreshData (empty unless the read got that
            // far), so the page counter, spinner and list settle the same way as for an empty
            // page.
            refreshData(datas, false, "");
        }
        return flag;

    }


    //根据类型获取缓存文件路径
    public String getTypeFilePath(int type) {
        // Maps each type to its cache path. Type 4 maps to LINK_LOG, although getData has no
        // request for it. Any other value gives null.
        String typeFilePath = null;
        switch (type) {
            case 0:
                typeFilePath = CacheType.SYS_INFO;
                break;
            case 1:
                typeFilePath = CacheType.LICENSE_LOG;
                break;
            case 2:
                typeFilePath = CacheType.DEVICE_NOTIFY;
                break;
            case 3:
                typeFilePath = CacheType.SCENE_LOG;
                break;
            case 4:
                typeFilePath = CacheType.LINK_LOG;
                break;
        }
        return typeFilePath;
    }


    /**
     * 刷新列表数据，需要时写入缓存
     */
    private void refreshData(final List<MessageNotifyBean> datas, boolean isPutCache, String typeFilePath) {
        // Writes under the handler's current page rather than a page argument. The callers' page
        // check keeps these two equal.
        if (isPutCache) {
            NetCacheUtil.putCacheJson(typeFilePath, basePtrDefaultHandler2.getPage(), datas);
        }
        // When the fragment is no longer attached to an activity, neither the list nor the
        // progress is updated here.
        if (getActivity() != null) {
            // Changing the backing list and notifying the adapter both happen on the UI thread, so
            // the RecyclerView never sees the list change between layout passes.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ptr_base.refreshComplete();
                    //集合刷新再刷新UI
                    if (basePtrDefaultHandler2.getPage() == 0) {
                        messageNotifyBeanList.clear();
                    }
                    // Worked case: a load-more for page 3 returns no rows, so the counter goes
                    // back to 2, the last page that had data. Page 0 is never decremented.
                    if ((datas == null || datas.size() <= 0) && basePtrDefaultHandler2.getPage() != 0) {//如果加载结果为空 并且不是下拉刷新
                        basePtrDefaultHandler2.setPage(basePtrDefaultHandler2.getPage() - 1); //则page数减一 避免下次加载page跳数
                    }
                    // Runs after the optional clear, so page 0 replaces the list and later pages
                    // append to it.
                    messageNotifyBeanList.addAll(datas);
                    adapter.notifyDataSetChanged();
                    dismissProgress();
                }
            });
        }
    }

    /**
     * Draws rows by the fragment's type, so every row in one list takes the same branch. The image
     * options are used only for device-alert logos.
     */
    private class MessageListAdapter extends BaseQuickAdapter<MessageNotifyBean, BaseViewHolder> {
        private DisplayImageOptions options;

        MessageListAdapter(int layoutResId, List<MessageNotifyBean> datas) {
            super(layoutResId, datas);
            // Shows the same logo while loading, on failure and for an empty URL. Bitmaps are
            // cached in memory and on disk and decoded as RGB_565, which uses two bytes per pixel
            // instead of four.
            this.options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.ic_hekr_logo)
                    .showImageOnFail(R.mipmap.ic_hekr_logo)
                    .showImageForEmptyUri(R.mipmap.ic_hekr_logo)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .delayBeforeLoading(100)
                    .build();
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, MessageNotifyBean o) {
            // type is fixed for the fragment, so a recycled holder always gets the same branch.
            // Listeners set in cases 0 and 2 are replaced on each bind, and rows in cases 1 and 3
            // never get one.
            switch (type) {
                case 0:
                    final NewsBean.Result news = o.getNewsList();
                    baseViewHolder.setText(R.id.title, news.getTitle());
                    baseViewHolder.setText(R.id.time, getTimeStr(news.getUpdateTime()));

                    //点击跳转WebView显示
                    baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            // Opens the news item's infoContent as the URL in WebActivity.
                            intent.putExtra("url", news.getInfoContent());
                            intent.putExtra("title", getString(R.string.messageDetailList_web_content_title));
                            startActivity(intent);
                        }
                    });
                    break;
                case 1:
                    AuthHistoryBean.ContentBean authHistoryBean = o.getAuthHistoryBean();
                    baseViewHolder.itemView.findViewById(R.id.into_icon).setVisibility(View.INVISIBLE);
                    String deviceName = "";
                    // The device name falls back from the device name to the product's zh_CN name,
                    // then the category's zh_CN name, and otherwise stays empty. The grantee falls
                    // back to a default string. If the record is null, the row's text views are
                    // left as they were.
                    String granteeName = getString(R.string.messageList_auth_default_granteeName);
                    if (authHistoryBean != null) {
                        if (!TextUtils.isEmpty(authHistoryBean.getDeviceName())) {
                            deviceName = authHistoryBean.getDeviceName();
                        } else if (authHistoryBean.getProductName() != null && !TextUtils.isEmpty(authHistoryBean.getProductName().getZh_CN())) {
                            deviceName = authHistoryBean.getProductName().getZh_CN();
                        } else if (authHistoryBean.getCategoryName() != null && !TextUtils.isEmpty(authHistoryBean.getCategoryName().getZh_CN())) {
                            deviceName = authHistoryBean.getCategoryName().getZh_CN();
                        }
                        if (!TextUtils.isEmpty(authHistoryBean.getGranteeName())) {
                            granteeName = authHistoryBean.getGranteeName();
                        }
                        baseViewHolder.setText(R.id.title,
                                TextUtils.concat(getString(R.string.messageList_auth_beforeDeviceNameHint),
                                        deviceName,
                                        getString(R.string.messageList_auth_afterDeviceNameHint),
                                        granteeName));
                        baseViewHolder.setText(R.id.time,
                                getTimeStr(authHistoryBean.getLongCreateTime())
                        );
                    }
                    break;
                case 2:
                    //显示设备logo
                    baseViewHolder.itemView.findViewById(R.id.alert_device_logo).setVisibility(View.VISIBLE);
                    final ImageView alertDeviceLogo = (ImageView) baseViewHolder.itemView.findViewById(R.id.alert_device_logo);
                    final DeviceAlertBean.ContentBean contentBean = o.getDeviceAlertList();
                    ImageLoader.getInstance().displayImage(contentBean.getLogo(), alertDeviceLogo, options);

                    baseViewHolder.setText(R.id.title,
                            contentBean.getContent()
                    );
                    baseViewHolder.setText(R.id.time,
                            getTimeStr(contentBean.getReportTime())
                    );

                    //点击进入设备报警详情
                    baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping an alert opens its detail screen in place of this list.
                            translate(contentBean);

                        }
                    });

                    break;
                case 3:
                    final SceneHistoryBean.ContentBean sceneContent = o.getSceneHistoryList();
                    // Each execution detail's ack is folded by getResult into a single outcome
                    // that is appended to the scene name.
                    final List<SceneHistoryBean.ContentBean.SceneTaskExecuteDetailsBean> detailsBeanList = o.getSceneHistoryList().getSceneTaskExecuteDetails();
                    baseViewHolder.itemView.findViewById(R.id.into_icon).setVisibility(View.INVISIBLE);
                    baseViewHolder.setText(R.id.title,
                            TextUtils.concat(sceneContent.getSceneName(),
                                    getString(R.string.messageList_scene_executeHint),
                                    getResult(detailsBeanList)));
                    baseViewHolder.setText(R.id.time,
                            getTimeStr(sceneContent.getExecuteTime())
                    );
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设备告警展示
     *
     * @param contentBean
     */
    private void translate(DeviceAlertBean.ContentBean contentBean) {
        // Sends the alert to the detail fragment as a Serializable under "contentBean".
        Bundle bundle = new Bundle();
        bundle.putSerializable("contentBean", contentBean);
        FragmentTransaction ft = fm.beginTransaction();
        DeviceAlertDetailFragment fragment = (DeviceAlertDetailFragment) newInstance(DeviceAlertDetailFragment.class, bundle);
        if (fragment != null) {
            // A fragment not yet added is placed into frame_layout on the back stack. Back
            // therefore removes it and shows this list again, which was hidden rather than
            // removed, so its rows and scroll position remain. An already-added fragment is only
            // shown.
            if (!fragment.isAdded()) {
                ft.hide(this).add(R.id.frame_layout, fragment).addToBackStack(getString(R.string.deviceAlert_title)).commit();
            } else {
                ft.hide(this).show(fragment).commit();
            }
        }
    }

    /**
     * 显示加载进度
     */
    protected void showProgress(boolean cancelable) {
        // The dialog is created once and reused afterwards. cancelable takes effect only on that
        // first creation.
        if (customProgress == null && getActivity() != null) {
            customProgress = CustomProgress.show(getActivity(), cancelable, null);
        } else {
            customProgress.show();
        }

    }

    /**
     * 取消加载进度
     */
    protected void dismissProgress() {
        // Posted to the UI thread so network callbacks can call it. It also stops the swipe
        // spinner started by pull-to-refresh.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (customProgress != null) {
                        customProgress.dismiss();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    //时间戳转格式时间
    private String getTimeStr(long time) {
        // Formats a millisecond epoch time in the device's default time zone. For example, 0 gives
        // "1970-01-01 00:00:00" when that zone is UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = new Date(time);
        String timeStr = format.format(d);
        return timeStr;
    }

    //遍历detailsBeanList 判断是否有失败或者pending的执行信息
    private String getResult(List<SceneHistoryBean.ContentBean.SceneTaskExecuteDetailsBean> detailsBeanList) {
        // Failure outranks pending, and pending outranks success. For example, acks [SUCCESS,
        // PENDING, FAILURE] give the failure hint, and an empty list gives the success hint.
        String result = "";
        boolean isHaveFail = false;
        boolean isHavePending = false;
        for (int i = 0; i < detailsBeanList.size(); i++) {
            if ("FAILURE".equals(detailsBeanList.get(i).getSceneExecuteAck())) {
                isHaveFail = true;
            }
            if ("PENDING".equals(detailsBeanList.get(i).getSceneExecuteAck())) {
                isHavePending = true;
            }
        }
        if (isHaveFail) {
            result = getString(R.string.messageList_fail_executeHint);
        } else if (isHavePending) {
            result = getString(R.string.messageList_pending_executeHint);
        } else {
            result = getString(R.string.messageList_success_executeHint);
        }
        return result;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the dialog and spinner when the fragment stops, so they don't stay over other
        // screens.
        dismissProgress();
    }


}
