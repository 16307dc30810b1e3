// Stand-in replacing Realm's class io.realm.Realm, for running under Robolectric/JVM.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An in-memory object store, one per configuration name, kept for the life of the JVM.
 * Objects held in the store play the part of managed objects: queries and createObject return
 * them directly, while copyToRealm stores a field-by-field copy and copyFromRealm hands out
 * copies. Copies are shallow (field values are shared). Every Realm instance is a fresh handle on
 * the shared store; all store access is synchronized on the store. A transaction holds the store
 * lock while it runs and is not rolled back if it throws.
 */
public class Realm implements Closeable {

    /** Stored objects per exact class, in insertion order. */
    private static final class Store {
        final Map<Class<?>, List<RealmObject>> byClass = new LinkedHashMap<>();
    }

    private static final Map<String, Store> STORES = new HashMap<>();
    private static final Object DEFAULT_MODULE = new Object();
    private static RealmConfiguration defaultConfiguration;

    private final Store store;
    private volatile boolean closed;

    private Realm(RealmConfiguration configuration) {
        synchronized (STORES) {
            Store s = STORES.get(configuration.name);
            if (s == null) {
                s = new Store();
                STORES.put(configuration.name, s);
            }
            this.store = s;
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    // ---- static API ----

    /** Sets a default configuration only if none is set yet, so calling it again loses nothing. */
    public static void init(Context context) {
        synchronized (STORES) {
            if (defaultConfiguration == null) {
                defaultConfiguration = new RealmConfiguration.Builder().build();
            }
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        synchronized (STORES) {
            defaultConfiguration = configuration;
        }
    }

    /** Uses the default configuration ("default.realm" if none was ever set). */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (STORES) {
            if (defaultConfiguration == null) {
                defaultConfiguration = new RealmConfiguration.Builder().build();
            }
            configuration = defaultConfiguration;
        }
        return new Realm(configuration);
    }

    /** A plain marker; RealmConfiguration.Builder.modules ignores it. */
    public static Object getDefaultModule() {
        return DEFAULT_MODULE;
    }

    // ---- instance API ----

    @Override
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        ensureOpen();
        synchronized (store) {
            transaction.execute(this);
        }
    }

    /** Stores a copy of the object and returns the stored copy. */
    public <E extends RealmObject> E copyToRealm(E object) {
        ensureOpen();
        E copy = copyOf(object);
        synchronized (store) {
            listFor(copy.getClass()).add(copy);
        }
        return copy;
    }

    /**
     * Like copyToRealm, but if the class has a primary-key field, a stored object with the same
     * key value is replaced (in place) by the copy.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        ensureOpen();
        E copy = copyOf(object);
        Field key = primaryKeyField(copy.getClass());
        synchronized (store) {
            List<RealmObject> list = listFor(copy.getClass());
            if (key != null) {
                Object keyValue = get(key, copy);
                for (int i = 0; i < list.size(); i++) {
                    Object stored = get(key, list.get(i));
                    if (stored == null ? keyValue == null : stored.equals(keyValue)) {
                        list.set(i, copy);
                        return copy;
                    }
                }
            }
            list.add(copy);
        }
        return copy;
    }

    public <E extends RealmObject> E copyFromRealm(E object) {
        ensureOpen();
        return copyOf(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        ensureOpen();
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyOf(object));
        }
        return copies;
    }

    /** Creates a new instance with its no-arg constructor, stores it and returns it. */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        ensureOpen();
        E object = newInstance(clazz);
        synchronized (store) {
            listFor(clazz).add(object);
        }
        return object;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        ensureOpen();
        return new RealmQuery<>(this, clazz);
    }

    public RealmSchema getSchema() {
        ensureOpen();
        return new RealmSchema(this);
    }

    // ---- package-private helpers for RealmQuery, RealmResults and RealmSchema ----

    /** A snapshot of the stored objects of exactly this class. */
    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> storedObjects(Class<E> clazz) {
        ensureOpen();
        synchronized (store) {
            List<RealmObject> list = store.byClass.get(clazz);
            return list == null ? new ArrayList<E>() : new ArrayList<>((List<E>) list);
        }
    }

    /** Removes exactly these objects (by identity) from the store. */
    void removeStored(Collection<? extends RealmObject> objects) {
        ensureOpen();
        synchronized (store) {
            for (RealmObject object : objects) {
                List<RealmObject> list = store.byClass.get(object.getClass());
                if (list == null) {
                    continue;
                }
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) == object) {
                        list.remove(i);
                        break;
                    }
                }
            }
        }
    }

    /** The stored class with this simple name, or null if this store has not seen one. */
    Class<?> knownClass(String simpleName) {
        synchronized (store) {
            for (Class<?> clazz : store.byClass.keySet()) {
                if (clazz.getSimpleName().equals(simpleName)) {
                    return clazz;
                }
            }
        }
        return null;
    }

    /** The first field, up to but excluding RealmObject, annotated with a PrimaryKey annotation. */
    static Field primaryKeyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                for (Annotation annotation : field.getAnnotations()) {
                    if (annotation.annotationType().getSimpleName().equals("PrimaryKey")) {
                        field.setAccessible(true);
                        return field;
                    }
                }
            }
        }
        return null;
    }

    /** The named instance field, searched up to but excluding RealmObject. */
    static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getName());
    }

    static Object readField(Object object, String name) {
        return get(findField(object.getClass(), name), object);
    }

    // ---- private ----

    private void ensureOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    private List<RealmObject> listFor(Class<?> clazz) {
        List<RealmObject> list = store.byClass.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            store.byClass.put(clazz, list);
        }
        return list;
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName() + " with a no-arg constructor", e);
        }
    }

    /** A new instance of the same class with every instance field copied, up to RealmObject. */
    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copyOf(E source) {
        if (source == null) {
            throw new IllegalArgumentException("Null objects cannot be copied");
        }
        E copy = (E) newInstance(source.getClass());
        try {
            for (Class<?> c = source.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(copy, field.get(source));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return copy;
    }
}
