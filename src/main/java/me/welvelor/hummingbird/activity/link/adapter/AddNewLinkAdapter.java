/*
 * Shows a draggable, swipeable list of link steps. Each row names a device, a scene or a plain
 * description and shows a matching icon. Callers append rows with notifyFresh or move an existing
 * row to the end with notifyChange. A swipe asks for confirmation before the matching data entry
 * is removed, and a SpringBean instance is held for callers to read or replace.
 */
package me.welvelor.hummingbird.activity.link.adapter;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.link.eventbean.SpringBean;
import me.welvelor.hummingbird.activity.link.javabean.LinkNewBean;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.util.HekrCommandUtil;

public class AddNewLinkAdapter extends BaseItemDraggableAdapter<LinkNewBean, BaseViewHolder> {
    private SpringBean springBean = new SpringBean();
    private LinkNewBean linkNewBean = new LinkNewBean();

    public AddNewLinkAdapter(int layoutResId, List<LinkNewBean> data) {
        super(layoutResId, data);
    }

    public AddNewLinkAdapter(List<LinkNewBean> data) {
        super(R.layout.item_addlink_content, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LinkNewBean item) {
        CommonDeviceBean bean = item.getDeviceBean();
        SceneBean sceneBean = item.getSceneBean();
        helper.addOnClickListener(R.id.item_link_tv_content);
        // Text and icon pick their sources in different orders. The text prefers the device over
        // the scene, while the icon below prefers the scene over the device, so an item holding
        // both shows the device name beside the scene icon.
        helper.setText(R.id.item_link_tv_content, showDscribe(bean, sceneBean, item.getDescribe()));
        if (sceneBean != null) {
            Glide.with(mContext).load(R.mipmap.scene).into((ImageView) helper.getView(R.id.item_respond_iv_content));
        } else {
            if (bean != null) {
                Glide.with(mContext).load(bean.getLogo()).into((ImageView) helper.getView(R.id.item_respond_iv_content));
            } else {
                Glide.with(mContext).load(R.mipmap.clock_after).into((ImageView) helper.getView(R.id.item_respond_iv_content));
            }
        }
    }

    /**
     * Falls back to the passed description only when both device and scene are null, so the result
     * is null if that description is null.
     */
    private String showDscribe(CommonDeviceBean bean, SceneBean sceneBean, String showDec) {
        String result = showDec;
        if (bean != null) {
            result = HekrCommandUtil.getDeviceName(mContext, bean);
        } else {
            if (sceneBean != null) {
                result = sceneBean.getSceneName();
            }
        }
        return result;
    }

    public void notifyFresh(LinkNewBean bean) {
        getData().add(bean);
        notifyDataSetChanged();
    }

    /**
     * remove matches by equals and drops only the first match, and the add then puts the bean
     * last. A bean already in the list moves to the end, and an absent one is simply appended.
     */
    public void notifyChange(LinkNewBean bean) {
        getData().remove(bean);
        getData().add(bean);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return super.getItemCount();
    }

    public SpringBean getSpringBean() {
        return springBean;
    }

    public void setSpringBean(SpringBean springBean) {
        this.springBean = springBean;
    }

    @Override
    public void onItemSwiped(final RecyclerView.ViewHolder viewHolder) {
        new AlertDialog.Builder(mContext).setTitle("确认删除").setMessage("确定?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The adapter position is reduced by one before indexing the data list, so
                        // a swipe on adapter position 3 removes data index 2.
                        remove(viewHolder.getAdapterPosition() - 1);
                        dialog.dismiss();
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing was removed, so redrawing all rows brings back the row the swipe moved
                // off screen.
                notifyDataSetChanged();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismissing without an answer also brings the swiped-away row back.
                notifyDataSetChanged();
            }
        }).show();
    }
}
