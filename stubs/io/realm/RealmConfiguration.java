// Stand-in for Realm 4.x (not runnable off-device): only the members this app calls.
package io.realm;

public class RealmConfiguration {

    private RealmConfiguration() {
    }

    /** Every configuration opens the one default Realm: data lives in memory only, so no schema ever needs migrating. */
    public String getRealmFileName() {
        return "default.realm";
    }

    public static class Builder {

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0)
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
