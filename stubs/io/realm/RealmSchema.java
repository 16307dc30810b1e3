// Stand-in replacing Realm's class io.realm.RealmSchema, for running under Robolectric/JVM.
package io.realm;

public class RealmSchema {
    private final Realm realm;

    RealmSchema(Realm realm) {
        this.realm = realm;
    }

    /**
     * Modules are opaque markers here, so any RealmObject class counts as part of the schema and
     * the result is never null (a caller throws on null before its first save). The class itself
     * is known only once this store has seen it; until then the schema reports no primary key,
     * which changes nothing because there is no stored object it could replace.
     */
    public RealmObjectSchema get(String className) {
        return new RealmObjectSchema(realm.knownClass(className));
    }
}
