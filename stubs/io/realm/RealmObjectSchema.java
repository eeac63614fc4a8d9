// Stand-in for Realm 4.x (not runnable off-device): only the members this app calls.
package io.realm;

import java.lang.reflect.Field;

public class RealmObjectSchema {
    private final Class<? extends RealmObject> modelClass;

    RealmObjectSchema(Class<? extends RealmObject> modelClass) {
        this.modelClass = modelClass;
    }

    public RealmFieldType getFieldType(String fieldName) {
        Class<?> type = RealmStore.field(modelClass, fieldName).getType();
        if (type == String.class) return RealmFieldType.STRING;
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class)
            return RealmFieldType.INTEGER;
        if (type == boolean.class || type == Boolean.class) return RealmFieldType.BOOLEAN;
        if (type == float.class || type == Float.class) return RealmFieldType.FLOAT;
        if (type == double.class || type == Double.class) return RealmFieldType.DOUBLE;
        // Realm also maps Date, byte[], linked objects and lists to field types; this stub throws
        // for them.
        throw new IllegalArgumentException("Field '" + fieldName + "' has unsupported type " + type.getName());
    }
}
