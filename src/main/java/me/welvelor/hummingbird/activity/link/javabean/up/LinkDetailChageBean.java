/*
 * Carries device ids, a control key, two command numbers, and either the ConditionBean or the
 * SbSbBean being edited. Each constructor that takes a bean fills one of those two and leaves the
 * other null.
 */
package me.welvelor.hummingbird.activity.link.javabean.up;

import java.io.Serializable;

import me.welvelor.hummingbird.activity.link.javabean.SbSbBean;

/**
 * 联动详情修改引用的bean
 */
public class LinkDetailChageBean implements Serializable {

    private static final long serialVersionUID = 1328388154246335323L;
    /**
     * key and cmdId both start at -1. No constructor changes them, so only setKey and setCmdId do.
     */
    private int key = -1;
    private int cmdId = -1;
    private String devTid;
    private String subDevTid;
    private String ctrlKey;
    private ConditionBean conditionBean;
    private SbSbBean sbSbBean;

    /**
     * Leaves every reference null and both numbers at -1.
     */
    public LinkDetailChageBean() {

    }

    /**
     * Takes the same ids as the next constructor, but stores the SbSbBean and leaves conditionBean
     * null.
     */
    public LinkDetailChageBean(String devTid, String subDevTid, String ctrlKey, SbSbBean sbSbBean) {
        this.devTid = devTid;
        this.subDevTid = subDevTid;
        this.ctrlKey = ctrlKey;
        this.sbSbBean = sbSbBean;
    }

    public LinkDetailChageBean(String devTid, String subDevTid, String ctrlKey, ConditionBean conditionBean) {
        this.devTid = devTid;
        this.subDevTid = subDevTid;
        this.ctrlKey = ctrlKey;
        this.conditionBean = conditionBean;
    }

    /**
     * Only sbSbBean is set. devTid, subDevTid and ctrlKey stay null.
     */
    public LinkDetailChageBean(SbSbBean sbSbBean) {
        this.sbSbBean = sbSbBean;
    }

    /**
     * Only conditionBean is set. The ids stay null and the numbers stay -1.
     */
    public LinkDetailChageBean(ConditionBean conditionBean) {
        this.conditionBean = conditionBean;
    }

    public ConditionBean getConditionBean() {
        return conditionBean;
    }

    public void setConditionBean(ConditionBean conditionBean) {
        this.conditionBean = conditionBean;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getCmdId() {
        return cmdId;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public String getSubDevTid() {
        return subDevTid;
    }

    public void setSubDevTid(String subDevTid) {
        this.subDevTid = subDevTid;
    }

    public String getCtrlKey() {
        return ctrlKey;
    }

    public void setCtrlKey(String ctrlKey) {
        this.ctrlKey = ctrlKey;
    }

    public String getDevTid() {
        return devTid;
    }

    public void setDevTid(String devTid) {
        this.devTid = devTid;
    }

    public SbSbBean getSbSbBean() {
        return sbSbBean;
    }

    public void setSbSbBean(SbSbBean sbSbBean) {
        this.sbSbBean = sbSbBean;
    }
}
