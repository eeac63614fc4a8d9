/*
 * Swipe and drag list adapter for trigger conditions. Each row uses the item_link_respond2 layout
 * and takes its text and icon from the item's ConditionBean, through the base class's
 * showSpringDes and showSpringLogo.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import android.widget.ImageView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import me.welvelor.hummingbird.R;

public class LinkStep1Adapter extends BaseSwipeDragAdapter<LinkDetailTypeBean> {
    public LinkStep1Adapter(SwipeMenuRecyclerView mRecyclerView) {
        super(mRecyclerView);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.item_link_respond2;
    }

    @Override
    protected void onBindViewHolder(BaseViewHolder holder, LinkDetailTypeBean linkDetailTypeBean, int position) {

        holder.setText(R.id.item_link_tv_content, showSpringDes(linkDetailTypeBean.getConditionBean()));
        ImageView image = (ImageView) holder.getView(R.id.item_respond_iv_content);
        showSpringLogo(image, linkDetailTypeBean.getConditionBean());

    }

}
