/*
 * Wraps a list of scene tasks and derives one display kind, name, description and logo from it,
 * mostly from the first task. getTaskType decides the kind, and the other getters branch on it.
 * All of them expect a non-null, non-empty list.
 */
package me.welvelor.hummingbird.activity.scene.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class SceneListBean implements Serializable {

    private static final long serialVersionUID = -8806218096227948934L;
    private List<SceneBean.SceneTaskListBean> sceneTaskList;

    public SceneListBean(List<SceneBean.SceneTaskListBean> sceneTaskList) {
        this.sceneTaskList = sceneTaskList;
    }

    public List<SceneBean.SceneTaskListBean> getSceneTaskList() {
        return sceneTaskList;
    }

    public void setSceneTaskList(List<SceneBean.SceneTaskListBean> sceneTaskList) {
        this.sceneTaskList = sceneTaskList;
    }

    /**
     * Only a single-task list can be TYPE_TIME or TYPE_IFTTT. A list of two or more tasks, even if
     * all of them are delays, gives TYPE_DEV, and so does an empty list.
     */
    public SceneBean.SceneTaskListBean.ACTION_TYPE getTaskType() {
        if (sceneTaskList.size() == 1) {
            if (sceneTaskList.get(0).getTaskType() == SceneBean.SceneTaskListBean.ACTION_TYPE.TYPE_TIME) {
                return SceneBean.SceneTaskListBean.ACTION_TYPE.TYPE_TIME;
            } else if (sceneTaskList.get(0).getTaskType() == SceneBean.SceneTaskListBean.ACTION_TYPE.TYPE_IFTTT) {
                return SceneBean.SceneTaskListBean.ACTION_TYPE.TYPE_IFTTT;
            }
        }
        return SceneBean.SceneTaskListBean.ACTION_TYPE.TYPE_DEV;
    }

    public String getTaskName(){

        SceneBean.SceneTaskListBean sceneTask = sceneTaskList.get(0);
        String name;
        switch (getTaskType()) {
            case TYPE_DEV:
                // Falls back to devTid when the device name is null or empty.
                name = TextUtils.isEmpty(sceneTask.getCustomParam().getDevName()) ? sceneTask.getDevTid() : sceneTask.getCustomParam().getDevName();
                break;
            case TYPE_IFTTT:
                name = sceneTask.getCustomParam().getDevName();
                break;
            case TYPE_TIME:
                name = "延时设置";
                break;
            default:
                name = "";
                break;
        }
        return name;
    }

    public String getTaskDesc() {

        String desc;
        switch (getTaskType()) {
            case TYPE_DEV:
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < sceneTaskList.size(); i++) {
                    SceneBean.SceneTaskListBean sceneTaskListBean = sceneTaskList.get(i);
                    // Joins every task's description with ";": descriptions A, B and C give
                    // "A;B;C". A null description appends the text "null".
                    stringBuilder.append(sceneTaskListBean.getDesc());
                    if (i != sceneTaskList.size() - 1) {
                        stringBuilder.append(";");
                    }
                }
                desc = stringBuilder.toString();
                break;
            case TYPE_IFTTT:
            case TYPE_TIME:
                desc = sceneTaskList.get(0).getDesc();
                break;
            default:
                desc = "";
                break;
        }
        return desc;

    }

    public String getLogo() {
        SceneBean.SceneTaskListBean sceneTask = sceneTaskList.get(0);
        // For device lists the logo may be null; other kinds always give an empty string.
        return (getTaskType() == SceneBean.SceneTaskListBean.ACTION_TYPE.TYPE_DEV) ? sceneTask.getCustomParam().getDevLogo() : "";
    }

    @Override
    public String toString() {
        // List.toString calls each task's toString, so the result is a bracketed, comma-separated
        // run of task JSON texts.
        return sceneTaskList.toString();
    }


}
