// Stand-in replacing Realm's class io.realm.RealmObjectSchema, for running under Robolectric/JVM.
package io.realm;

public class RealmObjectSchema {
    private final Class<?> clazz;

    RealmObjectSchema(Class<?> clazz) {
        this.clazz = clazz;
    }

    /** True if the class has a field carrying an annotation named PrimaryKey. */
    public boolean hasPrimaryKey() {
        return clazz != null && Realm.primaryKeyField(clazz) != null;
    }
}
