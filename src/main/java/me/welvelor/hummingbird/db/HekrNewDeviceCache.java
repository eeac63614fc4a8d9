/*
 * Realm-persisted cache of one device, keyed by devTid and scoped by pid, user id and app_v like
 * the other caches here. The full CommonDeviceBean is kept as a JSON string in devData, while
 * devTid, devType, parentDevTid, folderId and devSort are copied into their own columns by
 * updateFromBean(). change() rebuilds the bean from devData alone, so the separate columns play no
 * part in reading it back.
 */
package me.welvelor.hummingbird.db;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

import me.welvelor.hummingbird.dbhelper.TranslateDBData;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.HekrSDK;

/**
 * 设备缓存Model
 */
public class HekrNewDeviceCache extends RealmObject implements Serializable, TranslateDBData {
    private static final long serialVersionUID = -9130035948181885938L;
    @PrimaryKey
    private String devTid;
    private String pid;
    private String uid;
    private String app_version;
    private String parentDevTid;
    private String devType;
    private Integer devSort;
    //    存储devData整段json
    private String devData;
    private String folderId;

    /**
     * parentDevTid starts as an empty string rather than null, and updateFromBean() keeps the
     * current value unless the bean carries a non-empty parent, so a device with no parent reads
     * back as "".
     */
    public HekrNewDeviceCache() {
        app_version = SpCache.getString("app_v", "1");
        pid = HekrSDK.getPid();
        uid = Hekr.getHekrUser().getUserId();
        parentDevTid = "";
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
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

    public String getDevTid() {
        return devTid;
    }

    public void setDevTid(String devTid) {
        this.devTid = devTid;
    }

    public String getParentDevTid() {
        return parentDevTid;
    }

    public void setParentDevTid(String parentDevTid) {
        this.parentDevTid = parentDevTid;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getDevData() {
        return devData;
    }

    public void setDevData(String devData) {
        this.devData = devData;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public Integer getDevSort() {
        return devSort;
    }

    public void setDevSort(Integer devSort) {
        this.devSort = devSort;
    }

    @Override
    public String toString() {
        return "HekrDeviceCache{" +
                "app_version='" + app_version + '\'' +
                ", pid='" + pid + '\'' +
                ", uid='" + uid + '\'' +
                ", folderId='" + folderId + '\'' +
                ", parentDevTid='" + parentDevTid + '\'' +
                ", devTid='" + devTid + '\'' +
                ", devType='" + devType + '\'' +
                ", devSort=" + devSort +
                ", devData='" + devData + '\'' +
                '}';
    }

    @Override
    public Serializable change() {
        // Parses devData with fastjson into a new CommonDeviceBean, so edits to the returned bean
        // do not reach this record.
        return JSON.parseObject(getDevData(), CommonDeviceBean.class);
    }

    @Override
    public void updateFromBean(Serializable serializable, Object info) {
        // Any Serializable other than a CommonDeviceBean throws ClassCastException here; info is
        // ignored.
        CommonDeviceBean commonDeviceBean = (CommonDeviceBean) serializable;
        if (!TextUtils.isEmpty(commonDeviceBean.getParentDevTid())){
            this.setParentDevTid(commonDeviceBean.getParentDevTid());
        }
        this.setDevType(commonDeviceBean.getDevType());
        this.setDevTid(commonDeviceBean.getDevTid());
        // The JSON is taken here, before the sort default below, so a bean with a null sort is
        // stored in devData with no sort while the devSort column becomes 999.
        this.setDevData(JSON.toJSONString(serializable));
        this.setFolderId(commonDeviceBean.getFolderId());
        // A missing sort is written back into the caller's bean as 999, e.g. a bean with
        // deviceSort null leaves this method with deviceSort 999 on both the bean and devSort.
        if(commonDeviceBean.getDeviceSort() == null){
            commonDeviceBean.setDeviceSort(999);
        }
        this.setDevSort(commonDeviceBean.getDeviceSort());
    }
}
