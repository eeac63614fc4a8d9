/*
 * A serializable page of authorisation records. The outer bean only wraps the list, and each
 * nested ContentBean holds one device, who received it and when. Both levels are plain holders
 * filled through setters. Nothing is checked or derived.
 */
package me.welvelor.hummingbird.bean;

import com.ixronex.library_okhttp.okhttpnet.bean.TranslateBean;

import java.io.Serializable;
import java.util.List;

/**
 * 授权历史的一页
 */
public class AuthHistoryBean implements Serializable {
    /**
     * A fixed serialization id for the page wrapper.
     */
    private static final long serialVersionUID = -4506452620358707392L;

    /**
     * Null until setContent is called, so callers must check before iterating.
     */
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * 一条授权记录：把设备授权给了 granteeName
     */
    public static class ContentBean implements Serializable {
        /**
         * The nested record has its own serialization id because it is serialized as an object of
         * its own.
         */
        private static final long serialVersionUID = 5384716394950812306L;

        private String deviceName;
        private String devTid;
        private String granteeName;
        /**
         * Set independently of granteeName, and nothing keeps the two consistent.
         */
        private String granteeUid;
        /**
         * The creation time as a long. This class does not fix its unit.
         */
        private long longCreateTime;
        /**
         * Both names are TranslateBean objects, not strings, and stay null when they are never
         * set.
         */
        private TranslateBean productName;
        private TranslateBean categoryName;

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDevTid() {
            return devTid;
        }

        public void setDevTid(String devTid) {
            this.devTid = devTid;
        }

        public String getGranteeName() {
            return granteeName;
        }

        public void setGranteeName(String granteeName) {
            this.granteeName = granteeName;
        }

        public String getGranteeUid() {
            return granteeUid;
        }

        public void setGranteeUid(String granteeUid) {
            this.granteeUid = granteeUid;
        }

        public long getLongCreateTime() {
            return longCreateTime;
        }

        public void setLongCreateTime(long longCreateTime) {
            this.longCreateTime = longCreateTime;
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
