/*
 * Describes one sub-device as its gateway lists it. It carries the sub-device's own identity and
 * product data, the gateway it belongs to (parentDevTid and parentCtrlKey), its folder, and the
 * page data used to show it. Two separate flags hold online state: online for the sub-device and
 * getWayOnline for its gateway, so either can be true while the other is false. Every field is set
 * and read only through its setter and getter, and toString prints all sixteen fields.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

import java.io.Serializable;

/**
 * A sub-device as listed inside its gateway; getWayOnline is the gateway's own state.
 */
public class GateWaySubDeviceBean implements Serializable {

    /**
     * Fixed at 1, so Java serialization accepts older stored copies after fields are added; any
     * new field then reads null or false.
     */
    private static final long serialVersionUID = 1L;

    private String devTid;
    /**
     * Together with parentCtrlKey, this identifies the gateway that owns the sub-device. Both stay
     * null on a bean built without them.
     */
    private String parentDevTid;
    private String parentCtrlKey;
    private String devName;
    private String devType;
    private String mid;
    /**
     * Primitive, so a bean whose setter was never called reads false, and that cannot be told
     * apart from an offline report.
     */
    private boolean online;
    /**
     * The accessors are isGetWayOnline and setGetWayOnline, so a JavaBean-style mapper sees a
     * property named getWayOnline. Renaming the accessors changes that property name; renaming
     * only the private field does not.
     */
    private boolean getWayOnline;
    private String folderId;
    private String folderName;
    private String logo;
    private String productName;
    private String productPublicKey;
    /**
     * Typed as TranslateBean rather than String, so it is a nested object. toString prints it
     * through that class's own toString.
     */
    private TranslateBean categoryName;
    private String androidH5Page;
    /**
     * Stored beside androidH5Page. The bean does not check that either one is set, and it does not
     * relate the two.
     */
    private String androidPageZipURL;

    public String getDevTid() {
        return devTid;
    }

    public void setDevTid(String devTid) {
        this.devTid = devTid;
    }

    public String getParentDevTid() {
        return parentDevTid;
    }

    public void setParentDevTid(String parentDevTid) {
        this.parentDevTid = parentDevTid;
    }

    public String getParentCtrlKey() {
        return parentCtrlKey;
    }

    public void setParentCtrlKey(String parentCtrlKey) {
        this.parentCtrlKey = parentCtrlKey;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isGetWayOnline() {
        return getWayOnline;
    }

    public void setGetWayOnline(boolean getWayOnline) {
        this.getWayOnline = getWayOnline;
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPublicKey() {
        return productPublicKey;
    }

    public void setProductPublicKey(String productPublicKey) {
        this.productPublicKey = productPublicKey;
    }

    public TranslateBean getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(TranslateBean categoryName) {
        this.categoryName = categoryName;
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

    @Override
    public String toString() {
        return "GateWaySubDeviceBean{" +
                "devTid='" + devTid + '\'' +
                ", parentDevTid='" + parentDevTid + '\'' +
                ", parentCtrlKey='" + parentCtrlKey + '\'' +
                ", devName='" + devName + '\'' +
                ", devType='" + devType + '\'' +
                ", mid='" + mid + '\'' +
                ", online=" + online +
                ", getWayOnline=" + getWayOnline +
                ", folderId='" + folderId + '\'' +
                ", folderName='" + folderName + '\'' +
                ", logo='" + logo + '\'' +
                ", productName='" + productName + '\'' +
                ", productPublicKey='" + productPublicKey + '\'' +
                ", categoryName=" + categoryName +
                ", androidH5Page='" + androidH5Page + '\'' +
                ", androidPageZipURL='" + androidPageZipURL + '\'' +
                '}';
    }

}
