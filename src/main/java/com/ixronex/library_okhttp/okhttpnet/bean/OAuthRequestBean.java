/*
 * Describes a pending access request: a registerId, the owner (grantor), the requester (grantee)
 * with a name and avatar, and the device by devTid, ctrlKey and name. The avatar is a nested
 * GranteeAvaterBean holding small and big image URLs, and the outer toString embeds its toString
 * output. Both classes are Serializable with fixed version ids. The nested bean must stay
 * Serializable, or serializing an outer bean that holds an avatar fails.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

import java.io.Serializable;

/**
 * A pending request of another user (grantee) to be given access to one of the user's devices.
 */
public class OAuthRequestBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set, like every field here; the bean checks no values.
     */
    private String registerId;
    private String grantor;
    private String grantee;
    private String granteeName;
    /**
     * A nested object, not a URL string. It is null when no avatar was given, so call getSmall or
     * getBig only after a null check.
     */
    private GranteeAvaterBean granteeAvater;
    private String devTid;
    private String ctrlKey;
    /**
     * A display name stored beside devTid; the bean does not look it up or keep the two in step.
     */
    private String deviceName;

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public String getGrantor() {
        return grantor;
    }

    public void setGrantor(String grantor) {
        this.grantor = grantor;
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

    public GranteeAvaterBean getGranteeAvater() {
        return granteeAvater;
    }

    public void setGranteeAvater(GranteeAvaterBean granteeAvater) {
        this.granteeAvater = granteeAvater;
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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public String toString() {
        return "OAuthRequestBean{" +
                "registerId='" + registerId + '\'' +
                ", grantor='" + grantor + '\'' +
                ", grantee='" + grantee + '\'' +
                ", granteeName='" + granteeName + '\'' +
                ", granteeAvater=" + granteeAvater +
                ", devTid='" + devTid + '\'' +
                ", ctrlKey='" + ctrlKey + '\'' +
                ", deviceName='" + deviceName + '\'' +
                '}';
    }

    /**
     * Avatar image URLs.
     */
    public static class GranteeAvaterBean implements Serializable {

        /**
         * Fixed at 1, matching the outer class, so both levels pass the version check after fields
         * are added.
         */
        private static final long serialVersionUID = 1L;

        private String small;
        /**
         * small and big are independent: either can be null while the other is set.
         */
        private String big;

        public String getSmall() {
            return small;
        }

        public void setSmall(String small) {
            this.small = small;
        }

        public String getBig() {
            return big;
        }

        public void setBig(String big) {
            this.big = big;
        }

        @Override
        public String toString() {
            return "GranteeAvaterBean{" +
                    "small='" + small + '\'' +
                    ", big='" + big + '\'' +
                    '}';
        }

    }

}
