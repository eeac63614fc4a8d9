/*
 * Holds one row of the linkage detail list: a view type plus at most one payload, either a title,
 * a ConditionBean (trigger) or an SbSbBean (response). Each constructor sets viewType and a single
 * payload, but the setters can set both beans. getIdentity and getClickType check conditionBean
 * first, then sbSbBean, so a condition always wins when both are set.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import me.welvelor.hummingbird.activity.link.javabean.ClickTypeBean;
import me.welvelor.hummingbird.activity.link.javabean.SbSbBean;
import me.welvelor.hummingbird.activity.link.javabean.up.ConditionBean;

public class LinkDetailTypeBean {
    private int viewType;
    private String title;
    private me.welvelor.hummingbird.activity.link.javabean.SbSbBean sbSbBean;
    private ConditionBean conditionBean;
    /**
     * Prefixes for getIdentity, so a trigger and a response whose gotIdentity gives the same
     * suffix stay distinct; a suffix "X" becomes "conditionX" or "respondX".
     */
    public final static String CONDITION = "condition";
    public final static String RESPOND = "respond";

    public ConditionBean getConditionBean() {
        return conditionBean;
    }

    public void setConditionBean(ConditionBean conditionBean) {
        this.conditionBean = conditionBean;
    }

    public LinkDetailTypeBean() {
    }

    public LinkDetailTypeBean(int viewType, String title) {
        this.viewType = viewType;
        this.title = title;
    }

    public LinkDetailTypeBean(int viewType, SbSbBean sbSbBean) {
        this.viewType = viewType;
        this.sbSbBean = sbSbBean;
    }


    public LinkDetailTypeBean(int viewType, ConditionBean conditionBean) {
        this.viewType = viewType;
        this.conditionBean = conditionBean;
    }

    public LinkDetailTypeBean(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public me.welvelor.hummingbird.activity.link.javabean.SbSbBean getSbSbBean() {
        return sbSbBean;
    }

    public void setSbSbBean(me.welvelor.hummingbird.activity.link.javabean.SbSbBean sbSbBean) {
        this.sbSbBean = sbSbBean;
    }

    /**
     * The view type values run 0x21 to 0x24, that is 33 to 36.
     */
    public final static int TYPE_TITLE = 0x21;
    public final static int TYPE_CONTENT_SPRING = 0x22;//触发
    public final static int TYPE_CONTENT_RESPOND = 0x23;//响应
    public final static int TYPE_CONTENT_EMPTY = 0x24;//空view

    /**
     * Passes type through to whichever bean is present and prefixes the result; with neither bean,
     * as in a title-only or empty row, it returns an empty string.
     */
    public String getIdentity(int type) {
        if (conditionBean != null) {
            return CONDITION + conditionBean.gotIdentity(type);
        }
        if (sbSbBean != null) {
            return RESPOND + sbSbBean.gotIdentity(type);
        }
        return "";
    }

    public final static String ITEM_CLOCK = "CLOCKTIME";
    public final static String ITEM_SCENE = "SCENETRIGGERSEND";
    public final static String ITEM_APPSEND = "APPSEND";
    public final static String ITEM_APPSUB = "APPSUBSEND";
    public final static String ITEM_YSDEVICE = "THIRD_SEND";

    public final static String ITEM_DELAY = "DALAYTIME";

    /**
     * With neither bean set, the result is a new ClickTypeBean built with -1 rather than null, so
     * callers need no null check.
     */
    public ClickTypeBean getClickType() {
        if (conditionBean != null) {
            return conditionBean.getClickTypeBean();
        }
        if (sbSbBean != null) {
            return sbSbBean.getClickTypeBean();
        }
        return new ClickTypeBean(-1);
    }


}
