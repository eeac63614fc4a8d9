/*
 * Maps the HekrNewDeviceCache model onto a Realm table of nine nullable columns, eight strings and
 * one integer, with no primary key. A managed instance holds a ProxyState, which carries the
 * owning Realm and the backing row, plus a column-index map. Its realmGet$/realmSet$ accessors
 * read and write that row directly. Static helpers check an existing file's table against the
 * expected schema, build objects from a JSONObject or a JsonReader stream, copy or bulk-insert
 * objects into a Realm through native setters, and make detached unmanaged copies. Accessors only
 * work after realm$injectObjectContext has filled proxyState and columnInfo.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.welvelor.hummingbird.db.HekrNewDeviceCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance stands for one row of the class_HekrNewDeviceCache table. Field values live in
 * that row, not in inherited Java fields, and two proxies are equal exactly when they point at the
 * same row of the same Realm file.
 */
public class HekrNewDeviceCacheRealmProxy extends HekrNewDeviceCache
        implements RealmObjectProxy, HekrNewDeviceCacheRealmProxyInterface {

    /**
     * Holds the column index of each of the nine model fields, so accessors and insert helpers can
     * address cells by number instead of by name. validateTable resolves it from the table, and
     * the copy methods make duplicates with a chosen mutability.
     */
    static final class HekrNewDeviceCacheColumnInfo extends ColumnInfo {
        /**
         * Each index field below holds the position that addColumnDetails returned for the
         * matching column name. Accessors, validation checks and insert helpers read these fields.
         */
        long app_versionIndex;
        long pidIndex;
        long uidIndex;
        long folderIdIndex;
        long parentDevTidIndex;
        long devTidIndex;
        long devTypeIndex;
        long devSortIndex;
        long devDataIndex;

        /**
         * Looks up every column by name and records its index along with the expected field type.
         * validateTable runs this after its column-count check and before its per-field presence,
         * type and nullability checks.
         */
        HekrNewDeviceCacheColumnInfo(SharedRealm realm, Table table) {
            // The capacity passed up equals the number of addColumnDetails calls below. Adding a
            // model field means raising it and registering one more column.
            super(9);
            app_versionIndex = addColumnDetails(table, "app_version", RealmFieldType.STRING);
            pidIndex = addColumnDetails(table, "pid", RealmFieldType.STRING);
            uidIndex = addColumnDetails(table, "uid", RealmFieldType.STRING);
            folderIdIndex = addColumnDetails(table, "folderId", RealmFieldType.STRING);
            parentDevTidIndex = addColumnDetails(table, "parentDevTid", RealmFieldType.STRING);
            devTidIndex = addColumnDetails(table, "devTid", RealmFieldType.STRING);
            devTypeIndex = addColumnDetails(table, "devType", RealmFieldType.STRING);
            // devSort is the only INTEGER column; every other column is registered as STRING.
            devSortIndex = addColumnDetails(table, "devSort", RealmFieldType.INTEGER);
            devDataIndex = addColumnDetails(table, "devData", RealmFieldType.STRING);
        }

        /**
         * Builds a duplicate of src with the given mutability. The base constructor receives src
         * and the flag, then copy(src, this) fills the nine indices declared only in this
         * subclass.
         */
        HekrNewDeviceCacheColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Lets code that holds a plain ColumnInfo duplicate this map without knowing its concrete
         * subclass.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new HekrNewDeviceCacheColumnInfo(this, mutable);
        }

        /**
         * Both arguments must be HekrNewDeviceCacheColumnInfo, or the casts throw
         * ClassCastException. All nine index fields have to be copied here; an index left out
         * would keep its old value in dst, and accessors would then address the wrong column.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final HekrNewDeviceCacheColumnInfo src = (HekrNewDeviceCacheColumnInfo) rawSrc;
            final HekrNewDeviceCacheColumnInfo dst = (HekrNewDeviceCacheColumnInfo) rawDst;
            dst.app_versionIndex = src.app_versionIndex;
            dst.pidIndex = src.pidIndex;
            dst.uidIndex = src.uidIndex;
            dst.folderIdIndex = src.folderIdIndex;
            dst.parentDevTidIndex = src.parentDevTidIndex;
            dst.devTidIndex = src.devTidIndex;
            dst.devTypeIndex = src.devTypeIndex;
            dst.devSortIndex = src.devSortIndex;
            dst.devDataIndex = src.devDataIndex;
        }
    }

    /**
     * Column indices for this proxy, taken from the object context during injection. The field
     * stays null until then, so every accessor depends on injection having run.
     */
    private HekrNewDeviceCacheColumnInfo columnInfo;
    /**
     * Holds the owning Realm, the backing row and the construction-time flags. It is null until
     * realm$injectObjectContext runs, which is also how that method tells a first call from a
     * repeat.
     */
    private ProxyState<HekrNewDeviceCache> proxyState;
    /**
     * Field names in the same order as the schema properties and ColumnInfo registrations. The
     * list is wrapped unmodifiable so callers of getFieldNames cannot change this shared static
     * list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("app_version");
        fieldNames.add("pid");
        fieldNames.add("uid");
        fieldNames.add("folderId");
        fieldNames.add("parentDevTid");
        fieldNames.add("devTid");
        fieldNames.add("devType");
        fieldNames.add("devSort");
        fieldNames.add("devData");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Requires proxyState to be non-null when this line runs; realm$injectObjectContext is the
     * only shown code that assigns it. Marking construction finished moves every setter off the
     * default-value path and onto the checked row-write path.
     */
    HekrNewDeviceCacheRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the Realm, row, column map and creation flags prepared in BaseRealm.objectContext
     * into this proxy. The early return turns repeat calls into no-ops, so the state from the
     * first call is never replaced.
     */
    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        // The context must already describe the object being built. Its column map is cast to this
        // class's ColumnInfo type, so a context prepared for another model class fails with
        // ClassCastException.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (HekrNewDeviceCacheColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<HekrNewDeviceCache>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // The setters consult the default-value flag while the proxy is still under construction;
        // the excluded-field list is stored alongside it in proxyState.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Checks that the owning Realm is still usable before touching the row, then reads the string
     * cell by its cached column index.
     */
    @Override
    public String realmGet$app_version() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.app_versionIndex);
    }

    /**
     * Two paths. While the proxy is under construction, the value is written through the table
     * with the default flag set, or is dropped altogether when default values are not accepted.
     * After construction, the Realm is checked and the value goes to the row. Null clears the cell
     * with setNull instead of writing a string; every setter below follows this same pattern.
     */
    @Override
    public void realmSet$app_version(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // This path skips the validity check. The cell is addressed on the table by column
            // index and row index, and the trailing true marks the write as a default value.
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.app_versionIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.app_versionIndex, row.getIndex(), value, true);
            }
            return;
        }

        // Once construction is finished, every write checks the Realm first, so a write on an
        // unusable Realm fails here rather than at the row.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.app_versionIndex);
        } else {
            // The column index comes from columnInfo, so this write lands in whichever column was
            // resolved for app_version at injection.
            proxyState.getRow$realm().setString(columnInfo.app_versionIndex, value);
        }
    }

    /**
     * Same validity check and string read as app_version, against the pid column.
     */
    @Override
    public String realmGet$pid() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.pidIndex);
    }

    /**
     * Same two-path logic as the app_version setter: default-value write while under construction,
     * checked row write afterwards, and setNull for null.
     */
    @Override
    public void realmSet$pid(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                // A null default is stored as an empty cell, matching the nullable column that
                // validateTable requires.
                row.getTable().setNull(columnInfo.pidIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.pidIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.pidIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.pidIndex, value);
        }
    }

    /**
     * Reads the uid string cell after checking that the Realm is still usable.
     */
    @Override
    public String realmGet$uid() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.uidIndex);
    }

    /**
     * uid setter with the same construction-time and post-construction branches as the other
     * string setters.
     */
    @Override
    public void realmSet$uid(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.uidIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.uidIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.uidIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.uidIndex, value);
        }
    }

    /**
     * Reads the folderId cell; calling this before injection fails, because proxyState is still
     * null.
     */
    @Override
    public String realmGet$folderId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.folderIdIndex);
    }

    /**
     * folderId setter; a value set while under construction with defaults refused is silently
     * dropped.
     */
    @Override
    public void realmSet$folderId(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.folderIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.folderIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.folderIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.folderIdIndex, value);
        }
    }

    /**
     * Reads the parentDevTid string cell through the cached column index.
     */
    @Override
    public String realmGet$parentDevTid() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.parentDevTidIndex);
    }

    /**
     * parentDevTid setter following the shared pattern: table write with the default flag during
     * construction, checked row write after.
     */
    @Override
    public void realmSet$parentDevTid(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.parentDevTidIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.parentDevTidIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.parentDevTidIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.parentDevTidIndex, value);
        }
    }

    /**
     * Reads the devTid string cell after the Realm validity check.
     */
    @Override
    public String realmGet$devTid() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.devTidIndex);
    }

    /**
     * devTid setter; null always becomes setNull on either path, never an empty string.
     */
    @Override
    public void realmSet$devTid(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.devTidIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.devTidIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.devTidIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.devTidIndex, value);
        }
    }

    /**
     * Reads the devType string cell through the cached column index.
     */
    @Override
    public String realmGet$devType() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.devTypeIndex);
    }

    /**
     * devType setter with the same two write paths as the other string fields.
     */
    @Override
    public void realmSet$devType(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.devTypeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.devTypeIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.devTypeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.devTypeIndex, value);
        }
    }

    /**
     * The cell is stored as a long. isNull is checked first so an empty cell maps to a null
     * Integer instead of 0. The value is narrowed to int, which keeps only its low 32 bits, so a
     * stored 4294967297 would read back as 1; values written through realmSet$devSort always fit.
     */
    @Override
    public Integer realmGet$devSort() {
        proxyState.getRealm$realm().checkIfValid();
        return (Integer) (proxyState.getRow$realm().isNull(columnInfo.devSortIndex) ? null : (int) proxyState.getRow$realm().getLong(columnInfo.devSortIndex));
    }

    /**
     * Accepts null to clear the cell. A non-null Integer is unboxed and widened to long, so -5 is
     * stored as -5L and reads back unchanged.
     */
    @Override
    public void realmSet$devSort(Integer value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.devSortIndex, row.getIndex(), true);
            } else {
                // value is unboxed here for setLong. The null case is handled just above, so
                // unboxing never meets a null.
                row.getTable().setLong(columnInfo.devSortIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.devSortIndex);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.devSortIndex, (long) value);
        }
    }

    /**
     * Reads the devData string cell after the Realm validity check.
     */
    @Override
    public String realmGet$devData() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.devDataIndex);
    }

    /**
     * devData setter, the last of the nine, with the same default-value and checked-write
     * branches.
     */
    @Override
    public void realmSet$devData(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.devDataIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.devDataIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.devDataIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.devDataIndex, value);
        }
    }

    /**
     * Describes the schema this proxy expects: the class name plus nine properties whose types
     * match the ColumnInfo registrations. Every property has all three flags false, so none is a
     * primary key, indexed or required. This agrees with validateTable, which rejects a primary
     * key and non-nullable columns.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("HekrNewDeviceCache");
        builder.addProperty("app_version", RealmFieldType.STRING, false, false, false);
        builder.addProperty("pid", RealmFieldType.STRING, false, false, false);
        builder.addProperty("uid", RealmFieldType.STRING, false, false, false);
        builder.addProperty("folderId", RealmFieldType.STRING, false, false, false);
        builder.addProperty("parentDevTid", RealmFieldType.STRING, false, false, false);
        builder.addProperty("devTid", RealmFieldType.STRING, false, false, false);
        builder.addProperty("devType", RealmFieldType.STRING, false, false, false);
        builder.addProperty("devSort", RealmFieldType.INTEGER, false, false, false);
        builder.addProperty("devData", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Built once at class initialisation; getExpectedObjectSchemaInfo returns this same instance
     * on every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Checks an existing table against this model and returns the resolved column indices,
     * throwing RealmMigrationNeededException at the first mismatch. The steps run in this order:
     * the table exists, the column count, a name-to-type map, the index lookup, no primary key,
     * then presence, type and nullability for each field.
     */
    public static HekrNewDeviceCacheColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // Without the table, none of the checks below can run, so a missing class fails
        // immediately.
        if (!sharedRealm.hasTable("class_HekrNewDeviceCache")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'HekrNewDeviceCache' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_HekrNewDeviceCache");
        final long columnCount = table.getColumnCount();
        // Fewer than nine columns always fails. More than nine is only logged when
        // allowExtraColumns is true: 11 columns logs a debug message and continues, while the same
        // table throws when the flag is false.
        if (columnCount != 9) {
            if (columnCount < 9) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 9 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 9 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 9 but was " + columnCount);
            }
        }
        // Maps every column in the file to its type, extra columns included, so the per-field
        // checks below can test presence and type by name.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The index map is built here, ahead of the per-field checks, because the nullability
        // checks need the column indices.
        final HekrNewDeviceCacheColumnInfo columnInfo = new HekrNewDeviceCacheColumnInfo(sharedRealm, table);

        // This model has no primary key, so any primary key found on the table is a schema
        // difference that needs a migration.
        if (table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key defined for field " + table.getColumnName(table.getPrimaryKey()) + " was removed.");
        }

        // The same three checks repeat for all nine fields: the column must exist, have the
        // expected RealmFieldType, and be nullable.
        if (!columnTypes.containsKey("app_version")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'app_version' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // The type comes from the map built above; a column with the right name but another type,
        // such as INTEGER, fails here.
        if (columnTypes.get("app_version") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'app_version' in existing Realm file.");
        }
        // The setters clear cells with setNull, which needs a nullable column, so a non-nullable
        // app_version column is a mismatch.
        if (!table.isColumnNullable(columnInfo.app_versionIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'app_version' is required. Either set @Required to field 'app_version' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("pid")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'pid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("pid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'pid' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.pidIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'pid' is required. Either set @Required to field 'pid' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("uid")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'uid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("uid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'uid' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.uidIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'uid' is required. Either set @Required to field 'uid' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("folderId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'folderId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("folderId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'folderId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.folderIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'folderId' is required. Either set @Required to field 'folderId' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("parentDevTid")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'parentDevTid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("parentDevTid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'parentDevTid' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.parentDevTidIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'parentDevTid' is required. Either set @Required to field 'parentDevTid' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("devTid")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'devTid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("devTid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'devTid' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.devTidIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'devTid' is required. Either set @Required to field 'devTid' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("devType")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'devType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("devType") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'devType' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.devTypeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'devType' is required. Either set @Required to field 'devType' or migrate using RealmObjectSchema.setNullable().");
        }

        // devSort is checked for INTEGER, the column type its accessors use via getLong and
        // setLong.
        if (!columnTypes.containsKey("devSort")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'devSort' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("devSort") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Integer' for field 'devSort' in existing Realm file.");
        }
        // devSort must be nullable so that a null Integer can be stored as an empty cell instead
        // of failing.
        if (!table.isColumnNullable(columnInfo.devSortIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'devSort' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'devSort' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("devData")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'devData' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("devData") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'devData' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.devDataIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'devData' is required. Either set @Required to field 'devData' or migrate using RealmObjectSchema.setNullable().");
        }

        // Reaching this point means every check passed; the caller gets the index map built above.
        return columnInfo;
    }

    /**
     * The class name prefixed with class_, the same string that validateTable looks up in the
     * shared Realm.
     */
    public static String getTableName() {
        return "class_HekrNewDeviceCache";
    }

    /**
     * Returns the shared unmodifiable list, so callers cannot add or remove names.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new managed object, then copies in only the keys present in json. An absent key
     * leaves the column as created, and an explicit JSON null clears it. A new row is created on
     * every call.
     */
    @SuppressWarnings("cast")
    public static HekrNewDeviceCache createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String> emptyList();
        // The true argument lets the new object take its default values; the JSON values written
        // below then replace them field by field.
        HekrNewDeviceCache obj = realm.createObjectInternal(HekrNewDeviceCache.class, true, excludeFields);
        final HekrNewDeviceCacheRealmProxyInterface objProxy = (HekrNewDeviceCacheRealmProxyInterface) obj;
        // has and isNull are tested separately, so a key set to JSON null clears the field while a
        // missing key leaves it untouched.
        if (json.has("app_version")) {
            if (json.isNull("app_version")) {
                objProxy.realmSet$app_version(null);
            } else {
                // getString coerces non-string values, so a JSON number 12 is stored as the string
                // "12".
                objProxy.realmSet$app_version((String) json.getString("app_version"));
            }
        }
        if (json.has("pid")) {
            if (json.isNull("pid")) {
                objProxy.realmSet$pid(null);
            } else {
                objProxy.realmSet$pid((String) json.getString("pid"));
            }
        }
        if (json.has("uid")) {
            if (json.isNull("uid")) {
                objProxy.realmSet$uid(null);
            } else {
                objProxy.realmSet$uid((String) json.getString("uid"));
            }
        }
        if (json.has("folderId")) {
            if (json.isNull("folderId")) {
                objProxy.realmSet$folderId(null);
            } else {
                objProxy.realmSet$folderId((String) json.getString("folderId"));
            }
        }
        if (json.has("parentDevTid")) {
            if (json.isNull("parentDevTid")) {
                objProxy.realmSet$parentDevTid(null);
            } else {
                objProxy.realmSet$parentDevTid((String) json.getString("parentDevTid"));
            }
        }
        if (json.has("devTid")) {
            if (json.isNull("devTid")) {
                objProxy.realmSet$devTid(null);
            } else {
                objProxy.realmSet$devTid((String) json.getString("devTid"));
            }
        }
        if (json.has("devType")) {
            if (json.isNull("devType")) {
                objProxy.realmSet$devType(null);
            } else {
                objProxy.realmSet$devType((String) json.getString("devType"));
            }
        }
        if (json.has("devSort")) {
            if (json.isNull("devSort")) {
                objProxy.realmSet$devSort(null);
            } else {
                // getInt accepts numbers and numeric strings and throws JSONException otherwise; a
                // fractional 2.9 is truncated to 2.
                objProxy.realmSet$devSort((int) json.getInt("devSort"));
            }
        }
        if (json.has("devData")) {
            if (json.isNull("devData")) {
                objProxy.realmSet$devData(null);
            } else {
                objProxy.realmSet$devData((String) json.getString("devData"));
            }
        }
        // The returned object is the managed one from createObjectInternal, already holding the
        // JSON values.
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a new unmanaged HekrNewDeviceCache, then copies
     * it into the Realm with copyToRealm. Keys may come in any order and unknown keys are skipped.
     * If parsing throws, nothing has been written to the Realm yet.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static HekrNewDeviceCache createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        HekrNewDeviceCache obj = new HekrNewDeviceCache();
        final HekrNewDeviceCacheRealmProxyInterface objProxy = (HekrNewDeviceCacheRealmProxyInterface) obj;
        // The reader must be positioned at the start of an object; beginObject throws otherwise.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("app_version")) {
                // A JSON null must be consumed with skipValue before the field is set to null;
                // otherwise the next nextName call would find the null token still pending.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$app_version(null);
                } else {
                    // nextString also accepts a number token and returns its text, so 7 becomes
                    // "7".
                    objProxy.realmSet$app_version((String) reader.nextString());
                }
            } else if (name.equals("pid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$pid(null);
                } else {
                    objProxy.realmSet$pid((String) reader.nextString());
                }
            } else if (name.equals("uid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$uid(null);
                } else {
                    objProxy.realmSet$uid((String) reader.nextString());
                }
            } else if (name.equals("folderId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$folderId(null);
                } else {
                    objProxy.realmSet$folderId((String) reader.nextString());
                }
            } else if (name.equals("parentDevTid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$parentDevTid(null);
                } else {
                    objProxy.realmSet$parentDevTid((String) reader.nextString());
                }
            } else if (name.equals("devTid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$devTid(null);
                } else {
                    objProxy.realmSet$devTid((String) reader.nextString());
                }
            } else if (name.equals("devType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$devType(null);
                } else {
                    objProxy.realmSet$devType((String) reader.nextString());
                }
            } else if (name.equals("devSort")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$devSort(null);
                } else {
                    // nextInt throws if the token is not a number that fits an int, such as 1.5 or
                    // a non-numeric string.
                    objProxy.realmSet$devSort((int) reader.nextInt());
                }
            } else if (name.equals("devData")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$devData(null);
                } else {
                    objProxy.realmSet$devData((String) reader.nextString());
                }
            } else {
                // Unrecognised keys are skipped, nested objects and arrays included, so extra JSON
                // data does not stop parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Only now does the object enter the Realm; the managed copy returned by copyToRealm
        // replaces the local reference.
        obj = realm.copyToRealm(obj);
        return obj;
    }

    /**
     * Returns a managed object for the given one, copying only when needed. Checks run in order.
     * An object managed by a Realm on another thread is rejected. One managed by a Realm with the
     * same path is returned as is. One already in cache returns its earlier copy. Anything else is
     * copied.
     */
    public static HekrNewDeviceCache copyOrUpdate(Realm realm, HekrNewDeviceCache object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // The thread check comes before the path check, so an object from the same file but
        // another thread is rejected rather than handed back.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // cache is keyed by the source object, so a source already copied through this map returns
        // its earlier managed result instead of a second row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (HekrNewDeviceCache) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new managed row without default values and copies all nine fields from newObject
     * through the accessor interface.
     */
    public static HekrNewDeviceCache copy(Realm realm, HekrNewDeviceCache newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (HekrNewDeviceCache) cachedRealmObject;
        } else {
            // false here stops the new row from taking default values; every field is set
            // explicitly right after.
            HekrNewDeviceCache realmObject = realm.createObjectInternal(HekrNewDeviceCache.class, false, Collections.<String>emptyList());
            // The source is registered in cache before its fields are copied, so a later lookup of
            // the same source with this map returns this row.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            HekrNewDeviceCacheRealmProxyInterface realmObjectSource = (HekrNewDeviceCacheRealmProxyInterface) newObject;
            HekrNewDeviceCacheRealmProxyInterface realmObjectCopy = (HekrNewDeviceCacheRealmProxyInterface) realmObject;
            realmObjectCopy.realmSet$app_version(realmObjectSource.realmGet$app_version());
            realmObjectCopy.realmSet$pid(realmObjectSource.realmGet$pid());
            realmObjectCopy.realmSet$uid(realmObjectSource.realmGet$uid());
            realmObjectCopy.realmSet$folderId(realmObjectSource.realmGet$folderId());
            realmObjectCopy.realmSet$parentDevTid(realmObjectSource.realmGet$parentDevTid());
            realmObjectCopy.realmSet$devTid(realmObjectSource.realmGet$devTid());
            realmObjectCopy.realmSet$devType(realmObjectSource.realmGet$devType());
            realmObjectCopy.realmSet$devSort(realmObjectSource.realmGet$devSort());
            realmObjectCopy.realmSet$devData(realmObjectSource.realmGet$devData());
            return realmObject;
        }
    }

    /**
     * Writes one object into a new row through native table setters and returns its row index. An
     * object already managed at the same Realm path is not copied; its existing row index is
     * returned. Null fields are skipped, so those cells stay as the row was created.
     */
    public static long insert(Realm realm, HekrNewDeviceCache object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(HekrNewDeviceCache.class);
        // The native table pointer and column map are fetched once and reused for every cell write
        // below.
        long tableNativePtr = table.getNativePtr();
        HekrNewDeviceCacheColumnInfo columnInfo = (HekrNewDeviceCacheColumnInfo) realm.schema.getColumnInfo(HekrNewDeviceCache.class);
        // A new row is created for every object that reaches this point, because there is no
        // primary key to match an existing row.
        long rowIndex = OsObject.createRow(table);
        // The row index is cached against the object before any cell is written.
        cache.put(object, rowIndex);
        String realmGet$app_version = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$app_version();
        if (realmGet$app_version != null) {
            // The final false marks this as an ordinary write, not a default value, in contrast to
            // the setters' construction path.
            Table.nativeSetString(tableNativePtr, columnInfo.app_versionIndex, rowIndex, realmGet$app_version, false);
        }
        String realmGet$pid = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$pid();
        if (realmGet$pid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pidIndex, rowIndex, realmGet$pid, false);
        }
        String realmGet$uid = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$uid();
        if (realmGet$uid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.uidIndex, rowIndex, realmGet$uid, false);
        }
        String realmGet$folderId = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$folderId();
        if (realmGet$folderId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.folderIdIndex, rowIndex, realmGet$folderId, false);
        }
        String realmGet$parentDevTid = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$parentDevTid();
        if (realmGet$parentDevTid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.parentDevTidIndex, rowIndex, realmGet$parentDevTid, false);
        }
        String realmGet$devTid = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$devTid();
        if (realmGet$devTid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.devTidIndex, rowIndex, realmGet$devTid, false);
        }
        String realmGet$devType = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$devType();
        if (realmGet$devType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.devTypeIndex, rowIndex, realmGet$devType, false);
        }
        Integer realmGet$devSort = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$devSort();
        if (realmGet$devSort != null) {
            // devSort is widened to long for the integer column; a null devSort is skipped like
            // the strings.
            Table.nativeSetLong(tableNativePtr, columnInfo.devSortIndex, rowIndex, realmGet$devSort.longValue(), false);
        }
        String realmGet$devData = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$devData();
        if (realmGet$devData != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.devDataIndex, rowIndex, realmGet$devData, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert: walks the iterator once and skips any object already in cache, so an
     * object that appears twice yields a single row. Objects managed at the same Realm path are
     * recorded with their existing row index and not written.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(HekrNewDeviceCache.class);
        long tableNativePtr = table.getNativePtr();
        HekrNewDeviceCacheColumnInfo columnInfo = (HekrNewDeviceCacheColumnInfo) realm.schema.getColumnInfo(HekrNewDeviceCache.class);
        HekrNewDeviceCache object = null;
        while (objects.hasNext()) {
            // Each element is cast to HekrNewDeviceCache, so the iterator must yield only this
            // model; any other type throws ClassCastException.
            object = (HekrNewDeviceCache) objects.next();
            // An object seen earlier in this iterator, or in an earlier call that shared the same
            // map, is not inserted again.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // Same per-field logic as the single insert: null values are left unwritten in the
                // new row.
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$app_version = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$app_version();
                if (realmGet$app_version != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.app_versionIndex, rowIndex, realmGet$app_version, false);
                }
                String realmGet$pid = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$pid();
                if (realmGet$pid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.pidIndex, rowIndex, realmGet$pid, false);
                }
                String realmGet$uid = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$uid();
                if (realmGet$uid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.uidIndex, rowIndex, realmGet$uid, false);
                }
                String realmGet$folderId = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$folderId();
                if (realmGet$folderId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.folderIdIndex, rowIndex, realmGet$folderId, false);
                }
                String realmGet$parentDevTid = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$parentDevTid();
                if (realmGet$parentDevTid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.parentDevTidIndex, rowIndex, realmGet$parentDevTid, false);
                }
                String realmGet$devTid = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$devTid();
                if (realmGet$devTid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.devTidIndex, rowIndex, realmGet$devTid, false);
                }
                String realmGet$devType = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$devType();
                if (realmGet$devType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.devTypeIndex, rowIndex, realmGet$devType, false);
                }
                Integer realmGet$devSort = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$devSort();
                if (realmGet$devSort != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.devSortIndex, rowIndex, realmGet$devSort.longValue(), false);
                }
                String realmGet$devData = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$devData();
                if (realmGet$devData != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.devDataIndex, rowIndex, realmGet$devData, false);
                }
            }
        }
    }

    /**
     * Like the single insert, but null fields are written explicitly with nativeSetNull instead of
     * skipped, so all nine cells are set. With no primary key there is no existing row to match,
     * so an object not managed at this Realm's path always gets a new row.
     */
    public static long insertOrUpdate(Realm realm, HekrNewDeviceCache object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(HekrNewDeviceCache.class);
        long tableNativePtr = table.getNativePtr();
        HekrNewDeviceCacheColumnInfo columnInfo = (HekrNewDeviceCacheColumnInfo) realm.schema.getColumnInfo(HekrNewDeviceCache.class);
        long rowIndex = OsObject.createRow(table);
        // The new row is cached against the object before its cells are filled, as in insert.
        cache.put(object, rowIndex);
        String realmGet$app_version = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$app_version();
        if (realmGet$app_version != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.app_versionIndex, rowIndex, realmGet$app_version, false);
        } else {
            // Explicit null: the cell is cleared rather than left as the row was created.
            Table.nativeSetNull(tableNativePtr, columnInfo.app_versionIndex, rowIndex, false);
        }
        String realmGet$pid = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$pid();
        if (realmGet$pid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.pidIndex, rowIndex, realmGet$pid, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.pidIndex, rowIndex, false);
        }
        String realmGet$uid = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$uid();
        if (realmGet$uid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.uidIndex, rowIndex, realmGet$uid, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.uidIndex, rowIndex, false);
        }
        String realmGet$folderId = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$folderId();
        if (realmGet$folderId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.folderIdIndex, rowIndex, realmGet$folderId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.folderIdIndex, rowIndex, false);
        }
        String realmGet$parentDevTid = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$parentDevTid();
        if (realmGet$parentDevTid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.parentDevTidIndex, rowIndex, realmGet$parentDevTid, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.parentDevTidIndex, rowIndex, false);
        }
        String realmGet$devTid = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$devTid();
        if (realmGet$devTid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.devTidIndex, rowIndex, realmGet$devTid, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.devTidIndex, rowIndex, false);
        }
        String realmGet$devType = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$devType();
        if (realmGet$devType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.devTypeIndex, rowIndex, realmGet$devType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.devTypeIndex, rowIndex, false);
        }
        Integer realmGet$devSort = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$devSort();
        if (realmGet$devSort != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.devSortIndex, rowIndex, realmGet$devSort.longValue(), false);
        } else {
            // A null devSort is cleared the same way as the string columns.
            Table.nativeSetNull(tableNativePtr, columnInfo.devSortIndex, rowIndex, false);
        }
        String realmGet$devData = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$devData();
        if (realmGet$devData != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.devDataIndex, rowIndex, realmGet$devData, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.devDataIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: the same cache and same-path handling as the batch insert,
     * with every cell written, nulls included.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(HekrNewDeviceCache.class);
        long tableNativePtr = table.getNativePtr();
        HekrNewDeviceCacheColumnInfo columnInfo = (HekrNewDeviceCacheColumnInfo) realm.schema.getColumnInfo(HekrNewDeviceCache.class);
        HekrNewDeviceCache object = null;
        while (objects.hasNext()) {
            object = (HekrNewDeviceCache) objects.next();
            // Objects already in cache are skipped, so an object given twice is written once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // Each new row is recorded in cache before its cells are written.
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$app_version = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$app_version();
                if (realmGet$app_version != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.app_versionIndex, rowIndex, realmGet$app_version, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.app_versionIndex, rowIndex, false);
                }
                String realmGet$pid = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$pid();
                if (realmGet$pid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.pidIndex, rowIndex, realmGet$pid, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.pidIndex, rowIndex, false);
                }
                String realmGet$uid = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$uid();
                if (realmGet$uid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.uidIndex, rowIndex, realmGet$uid, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.uidIndex, rowIndex, false);
                }
                String realmGet$folderId = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$folderId();
                if (realmGet$folderId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.folderIdIndex, rowIndex, realmGet$folderId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.folderIdIndex, rowIndex, false);
                }
                String realmGet$parentDevTid = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$parentDevTid();
                if (realmGet$parentDevTid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.parentDevTidIndex, rowIndex, realmGet$parentDevTid, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.parentDevTidIndex, rowIndex, false);
                }
                String realmGet$devTid = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$devTid();
                if (realmGet$devTid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.devTidIndex, rowIndex, realmGet$devTid, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.devTidIndex, rowIndex, false);
                }
                String realmGet$devType = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$devType();
                if (realmGet$devType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.devTypeIndex, rowIndex, realmGet$devType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.devTypeIndex, rowIndex, false);
                }
                Integer realmGet$devSort = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$devSort();
                if (realmGet$devSort != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.devSortIndex, rowIndex, realmGet$devSort.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.devSortIndex, rowIndex, false);
                }
                String realmGet$devData = ((HekrNewDeviceCacheRealmProxyInterface)object).realmGet$devData();
                if (realmGet$devData != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.devDataIndex, rowIndex, realmGet$devData, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.devDataIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed object, bounded by maxDepth and shared through cache.
     * Returns null when realmObject is null or currentDepth exceeds maxDepth; with maxDepth 0,
     * depth 0 is copied and depth 1 returns null.
     */
    public static HekrNewDeviceCache createDetachedCopy(HekrNewDeviceCache realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        HekrNewDeviceCache unmanagedObject;
        // cache maps each managed source to its unmanaged copy and the smallest depth at which it
        // was copied.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject == null) {
            unmanagedObject = new HekrNewDeviceCache();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // A copy made at the same or a shallower depth is returned unchanged. If this request
            // is shallower, for example depth 1 after an earlier copy at depth 3, the same
            // unmanaged object is refilled below and minDepth is lowered to 1.
            if (currentDepth >= cachedObject.minDepth) {
                return (HekrNewDeviceCache) cachedObject.object;
            }
            unmanagedObject = (HekrNewDeviceCache) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        HekrNewDeviceCacheRealmProxyInterface unmanagedCopy = (HekrNewDeviceCacheRealmProxyInterface) unmanagedObject;
        HekrNewDeviceCacheRealmProxyInterface realmSource = (HekrNewDeviceCacheRealmProxyInterface) realmObject;
        // All nine fields are copied by value through the accessor interface, so later changes to
        // the row do not reach the unmanaged copy.
        unmanagedCopy.realmSet$app_version(realmSource.realmGet$app_version());
        unmanagedCopy.realmSet$pid(realmSource.realmGet$pid());
        unmanagedCopy.realmSet$uid(realmSource.realmGet$uid());
        unmanagedCopy.realmSet$folderId(realmSource.realmGet$folderId());
        unmanagedCopy.realmSet$parentDevTid(realmSource.realmGet$parentDevTid());
        unmanagedCopy.realmSet$devTid(realmSource.realmGet$devTid());
        unmanagedCopy.realmSet$devType(realmSource.realmGet$devType());
        unmanagedCopy.realmSet$devSort(realmSource.realmGet$devSort());
        unmanagedCopy.realmSet$devData(realmSource.realmGet$devData());

        return unmanagedObject;
    }

    /**
     * Exposes the proxy's Realm and row to the static helpers, such as the same-path checks in
     * copyOrUpdate and insert.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the row's identity, not its field values: the Realm path, the table name and the row
     * index, mixed with the usual 17 and 31 multipliers. This agrees with equals, which compares
     * the same three values.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The index is folded as rowIndex ^ (rowIndex >>> 32), so row 5 contributes 5, and only
        // indices of 2^32 or more mix in high bits.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Equal only to another proxy of exactly this class for the same row: same Realm path, same
     * table name and same row index. Field contents are not compared, so two rows holding
     * identical values are not equal, and an unmanaged HekrNewDeviceCache is never equal to a
     * proxy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HekrNewDeviceCacheRealmProxy aHekrNewDeviceCache = (HekrNewDeviceCacheRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aHekrNewDeviceCache.proxyState.getRealm$realm().getPath();
        // Paths are compared null-safely; two null paths count as a match.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aHekrNewDeviceCache.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row indices identify the same row only once path and table name agree, which is why they
        // are compared last.
        if (proxyState.getRow$realm().getIndex() != aHekrNewDeviceCache.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
