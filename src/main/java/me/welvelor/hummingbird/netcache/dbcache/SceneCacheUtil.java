/*
 * Reads cached SceneBean objects from the sceneData JSON of HekrSceneCache rows; its insertData
 * override writes no fields into newly created rows.
 */
package me.welvelor.hummingbird.netcache.dbcache;

import io.realm.Realm;

import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.db.HekrSceneCache;

public class SceneCacheUtil extends DbCacheUtilAdapter<HekrSceneCache, SceneBean> {

    @Override
    protected String typeQueryString(HekrSceneCache dbBean) {
        return dbBean.getSceneData();
    }

    @Override
    protected void insertData(final int page, final Realm realm, HekrSceneCache dbData, final SceneBean data) {

    }
}
