/*
 * Carries a device's logo, name, devPpk and mid as a serializable value. Each constructor fills a
 * leading run of those four fields in that order and leaves the rest null.
 */
package me.welvelor.hummingbird.activity.link.javabean.up;

import java.io.Serializable;

public class CustomParamBean implements Serializable {
    private static final long serialVersionUID = -374134034675479611L;

    private String devLogo;
    private String devName;
    private String devPpk;
    private String mid;

    public CustomParamBean(String devLogo, String devName) {
        this.devLogo = devLogo;
        this.devName = devName;
    }

    /**
     * All four fields stay null until their setters run.
     */
    public CustomParamBean() {

    }

    /**
     * mid stays null here.
     */
    public CustomParamBean(String devLogo, String devName, String devPpk) {
        this.devLogo = devLogo;
        this.devName = devName;
        this.devPpk = devPpk;
    }

    /**
     * Only this constructor sets mid.
     */
    public CustomParamBean(String devLogo, String devName, String devPpk, String mid) {
        this.devLogo = devLogo;
        this.devName = devName;
        this.devPpk = devPpk;
        this.mid = mid;
    }

    public String getDevLogo() {
        return devLogo;
    }

    public void setDevLogo(String devLogo) {
        this.devLogo = devLogo;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevPpk() {
        return devPpk;
    }

    public void setDevPpk(String devPpk) {
        this.devPpk = devPpk;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
