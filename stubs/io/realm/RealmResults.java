// Stand-in for Realm 4.x (not runnable off-device): the rows a query found when it ran (not live).
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmStore store;
    private final List<E> rows;

    RealmResults(RealmStore store, List<E> rows) {
        this.store = store;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public boolean deleteAllFromRealm() {
        store.checkInTransaction();
        boolean deleted = !rows.isEmpty();
        for (E row : rows) store.remove(row);
        rows.clear();
        return deleted;
    }
}
