/*
 * A Realm model whose one persisted field is a JSON string. It has the public no-argument
 * constructor that Realm requires.
 */
package me.welvelor.hummingbird.netcache.dbcache;

import io.realm.RealmObject;

public class BaseRealmObject extends RealmObject {
    private String dataJson;
    public BaseRealmObject(){
    }

    public String getDataJson() {
        return this.dataJson;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

}
