/*
 * Realm-persisted cache of one linkage rule, keyed by ruleId, storing the rule's data as a string
 * together with a page number. Unlike the other caches here it has no conversion methods. Callers
 * fill it through the three-argument constructor or the setters.
 */
package me.welvelor.hummingbird.db;

import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.HekrSDK;

/**
 * 联动Model
 */
public class LinkBeanCache extends RealmObject implements Serializable {
    private static final long serialVersionUID = 4423704624428906095L;
    @PrimaryKey
    private String ruleId;
    private String pid;
    private String uid;
    private String app_version;
    private int page;
    private String linkageData;

    /**
     * Both constructors stamp pid, user id and app_v the same way and dereference
     * Hekr.getHekrUser(), so it must return a non-null user first.
     */
    public LinkBeanCache() {
        pid = HekrSDK.getPid();
        uid = Hekr.getHekrUser().getUserId();
        app_version = SpCache.getString("app_v", "1");
    }

    /**
     * Sets the scope fields, then stores the caller's page, ruleId and linkageData exactly as
     * given, with no checks.
     */
    public LinkBeanCache(int page, String ruleId, String linkageData) {
        pid = HekrSDK.getPid();
        uid = Hekr.getHekrUser().getUserId();
        app_version = SpCache.getString("app_v", "1");

        this.page = page;
        this.ruleId = ruleId;
        this.linkageData = linkageData;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getLinkageData() {
        return linkageData;
    }

    public void setLinkageData(String linkageData) {
        this.linkageData = linkageData;
    }
}
