/*
 * Shows a paged, pull-to-refresh list of images captured by one camera device, which the devTid
 * and ctrlKey intent extras identify. getData reads the extras and calls initRecyclerView, which
 * requests page 0, attaches an adapter over the shared contents list and adds refresh and
 * scroll-to-end listeners that both call getImage. getImage tags each request with a rising id,
 * and only the newest response may change contents, mPage, isAddMore, isLoading or the refresh
 * spinner. Tapping a row opens PhotoActivity with that image's URL.
 */
package me.welvelor.hummingbird.ys.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixronex.library_base.utils.DividerItemDecoration;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.videogo.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.http.BaseTitleYZWActivity;
import me.welvelor.hummingbird.ys.bean.YsCameraImage;

public class YsCameraImageActivity extends BaseTitleYZWActivity {
    @BindView(R.id.rv_devices)
    RecyclerView recyclerView;
    @BindView(R.id.srl_devices)
    SwipeRefreshLayout refreshLayout;

    /**
     * Turns false once a page returns fewer than 20 entries, which stops scroll loading; a refresh
     * that returns a full first page sets it back to true.
     */
    private boolean isAddMore = true;
    /**
     * Index of the next page to request; it advances only after a full page arrives.
     */
    private int mPage = 0;
    /**
     * Set when a request starts and cleared in the newest request's after(); only the scroll
     * listener checks it, not the refresh.
     */
    private boolean isLoading = false;
    /**
     * Increases by one per request, so a response can tell whether a newer request has replaced
     * it.
     */
    private int mRequestId = 0;
    /**
     * The adapter is built over this same list instance, so it must be filled in place and never
     * reassigned.
     */
    private List<YsCameraImage.ContentBean> contents;
    private ImageAdapter adapter;
    private DisplayImageOptions options;
    private String devTid;
    private String ctrlKey;

    @Override
    protected int setContentId() {
        return R.layout.activity_devices_admin;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setTv_tile("捕捉图像列表");
    }

    @Override
    protected void getData(Bundle savedInstanceState) {
        contents = new ArrayList<YsCameraImage.ContentBean>();
        devTid = getIntent().getStringExtra("devTid");
        ctrlKey = getIntent().getStringExtra("ctrlKey");
        initRecyclerView();
    }

    private void initRecyclerView() {
        getImage(0);
        adapter = new ImageAdapter();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.gray_line_base, 1));
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getImage(0);
            }
        });
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.message_callhelp)
                .showImageOnFail(R.drawable.message_callhelp)
                .showImageForEmptyUri(R.drawable.message_callhelp)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100)
                .build();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling stops at the end: with 20 rows, a last visible
                // index of 19 meets 19 >= 20 - 1, so if nothing is loading and isAddMore holds,
                // getImage(mPage) asks for page 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                    if (lastVisiblePosition >= linearLayoutManager.getItemCount() - 1 && !isLoading) {
                        if (isAddMore)
                            getImage(mPage);
                    }
                }
            }
        });
    }

    private void getImage(final int page) {
        isLoading = true;
        // Each request captures its own id for the stale checks in both callbacks.
        final int requestId = ++mRequestId;
        hekrHttpActions.getYsCameraImages(devTid, ctrlKey, page, new ActionAdapter<YsCameraImage>() {
            @Override
            public void next(YsCameraImage callHelps) {
                super.next(callHelps);
                // Drops stale responses: if a scroll request with id 3 is in flight when a refresh
                // starts id 4, the reply to 3 fails 3 != 4 and changes nothing.
                if (requestId != mRequestId) return;
                // A page-0 reply clears the list and page counter first, so a refresh replaces the
                // rows instead of appending a duplicate first page.
                if (page == 0){
                    mPage = 0;
                    contents.clear();
                }
                // a page with fewer than 20 entries is the last one
                if (callHelps.getContent().size() < 20) {
                    // For example, a 20-entry reply sets isAddMore and moves mPage from 0 to 1,
                    // while a 7-entry reply ends loading and leaves mPage at 0.
                    isAddMore = false;
                } else {
                    isAddMore = true;
                    mPage += 1;
                }
                // The rows are appended only after the page bookkeeping, and notifyDataSetChanged
                // redraws the whole list.
                contents.addAll(callHelps.getContent());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void after(Exception e) {
                super.after(e);
                // The same stale check applies here, so the spinner and isLoading are reset only
                // when the newest request finishes.
                if (requestId != mRequestId) return;
                refreshLayout.setRefreshing(false);
                isLoading = false;
            }
        });

    }

    private void test() {
        YsCameraImage.ContentBean y1 = new YsCameraImage.ContentBean();
        y1.setCreateTime(1501662054000L);
        y1.setUrl("https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo/bd_logo1_31bdc765.png");
        YsCameraImage.ContentBean y2 = new YsCameraImage.ContentBean();
        y2.setCreateTime(1501662054000L);
        y2.setUrl("https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo/bd_logo1_31bdc765.png");
        YsCameraImage.ContentBean y3 = new YsCameraImage.ContentBean();
        y3.setCreateTime(1501662054000L);
        y3.setUrl("https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo/bd_logo1_31bdc765.png");
        YsCameraImage.ContentBean y4 = new YsCameraImage.ContentBean();
        y4.setCreateTime(1501662054000L);
        y4.setUrl("https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo/bd_logo1_31bdc765.png");
        contents.add(y1);
        contents.add(y2);
        contents.add(y3);
        contents.add(y4);
        adapter.notifyDataSetChanged();
    }

    /**
     * An inner class, so each row it binds reads the activity's contents list and the image
     * options built in initRecyclerView.
     */
    public class ImageAdapter extends BaseQuickAdapter<YsCameraImage.ContentBean, BaseViewHolder> {

        public ImageAdapter() {
            // Passes the activity's contents list as the adapter's data, which is why
            // notifyDataSetChanged alone shows appended rows.
            super(R.layout.camera_image_list_item, YsCameraImageActivity.this.contents);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final YsCameraImage.ContentBean item) {
            ImageView imageView = helper.getView(R.id.message_image);
            // The image loads through the shared options: a placeholder while loading, on failure
            // or for an empty URL, caching in memory and on disk, and RGB_565 at 2 bytes per
            // pixel.
            ImageLoader.getInstance().displayImage(item.getUrl(), imageView, options);
            String time = DateTimeUtil.formatTimeToString(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
            helper.setText(R.id.message_time, time);
            helper.setText(R.id.message_type, "捕捉图像");
            // Hides the read marker in every row of the shared item layout.
            helper.setVisible(R.id.message_is_read, false);
            // Recycled rows get a new listener on each bind, so a tap always opens the URL of the
            // item bound most recently.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(YsCameraImageActivity.this, PhotoActivity.class);
                    intent.putExtra("uri", item.getUrl());
                    startActivity(intent);
                }
            });
        }
    }
}
