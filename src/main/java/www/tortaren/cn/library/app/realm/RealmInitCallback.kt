/*
 * Sets the default Realm from realmName, a caller-given schema version, the default module and
 * AppRealmModule.
 */
package www.tortaren.cn.library.app.realm

import android.app.Application

import io.realm.Realm
import io.realm.RealmConfiguration

interface RealmInitCallback {
    val realmName: String
    fun initRealm(mApplication: Application, mVersion: Long) {
        Realm.init(mApplication)
        // A schema change that needs migration deletes the stored data instead.
        val builder = RealmConfiguration.Builder()
                .name(realmName)
                .schemaVersion(mVersion)
                .deleteRealmIfMigrationNeeded()
        val config = builder.modules(Realm.getDefaultModule()!!, AppRealmModule())
                .build()
        Realm.setDefaultConfiguration( config)
    }
}
