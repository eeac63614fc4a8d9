/*
 * Shows each scene action's name in tv_action_name. A ProtocolBean action shows its description,
 * and any other action is treated as an IrDaInfoBean and shows its brand followed by its device
 * type.
 */
package me.welvelor.hummingbird.activity.link.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixronex.library_base.adapter.BaseEmptyQuickAdapter;

import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.Irda.bean.IrDaInfoBean;
import me.welvelor.hummingbird.activity.Irda.bean.SceneActionBean;
import me.welvelor.hummingbird.activity.scene.bean.ProtocolBean;

public class DeviceActionAdapter extends BaseEmptyQuickAdapter<SceneActionBean> {


    public DeviceActionAdapter(Activity context, int layoutResId, List<SceneActionBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, SceneActionBean sceneActionBean) {
        if(sceneActionBean.getAction() instanceof ProtocolBean){
            ProtocolBean protocolBean = (ProtocolBean) sceneActionBean.getAction();
            viewHolder.setText(R.id.tv_action_name,protocolBean.getDesc());
        }else {
            // An action that is not a ProtocolBean must be an IrDaInfoBean, or the cast throws
            // ClassCastException; brand and type are joined with no separator.
            IrDaInfoBean irDaInfoBean = (IrDaInfoBean) sceneActionBean.getAction();
            viewHolder.setText(R.id.tv_action_name,irDaInfoBean.getBrand()+irDaInfoBean.getDevType());
        }

    }

}
