/*
 * Device record with a first login time, identifiers, a device type, an owner uid and a fastjson
 * JSONObject of parameters. It can be created empty and filled through setters, or assembled with
 * the nested Builder. The Builder's build hands the builder to a private constructor that copies
 * all six values through the setters. Builder fields left unset reach the object as 0 for
 * firstLoginTime and as null for the rest.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 参数或某些数据信息
 */
public class ThirdDevices {

    private long firstLoginTime;
    private String devTid;
    private String ctrlKey;
    private String devType;
    /**
     * Kept by reference: the setter and the builder store the given JSONObject itself, so later
     * changes to that object show up here.
     */
    private JSONObject params;
    private String ownerUid;

    public ThirdDevices() {
    }

    private ThirdDevices(Builder builder) {
        setFirstLoginTime(builder.firstLoginTime);
        setDevTid(builder.devTid);
        setCtrlKey(builder.ctrlKey);
        setDevType(builder.devType);
        setParams(builder.params);
        setOwnerUid(builder.ownerUid);
    }

    public long getFirstLoginTime() {
        return firstLoginTime;
    }

    public void setFirstLoginTime(long firstLoginTime) {
        this.firstLoginTime = firstLoginTime;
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

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public String getOwnerUid() {
        return ownerUid;
    }

    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    /**
     * Each method stores its value and returns this so calls can chain, e.g. new
     * Builder().devTid(t).params(p).build().
     */
    public static final class Builder {
        private long firstLoginTime;
        private String devTid;
        private String ctrlKey;
        private String devType;
        private JSONObject params;
        private String ownerUid;

        public Builder() {
        }

        public Builder firstLoginTime(long val) {
            firstLoginTime = val;
            return this;
        }

        public Builder devTid(String val) {
            devTid = val;
            return this;
        }

        public Builder ctrlKey(String val) {
            ctrlKey = val;
            return this;
        }

        public Builder devType(String val) {
            devType = val;
            return this;
        }

        public Builder params(JSONObject val) {
            params = val;
            return this;
        }

        public Builder ownerUid(String val) {
            ownerUid = val;
            return this;
        }

        /**
         * Creates a new instance on every call; reusing the builder yields separate objects that
         * share the same params reference.
         */
        public ThirdDevices build() {
            return new ThirdDevices(this);
        }
    }
}
