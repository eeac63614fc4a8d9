/*
 * Hosts one of two editors for a device function and, when the title bar's save button is tapped,
 * hands the edited result back. showFragment picks the protocol-field editor when the bundle
 * carries a "protocolAction" ProtocolBean, and the infrared scene-task editor otherwise. initStart
 * reads isSpring and actType from the same bundle and wires the save button. Saving does one of
 * three things: it writes a trigger condition into SbUtils and opens a link screen, or it writes
 * action parameters into SbUtils and posts an EventRespondResultBean, or it posts the infrared
 * task on EventBus. Each save path relies on the fragment field that showFragment assigned.
 */
package me.welvelor.hummingbird.activity.link.linkdevices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.ixronex.library_base.ui.BaseFragment;
import com.ixronex.library_base.ui.BaseTitleActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.activity.Irda.bean.IrDaInfoBean;
import me.welvelor.hummingbird.activity.link.createlink.LinkCreateActivity;
import me.welvelor.hummingbird.activity.link.createlink.LinkDetailHandleActivity;
import me.welvelor.hummingbird.activity.link.javabean.LinkSceneBean;
import me.welvelor.hummingbird.activity.link.javabean.up.SbUtils;
import me.welvelor.hummingbird.activity.scene.bean.ProtocolBean;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.activity.scene.fragment.SceneActionIrDaFragment;
import me.welvelor.hummingbird.bean.EventRespondResultBean;

import org.greenrobot.eventbus.EventBus;

/**
 * @Desc 设备功能设置界面（协议动作/条件或红外任务）
 */
public class DeviceActionControlActivity extends BaseTitleActivity {


    /**
     * Assigned only when a ProtocolBean was supplied; both the condition and the protocol-action
     * save paths call into it.
     */
    private DeviceActionControlFragment fragment;
    private boolean isSpring;
    /**
     * An actType of 1 sends the saved condition to LinkCreateActivity; any other value sends it to
     * LinkDetailHandleActivity.
     */
    private int actType;
    private ProtocolBean protocolBean;
    private IrDaInfoBean irDaInfoBean;//红外
    private SceneActionIrDaFragment fragment_irda;

    @Override
    protected int setContentId() {
        return 0;
    }

    @Override
    protected Fragment showFragment(Bundle saveBundle) {
        // Whether "protocolAction" is present decides the editor, and the whole bundle is passed
        // on so the chosen fragment reads its own keys from it.
        protocolBean = (ProtocolBean) saveBundle.getSerializable("protocolAction");
        BaseFragment fragment_return = null;
        if (protocolBean == null) {
            fragment_irda = (SceneActionIrDaFragment) SceneActionIrDaFragment.newInstance(SceneActionIrDaFragment.class, saveBundle);
            fragment_return = fragment_irda;

        } else {
            fragment = (DeviceActionControlFragment) DeviceActionControlFragment.newInstance(DeviceActionControlFragment.class, saveBundle);
            fragment_return = fragment;
        }
        return fragment_return;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setShowTitle(true, true, true);
        isSpring = savedInstanceState.getBoolean("isSpring");
        actType = savedInstanceState.getInt("actType");
        setTv_tile("\u8bbe\u5907\u529f\u80fd");
        setTv_nextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Condition mode: changeCondtion must run first, because it stores the triggers in
                // SbUtils that getConditionBean then returns for the next screen.
                if (isSpring) {
                    fragment.changeCondtion();
                    skipActivity(actType == 1 ? LinkCreateActivity.class : LinkDetailHandleActivity.class, setBundle("condtion", SbUtils.getConditionBean()));
                    finish();
                } else if (protocolBean != null) {
                    // Action mode: the field values are written into SbUtils' parameter list
                    // before listeners are told through the posted event.
                    fragment.changeParamsList();
                    finish();
                    EventBus.getDefault().post(new EventRespondResultBean());
                } else {


                    if (fragment_irda == null) {
                        return;
                    }
                    // The list is cleared before the task is added, so earlier entries in the
                    // fragment's list are not posted again.
                    fragment_irda.clearSceneTaskList();
                    fragment_irda.addSceneTask();
                    EventBus.getDefault().post(new EventRespondResultBean(EventRespondResultBean.TYPE_IRDA,fragment_irda.getSceneTask()));
                    // Clearing the reference makes a second tap stop at the null check above
                    // instead of posting twice.
                    fragment_irda = null;
                    finish();

                }

            }
        }, "\u4fdd\u5b58");

    }

    @Override
    protected void getData(Bundle savedInstanceState) {

    }

    /**
     * Turns scene task beans into link task beans by serializing them to JSON and parsing the text
     * as LinkSceneBean.SceneTaskListBean, so fields carry over by matching names. The list is
     * returned as result code 565 under "sceneTaskListBeanList", and the screen is closed.
     */
    private void setIrDaList(List<SceneBean.SceneTaskListBean> list) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        List<LinkSceneBean.SceneTaskListBean> sceneTaskListBeanList = new ArrayList<>();
        String json = JSONArray.toJSONString(list);
        sceneTaskListBeanList = JSONArray.parseArray(json,LinkSceneBean.SceneTaskListBean.class);
        bundle.putSerializable("sceneTaskListBeanList", (Serializable) sceneTaskListBeanList);
        Log.e("setIrDaList",JSONArray.toJSONString(sceneTaskListBeanList));


        intent.putExtras(bundle);
        setResult(565, intent);
        finish();
    }




}
