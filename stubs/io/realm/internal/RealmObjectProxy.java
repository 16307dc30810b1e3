// Stand-in replacing Realm's interface io.realm.internal.RealmObjectProxy, for running under Robolectric/JVM.
package io.realm.internal;

/** Nothing implements this here, so callers' instanceof checks are always false. */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
