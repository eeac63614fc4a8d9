/*
 * Caches beans of type T in Realm rows of type E and converts between the two through fastjson:
 * each row keeps the bean's JSON in a column that subclasses read and write through hook methods.
 * The concrete subclass must directly extend a parameterization of this class, so that both type
 * arguments can be read back by reflection. Each instance opens its own default Realm in the
 * constructor and holds it until close. Most queries are first narrowed to the current user's uid
 * and pid. Writes run inside executeTransaction, which cannot be nested, so clearing happens
 * before the insert transaction starts.
 */
package me.welvelor.hummingbird.netcache.dbcache;

import com.alibaba.fastjson.JSON;
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.sdk.HekrSDK;

public abstract class DbCacheBaseUtil<E extends RealmObject, T> {
    /**
     * Page value that makes query return every cached row of the current user instead of calling
     * queryDbData.
     */
    public static final int QUERYAll = -1;
    private Realm realm;
    private UpdateDataBeanListener updateDataBeanListener;

    /**
     * Creates a utility reflectively through its public no-argument constructor. On any failure it
     * prints the stack trace and returns null, so callers must check the result.
     */
    public static <D> D getInstance(Class<D> t) {
        D d = null;
        try {
            d = t.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Realm.getDefaultInstance gives a Realm bound to the calling thread, so this object must be
     * used and closed on that thread.
     */
    public DbCacheBaseUtil() {
        realm = Realm.getDefaultInstance();
    }

    /**
     * Adds rows and keeps the existing ones.
     */
    public void insert(final int page, final List<T> data) {
        insertClear(page, false, data);
    }

    /**
     * With isClear true, this first removes the current user's rows in a separate transaction.
     * Then, for each bean, it creates a new E row and lets insertData copy the bean into it. Null
     * or empty data commits an empty transaction.
     */
    public void insertClear(final int page, final boolean isClear, final List<T> data) {
        if (isClear) {
            clearTab();
        }
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (data != null && !data.isEmpty()) {
                    for (T bean : data) {
                        insertData(page, realm, realm.createObject(getEType()), bean);
                    }
                }
            }
        });
    }

    /**
     * With isSingle true, this deletes only the first of the user's rows that deleteQuery matches.
     * Otherwise it deletes all of that user's rows and ignores deleteBean, which may then be null.
     */
    public void delete(final boolean isSingle, final T deleteBean) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmQuery<E> realmQuery = getDefaultMultiUser();
                if (isSingle) {
                    E e = deleteQuery(realmQuery, deleteBean).findFirst();
                    if (e != null) {
                        e.deleteFromRealm();
                    }
                } else {
                    RealmResults<E> deleteResult = realmQuery.findAll();
                    deleteResult.deleteAllFromRealm();
                }
            }
        });
    }

    /**
     * Takes the first of the user's rows that updateQuery picks and parses its stored JSON back
     * into T. Inside a transaction it then hands the new bean, the old bean and the live row to
     * updateData, so any field set on the row gets committed.
     */
    public void update(final T changeBean) {
        final RealmQuery<E> realmQuery = getDefaultMultiUser();
        final E e = updateQuery(realmQuery).findFirst();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                T origint = JSON.parseObject(typeUpdateString(e), getTType());
                updateData(changeBean, origint, e);
            }
        });
    }

    public void updateSimple(final T changeBean) {
        final RealmQuery<E> realmQuery = realm.where(getEType());
        E e = updateQuery(realmQuery).findFirst();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

            }
        });
    }


    /**
     * Example: in LinkBeanCacheUtil, query(2) keeps rows whose page column is 2, while
     * query(QUERYAll) skips queryDbData and takes all of the user's rows. Each row's
     * typeQueryString text is parsed into a new T, in result order.
     */
    public List<T> query(int page) {
        RealmQuery<E> realmQuery = getDefaultMultiUser();
        RealmResults<E> results;
        if (page == QUERYAll) {
            results = realmQuery.findAll();
        } else {
            results = queryDbData(realmQuery, page);
        }
        List<T> data = new ArrayList<>();
        for (E dbBean : results) {
            T bean = JSON.parseObject(typeQueryString(dbBean), getTType());
            data.add(bean);
        }
        return data;
    }

    /**
     * 默认通过uid pid 进行 查询，如若不想通过此条件限制进行查询
     * 请使用{@link #getDefaultRealm()} 或者 {@link #getRealm()}
     * @return
     */
    public RealmQuery<E> getDefaultMultiUser() {
        RealmQuery<E> realmQuery;
        // If building the uid and pid filter throws for any reason, the query falls back to every
        // row of type E with no user filter.
        try {
            realmQuery = realm.where(getEType()).equalTo("uid", HekrUserActions.getInstance(null).getUserId()).equalTo("pid", HekrSDK.getPid());
        } catch (Exception e) {
            realmQuery = realm.where(getEType());
        }
        return realmQuery;
    }

    /**
     * Reads the first type argument of the subclass's generic superclass; for LinkBeanCacheUtil
     * this is LinkBeanCache. A raw superclass, or a class one level further down, makes the
     * ParameterizedType cast fail.
     */
    private Class<E> getEType() {
        Type sType = getClass().getGenericSuperclass(); // 得到泛型父类
        Class<E> tClass = (Class<E>) ((ParameterizedType) sType).getActualTypeArguments()[0];
        return tClass;
    }

    /**
     * Same lookup for the second argument, the bean class that fastjson builds; for
     * LinkBeanCacheUtil this is LinkDataListBean.
     */
    private Class<T> getTType() {
        Type sType = getClass().getGenericSuperclass(); // 得到泛型父类
        Class<T> tClass = (Class<T>) ((ParameterizedType) sType).getActualTypeArguments()[1];
        return tClass;
    }

    /**
     * Closes whichever Realm is held, including one set through setRealm. Because isClosed is
     * checked, a second call does nothing.
     */
    public void close() {
        if (!realm.isClosed()) {
            realm.close();
        }
    }


    /**
     * delete(false, null) removes the rows matched by getDefaultMultiUser, not necessarily the
     * whole table, and it opens its own transaction.
     */
    private void clearTab() {// 切勿放在事务里面执行 ,清空数据库
        delete(false, null);
    }

    /**
     * Serializes a bean with fastjson; subclasses use it to fill a row's JSON column.
     */
    String JsonToString(T t) {
        String jsonString = JSON.toJSONString(t);
        return jsonString;
    }


    /**
     * True when at least one row matches getDefaultMultiUser, false otherwise.
     */
    public boolean isHaveCache() {
        boolean isHaveCache = false;
        RealmResults<E> realmQuery = getDefaultMultiUser().findAll();
        if (realmQuery != null && realmQuery.size() > 0) {
            isHaveCache = true;
        } else {
            isHaveCache = false;
        }
        return isHaveCache;
    }

    /**
     * Parses the first row of the given query, used as given and not narrowed to the current user.
     * The one-element array lets the anonymous transaction pass its result out, because captured
     * locals must be effectively final.
     */
    public T queryDataBean(final RealmQuery<E> realmQuery) {
        final T[] tBean = (T[]) new Object[1];
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                tBean[0] = JSON.parseObject(typeQueryString(realmQuery.findFirst()), getTType());
            }
        });
        return tBean[0];
    }

    /**
     * Inside one transaction, this passes the listener the first match parsed into T along with
     * the live row, so writes the listener makes to the row are committed. A null listener leaves
     * the transaction empty.
     */
    public void updateDataBean(final RealmQuery<E> realmQuery, final UpdateDataBeanListener<T, E> listener) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (listener != null) {
                    listener.updateDataBean(JSON.parseObject(typeQueryString(realmQuery.findFirst()), getTType()), realmQuery.findFirst());
                }
            }
        });
    }

    /**
     * Works like query but takes a caller-built query with no paging. Each matched row becomes a
     * T, in result order.
     */
    public List<T> queryDataList(final RealmQuery<E> realmQuery) {
        RealmResults<E> results;
        results = realmQuery.findAll();
        List<T> data = new ArrayList<>();
        for (E dbBean : results) {
            T bean = JSON.parseObject(typeQueryString(dbBean), getTType());
            data.add(bean);
        }
        return data;
    }

    /**
     * Narrows the user's rows to the one that delete removes when isSingle is true.
     */
    protected abstract RealmQuery<E> deleteQuery(RealmQuery<E> realmQuery, T deleteBean);

    /**
     * Picks, among the user's rows, the row that update changes; only its first match is used.
     */
    protected abstract RealmQuery<E> updateQuery(RealmQuery<E> realmQuery);

    /**
     * 其中dbData和bean有关联关系，再次可以修改数据库内容，很方便
     */
    protected abstract void updateData(T changeBean, T tOrigin, E dbBean);

    /**
     * 用来解析T类型 在 update 方法中 获取其中的字段
     */
    protected abstract String typeUpdateString(E dbBean);

    /**
     * 用来解析T类型 在 query 方法中
     */
    protected abstract String typeQueryString(E dbBean);

    /**
     * Returns the rows of one page; query never passes QUERYAll here.
     */
    protected abstract RealmResults<E> queryDbData(RealmQuery<E> realmQuery, int page);

    /**
     * 将data写入新建的数据库对象dbData
     */
    protected abstract void insertData(final int page, final Realm realm, E dbData, T data);

    public Realm getRealm() {
        return realm;
    }

    /**
     * Replaces the held Realm. Later queries, writes and close use the new one, and this method
     * does not close the previous one.
     */
    public void setRealm(Realm realm) {
        this.realm = realm;
    }

    /**
     * Query over every row of type E, with no uid or pid filter.
     */
    public RealmQuery<E> getDefaultRealm() {
        return realm.where(getEType());
    }

    public void addUpdateDataBeanListener(UpdateDataBeanListener listener) {
        this.updateDataBeanListener = listener;
    }
}
