// Stand-in for Realm 4.x (not runnable off-device): only the members this app calls.
package io.realm;

public class RealmSchema {
    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    /** The schema holds the model classes this store has been used with; null for any other name. */
    public RealmObjectSchema get(String className) {
        Class<? extends RealmObject> modelClass = store.modelClass(className);
        return modelClass == null ? null : new RealmObjectSchema(modelClass);
    }
}
