// Stand-in for Realm Java (io.realm): only the members this app uses; an in-memory object store keyed by class.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Object[]> conditions = new ArrayList<>();
    private String sortField;
    private Sort sortOrder = Sort.ASCENDING;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        Realm.field(clazz, fieldName);
        conditions.add(new Object[]{fieldName, value});
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort order) {
        Realm.field(clazz, fieldName);
        sortField = fieldName;
        sortOrder = order;
        return this;
    }

    private static boolean matches(Object actual, Object expected) {
        if (actual instanceof Number && expected instanceof Number) return ((Number) actual).longValue() == ((Number) expected).longValue();
        return actual == null ? expected == null : actual.equals(expected);
    }

    /**
     * The result is a list fixed at call time; Realm Java's RealmResults are live and follow later
     * changes to the data.
     */
    public RealmResults<E> findAll() {
        List<E> result = new ArrayList<>();
        outer:
        for (E item : realm.objects(clazz)) {
            for (Object[] c : conditions) if (!matches(Realm.get(item, (String) c[0]), c[1])) continue outer;
            result.add(item);
        }
        if (sortField != null) result.sort(Realm.comparator(clazz, sortField, sortOrder));
        return new RealmResults<>(realm, clazz, result);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }
}
