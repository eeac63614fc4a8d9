/*
 * Realm-persisted cache of a protocol text and its eTag, keyed by mid and scoped by the pid, user
 * id and app_v set in the constructor. change() and updateFromBean() map it to and from
 * ProtocolEtagBean, where protocolData is named protocolStr. The scope fields stay out of both
 * conversions.
 */
package me.welvelor.hummingbird.db;

import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

import me.welvelor.hummingbird.dbhelper.TranslateDBData;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.HekrSDK;

/**
 * 协议缓存
 */
public class HekrProtocolCache extends RealmObject implements Serializable, TranslateDBData {
    private static final long serialVersionUID = -7580863108426237994L;
    @PrimaryKey
    private String mid;
    private String pid;
    private String uid;
    private String app_version;
    private String protocolData;
    private String eTag;

    /**
     * Dereferences Hekr.getHekrUser(), so it must return a non-null user before an instance is
     * made.
     */
    public HekrProtocolCache() {
        app_version = SpCache.getString("app_v", "1");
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

    public String getProtocolData() {
        return protocolData;
    }

    public void setProtocolData(String protocolData) {
        this.protocolData = protocolData;
    }

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    @Override
    public Serializable change() {
        // Builds a new ProtocolEtagBean from mid, protocolData and eTag, in that constructor
        // order.
        return new ProtocolEtagBean(getMid(), getProtocolData(), geteTag());
    }

    @Override
    public void updateFromBean(Serializable serializable, Object info) {
        // Needs a ProtocolEtagBean or the cast throws ClassCastException; all three fields are
        // overwritten, so a null eTag in the bean clears the stored one.
        ProtocolEtagBean bean = (ProtocolEtagBean) serializable;
        this.setMid(bean.getMid());
        this.setProtocolData(bean.getProtocolStr());
        this.seteTag(bean.geteTag());
    }
}
