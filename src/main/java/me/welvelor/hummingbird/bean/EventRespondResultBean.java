/*
 * Holds a result type code and a list of scene tasks. TYPE_IRDA, equal to 12, is the only type
 * value named here. The no-arg constructor leaves the type at 0, and the one-arg constructor
 * leaves sceneTask null.
 */
package me.welvelor.hummingbird.bean;

import java.util.List;

import me.welvelor.hummingbird.activity.scene.bean.SceneBean;

public class EventRespondResultBean {
    public static final int TYPE_IRDA = 12;
    private int type;
    private List<SceneBean.SceneTaskListBean> sceneTask;

    /**
     * Returns the stored list itself, or null when it was never set.
     */
    public List<SceneBean.SceneTaskListBean> getSceneTask() {
        return sceneTask;
    }

    public void setSceneTask(List<SceneBean.SceneTaskListBean> sceneTask) {
        this.sceneTask = sceneTask;
    }

    public EventRespondResultBean(int type, List<SceneBean.SceneTaskListBean> sceneTask) {
        this.type = type;
        this.sceneTask = sceneTask;
    }

    public EventRespondResultBean() {
    }

    public EventRespondResultBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
