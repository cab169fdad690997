// Stand-in for Realm Java (io.realm): only the members this app uses; an in-memory object store keyed by class.
package io.realm;

import android.content.Context;
import io.realm.annotations.PrimaryKey;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Objects are stored (as copies made by copyToRealm/copyToRealmOrUpdate) per configuration file name and
 * class, keyed by their @PrimaryKey field; queries hand out the stored objects, copyFromRealm detached copies.
 * Writes must happen inside a transaction; cancelTransaction restores the state from beginTransaction.
 */
public class Realm {
    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<String, Map<Class<?>, LinkedHashMap<Object, Object>>> STORES = new HashMap<>();
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private final Map<Class<?>, LinkedHashMap<Object, Object>> store;
    private Map<Class<?>, LinkedHashMap<Object, Object>> snapshot;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        synchronized (STORES) {
            Map<Class<?>, LinkedHashMap<Object, Object>> s = STORES.get(configuration.getRealmFileName());
            if (s == null) STORES.put(configuration.getRealmFileName(), s = new HashMap<>());
            store = s;
        }
    }

    public static synchronized void init(Context context) {
        if (context == null) throw new IllegalArgumentException("Non-null context required.");
        // Only the context is recorded, so getDefaultInstance throws until setDefaultConfiguration
        // has run; Realm Java's init also installs a "default.realm" default configuration.
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return getInstance(defaultConfiguration);
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (applicationContext == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        return new Realm(configuration);
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (STORES) {
            return STORES.remove(configuration.getRealmFileName()) != null;
        }
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    // ---- transactions ----
    public void beginTransaction() {
        checkOpen();
        synchronized (store) {
            // The open-transaction check and snapshot belong to this instance only, so two
            // instances on one file can write at once and a cancel restores just its own snapshot;
            // Realm Java allows one write transaction per file at a time and blocks the rest.
            if (snapshot != null) throw new IllegalStateException("The Realm is already in a write transaction.");
            snapshot = new HashMap<>();
            for (Map.Entry<Class<?>, LinkedHashMap<Object, Object>> e : store.entrySet()) snapshot.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
        }
    }

    public void commitTransaction() {
        if (snapshot == null) throw new IllegalStateException("Not in a transaction.");
        snapshot = null;
    }

    public void cancelTransaction() {
        if (snapshot == null) throw new IllegalStateException("Not in a transaction.");
        synchronized (store) {
            store.clear();
            store.putAll(snapshot);
        }
        snapshot = null;
    }

    public boolean isInTransaction() {
        return snapshot != null;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
    }

    private void checkOpen() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
    }

    private void checkWrite() {
        checkOpen();
        if (snapshot == null) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    // ---- objects ----
    public <E extends RealmObject> E copyToRealm(E object) {
        return store(object, false);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return store(object, true);
    }

    public <E extends RealmObject> void insertOrUpdate(E object) {
        store(object, true);
    }

    @SuppressWarnings("unchecked")
    private <E> E store(E object, boolean update) {
        checkWrite();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        Field pk = primaryKey(object.getClass());
        // A class without @PrimaryKey gets a fresh key on every call, so copyToRealmOrUpdate just
        // adds another copy; Realm Java throws IllegalArgumentException when asked to update such
        // a class.
        Object key = pk == null ? new Object() : get(object, pk.getName());
        synchronized (store) {
            LinkedHashMap<Object, Object> table = table(object.getClass());
            if (!update && table.containsKey(key))
                throw new IllegalArgumentException("Primary key value already exists: " + key + " .");
            E copy = copy(object);
            table.put(key, copy);
            return copy;
        }
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> list = new ArrayList<>();
        for (E object : objects) list.add(copy(object));
        return list;
    }

    /**
     * Any object is copied, whether stored or not; Realm Java throws IllegalArgumentException for
     * an object that is not managed.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        return copy(object);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkWrite();
        synchronized (store) {
            table(clazz).clear();
        }
    }

    private LinkedHashMap<Object, Object> table(Class<?> clazz) {
        LinkedHashMap<Object, Object> table = store.get(clazz);
        if (table == null) store.put(clazz, table = new LinkedHashMap<>());
        return table;
    }

    @SuppressWarnings("unchecked")
    <E> List<E> objects(Class<E> clazz) {
        synchronized (store) {
            // The list holds the stored objects themselves, so setting their fields changes the
            // store even outside a transaction, which Realm Java refuses with
            // IllegalStateException.
            return new ArrayList<>((Collection<E>) table(clazz).values());
        }
    }

    void deleteObjects(Class<?> clazz, Collection<?> objects) {
        checkWrite();
        synchronized (store) {
            table(clazz).values().removeIf(stored -> {
                for (Object o : objects) if (o == stored) return true;
                return false;
            });
        }
    }

    // ---- reflection helpers ----
    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic()) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        return null;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) if (f.getName().equals(name)) return f;
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Object get(Object object, String name) {
        try {
            return field(object.getClass(), name).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <E> Comparator<E> comparator(Class<E> clazz, String fieldName, Sort order) {
        field(clazz, fieldName);
        Comparator<E> ascending = (a, b) -> {
            Comparable x = (Comparable) get(a, fieldName), y = (Comparable) get(b, fieldName);
            if (x == null || y == null) return x == y ? 0 : x == null ? -1 : 1;
            return x.compareTo(y);
        };
        return order == Sort.DESCENDING ? ascending.reversed() : ascending;
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        try {
            java.lang.reflect.Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Field f : fields(object.getClass())) {
                Object value = f.get(object);
                f.set(copy, value instanceof RealmObject ? copy(value) : value);
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot copy " + object.getClass().getName() + ": it needs a no-argument constructor", e);
        }
    }
}
