// Stand-in for Realm 4.x (not runnable off-device): the column types of the app's model fields.
package io.realm;

public enum RealmFieldType {
    INTEGER, BOOLEAN, STRING, FLOAT, DOUBLE
}
