// Stand-in replacing Realm's class io.realm.RealmConfiguration, for running under Robolectric/JVM.
package io.realm;

/** Only the name matters: it selects which in-memory store a Realm uses. */
public class RealmConfiguration {
    static final String DEFAULT_NAME = "default.realm";

    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {
        private String name = DEFAULT_NAME;

        public Builder() {
        }

        public Builder name(String name) {
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            this.name = name;
            return this;
        }

        /** Accepted and ignored: nothing is persisted, so there is nothing to migrate. */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        /** Accepted and ignored, as above. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        /** Accepted and ignored: every class that extends RealmObject may be stored. */
        public Builder modules(Object baseModule, Object... additionalModules) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
