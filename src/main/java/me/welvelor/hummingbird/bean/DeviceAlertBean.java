/*
 * A serializable page of device alerts. The outer bean only wraps a list. Each nested ContentBean
 * holds one alert's device ids, display name and logo, message text and report time. All the
 * classes are plain holders filled through setters, with no checks or derived values.
 */
package me.welvelor.hummingbird.bean;

import com.ixronex.library_okhttp.okhttpnet.bean.TranslateBean;

import java.io.Serializable;
import java.util.List;

/**
 * 设备告警历史的一页
 */
public class DeviceAlertBean implements Serializable {
    /**
     * A fixed serialization id for the page wrapper.
     */
    private static final long serialVersionUID = -5290460542286286871L;

    /**
     * Null until setContent is called, so a missing list and an empty page are different states.
     */
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * 一条告警；子设备的告警 devTid 是网关，subDevTid 是子设备。
     */
    public static class ContentBean implements Serializable {
        private static final long serialVersionUID = 1617404596436185386L;

        private String devTid;
        /**
         * May be null. Nothing here derives it from devTid.
         */
        private String subDevTid;
        private String deviceName;
        /**
         * The logo reference as a plain string, stored as given.
         */
        private String logo;
        /**
         * The alert's text. Despite the shared name, it has nothing to do with the outer class's
         * content list.
         */
        private String content;
        /**
         * The report time as a long. This class does not fix its unit.
         */
        private long reportTime;
        /**
         * TranslateBean values, not strings, and null when they are never set.
         */
        private TranslateBean productName;
        private TranslateBean categoryName;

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

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getReportTime() {
            return reportTime;
        }

        public void setReportTime(long reportTime) {
            this.reportTime = reportTime;
        }

        public TranslateBean getProductName() {
            return productName;
        }

        public void setProductName(TranslateBean productName) {
            this.productName = productName;
        }

        public TranslateBean getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(TranslateBean categoryName) {
            this.categoryName = categoryName;
        }
    }
}
