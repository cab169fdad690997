/*
 * Every call uses the static Realm set by the most recent getInstance, so callers pass their Realm
 * each time before using the helper. Writes run inside executeTransaction; reads copy the managed
 * results into an ArrayList.
 */
package kitchen.a.ak_oven.util;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.Sort;

/**
 * Realm operations of the module, on the Realm instance handed to getInstance. Queries return
 * detached copies in an ArrayList, so callers may change them outside a transaction.
 */
public class RealmOperationHelper {
    /**
     * Shared by all callers; each getInstance overwrites it.
     */
    private static Realm mRealm;

    /**
     * The holder class creates the single instance lazily, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final RealmOperationHelper INSTANCE = new RealmOperationHelper();
    }

    public static RealmOperationHelper getInstance(Realm realm) {
        mRealm = realm;
        return SingletonHolder.INSTANCE;
    }

    public <E extends RealmObject> void addOrUpdate(final E object) {
        // copyToRealmOrUpdate needs a primary key on the class; an existing row with that key is
        // replaced.
        mRealm.executeTransaction(realm -> realm.copyToRealmOrUpdate(object));
    }

    public <E extends RealmObject> List<E> queryAll(Class<E> clazz) {
        return new ArrayList<>(mRealm.copyFromRealm(mRealm.where(clazz).findAll()));
    }

    public <E extends RealmObject> List<E> queryAllByDescending(Class<E> clazz, String fieldName) {
        // Sorted before copying; copyFromRealm keeps that order.
        return new ArrayList<>(mRealm.copyFromRealm(mRealm.where(clazz).findAll().sort(fieldName, Sort.DESCENDING)));
    }

    public <E extends RealmObject> List<E> queryByFieldAll(Class<E> clazz, String fieldName, String value) {
        return new ArrayList<>(mRealm.copyFromRealm(mRealm.where(clazz).equalTo(fieldName, value).findAll()));
    }

    public <E extends RealmObject> void deleteByField(final Class<E> clazz, final String fieldName, final String value) {
        // Deletes every matching row; when none match, the transaction changes nothing.
        mRealm.executeTransaction(realm -> realm.where(clazz).equalTo(fieldName, value).findAll().deleteAllFromRealm());
    }
}
