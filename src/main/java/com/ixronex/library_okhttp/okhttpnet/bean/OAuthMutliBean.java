/*
 * Builds the request body for sharing several devices at once. Instead of one devTid and ctrlKey
 * it carries a list of ctrlKeys, alongside the same grantor, lifetime, mode, description and
 * permission flags as OAuthBean. Like OAuthBean, it has a no-argument constructor for filling by
 * setters and a full constructor that assigns all seven fields.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Request body for sharing several devices (by ctrlKey) with one QR code.
 */
public class OAuthMutliBean implements Serializable {

    /**
     * Fixed at 1, so serialized copies keep passing the version check after fields are added.
     */
    private static final long serialVersionUID = 1L;

    private String grantor;
    /**
     * Boxed, so it may stay null, while the two primitive flags below default to false.
     */
    private Long expire;
    private String mode;
    private String desc;
    private boolean enableIFTTT;
    private boolean enableScheduler;
    /**
     * The constructor and the setter store the caller's list itself, so later changes to that list
     * change this request. An empty list names no device.
     */
    private List<String> ctrlKeys;

    public String getGrantor() {
        return grantor;
    }

    public void setGrantor(String grantor) {
        this.grantor = grantor;
    }

    public Long getExpire() {
        return expire;
    }

    public void setExpire(Long expire) {
        this.expire = expire;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isEnableIFTTT() {
        return enableIFTTT;
    }

    public void setEnableIFTTT(boolean enableIFTTT) {
        this.enableIFTTT = enableIFTTT;
    }

    public boolean isEnableScheduler() {
        return enableScheduler;
    }

    public void setEnableScheduler(boolean enableScheduler) {
        this.enableScheduler = enableScheduler;
    }

    public List<String> getCtrlKeys() {
        return ctrlKeys;
    }

    public void setCtrlKeys(List<String> ctrlKeys) {
        this.ctrlKeys = ctrlKeys;
    }

    public OAuthMutliBean() {
    }

    /**
     * Arguments follow field order. grantor, mode and desc are all Strings, so a swap among them
     * compiles unnoticed, and call sites must keep this order.
     */
    public OAuthMutliBean(String grantor, Long expire, String mode, String desc, boolean enableIFTTT,
                          boolean enableScheduler, List<String> ctrlKeys) {
        this.grantor = grantor;
        this.expire = expire;
        this.mode = mode;
        this.desc = desc;
        this.enableIFTTT = enableIFTTT;
        this.enableScheduler = enableScheduler;
        this.ctrlKeys = ctrlKeys;
    }

    @Override
    public String toString() {
        return "OAuthMutliBean{" +
                "grantor='" + grantor + '\'' +
                ", expire=" + expire +
                ", mode='" + mode + '\'' +
                ", desc='" + desc + '\'' +
                ", enableIFTTT=" + enableIFTTT +
                ", enableScheduler=" + enableScheduler +
                ", ctrlKeys=" + ctrlKeys +
                '}';
    }

}
