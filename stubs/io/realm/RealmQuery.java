// Stand-in for Realm 4.x (not runnable off-device): only the members this app calls.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Conditions are joined by AND; or() starts a new AND group, so AND binds tighter than OR.
 * beginGroup()..endGroup() makes the conditions between them one condition.
 */
public class RealmQuery<E extends RealmObject> {
    private final RealmStore store;
    private final Class<E> modelClass;
    private List<List<Condition>> orGroups = new ArrayList<>();
    private final List<List<List<Condition>>> outerGroups = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> modelClass) {
        this.store = store;
        this.modelClass = modelClass;
        orGroups.add(new ArrayList<Condition>());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        Field field = RealmStore.field(modelClass, fieldName);
        if (field.getType() != String.class)
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was STRING, expected " + field.getType().getSimpleName() + ".");
        return add(new Condition(field, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        Field field = RealmStore.field(modelClass, fieldName);
        if (!isInteger(field.getType()))
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was INTEGER, expected " + field.getType().getSimpleName() + ".");
        return add(new Condition(field, value));
    }

    public RealmQuery<E> beginGroup() {
        outerGroups.add(orGroups);
        orGroups = new ArrayList<>();
        orGroups.add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        List<List<Condition>> group = orGroups;
        orGroups = outerGroups.remove(outerGroups.size() - 1);
        return add(new Condition(null, group));
    }

    public RealmQuery<E> or() {
        orGroups.add(new ArrayList<Condition>());
        return this;
    }

    /**
     * This stub reads the shared store even after the Realm that made the query is closed, where
     * Realm throws IllegalStateException.
     */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (RealmObject row : store.rowsOf(modelClass)) {
            if (matches(row)) found.add(modelClass.cast(row));
        }
        return new RealmResults<>(store, found);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    private RealmQuery<E> add(Condition condition) {
        orGroups.get(orGroups.size() - 1).add(condition);
        return this;
    }

    private boolean matches(RealmObject row) {
        return matches(orGroups, row);
    }

    private static boolean matches(List<List<Condition>> orGroups, RealmObject row) {
        for (List<Condition> group : orGroups) {
            boolean all = true;
            for (Condition condition : group) {
                if (!condition.matches(row)) {
                    all = false;
                    break;
                }
            }
            if (all) return true;
        }
        return false;
    }

    private static boolean isInteger(Class<?> type) {
        return type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class;
    }

    private static final class Condition {
        final Field field;
        final Object value;

        Condition(Field field, Object value) {
            this.field = field;
            this.value = value;
        }

        @SuppressWarnings("unchecked")
        boolean matches(RealmObject row) {
            if (field == null) return RealmQuery.matches((List<List<Condition>>) value, row);
            Object actual = RealmStore.read(field, row);
            if (actual == null || value == null) return actual == value;
            if (value instanceof Number) return ((Number) actual).longValue() == ((Number) value).longValue();
            return actual.equals(value);
        }
    }
}
