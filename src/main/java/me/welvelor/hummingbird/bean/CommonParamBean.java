/*
 * Serializable parameter set for addressing a device: its id and ctrlKey, plus an optional
 * sub-device id and sort value. The four constructors fill different subsets, and any field not
 * passed stays null. Because deviceSort is an Integer, null means no sort value was given.
 */
package me.welvelor.hummingbird.bean;

import java.io.Serializable;

public class CommonParamBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after recompiling,
     * as long as the fields stay compatible.
     */
    private static final long serialVersionUID = -875822210502096488L;
    /**
     * 设备ID
     */
    private String devTid;
    /**
     * CtrlKey
     */
    private String ctrlKey;
    /**
     * 次级子设备的Id
     */
    private String subDevTid;
    /**
     * deviceSort
     */
    private Integer deviceSort;

    public CommonParamBean() {
    }

    public CommonParamBean(String devTid, String ctrlKey) {
        this.devTid = devTid;
        this.ctrlKey = ctrlKey;
    }

    /**
     * The third argument is ctrlKey and the second is subDevTid. In the (String, String, Integer)
     * overload, ctrlKey is second instead. A call with a literal null third argument matches both
     * overloads and does not compile without a cast.
     */
    public CommonParamBean(String devTid, String subDevTid, String ctrlKey) {
        this.devTid = devTid;
        this.subDevTid = subDevTid;
        this.ctrlKey = ctrlKey;
    }

    public CommonParamBean(String devTid, String ctrlKey, Integer deviceSort) {
        this.devTid = devTid;
        this.ctrlKey = ctrlKey;
        this.deviceSort = deviceSort;
    }

    /**
     * This is the only constructor that sets all four fields.
     */
    public CommonParamBean(String devTid, String subDevTid, String ctrlKey, Integer deviceSort) {
        this.devTid = devTid;
        this.subDevTid = subDevTid;
        this.ctrlKey = ctrlKey;
        this.deviceSort = deviceSort;
    }

    public String getDevTid() {
        return devTid;
    }

    public void setDevTid(String devTid) {
        this.devTid = devTid;
    }

    public String getSubDevTid() {
        return subDevTid;
    }

    public void setSubDevTid(String subDevTid) {
        this.subDevTid = subDevTid;
    }

    public String getCtrlKey() {
        return ctrlKey;
    }

    public void setCtrlKey(String ctrlKey) {
        this.ctrlKey = ctrlKey;
    }

    public Integer getDeviceSort() {
        return deviceSort;
    }

    public void setDeviceSort(Integer deviceSort) {
        this.deviceSort = deviceSort;
    }

    @Override
    public String toString() {
        return "CommonParamBean{" +
                "devTid='" + devTid + '\'' +
                ", subDevTid='" + subDevTid + '\'' +
                ", ctrlKey='" + ctrlKey + '\'' +
                ", deviceSort=" + deviceSort +
                '}';
    }
}
