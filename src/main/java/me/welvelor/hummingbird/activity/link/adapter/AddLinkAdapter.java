/*
 * Binds a sectioned list of link entries. Each header row shows its title bean's notice and
 * exposes an add button. Each content row shows either its described text or an empty placeholder,
 * and the base class picks convertHead or convert for each row.
 */
package me.welvelor.hummingbird.activity.link.adapter;

import android.app.Activity;
import android.util.Log;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixronex.library_base.adapter.BaseEmptySectionAdapter;
import com.ixronex.library_base.utils.SpanUtils;

import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.javabean.LinkAddBean;
import me.welvelor.hummingbird.activity.link.javabean.LinkAddEntity;

@SuppressWarnings("ALL")
public class  AddLinkAdapter extends BaseEmptySectionAdapter<LinkAddEntity> {

    public AddLinkAdapter(int layoutResId, int sectionHeadResId, List<LinkAddEntity> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    public AddLinkAdapter(int layoutResId, int sectionHeadResId, List<LinkAddEntity> data, Activity activity) {
        super(layoutResId, sectionHeadResId, data, activity);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, LinkAddEntity item) {
        helper.addOnClickListener(R.id.item_tv_add);
        helper.setText(R.id.item_header_link_tiltle, item.getTitleBean().getNotice());
        Log.e("AddLinkAdapter", "convertHead  getAdapterPosition"+helper.getAdapterPosition()+"getPosition"+helper.getPosition());
    }

    @Override
    protected void convert(BaseViewHolder helper, LinkAddEntity item) {
        LinkAddBean bean = item.t;
        // Both views are toggled from the same isEmpty flag, so exactly one of content or
        // placeholder is shown. Text is set only for non-empty beans, so a recycled view's old
        // text stays hidden under the placeholder.
        helper.setVisible(R.id.item_link_ll_content, !bean.isEmpty());
        helper.setVisible(R.id.item_link_tv_empty, bean.isEmpty());
        if (!bean.isEmpty()) {
            helper.setText(R.id.item_link_tv_content, SpanUtils.initDefaultSpan(bean.getDescibe()));

        }


    }
}
