/*
 * Holds one page of news. result is the list of items on this page and total is a separate count;
 * nothing here ties total to the list's size. Each item is a nested Result with an id, title,
 * content URL and update time. Both levels are Serializable with fixed version ids, so a whole
 * page serializes together with its items.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of news items.
 */
public class NewsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set. The getter returns the stored list itself, so changes made through it show
     * in this bean.
     */
    private List<Result> result;
    /**
     * Primitive int, so an unset total reads 0 even when result holds items.
     */
    private int total;

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "NewsBean{" +
                "result=" + result +
                ", total=" + total +
                '}';
    }

    /**
     * One news item: title, the URL of its content and when it was last updated (ms).
     */
    public static class Result implements Serializable {

        /**
         * Fixed at 1, like the outer class, so both levels keep passing the version check after
         * fields are added.
         */
        private static final long serialVersionUID = 1L;

        private String id;
        private String title;
        private String infoContent;
        /**
         * A long, because millisecond times are far too large for an int: a value near 10^12 is
         * well past int's limit of 2147483647. An unset value reads 0.
         */
        private long updateTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getInfoContent() {
            return infoContent;
        }

        public void setInfoContent(String infoContent) {
            this.infoContent = infoContent;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", infoContent='" + infoContent + '\'' +
                    ", updateTime=" + updateTime +
                    '}';
        }

    }

}
