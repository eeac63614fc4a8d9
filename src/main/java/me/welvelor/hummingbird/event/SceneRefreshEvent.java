/*
 * Event carrying a refresh type, normally HORIZONTAL_SCROLL or VERTICAL_SCROLL, a position, and
 * the list of HomeSceneBean to show.
 */
package me.welvelor.hummingbird.event;

import java.util.ArrayList;

import me.welvelor.hummingbird.bean.scene.HomeSceneBean;

public class SceneRefreshEvent {
    public static final int HORIZONTAL_SCROLL = 0x2716;
    public static final int VERTICAL_SCROLL = 0x2717;

    private int refreshType;
    private int position;
    private ArrayList<HomeSceneBean> homeSceneBean;

    /**
     * The list is stored by reference, so later changes to the caller's list show through
     * getHomeSceneBean.
     */
    public SceneRefreshEvent(int refreshType, int position, ArrayList<HomeSceneBean> homeSceneBean) {
        this.refreshType = refreshType;
        this.position = position;
        this.homeSceneBean = homeSceneBean;
    }

    public ArrayList<HomeSceneBean> getHomeSceneBean() {
        return homeSceneBean;
    }

    public void setHomeSceneBean(ArrayList<HomeSceneBean> homeSceneBean) {
        this.homeSceneBean = homeSceneBean;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * refreshType is left out, so two events that differ only in type log the same.
     */
    @Override
    public String toString() {
        return "SceneRefreshEvent{" +
                "position=" + position +
                ", homeSceneBean=" + homeSceneBean +
                '}';
    }
}
