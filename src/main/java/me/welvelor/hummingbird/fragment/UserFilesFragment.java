/*
 * Shows the user's files in a three-column grid with pull-to-refresh and load-more paging, 20
 * items per request. getUserFiles does all the loading: page 0 replaces the list and resets the
 * page counter, and any other page is appended. Each response decides through addMoreFlag whether
 * more pages exist and advances mPage. The after callback stops the refresh spinner and clears
 * loading. The scroll listener asks for mPage only when the grid comes to rest at its last item,
 * more data is expected and no load-more request is pending.
 */
package me.welvelor.hummingbird.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.litesuits.common.assist.Toastor;
import com.ixronex.library_base.ui.BaseHttpFragment;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.UserFileBean;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.adapter.UserFilesAdapter;

/**
 * 查看我的图像
 */
public class UserFilesFragment extends BaseHttpFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.sw)
    SwipeRefreshLayout swipeRefreshLayout;

    private UserFilesAdapter adapter;
    /**
     * Shared with the adapter, which renders this same list; it is changed in place and each
     * change is followed by notifyDataSetChanged.
     */
    private List<UserFileBean.ContentBean> list = new ArrayList<>();
    private Toastor toastor;
    /**
     * Next page to request. It is reset when page 0 arrives and advances after each full page.
     */
    private int mPage = 0;
    /**
     * Set only by the scroll path; the first load and pull-to-refresh never set it, though after()
     * clears it for every request.
     */
    private boolean loading = false;
    /**
     * Starts false, so scrolling requests nothing until a first full page has arrived.
     */
    private boolean addMoreFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_files, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        toastor = new Toastor(getActivity());
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);

        recyclerView.setItemAnimator(new DefaultItemAnimator());//设置动画效果
        adapter = new UserFilesAdapter(getActivity(), list);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        // First page load; the scroll listener added below depends on its response to turn on
        // further pages.
        getUserFiles(0, 20);
        //滚动监听-上拉加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();//获取最后一个可见view的位置
                    int totalItemCount = gridLayoutManager.getItemCount();//获取lm的总个数

                    // 判断是否滚动到底部，并且还有更多数据
                    if (lastVisibleItem >= totalItemCount - 1 && addMoreFlag && !loading) {
                        loading = true;
                        getUserFiles(mPage, 20);
                    }
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getUserFiles(0, 20);
            }
        });
    }

    private void getUserFiles(final int page, int size) {
        hekrUserActions.getUserFiles("", page, size, new ActionAdapter<UserFileBean>() {
            @Override
            public void next(UserFileBean fileBean) {
                super.next(fileBean);
                // A refresh resets mPage here, before the size check, so a full first page leaves
                // mPage at 1.
                if (page == 0) {
                    mPage = 0;
                    list.clear();
                }
                list.addAll(fileBean.getContent());
                adapter.notifyDataSetChanged();
                // A short page ends paging. Example: page 0 returns 20 items, so addMoreFlag
                // becomes true and mPage 1; page 1 returns 7, so addMoreFlag turns false and mPage
                // stays 1. The threshold is the literal 20, the same size every caller passes.
                if (fileBean.getContent().size() < 20) {
                    addMoreFlag = false;
                } else {
                    addMoreFlag = true;
                    mPage++;
                }
            }

            @Override
            public void after(Exception error) {
                super.after(error);
                swipeRefreshLayout.setRefreshing(false);
                loading = false;
            }
        });
    }
}
