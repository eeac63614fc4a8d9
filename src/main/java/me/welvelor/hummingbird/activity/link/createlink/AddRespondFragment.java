/*
 * Response task step of creating a linkage, built on the shared drag list with LinkStep2Adapter.
 * Taps go to the host activity's handleRespondClick, and any exception from it becomes a toast.
 * Deleting removes the row at the given position.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import android.os.Bundle;
import android.view.View;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * 新建联动 响应任务的Fragment
 */

public class AddRespondFragment extends BaseLinkDragFragment<LinkStep2Adapter, LinkDetailTypeBean> {
    public static final String TAG = "AddRespondFragment";

    @Override
    protected LinkStep2Adapter createAdapter(SwipeMenuRecyclerView base_rv_drag) {
        return new LinkStep2Adapter(base_rv_drag);
    }

    @Override
    protected void afterStart(View view_content, Bundle saveBundle) {
        setBottomText("添加执行任务");
        showEmptyMess("未添加执行任务");
    }

    @Override
    public void onClick(LinkDetailTypeBean bean, int pos) {
        try {
            baseLinkHandleActivity.handleRespondClick(bean, pos);
        } catch (Exception e) {
            showToaster("未知的执行任务");
        }
    }

    @Override
    public void delete(LinkDetailTypeBean bean, int position) {
        adapter.removeItemBean(position);
    }

}
