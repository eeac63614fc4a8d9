/*
 * Describes one sharing link between an owner and a grantee for a single device: both users'
 * identifiers and names, the devTid, its ctrlKey and a description. It has only the implicit
 * no-argument constructor, so it is filled through its setters. All fields are Strings and stay
 * null until set.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

import java.io.Serializable;

/**
 * One user a device is shared with (grantee) by its owner (grantor).
 */
public class OAuthListBean implements Serializable {

    /**
     * Fixed at 1, so serialized copies still pass Java's version check after fields are added, and
     * new fields read null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * grantor and grantee identify the two users. grantorName and granteeName are separate strings
     * that the bean neither derives from the ids nor checks against them.
     */
    private String grantor;
    private String grantorName;
    private String grantee;
    private String granteeName;
    private String devTid;
    /**
     * ctrlKey is kept beside devTid, the same pairing that OAuthBean and OAuthRequestBean carry
     * for a device.
     */
    private String ctrlKey;
    private String desc;

    public String getGrantor() {
        return grantor;
    }

    public void setGrantor(String grantor) {
        this.grantor = grantor;
    }

    public String getGrantorName() {
        return grantorName;
    }

    public void setGrantorName(String grantorName) {
        this.grantorName = grantorName;
    }

    public String getGrantee() {
        return grantee;
    }

    public void setGrantee(String grantee) {
        this.grantee = grantee;
    }

    public String getGranteeName() {
        return granteeName;
    }

    public void setGranteeName(String granteeName) {
        this.granteeName = granteeName;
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "OAuthListBean{" +
                "grantor='" + grantor + '\'' +
                ", grantee='" + grantee + '\'' +
                ", granteeName='" + granteeName + '\'' +
                ", devTid='" + devTid + '\'' +
                ", ctrlKey='" + ctrlKey + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }

}
