/*
 * Wraps one list of HomeSceneBean. The list reference is stored and returned as given, so changes
 * made through either side are shared, and it is null until set.
 */
package me.welvelor.hummingbird.bean;

import java.util.ArrayList;

import me.welvelor.hummingbird.bean.scene.HomeSceneBean;

public class GroupSceneBean {
    private ArrayList<HomeSceneBean> arrayList;

    public GroupSceneBean() {
    }

    public GroupSceneBean(ArrayList<HomeSceneBean> arrayList) {
        this.arrayList = arrayList;
    }

    public ArrayList<HomeSceneBean> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<HomeSceneBean> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public String toString() {
        return "GroupSceneBean{" +
                "arrayList=" + arrayList +
                '}';
    }
}
