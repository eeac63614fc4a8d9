// Stand-in for Realm 4.x (not runnable off-device): only the members this app calls.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
