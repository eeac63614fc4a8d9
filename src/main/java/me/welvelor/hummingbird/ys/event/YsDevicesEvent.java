/*
 * Bundles one device's SDK device info and camera info with a CommonDeviceBean and two string
 * keys, so they travel as a single object. Every field has a plain getter and setter.
 */
package me.welvelor.hummingbird.ys.event;

import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

public class YsDevicesEvent {
    private EZDeviceInfo ezDeviceInfo;
    private EZCameraInfo ezCameraInfo;
    private CommonDeviceBean commonDeviceBean;

    private String ctrlKey;
    private String devTid;

    /**
     * Leaves all five fields null until the setters are called.
     */
    public YsDevicesEvent() {
    }

    /**
     * devTid comes before ctrlKey here, the reverse of the field order. Two swapped String
     * arguments at a call site still compile.
     */
    public YsDevicesEvent(EZDeviceInfo ezDeviceInfo, EZCameraInfo ezCameraInfo, String devTid, String ctrlKey, CommonDeviceBean commonDeviceBean) {
        this.ezDeviceInfo = ezDeviceInfo;
        this.ezCameraInfo = ezCameraInfo;
        this.devTid = devTid;
        this.ctrlKey = ctrlKey;
        this.commonDeviceBean = commonDeviceBean;
    }

    public EZDeviceInfo getEzDeviceInfo() {
        return ezDeviceInfo;
    }

    public void setEzDeviceInfo(EZDeviceInfo ezDeviceInfo) {
        this.ezDeviceInfo = ezDeviceInfo;
    }

    public EZCameraInfo getEzCameraInfo() {
        return ezCameraInfo;
    }

    public void setEzCameraInfo(EZCameraInfo ezCameraInfo) {
        this.ezCameraInfo = ezCameraInfo;
    }

    public CommonDeviceBean getCommonDeviceBean() {
        return commonDeviceBean;
    }

    public void setCommonDeviceBean(CommonDeviceBean commonDeviceBean) {
        this.commonDeviceBean = commonDeviceBean;
    }

    public String getCtrlKey() {
        return ctrlKey;
    }

    public void setCtrlKey(String ctrlKey) {
        this.ctrlKey = ctrlKey;
    }

    public String getDevTid() {
        return devTid;
    }

    public void setDevTid(String devTid) {
        this.devTid = devTid;
    }
}
