/*
 * Realm row caching one device from a paged list. The DeviceBean is serialized to JSON in devData,
 * with devTid, parentDevTid, devType and the page number kept as separate columns. updateFromBean
 * maps the bean's type to one of three values and, for sub devices, reads the ids from the nested
 * gateway sub-device bean. change parses devData back into a DeviceBean. The constructor stamps
 * the row with the SDK pid, the current user id and the cached app version.
 */
package me.welvelor.hummingbird.db;

import com.alibaba.fastjson.JSON;
import com.ixronex.library_okhttp.okhttpnet.bean.DeviceBean;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import io.realm.RealmObject;

import java.io.Serializable;

import me.welvelor.hummingbird.dbhelper.TranslateDBData;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.HekrSDK;

public class HekrDeviceCache extends RealmObject implements Serializable, TranslateDBData {

    private static final long serialVersionUID = -9130035948181885938L;

    /**
     * 本地添加的第几页
     */
    private int page;

    /**
     * pid
     */
    private String pid;

    /**
     * uid
     */
    private String uid;

    /**
     * app_version
     */
    private String app_version;

    /**
     * devTid
     */
    private String devTid;

    /**
     * parentDevTid
     */
    private String parentDevTid;

    /**
     * devType
     */
    private String devType;

    /**
     * devData
     */
    private String devData;

    public HekrDeviceCache() {
        pid = HekrSDK.getPid();
        uid = Hekr.getHekrUser().getUserId();
        // app_version falls back to "1" when SpCache holds no "app_v" entry.
        app_version = SpCache.getString("app_v","1");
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

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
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

    @Override
    public String toString() {
        return "HekrDeviceCache{" +
                "page=" + page +
                ", devTid='" + devTid + '\'' +
                ", uid='" + uid + '\'' +
                ", app_version='" + app_version + '\'' +
                ", parentDevTid='" + parentDevTid + '\'' +
                ", devType='" + devType + '\'' +
                ", devData='" + devData + '\'' +
                '}';
    }

    @Override
    public Serializable change() {
        // Returns a newly parsed DeviceBean built only from devData; the devType column is not fed
        // back into it.
        return JSON.parseObject(getDevData(), DeviceBean.class);
    }

    @Override
    public void updateFromBean(Serializable serializable, Object info) {
        DeviceBean deviceBean = (DeviceBean) serializable;
        // SUB devices take both ids from getGateWaySubDeviceBean. GATEWAY keeps its own devTid.
        // Any other type, including null, is stored as INDEPENDENT. parentDevTid is set only in
        // the SUB case, so other rows keep whatever it held before.
        if ("SUB".equals(deviceBean.getDevType())) {
            setDevTid(deviceBean.getGateWaySubDeviceBean().getDevTid());
            setParentDevTid(deviceBean.getGateWaySubDeviceBean().getParentDevTid());
            setDevType("SUB");
        } else if ("GATEWAY".equals(deviceBean.getDevType())) {
            setDevTid(deviceBean.getDevTid());
            setDevType("GATEWAY");
        } else {
            setDevTid(deviceBean.getDevTid());
            setDevType("INDEPENDENT");
        }
        setDevData(JSON.toJSONString(serializable));
        // When given, info must be an Integer page number. Null leaves page unchanged, which is 0
        // on a new row.
        if (info != null) {
            setPage((Integer) info);
        }
    }
}
