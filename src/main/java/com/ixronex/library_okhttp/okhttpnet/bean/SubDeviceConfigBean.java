/*
 * Wraps a gateway's report that a sub-device joined it. action is kept as a plain string that the
 * bean does not check. params is a nested ParamsBean with the gateway's devTid, the new
 * sub-device's devTid and mid, and a ctrlKey. Both levels are Serializable with fixed version ids,
 * and the outer toString includes the nested one's.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

import java.io.Serializable;

/**
 * A gateway's report that a sub-device joined it.
 */
public class SubDeviceConfigBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String action;
    /**
     * Null until set, so call getParams() with a null check before reading its fields.
     */
    private ParamsBean params;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "SubDeviceConfigBean{" +
                "action='" + action + '\'' +
                ", params=" + params +
                '}';
    }

    /**
     * Gateway devTid plus the new sub-device's devTid and product mid.
     */
    public static class ParamsBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * devTid holds the gateway and subDevTid the joined sub-device. Both are Strings, so
         * swapping them compiles without warning.
         */
        private String devTid;
        private String subDevTid;
        private String subMid;
        private String ctrlKey;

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

        public String getSubMid() {
            return subMid;
        }

        public void setSubMid(String subMid) {
            this.subMid = subMid;
        }

        public String getCtrlKey() {
            return ctrlKey;
        }

        public void setCtrlKey(String ctrlKey) {
            this.ctrlKey = ctrlKey;
        }

        @Override
        public String toString() {
            return "ParamsBean{" +
                    "devTid='" + devTid + '\'' +
                    ", subDevTid='" + subDevTid + '\'' +
                    ", subMid='" + subMid + '\'' +
                    ", ctrlKey='" + ctrlKey + '\'' +
                    '}';
        }

    }

}
