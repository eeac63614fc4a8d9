/*
 * Binds a sectioned list of response tasks, where header rows show a title and item rows show a
 * scene, a device or a plain text entry, each with an icon and a text color. The data lives in the
 * base adapter's list. initDefault replaces it with a fixed skeleton of section headers plus a
 * delay entry. notifyOne and notifyAddPosOne append or insert entries and return the adapter so
 * calls can chain. These methods only change the list and never redraw it, so the view must be
 * refreshed afterwards.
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
import me.welvelor.hummingbird.activity.link.javabean.RepsondEntity;
import me.welvelor.hummingbird.activity.link.javabean.RespondNewBean;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.util.HekrCommandUtil;
import me.welvelor.hummingbird.util.ImagePlay;

/**
 * 响应任务适配器
 */

public class RespondAdapter extends BaseEmptySectionAdapter<RepsondEntity> {

    public RespondAdapter(int layoutResId, int sectionHeadResId, List<RepsondEntity> data, Activity activity) {
        super(layoutResId, sectionHeadResId, data, activity);
    }

    @Override
    protected void convertHead(BaseViewHolder baseViewHolder, RepsondEntity repsondEntity) {
        // Header rows show only the entity's header string; no icon or color is set here.
        baseViewHolder.setText(R.id.item_tv_respond_herader, repsondEntity.header);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RepsondEntity repsondEntity) {
        // The scene is checked before the device, so an entity holding both is drawn as a scene.
        // An entity holding neither falls through to its text content with the timer icon.
        CommonDeviceBean deviceBean = repsondEntity.t.getDeviceBean();
        SceneBean sceneBean = repsondEntity.t.getSceneBean();
        if (sceneBean != null) {
            baseViewHolder.setText(R.id.item_respond_tv_content, sceneBean.getSceneName());
            baseViewHolder.setImageDrawable(R.id.item_respond_iv_content, ContextCompat.getDrawable(mContext, R.drawable.ic_scene));
            baseViewHolder.setTextColor(R.id.item_respond_tv_content, ContextCompat.getColor(mContext, R.color.text_color));
        } else if (deviceBean != null) {
            baseViewHolder.setText(R.id.item_respond_tv_content, HekrCommandUtil.getDeviceName(mContext, deviceBean));
            // Ys devices get a fixed camera drawable; every other device loads its logo through
            // Glide into the same image view.
            if (deviceBean.isYsDevice()) {
                ImagePlay.showImage(mContext, (ImageView) baseViewHolder.getView(R.id.item_respond_iv_content), R.drawable.ys_camera);
            } else {
                Glide.with(mContext).load(deviceBean.getLogo()).into((ImageView) baseViewHolder.getView(R.id.item_respond_iv_content));
            }
            // The color is set in both branches because view holders are reused, and a color left
            // from an earlier row would otherwise remain. Devices whose getResponse is false use
            // devices_enable.
            if (deviceBean.getResponse()) {
                baseViewHolder.setTextColor(R.id.item_respond_tv_content, ContextCompat.getColor(mContext, R.color.text_color));
            } else {
                baseViewHolder.setTextColor(R.id.item_respond_tv_content, ContextCompat.getColor(mContext, R.color.devices_enable));

            }
        } else {
            baseViewHolder.setText(R.id.item_respond_tv_content, repsondEntity.t.getContent());
            baseViewHolder.setImageDrawable(R.id.item_respond_iv_content, ContextCompat.getDrawable(mContext, R.drawable.ic_scene_time));
            baseViewHolder.setTextColor(R.id.item_respond_tv_content, ContextCompat.getColor(mContext, R.color.text_color));
        }
        // Registers the text view as a clickable child for every row type, so taps on it reach the
        // adapter's child click listener.
        baseViewHolder.addOnClickListener(R.id.item_respond_tv_content);
    }

    /**
     * 初始化默认数据集合
     **/
    public void initDefault() {
        // The existing list is cleared in place rather than replaced, so a list obtained earlier
        // through storeScence still refers to the shown data.
        getData().clear();
        getData().addAll(notifyDefault());
    }

    /**
     * 生成默认数据集合
     *
     * @return 默认的分组及延时设置项
     */
    public ArrayList<RepsondEntity> notifyDefault() {
        ArrayList<RepsondEntity> datas = new ArrayList<>();
        // Resulting order: the header "延时", the delay setting item with value 0, then the headers
        // "执行场景" and "设备" with no items under them. Positions used for later inserts are counted
        // against this layout.
        datas.add(new RepsondEntity(true, "延时"));
        datas.add(new RepsondEntity(new RespondNewBean("延时设置", 0)));
        datas.add(new RepsondEntity(true, "执行场景"));
        datas.add(new RepsondEntity(true, "设备"));
        return datas;
    }

    /**
     * 存储当前的执行任务列表
     *
     * @return : 返回执行任务数据集合
     */
    public List<RepsondEntity> storeScence() {
        // Returns the list from getData() itself with no copy made here, so changes made by the
        // caller alter what the adapter holds.
        List<RepsondEntity> datass = getData();
        return datass;
    }

    /**
     * 添加一个数据
     *
     * @return 添加适配器
     */
    public RespondAdapter notifyOne(RepsondEntity contenone) {
        getData().add(contenone);
        return this;
    }

    /**
     * 在指定位置添加数据
     *
     * @param pos       添加数据的位置
     * @param contenone 添加的对象
     * @return 返回一个适配器
     */
    public RespondAdapter notifyAddPosOne(int pos, RepsondEntity contenone) {
        // pos must lie in 0..size, otherwise List.add throws IndexOutOfBoundsException.
        getData().add(pos, contenone);
        return this;
    }
}
