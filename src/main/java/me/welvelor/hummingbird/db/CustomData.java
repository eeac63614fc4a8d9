/*
 * Realm-stored key/value setting, tagged with the SDK pid and the current user id, which the
 * constructor fills in. change converts it to a DBCustomBean carrying only key and value.
 * updateFromBean copies those two fields back, so pid and uid are never read from or written by
 * the bean.
 */
package me.welvelor.hummingbird.db;

import io.realm.RealmObject;

import java.io.Serializable;

import me.welvelor.hummingbird.bean.DBCustomBean;
import me.welvelor.hummingbird.dbhelper.TranslateDBData;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.HekrSDK;

public class CustomData extends RealmObject implements Serializable, TranslateDBData {
    private static final long serialVersionUID = -5425877534465177824L;
    /**
     * pid
     */
    private String pid;
    /**
     * uid
     */
    private String uid;
    /**
     * 设置保存的Key
     */
    private String key;
    /**
     * 设置保存的值
     */
    private String value;

    /**
     * Reads the user id through Hekr.getHekrUser(), so a user object must be available whenever a
     * record is created.
     */
    public CustomData() {
        pid = HekrSDK.getPid();
        uid = Hekr.getHekrUser().getUserId();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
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

    @Override
    public String toString() {
        return "CustomData{" +
                "pid='" + pid + '\'' +
                ", uid='" + uid + '\'' +
                ", key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    @Override
    public Serializable change() {
        return new DBCustomBean(getKey(), getValue());
    }

    @Override
    public void updateFromBean(Serializable serializable, Object info) {
        // info is ignored. Passing any Serializable other than a DBCustomBean fails the cast with
        // ClassCastException.
        DBCustomBean dbCustomData = (DBCustomBean) serializable;
        setKey(dbCustomData.getKey());
        setValue(dbCustomData.getValue());
    }
}
