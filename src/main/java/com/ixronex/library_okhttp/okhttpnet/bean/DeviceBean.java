/*
 * Describes one device from the user's device list as plain fields, set and read through getters
 * and setters. A gateway carries its children in subDevices. A DeviceBean built from a single
 * GateWaySubDeviceBean keeps that child in gateWaySubDeviceBean and leaves every device field
 * unset. DeviceAndFolderBean collects these beans per folder, and toString prints the nested
 * children through their own toString.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A device of the user's device list; a gateway lists its sub-devices.
 */
public class DeviceBean implements Serializable {

    /**
     * Fixed serialization id, so the id does not change as the class changes; the nested
     * sub-device beans must also be Serializable for Java serialization of this bean to succeed.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Unlike CommonDeviceBean, this class has no isSub logic; gateway or sub-device status is read
     * from devType, subDevices and gateWaySubDeviceBean as stored.
     */
    private String devTid;
    private String ctrlKey;
    private String bindKey;
    private String mid;
    private String devType;
    /**
     * Primitive, so an absent online flag reads as false.
     */
    private boolean online;
    private String ownerUid;
    private String folderId;
    private String folderName;
    private String deviceName;
    /**
     * Typed as TranslateBean, not the CategoryNameBean that CommonDeviceBean uses for the same
     * name, so moving values between the two classes needs a conversion.
     */
    private TranslateBean categoryName;
    private String productName;
    private String logo;
    private String productPublicKey;
    private String androidH5Page;
    private String androidPageZipURL;
    /**
     * Null until set; the getter returns the stored list itself, so edits made through it change
     * this bean.
     */
    private List<GateWaySubDeviceBean> subDevices;
    /**
     * Set by the one-argument constructor; with the no-argument constructor it stays null unless
     * setGateWaySubDeviceBean is called.
     */
    private GateWaySubDeviceBean gateWaySubDeviceBean;

    public String getDevTid() {
        return devTid;
    }

    public void setDevTid(String devTid) {
        this.devTid = devTid;
    }

    public String getCtrlKey() {
        return ctrlKey;
    }

    public void setCtrlKey(String ctrlKey) {
        this.ctrlKey = ctrlKey;
    }

    public String getBindKey() {
        return bindKey;
    }

    public void setBindKey(String bindKey) {
        this.bindKey = bindKey;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getOwnerUid() {
        return ownerUid;
    }

    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public TranslateBean getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(TranslateBean categoryName) {
        this.categoryName = categoryName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getProductPublicKey() {
        return productPublicKey;
    }

    public void setProductPublicKey(String productPublicKey) {
        this.productPublicKey = productPublicKey;
    }

    public String getAndroidH5Page() {
        return androidH5Page;
    }

    public void setAndroidH5Page(String androidH5Page) {
        this.androidH5Page = androidH5Page;
    }

    public String getAndroidPageZipURL() {
        return androidPageZipURL;
    }

    public void setAndroidPageZipURL(String androidPageZipURL) {
        this.androidPageZipURL = androidPageZipURL;
    }

    public List<GateWaySubDeviceBean> getSubDevices() {
        return subDevices;
    }

    public void setSubDevices(List<GateWaySubDeviceBean> subDevices) {
        this.subDevices = subDevices;
    }

    public GateWaySubDeviceBean getGateWaySubDeviceBean() {
        return gateWaySubDeviceBean;
    }

    public void setGateWaySubDeviceBean(GateWaySubDeviceBean gateWaySubDeviceBean) {
        this.gateWaySubDeviceBean = gateWaySubDeviceBean;
    }

    /**
     * Leaves every field at its default: null for objects and false for online.
     */
    public DeviceBean() {
    }

    /**
     * A device made from a gateway's sub-device; the sub-device stays reachable through
     * getGateWaySubDeviceBean.
     */
    public DeviceBean(GateWaySubDeviceBean gateWaySubDeviceBean) {
        // Only this reference is stored; devTid, deviceName, online and the other fields stay
        // unset, so those values are found in the sub-device rather than here.
        this.gateWaySubDeviceBean = gateWaySubDeviceBean;
    }

    @Override
    public String toString() {
        // Prints subDevices and gateWaySubDeviceBean through their own toString, so a gateway with
        // many children yields a long string.
        return "DeviceBean{" +
                "devTid='" + devTid + '\'' +
                ", ctrlKey='" + ctrlKey + '\'' +
                ", bindKey='" + bindKey + '\'' +
                ", mid='" + mid + '\'' +
                ", devType='" + devType + '\'' +
                ", online=" + online +
                ", ownerUid='" + ownerUid + '\'' +
                ", folderId='" + folderId + '\'' +
                ", folderName='" + folderName + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", categoryName=" + categoryName +
                ", productName='" + productName + '\'' +
                ", logo='" + logo + '\'' +
                ", productPublicKey='" + productPublicKey + '\'' +
                ", androidH5Page='" + androidH5Page + '\'' +
                ", androidPageZipURL='" + androidPageZipURL + '\'' +
                ", subDevices=" + subDevices +
                ", gateWaySubDeviceBean=" + gateWaySubDeviceBean +
                '}';
    }

}
