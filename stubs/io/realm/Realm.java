// Stand-in for Realm 4.x (its native library runs on Android only): an in-memory store with Realm's calls.
package io.realm;

import android.content.Context;

public final class Realm {
    private static RealmConfiguration defaultConfiguration;

    private final RealmStore store;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        store = RealmStore.forConfiguration(configuration);
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        if (defaultConfiguration == null) defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null)
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        // Each call makes a new instance with its own closed flag; Realm returns one
        // reference-counted instance per thread, which stays open until every getDefaultInstance
        // is matched by close().
        return new Realm(defaultConfiguration);
    }

    private void beginTransaction() {
        checkOpen();
        store.beginTransaction();
    }

    private void commitTransaction() {
        checkOpen();
        store.commitTransaction();
    }

    /** Runs the transaction on the calling thread; commits, or cancels and rethrows if it throws. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) throw new IllegalArgumentException("Transaction should not be null");
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (store.isInTransaction()) store.cancelTransaction();
            throw e;
        }
    }

    /** The row's fields start as the class's no-argument constructor leaves them. */
    public <E extends RealmObject> E createObject(Class<E> modelClass) {
        // Realm rejects a model class with a @PrimaryKey here and wants createObject(Class,
        // Object); this stub accepts it.
        checkOpen();
        store.checkInTransaction();
        store.register(modelClass);
        E object;
        try {
            object = modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an instance of " + modelClass.getName(), e);
        }
        store.add(object);
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> modelClass) {
        checkOpen();
        store.register(modelClass);
        return new RealmQuery<>(store, modelClass);
    }

    public RealmSchema getSchema() {
        checkOpen();
        return new RealmSchema(store);
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed)
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }
}
