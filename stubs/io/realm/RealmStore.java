// Stand-in for Realm 4.x (not runnable off-device): the in-memory data behind one RealmConfiguration.
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.PrimaryKey;

/** Rows per model class, shared by every Realm instance of one configuration in this process. */
final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();

    private final Map<Class<? extends RealmObject>, List<RealmObject>> rows = new LinkedHashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    // Row lists as they were when the running write transaction began; field edits are not undone.
    private Map<Class<? extends RealmObject>, List<RealmObject>> beforeTransaction;

    static synchronized RealmStore forConfiguration(RealmConfiguration configuration) {
        RealmStore store = STORES.get(configuration.getRealmFileName());
        if (store == null) {
            store = new RealmStore();
            STORES.put(configuration.getRealmFileName(), store);
        }
        return store;
    }

    synchronized void register(Class<? extends RealmObject> modelClass) {
        if (!rows.containsKey(modelClass)) rows.put(modelClass, new ArrayList<RealmObject>());
    }

    synchronized Class<? extends RealmObject> modelClass(String simpleName) {
        for (Class<? extends RealmObject> modelClass : rows.keySet()) {
            if (modelClass.getSimpleName().equals(simpleName)) return modelClass;
        }
        return null;
    }

    synchronized List<RealmObject> rowsOf(Class<? extends RealmObject> modelClass) {
        register(modelClass);
        return new ArrayList<>(rows.get(modelClass));
    }

    synchronized void add(RealmObject object) {
        checkInTransaction();
        rows.get(object.getClass()).add(object);
        object.store = this;
    }

    synchronized void remove(RealmObject object) {
        checkInTransaction();
        List<RealmObject> list = rows.get(object.getClass());
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i) == object) {
                list.remove(i);
                break;
            }
        }
        object.store = null;
    }

    boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void checkInTransaction() {
        if (!isInTransaction())
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }

    /** Blocks while another thread writes, like Realm's single writer. */
    void beginTransaction() {
        if (isInTransaction())
            throw new IllegalStateException("The Realm is already in a write transaction.");
        writeLock.lock();
        synchronized (this) {
            beforeTransaction = new HashMap<>();
            for (Map.Entry<Class<? extends RealmObject>, List<RealmObject>> entry : rows.entrySet()) {
                beforeTransaction.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
    }

    void commitTransaction() {
        checkInTransaction();
        synchronized (this) {
            for (List<RealmObject> list : rows.values()) keepNewestPerPrimaryKey(list);
            beforeTransaction = null;
        }
        writeLock.unlock();
    }

    void cancelTransaction() {
        checkInTransaction();
        synchronized (this) {
            for (List<RealmObject> list : rows.values()) {
                for (RealmObject object : list) object.store = null;
            }
            rows.clear();
            rows.putAll(beforeTransaction);
            for (List<RealmObject> list : rows.values()) {
                for (RealmObject object : list) object.store = this;
            }
            beforeTransaction = null;
        }
        writeLock.unlock();
    }

    /** The app sets primary keys after createObject, so key clashes are resolved at commit: the newest row wins. */
    private void keepNewestPerPrimaryKey(List<RealmObject> list) {
        if (list.isEmpty()) return;
        Field key = primaryKeyField(list.get(0).getClass());
        if (key == null) return;
        Set<Object> seen = new HashSet<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            // An older row whose key repeats is dropped without error here, while Realm throws
            // RealmPrimaryKeyConstraintException on a duplicate primary key.
            if (!seen.add(read(key, list.get(i)))) list.remove(i).store = null;
        }
    }

    static Field primaryKeyField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    /** A persisted (non-static, non-transient) field of the model class, searched up to RealmObject. */
    static Field field(Class<?> modelClass, String name) {
        for (Class<?> c = modelClass; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                    f.setAccessible(true);
                    return f;
                }
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + modelClass.getSimpleName());
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
