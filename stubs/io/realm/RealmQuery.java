// Stand-in replacing Realm's class io.realm.RealmQuery, for running under Robolectric/JVM.
package io.realm;

import java.util.ArrayList;
import java.util.List;

/** Conditions are combined with AND and are checked by reading the named field by reflection. */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addCondition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addCondition(fieldName, value);
    }

    private RealmQuery<E> addCondition(String fieldName, Object value) {
        Realm.findField(clazz, fieldName); // fails now on an unknown field name
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    /** The stored object itself (it acts as the managed object), or null. */
    public E findFirst() {
        List<E> all = matches();
        return all.isEmpty() ? null : all.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, matches());
    }

    private List<E> matches() {
        List<E> result = new ArrayList<>();
        for (E object : realm.storedObjects(clazz)) {
            if (matches(object)) {
                result.add(object);
            }
        }
        return result;
    }

    private boolean matches(E object) {
        for (int i = 0; i < fields.size(); i++) {
            Object actual = Realm.readField(object, fields.get(i));
            Object wanted = values.get(i);
            boolean same;
            if (actual instanceof Number && wanted instanceof Number) {
                same = ((Number) actual).longValue() == ((Number) wanted).longValue();
            } else {
                same = actual == null ? wanted == null : actual.equals(wanted);
            }
            if (!same) {
                return false;
            }
        }
        return true;
    }
}
