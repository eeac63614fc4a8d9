/*
 * Realm row holding a device's snapshot as a JSON string in devSnapshot, keyed by devTid and
 * parentDevTid. The constructor stamps it with the cached app version, the SDK pid and the current
 * user id. change parses devSnapshot into a DeviceSnapshotBean. updateFromBean writes nothing, so
 * the columns are filled through the setters.
 */
package me.welvelor.hummingbird.db;

import com.alibaba.fastjson.JSON;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import io.realm.RealmObject;

import java.io.Serializable;

import me.welvelor.hummingbird.bean.DeviceSnapshotBean;
import me.welvelor.hummingbird.dbhelper.TranslateDBData;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.HekrSDK;

public class HekrDeviceSnapshotCache extends RealmObject implements Serializable, TranslateDBData {

    private static final long serialVersionUID = 7532451342251925977L;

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
     * devSnapshot
     */
    private String devSnapshot;

    public HekrDeviceSnapshotCache() {
        // app_version falls back to "1" when SpCache holds no "app_v" entry.
        app_version = SpCache.getString("app_v","1");
        pid = HekrSDK.getPid();
        uid = Hekr.getHekrUser().getUserId();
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

    public String getDevSnapshot() {
        return devSnapshot;
    }

    /**
     * The value should be JSON that fastjson can map onto DeviceSnapshotBean, because change reads
     * it back that way.
     */
    public void setDevSnapshot(String devSnapshot) {
        this.devSnapshot = devSnapshot;
    }

    @Override
    public String toString() {
        return "HekrDeviceSnapshotCache{" +
                "devTid='" + devTid + '\'' +
                ", parentDevTid='" + parentDevTid + '\'' +
                ", devSnapshot='" + devSnapshot + '\'' +
                '}';
    }

    @Override
    public Serializable change() {
        // Builds a new DeviceSnapshotBean from the stored string on every call.
        return JSON.parseObject(getDevSnapshot(), DeviceSnapshotBean.class);
    }

    @Override
    public void updateFromBean(Serializable serializable, Object info) {

    }
}
