/*
 * Realm migration that only reads the schema, changing nothing for any old or new version.
 */
package me.welvelor.hummingbird.dbhelper;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

public class Migration implements RealmMigration {
    public Migration() {
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        realm.getSchema();
    }
}
