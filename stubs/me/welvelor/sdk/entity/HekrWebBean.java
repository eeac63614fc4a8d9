// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk.entity;

import me.welvelor.sdk.DeviceType;

import java.util.HashMap;
import java.util.Map;

/** What a device control page needs: page and package addresses, the device's ids and data. */
public class HekrWebBean {

    private String h5Url;
    private String h5Zip;
    private String ctrlKey;
    private String devTid;
    private String subDevTid;
    private String ppk;
    private String deviceInfo;
    private String protocol;
    private DeviceType type = DeviceType.DEVICE_INDEPENDENT;
    private Map<String, Map<String, String>> extras;
    private Map<String, Object> params = new HashMap<>();

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getH5Zip() {
        return h5Zip;
    }

    public void setH5Zip(String h5Zip) {
        this.h5Zip = h5Zip;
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

    public String getSubDevTid() {
        return subDevTid;
    }

    public void setSubDevTid(String subDevTid) {
        this.subDevTid = subDevTid;
    }

    public String getPpk() {
        return ppk;
    }

    public void setPpk(String ppk) {
        this.ppk = ppk;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public Map<String, Map<String, String>> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, Map<String, String>> extras) {
        this.extras = extras;
    }

    /** Extra page options, e.g. "group" = "true" for a page that controls a group. */
    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "HekrWebBean{h5Url='" + h5Url + "', h5Zip='" + h5Zip + "', ctrlKey='" + ctrlKey
                + "', devTid='" + devTid + "', subDevTid='" + subDevTid + "', ppk='" + ppk
                + "', type=" + type + ", params=" + params + "}";
    }
}
