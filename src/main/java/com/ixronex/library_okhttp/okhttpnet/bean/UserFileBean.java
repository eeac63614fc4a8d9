/*
 * Holds one page of a user's file list: the ContentBean entries of that page, counters for the
 * whole listing, and the page's own index and size. Both classes are plain mutable holders with no
 * checks, so every field stays null or 0 until a setter fills it. Both implement Serializable, so
 * a page can pass through Java serialization only while its content list and each entry in it are
 * serializable too. toString walks the list and calls ContentBean.toString for each entry.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's stored files.
 */
public class UserFileBean implements Serializable {

    /**
     * Fixed serialization version. Changing it makes streams written under the old value fail to
     * deserialize; adding fields under the same value is tolerated.
     */
    private static final long serialVersionUID = 1L;

    /**
     * May be null or empty, and nothing here guards against either, so callers must check before
     * iterating.
     */
    private List<ContentBean> content;
    private int totalElements;
    private int totalPages;
    private int number;
    private int size;

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public int getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(int totalElements) {
        this.totalElements = totalElements;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "UserFileBean{" +
                "content=" + content +
                ", totalElements=" + totalElements +
                ", totalPages=" + totalPages +
                ", number=" + number +
                ", size=" + size +
                '}';
    }

    /**
     * One stored file.
     */
    public static class ContentBean implements Serializable {

        /**
         * Each nested class declares its own version, because Java serialization checks it per
         * class.
         */
        private static final long serialVersionUID = 1L;

        private String fileName;
        private String fileCDNUrl;
        private String md5;
        private long uploadTime;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileCDNUrl() {
            return fileCDNUrl;
        }

        public void setFileCDNUrl(String fileCDNUrl) {
            this.fileCDNUrl = fileCDNUrl;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public long getUploadTime() {
            return uploadTime;
        }

        public void setUploadTime(long uploadTime) {
            this.uploadTime = uploadTime;
        }

        @Override
        public String toString() {
            return "ContentBean{" +
                    "fileName='" + fileName + '\'' +
                    ", fileCDNUrl='" + fileCDNUrl + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", uploadTime=" + uploadTime +
                    '}';
        }

    }

}
