/*
 * Realm row caching one common device. The full CommonDeviceBean is kept as a JSON string in
 * devData, and devTid, devType, parentDevTid, folderId and devSort are copied into columns beside
 * it. updateFromBean fills the row from a bean, and change parses devData back into a new
 * CommonDeviceBean, so the two form a round trip through fastjson. The constructor stamps the row
 * with the cached app version, the SDK pid and the current user id.
 */
package me.welvelor.hummingbird.db;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import io.realm.RealmObject;

import java.io.Serializable;

import me.welvelor.hummingbird.dbhelper.TranslateDBData;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.HekrSDK;

public class HekrCommonDeviceCache extends RealmObject implements Serializable, TranslateDBData {

    private static final long serialVersionUID = -9130035948181885938L;

    /** pid */
    private String pid;

    /** uid */
    private String uid;

    /** app_version */
    private String app_version;

    /** devTid */
    private String devTid;

    /** parentDevTid */
    private String parentDevTid;

    /** devType */
    private String devType;

    private String folderId; //文件夹ID

    /** devData */
    private String devData;

    //设备的排序位，网络返回的数据，字段为deviceSort
    private int devSort;

    public HekrCommonDeviceCache() {
        // app_version defaults to "1" when SpCache holds no "app_v" entry. parentDevTid starts as
        // an empty string rather than null, and updateFromBean keeps that value when the bean has
        // no parent.
        app_version = SpCache.getString("app_v","1");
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

    public int getDevSort() {
        return devSort;
    }

    public void setDevSort(int devSort) {
        this.devSort = devSort;
    }

    @Override
    public String toString() {
        return "HekrCommonDeviceCache{" +
                ", folderId=" + folderId +
                ", devTid='" + devTid + '\'' +
                ", pid='" + pid + '\'' +
                ", uid='" + uid + '\'' +
                ", app_version='" + app_version + '\'' +
                ", parentDevTid='" + parentDevTid + '\'' +
                ", devType='" + devType + '\'' +
                ", devData='" + devData + '\'' +
                ", devSort=" + devSort+
                '}';
    }

    @Override
    public Serializable change() {
        // Parses devData into a fresh bean each call, so edits to the returned object do not
        // change this row.
        return JSON.parseObject(getDevData(), CommonDeviceBean.class);
    }

    @Override
    public void updateFromBean(Serializable serializable, Object info) {
        CommonDeviceBean commonDeviceBean = (CommonDeviceBean) serializable;
        // A null or empty parent id in the bean leaves the stored parentDevTid as it was, for
        // example "" on a new row.
        if (!TextUtils.isEmpty(commonDeviceBean.getParentDevTid())) {
            setParentDevTid(commonDeviceBean.getParentDevTid());
        }
        setDevType(commonDeviceBean.getDevType());
        setDevTid(commonDeviceBean.getDevTid());
        // The whole bean is serialized, not only the copied fields, and this string is what change
        // parses later.
        setDevData(JSON.toJSONString(serializable));
        setFolderId(commonDeviceBean.getFolderId());
        // The bean's deviceSort value goes into the devSort column.
        setDevSort(commonDeviceBean.getDeviceSort());
    }
}
