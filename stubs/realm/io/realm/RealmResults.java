// Stand-in for Realm Java (io.realm): only the members this app uses; an in-memory object store keyed by class.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> items;

    RealmResults(Realm realm, Class<E> clazz, List<E> items) {
        this.realm = realm;
        this.clazz = clazz;
        this.items = items;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        List<E> sorted = new ArrayList<>(items);
        sorted.sort(Realm.comparator(clazz, fieldName, sortOrder));
        return new RealmResults<>(realm, clazz, sorted);
    }

    /**
     * Real Realm throws outside a write transaction; this stub deletes without that check.
     */
    public boolean deleteAllFromRealm() {
        realm.deleteObjects(clazz, items);
        boolean any = !items.isEmpty();
        items.clear();
        return any;
    }
}
