/*
 * Holds the data behind one response choice: a device, a scene or plain text, plus a click kind
 * from the type_ constants. Rows built by RepsondEntity wrap these objects. Each constructor fills
 * a different subset of fields, and the rest stay null.
 */
package me.welvelor.hummingbird.activity.link.javabean;

import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import me.welvelor.hummingbird.activity.scene.bean.SceneBean;

public class RespondNewBean {
    private CommonDeviceBean deviceBean;
    private SceneBean sceneBean;
    private String content;
    //执行
    public static final int type_after = 0;
    //场景
    public static final int type_scence = 1;
    //设备
    public static final int type_device = 2;
    /**
     * Starts at -1, which matches none of the three type_ constants, so a bean built without a
     * click type cannot be mistaken for type_after.
     */
    private int type_click = -1;

    public RespondNewBean() {
    }

    /**
     * Leaves content null and type_click at -1; use the three-argument form to give a device or
     * scene entry a click kind.
     */
    public RespondNewBean(CommonDeviceBean deviceBean, SceneBean sceneBean) {
        this.deviceBean = deviceBean;
        this.sceneBean = sceneBean;
    }

    public RespondNewBean(CommonDeviceBean deviceBean, SceneBean sceneBean, int type_click) {
        this.deviceBean = deviceBean;
        this.sceneBean = sceneBean;
        this.type_click = type_click;
    }

    public RespondNewBean(String content) {
        this.content = content;
    }

    public RespondNewBean(String content, int click_type) {
        this.content = content;
        this.type_click = click_type;
    }

    public CommonDeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(CommonDeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public SceneBean getSceneBean() {
        return sceneBean;
    }

    public void setSceneBean(SceneBean sceneBean) {
        this.sceneBean = sceneBean;
    }

    public int getType_click() {
        return type_click;
    }

    public void setType_click(int type_click) {
        this.type_click = type_click;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
