/*
 * Shows the link list with an empty view. Tapping the empty view fills the list with 20 generated
 * LinkBean items from testData. The query button on any row opens AddNewLinkActivity.
 */
package me.welvelor.hummingbird.activity.link;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixronex.library_base.ui.BaseRvFreshFragment_T;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.AddNewLinkActivity;
import me.welvelor.hummingbird.activity.link.adapter.LinkAdapter;
import me.welvelor.hummingbird.activity.link.javabean.LinkBean;

public class LinkFragment extends BaseRvFreshFragment_T<LinkAdapter, LinkBean> {
    @Override
    protected LinkAdapter creatAdapter() {
        return new LinkAdapter(getActivity(), R.layout.item_link, null);
    }


    @Override
    protected void afterInit(View view_content, Bundle saveBundle) {
        View view_empty = getLayoutView(R.layout.empty_link);
        // The adapter shows this view whenever its data is empty, which makes the click listener
        // below reachable.
        adapter.setEmptyView(view_empty);
        view_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the list with 20 LinkBean items generated by testData.
                notifyFresh(testData(LinkBean.class, 20));
            }
        });
        getLinkList(0);
    }

    private void getLinkList(int page) {
    }

    @Override
    protected void ChildClick(BaseQuickAdapter baseQuickAdapter, View view, int postion, LinkBean bean) {
        super.ChildClick(baseQuickAdapter, view, postion, bean);
        switch (view.getId()) {
            case R.id.item_link_tv_query:
                // Every row's query button opens the same screen, and no row data is passed to it.
                skipActivity(AddNewLinkActivity.class, null);
                break;
            default:
                break;
        }
    }
}
