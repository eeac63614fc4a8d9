// Stand-in for Realm 4.x (not runnable off-device): model base class; instances are plain Java objects.
package io.realm;

public abstract class RealmObject {
    // Set while the object is a row of a store; null for objects made with `new` or deleted.
    RealmStore store;

    public final void deleteFromRealm() {
        if (store == null)
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        store.remove(this);
    }
}
