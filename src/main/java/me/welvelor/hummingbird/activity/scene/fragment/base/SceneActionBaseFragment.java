/*
 * Base for scene screens that build one scene task. onCreate makes a fresh task builder,
 * setSceneTaskBeanTid fills in its device fields, and subclasses can fill cmdArgsJson with command
 * arguments.
 */
package me.welvelor.hummingbird.activity.scene.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.util.HekrCommandUtil;

public abstract class SceneActionBaseFragment extends SceneBaseFragment {

    protected SceneBean.SceneTaskListBean.Builder sceneTaskBean;

    protected JSONObject cmdArgsJson = new JSONObject();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The builder only exists after onCreate; because of the null check, an earlier call to
        // setSceneTaskBeanTid does nothing.
        sceneTaskBean = new SceneBean.SceneTaskListBean.Builder();
    }

    protected void setSceneTaskBeanTid(CommonDeviceBean commonDeviceBean) {
        if (sceneTaskBean != null) {
            // Sets the control key and custom fields, namely the display name, product public key,
            // logo and mid, from the same device bean.
            sceneTaskBean.setCtrlKey(commonDeviceBean.getReallyCtrlKey())
                    .setCustomParam(HekrCommandUtil.getDeviceName(getActivity(),
                            commonDeviceBean), commonDeviceBean.getProductPublicKey(), commonDeviceBean.getLogo(), commonDeviceBean.getMid());
            // For a "SUB" device, devTid takes the parent's id and subDevTid the device's own id;
            // every other type sets only devTid.
            if (TextUtils.equals("SUB", commonDeviceBean.getDevType())) {
                sceneTaskBean.setDevTid(commonDeviceBean.getParentDevTid())
                        .setSubDevTid(commonDeviceBean.getDevTid());
            } else {
                sceneTaskBean.setDevTid(commonDeviceBean.getDevTid());
            }
        }

    }
}
