/*
 * Builds a sectioned list for choosing link triggers. It starts with a fixed prefix of a timer
 * header, a timer-setting row and a device header, followed by device rows from the caller.
 * initDefault and notifyOne fill the data for chaining without redrawing, while notifyFresh
 * replaces everything and redraws. Rows are styled by adapter position, with position 1 treated as
 * the timer-setting row.
 */
package me.welvelor.hummingbird.activity.link.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixronex.library_base.adapter.BaseEmptySectionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.javabean.LinkTitleBean;
import me.welvelor.hummingbird.activity.link.javabean.SpringAddEntity;
import me.welvelor.hummingbird.util.HekrCommandUtil;
import me.welvelor.hummingbird.util.ImagePlay;

public class AddSpringAdapter extends BaseEmptySectionAdapter<SpringAddEntity> {

    public AddSpringAdapter(int layoutResId, int sectionHeadResId, List<SpringAddEntity> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    public AddSpringAdapter(int layoutResId, int sectionHeadResId, List<SpringAddEntity> data, Activity activity) {
        super(layoutResId, sectionHeadResId, data, activity);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SpringAddEntity item) {
        helper.setText(R.id.item_header_spring_tiltle, item.getTitleBean().getNotice());

    }

    @Override
    protected void convert(BaseViewHolder helper, SpringAddEntity item) {
        // Position 1 is the second entry from notifyDefault, whose bean holds only a name, so its
        // raw device name is shown. Every other content row gets its name through HekrCommandUtil.
        helper.setText(R.id.item_header_spring_content, helper.getAdapterPosition() == 1 ? item.t.getDeviceName() : HekrCommandUtil.getDeviceName(activity, item.t));
        helper.addOnClickListener(R.id.item_header_spring_content);
        if (helper.getAdapterPosition() == 1) {
            helper.setVisible(R.id.view_line, true);
            helper.setImageDrawable(R.id.item_iv_spring_content, ContextCompat.getDrawable(mContext, R.drawable.ic_scene_time));
            helper.setTextColor(R.id.item_header_spring_content, ContextCompat.getColor(mContext, R.color.text_color));
        } else {
            CommonDeviceBean bean = item.t;
            // The divider is hidden only on the row whose adapter position equals the last data
            // index; with five entries, that is position 4.
            helper.setVisible(R.id.view_line, getData().size() - 1 != helper.getAdapterPosition());
            if (bean.isYsDevice()) {
                ImagePlay.showImage(mContext, (ImageView) helper.getView(R.id.item_iv_spring_content), R.drawable.ys_camera);
            } else {
                Glide.with(mContext).load(item.t.getLogo()).into((ImageView) helper.getView(R.id.item_iv_spring_content));
            }
            // Devices whose condition is false get the devices_enable color instead of the normal
            // text color.
            if (bean.getCondition()) {
                helper.setTextColor(R.id.item_header_spring_content, ContextCompat.getColor(mContext, R.color.text_color));
            } else {
                helper.setTextColor(R.id.item_header_spring_content, ContextCompat.getColor(mContext, R.color.devices_enable));
            }
        }
    }

    public void notifyFresh(List<SpringAddEntity> content) {
        // Null or empty input returns early, so the current rows, including the default prefix,
        // are left unchanged.
        if (content == null || content.size() == 0) {
            return;
        }
        getData().clear();
        getData().addAll(notifyDefault());
        getData().addAll(content);
        notifyDataSetChanged();
    }

    public AddSpringAdapter initDefault() {
        getData().clear();
        getData().addAll(notifyDefault());
        return this;
    }

    /**
     * Like initDefault, this only appends to the data and sends no notification, so the caller
     * must trigger a redraw after chaining.
     */
    public AddSpringAdapter notifyOne(SpringAddEntity one) {
        getData().add(one);
        return this;
    }


    public ArrayList<SpringAddEntity> notifyDefault() {
        ArrayList<SpringAddEntity> datas = new ArrayList<>();
        datas.add(new SpringAddEntity(true, "", new LinkTitleBean(true, "定时")));
        datas.add(new SpringAddEntity(new CommonDeviceBean("定时设置")));
        datas.add(new SpringAddEntity(true, "", new LinkTitleBean(true, "设备")));
        return datas;
    }
}
