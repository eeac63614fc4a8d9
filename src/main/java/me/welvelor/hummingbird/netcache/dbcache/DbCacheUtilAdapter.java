/*
 * Gives each hook of DbCacheBaseUtil a default body, so a subclass overrides only the hooks it
 * needs. The delete and update queries pass through unchanged, the two string hooks and
 * queryDbData return null, and updateData and insertData do nothing.
 */
package me.welvelor.hummingbird.netcache.dbcache;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public abstract class DbCacheUtilAdapter<E extends RealmObject, T> extends DbCacheBaseUtil<E, T> {
    @Override
    protected RealmQuery<E> deleteQuery(RealmQuery<E> realmQuery, T deleteBean) {
        return realmQuery;
    }

    @Override
    protected RealmQuery<E> updateQuery(RealmQuery<E> realmQuery) {
        return realmQuery;
    }

    @Override
    protected void updateData(T changeBean, T tOrigin, E dbBean) {
    }

    @Override
    protected String typeUpdateString(E dbBean) {
        return null;
    }

    @Override
    protected String typeQueryString(E dbBean) {
        return null;
    }

    @Override
    protected RealmResults<E> queryDbData(RealmQuery<E> realmQuery, int page) {
        return null;
    }

    @Override
    protected void insertData(final int page, final Realm realm, E dbData, final T data) {

    }
}
