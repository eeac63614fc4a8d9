/*
 * Swipe and drag list adapter for responses, sharing the trigger list's row layout. Each row takes
 * its text and icon from the item's SbSbBean through the base class's showDesc and showLogo.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import android.widget.ImageView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import me.welvelor.hummingbird.R;

public class LinkStep2Adapter extends BaseSwipeDragAdapter<LinkDetailTypeBean> {
    public LinkStep2Adapter(SwipeMenuRecyclerView mRecyclerView) {
        super(mRecyclerView);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.item_link_respond2;
    }


    @Override
    protected void onBindViewHolder(BaseViewHolder holder, LinkDetailTypeBean linkDetailTypeBean, int position) {
        holder.setText(R.id.item_link_tv_content, showDesc(linkDetailTypeBean.getSbSbBean()));
        ImageView image = (ImageView) holder.getView(R.id.item_respond_iv_content);
        showLogo(image, linkDetailTypeBean.getSbSbBean());
    }
}
