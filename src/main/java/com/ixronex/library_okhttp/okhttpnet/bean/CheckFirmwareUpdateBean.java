/*
 * Holds a firmware update check result for one device: its devTid, an update flag and an OTA rule
 * object. Fields and accessors are interleaved, and each accessor only reads or writes its own
 * field.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

public class CheckFirmwareUpdateBean {
    private DevFirmwareOTARawRuleVObean devFirmwareOTARawRuleVO;

    public String getDevTid() {
        return devTid;
    }

    public void setDevTid(String devTid) {
        this.devTid = devTid;
    }

    private String devTid;

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    private boolean update;

    public DevFirmwareOTARawRuleVObean getDevFirmwareOTARawRuleVO() {
        return devFirmwareOTARawRuleVO;
    }

    public void setDevFirmwareOTARawRuleVO(DevFirmwareOTARawRuleVObean devFirmwareOTARawRuleVO) {
        this.devFirmwareOTARawRuleVO = devFirmwareOTARawRuleVO;
    }
}
