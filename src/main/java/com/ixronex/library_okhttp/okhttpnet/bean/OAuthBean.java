/*
 * Builds the request body for sharing one device: the grantor, the device's devTid and ctrlKey, a
 * lifetime, a mode, a description and two permission flags. It can be filled field by field after
 * the no-argument constructor, or all at once through the eight-argument constructor, which
 * assigns every field in declaration order. toString prints all eight fields.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

import java.io.Serializable;

/**
 * Request body for sharing one device by QR code: grantor, device, lifetime in seconds, mode and what the grantee may use.
 */
public class OAuthBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String grantor;
    private String devTid;
    private String ctrlKey;
    /**
     * A boxed Long, so it can stay null when no lifetime is given; the two flags are primitives
     * and cannot be null. Per the class comment it counts seconds, so 3600 means one hour.
     */
    private Long expire;
    private String mode;
    private String desc;
    /**
     * Primitive, so the no-argument constructor leaves this flag and enableScheduler false rather
     * than absent.
     */
    private boolean enableIFTTT;
    private boolean enableScheduler;

    public String getGrantor() {
        return grantor;
    }

    public void setGrantor(String grantor) {
        this.grantor = grantor;
    }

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

    /**
     * Needed by code that creates the bean empty and then calls setters. Because another
     * constructor is declared, Java would not supply this one if it were removed.
     */
    public OAuthBean() {
    }

    /**
     * Takes values in field order. grantor, devTid and ctrlKey are all Strings, so passing them in
     * the wrong order still compiles, and call sites must keep this order. expire accepts null or
     * a long through autoboxing.
     */
    public OAuthBean(String grantor, String devTid, String ctrlKey, Long expire, String mode, String desc,
                     boolean enableIFTTT, boolean enableScheduler) {
        this.grantor = grantor;
        this.devTid = devTid;
        this.ctrlKey = ctrlKey;
        this.expire = expire;
        this.mode = mode;
        this.desc = desc;
        this.enableIFTTT = enableIFTTT;
        this.enableScheduler = enableScheduler;
    }

    @Override
    public String toString() {
        return "OAuthBean{" +
                "grantor='" + grantor + '\'' +
                ", devTid='" + devTid + '\'' +
                ", ctrlKey='" + ctrlKey + '\'' +
                ", expire=" + expire +
                ", mode='" + mode + '\'' +
                ", desc='" + desc + '\'' +
                ", enableIFTTT=" + enableIFTTT +
                ", enableScheduler=" + enableScheduler +
                '}';
    }

}
