// Stand-in replacing Realm's class io.realm.RealmResults, for running under Robolectric/JVM.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/** A snapshot list of the stored objects a query matched. */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final transient Realm realm;

    RealmResults(Realm realm, Collection<E> objects) {
        super(objects);
        this.realm = realm;
    }

    /** Removes exactly these objects from the store and empties this list. */
    public boolean deleteAllFromRealm() {
        boolean any = !isEmpty();
        realm.removeStored(this);
        clear();
        return any;
    }
}
