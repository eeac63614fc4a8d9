package me.welvelor.hummingbird.activity.link.javabean.up;

import java.io.Serializable;

/**
 * 触发条件上附带的设备显示信息（名称、图标、ppk、mid），未传的字段为 null。
 */
public class CustomFieldsBean implements Serializable {
    private static final long serialVersionUID = 8253090716540172953L;

    private String devLogo;
    private String devName;
    private String devPpk;
    private String mid;

    public CustomFieldsBean() {
    }

    public CustomFieldsBean(String devLogo, String devName, String devPpk) {
        this.devLogo = devLogo;
        this.devName = devName;
        this.devPpk = devPpk;
    }

    public CustomFieldsBean(String devLogo, String devName, String devPpk, String mid) {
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
