/*
 * Serializable page of captured images: a list of entries, each with an image URL and a creation
 * time.
 */
package me.welvelor.hummingbird.ys.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 摄像头抓拍图片的一页
 */
public class YsCameraImage implements Serializable {
    private static final long serialVersionUID = -2237413993453446553L;

    /**
     * No default value: null until setContent is called.
     */
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public static class ContentBean implements Serializable {
        private static final long serialVersionUID = 8032915771766413045L;

        private String url;
        /**
         * Creation time as a long; its unit is not defined by this class.
         */
        private long createTime;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
