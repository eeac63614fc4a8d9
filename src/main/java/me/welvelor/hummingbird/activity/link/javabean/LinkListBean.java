/*
 * Groups the scene tasks of one list entry and derives its display type, name, description and
 * logo from them. getTaskType picks 1, 2 or 3 from the list size and the first task's type, and
 * the other getters switch on that result. getTaskName and getLogo read element 0 first, so they
 * throw IndexOutOfBoundsException on an empty list, while getTaskDesc returns an empty string for
 * one.
 */
package me.welvelor.hummingbird.activity.link.javabean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * linklist展示的时候按照taskType进行展示
 */

public class LinkListBean implements Serializable {

    private static final long serialVersionUID = -8806218096227948934L;
    private List<LinkSceneBean.SceneTaskListBean> sceneTaskList;

    public LinkListBean(List<LinkSceneBean.SceneTaskListBean> sceneTaskList) {
        this.sceneTaskList = sceneTaskList;
    }

    public List<LinkSceneBean.SceneTaskListBean> getSceneTaskList() {
        return sceneTaskList;
    }

    public void setSceneTaskList(List<LinkSceneBean.SceneTaskListBean> sceneTaskList) {
        this.sceneTaskList = sceneTaskList;
    }

    /**
     * taskType 有3种类型
     * 1.1控制操作
     * 2.延时设置
     * 3.联动操作
     * 根据taskType的类型我们会有不同的处理方式
     * 1.2就表示有多个内容时taskType类型都是1
     */
    public int getTaskType() {
        // Only a one-task list can take type 2 or 3; any other size, including an empty list,
        // gives 1. For example, three tasks give 1 whatever their own types, and a single task of
        // type 3 gives 3.
        if (this.sceneTaskList.size() == 1) {//里面只有一条时
            if (this.sceneTaskList.get(0).getTaskType() == 2) {//对于延时的任务其task只有一条
                return 2;
            } else if (this.sceneTaskList.get(0).getTaskType() == 3) {//对于联动的任务其task只有一条
                return 3;
            } else {//只有一条内容的控制任务
                return 1;
            }
        }
        return 1;
    }

    public String getTaskName() {
        LinkSceneBean.SceneTaskListBean sceneTask = sceneTaskList.get(0);
        switch (getTaskType()) {
            case 1:
                // Falls back to the device tid when the custom device name is null or empty.
                return TextUtils.isEmpty(sceneTask.getCustomParam().getDevName()) ? sceneTask.getDevTid() : sceneTask.getCustomParam().getDevName();
            case 2:
                return "延时设置";
            case 3:
                return sceneTask.getCustomParam().getDevName();
            default:
                return "";
        }
    }

    public String getTaskDesc() {
        switch (getTaskType()) {
            case 1:
                // Joins every task's desc with semicolons and no trailing one, so descs a, b and c
                // give a;b;c.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < sceneTaskList.size(); i++) {
                    LinkSceneBean.SceneTaskListBean sceneTaskListBean = sceneTaskList.get(i);
                    stringBuilder.append(sceneTaskListBean.getDesc());
                    if (i != sceneTaskList.size() - 1) {
                        stringBuilder.append(";");
                    }
                }
                return stringBuilder.toString();
            case 2:
                return sceneTaskList.get(0).getDesc();
            case 3:
                return sceneTaskList.get(0).getDesc();
            default:
                return "";
        }
    }

    public String getLogo() {
        LinkSceneBean.SceneTaskListBean sceneTask = sceneTaskList.get(0);

        // Only control entries show a device logo; delayed and linked entries get an empty string.
        if (getTaskType() == 1) {
            return  sceneTask.getCustomParam().getDevLogo();
        } else {
            return "";
        }
    }

    @Override
    public String toString() {
        return sceneTaskList.toString();
    }
}
