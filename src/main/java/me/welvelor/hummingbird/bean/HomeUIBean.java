/*
 * Holds one of three payloads: a single device, a list of scenes, or an add-device string. Each
 * one-arg constructor fills only its own field and leaves the other two null. That lets a reader
 * tell which kind an instance holds by the one non-null getter. The setters can fill more than one
 * field, and then that rule no longer holds.
 */
package me.welvelor.hummingbird.bean;

import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.util.ArrayList;

import me.welvelor.hummingbird.bean.scene.HomeSceneBean;

public class HomeUIBean {
    private CommonDeviceBean commonDeviceBean;
    private ArrayList<HomeSceneBean> homeSceneBean;
    private String addCommonDevice;

    public HomeUIBean() {
    }

    /**
     * A literal null argument matches all three one-arg constructors, so it does not compile
     * without a cast to pick one.
     */
    public HomeUIBean(ArrayList<HomeSceneBean> homeSceneBean) {
        this.homeSceneBean = homeSceneBean;
    }

    public HomeUIBean(CommonDeviceBean commonDeviceBean) {
        this.commonDeviceBean = commonDeviceBean;
    }

    public HomeUIBean(String addCommonDevice) {
        this.addCommonDevice = addCommonDevice;
    }

    public CommonDeviceBean getCommonDeviceBean() {
        return commonDeviceBean;
    }

    public void setCommonDeviceBean(CommonDeviceBean commonDeviceBean) {
        this.commonDeviceBean = commonDeviceBean;
    }

    public ArrayList<HomeSceneBean> getHomeSceneBean() {
        return homeSceneBean;
    }

    public String getAddCommonDevice() {
        return addCommonDevice;
    }

    public void setAddCommonDevice(String addCommonDevice) {
        this.addCommonDevice = addCommonDevice;
    }

    public void setHomeSceneBean(ArrayList<HomeSceneBean> homeSceneBean) {
        this.homeSceneBean = homeSceneBean;
    }

    /**
     * Prints all three fields, so the unused ones show as null.
     */
    @Override
    public String toString() {
        return "HomeUIBean{" +
                "commonDeviceBean=" + commonDeviceBean +
                ", homeSceneBean=" + homeSceneBean +
                ", addCommonDevice='" + addCommonDevice + '\'' +
                '}';
    }
}
