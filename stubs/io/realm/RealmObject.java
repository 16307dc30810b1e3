// Stand-in replacing Realm's class io.realm.RealmObject, for running under Robolectric/JVM.
package io.realm;

/**
 * Plain base of the model classes. It declares no fields (Gson skips fields declared here) and
 * implements nothing; its public no-arg constructor lets Serializable subclasses deserialise.
 */
public abstract class RealmObject {
    public RealmObject() {
    }
}
