/*
 * Device entry for a folder, carrying both fields sent out as JSON and display state kept only in
 * the app. Fastjson writes only devTid, subDevTid, ctrlKey and deviceSort, because the other six
 * fields are marked not to serialize; those six still take part in Java serialization. Instances
 * come from the no-argument constructor, the five-argument constructor, or the Builder, whose
 * build passes itself to a private constructor that copies every field through the setters.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 文件夹设备实体类
 */
public class FolderRequest implements Serializable {
    /**
     * Fixed stream identifier, so Java serialization matches instances against this class by this
     * value rather than a computed one.
     */
    private static final long serialVersionUID = -6414676847044686822L;

    private String devTid;
    private String subDevTid;
    private String ctrlKey;
    /**
     * Boxed, so it can stay null when never set; the five-argument constructor leaves it null.
     */
    private Integer deviceSort;
    /**
     * Excluded from fastjson output, like each annotated field below, but not transient, so Java
     * serialization still stores it.
     */
    @JSONField(serialize = false)
    private String logo;
    @JSONField(serialize = false)
    private String devName;
    @JSONField(serialize = false)
    private boolean checked;
    @JSONField(serialize = false)
    private boolean online;
    @JSONField(serialize = false)
    private String status;
    @JSONField(serialize = false)
    private String cidName;

    public FolderRequest() {
    }

    /**
     * Sets the identifiers, logo and name; checked and online stay false, and deviceSort, status
     * and cidName stay null.
     */
    public FolderRequest(String devTid, String subDevTid, String ctrlKey, String logo, String devName) {
        this.devTid = devTid;
        this.subDevTid = subDevTid;
        this.ctrlKey = ctrlKey;
        this.logo = logo;
        this.devName = devName;
    }

    /**
     * Copies all ten builder fields through the setters; builder fields left unset arrive here as
     * null or false.
     */
    private FolderRequest(Builder builder) {
        setDevTid(builder.devTid);
        setSubDevTid(builder.subDevTid);
        setCtrlKey(builder.ctrlKey);
        setDeviceSort(builder.deviceSort);
        setLogo(builder.logo);
        setDevName(builder.devName);
        setChecked(builder.checked);
        setOnline(builder.online);
        setStatus(builder.status);
        setCidName(builder.cidName);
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




    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean mChecked) {
        this.checked = mChecked;
    }

    public String getCtrlKey() {
        return ctrlKey;
    }

    public void setCtrlKey(String ctrlKey) {
        this.ctrlKey = ctrlKey;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCidName() {
        return cidName;
    }

    public void setCidName(String cidName) {
        this.cidName = cidName;
    }

    public Integer getDeviceSort() {
        return deviceSort;
    }

    public void setDeviceSort(Integer deviceSort) {
        this.deviceSort = deviceSort;
    }



    /**
     * Fluent builder that mirrors all ten fields; each method stores its value and returns the
     * same builder for chaining, e.g. new Builder().devTid(a).ctrlKey(k).build().
     */
    public static final class Builder {
        private String devTid;
        private String subDevTid;
        private String ctrlKey;
        private Integer deviceSort;
        private String logo;
        private String devName;
        private boolean checked;
        private boolean online;
        private String status;
        private String cidName;

        public Builder() {
        }

        public Builder devTid(String val) {
            devTid = val;
            return this;
        }

        public Builder subDevTid(String val) {
            subDevTid = val;
            return this;
        }


        public Builder ctrlKey(String val) {
            ctrlKey = val;
            return this;
        }

        public Builder deviceSort(Integer val) {
            deviceSort = val;
            return this;
        }

        public Builder logo(String val) {
            logo = val;
            return this;
        }

        public Builder devName(String val) {
            devName = val;
            return this;
        }

        public Builder checked(boolean val) {
            checked = val;
            return this;
        }

        public Builder online(boolean val) {
            online = val;
            return this;
        }
        public Builder status(String val) {
            status = val;
            return this;
        }

        public Builder cidName(String val) {
            cidName = val;
            return this;
        }
        /**
         * Each call creates a new FolderRequest, so one builder can produce several separate
         * instances with the same values.
         */
        public FolderRequest build() {
            return new FolderRequest(this);
        }
    }
}
