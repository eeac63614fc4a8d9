/*
 * Package-private callback that receives a cached bean parsed into T together with its live Realm
 * row.
 */
package me.welvelor.hummingbird.netcache.dbcache;

import io.realm.RealmObject;

interface UpdateDataBeanListener<T, E extends RealmObject > {
    void updateDataBean(T bean, E dbBean);
}
