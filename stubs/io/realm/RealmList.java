// Stand-in replacing Realm's class io.realm.RealmList, for running under Robolectric/JVM.
package io.realm;

import java.util.ArrayList;

/** An ordinary list; nothing is managed. */
public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
        super();
    }
}
