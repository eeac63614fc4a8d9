/*
 * Caches LinkDataListBean objects in LinkBeanCache rows, storing each bean's JSON in linkageData
 * along with its page and ruleId. Single deletes match on ruleId and page queries match on the
 * page column. update rewrites linkageData in the first of the user's rows with the new bean's
 * JSON.
 */
package me.welvelor.hummingbird.netcache.dbcache;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import me.welvelor.hummingbird.activity.link.createlink.LinkDataListBean;
import me.welvelor.hummingbird.db.LinkBeanCache;

public class LinkBeanCacheUtil extends DbCacheUtilAdapter<LinkBeanCache, LinkDataListBean> {
    @Override
    protected RealmQuery<LinkBeanCache> deleteQuery(RealmQuery<LinkBeanCache> realmQuery, LinkDataListBean deleteBean) {
        // deleteBean must be non-null here, since its ruleId picks the row.
        return realmQuery.equalTo("ruleId", deleteBean.getRuleId());
    }

    @Override
    protected RealmQuery<LinkBeanCache> updateQuery(RealmQuery<LinkBeanCache> realmQuery) {
        return super.updateQuery(realmQuery);
    }

    @Override
    protected void updateData(LinkDataListBean changeBean, LinkDataListBean tOrigin, LinkBeanCache linkBeanCache) {
        linkBeanCache.setLinkageData(JsonToString(changeBean));
    }

    @Override
    protected String typeUpdateString(LinkBeanCache linkBeanCache) {
        return linkBeanCache.getLinkageData();
    }

    @Override
    protected String typeQueryString(LinkBeanCache dbBean) {
        return dbBean.getLinkageData();
    }

    @Override
    protected RealmResults<LinkBeanCache> queryDbData(RealmQuery<LinkBeanCache> realmQuery, int page) {
        return realmQuery.equalTo("page", page).findAll();
    }

    @Override
    protected void insertData(final int page, final Realm realm, LinkBeanCache dbData, final LinkDataListBean data) {
        // The adapter's insertData does nothing. The setters below do the writing: page for
        // queryDbData, ruleId for deleteQuery, and the JSON for typeQueryString.
        super.insertData(page, realm, dbData, data);
        dbData.setPage(page);
        dbData.setRuleId(data.getRuleId());
        dbData.setLinkageData(JsonToString(data));
    }
}
