/*
 * Wraps Realm's default instance in extension helpers that save, find and delete RealmObject
 * entities. Writes go through transaction, which runs the action in one transaction and closes the
 * realm afterwards. Most reads open the realm with use and return copyFromRealm results, so
 * callers get detached objects that stay valid once the realm is closed. Queries come from
 * forEntity, built from the receiver's runtime class, and withQuery lets callers add conditions to
 * them.
 */
package www.tortaren.cn.library.data.tool

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmQuery

import www.crionline.cn.library.app.BaseApp

/**
 * Runs [action] inside a transaction on this realm and closes the realm afterwards.
 */
fun Realm.transaction(action: (Realm) -> Unit) = use {
    // Inside the use block this is the realm transaction was called on, so action works on the
    // same realm that use closes once the transaction ends.
    executeTransaction { action(this) }
}

/**
 * Picks upsert or plain insert from the schema, because copyToRealmOrUpdate only works for classes
 * with a primary key; keyless classes fall back to copyToRealm.
 */
fun <T : RealmObject> T.save() {
    val mRealm = Realm.getDefaultInstance()
    mRealm.transaction { realm ->
        if (hasPrimaryKey(realm))
            realm.copyToRealmOrUpdate(this)
        else
            realm.copyToRealm(this)
    }
}

fun <T : RealmObject> T.insert() {
    Realm.getDefaultInstance().transaction {
        it.copyToRealm(this)
    }
}

fun <T : Collection<RealmObject>> T.saveAll() {
    val mRealm = Realm.getDefaultInstance()
    mRealm.transaction {
        forEach {
            // Each element is checked on its own, so a mixed collection upserts the keyed objects
            // and appends the keyless ones.
            if (it.hasPrimaryKey(mRealm))
                mRealm.copyToRealmOrUpdate(it)
            else
                mRealm.copyToRealm(it)
        }
    }
}

@Suppress("unused")
fun <T : RealmObject> T.clearAll(query: (RealmQuery<T>) -> Unit) {
    Realm.getDefaultInstance().transaction { realm ->
        val result = forEntity(realm, this).withQuery(query).findAll()
        result?.deleteAllFromRealm()
    }
}

fun <T : RealmObject> T.find(query: (RealmQuery<T>) -> Unit): T? =
    Realm.getDefaultInstance().use { realm ->
        forEntity(realm, this).let { instance ->
            instance.withQuery(query).findFirst()?.let {
                // The copy is needed because use closes the realm before the caller reads the
                // result; no match gives null.
                realm.copyFromRealm(it)
            }
        }
    }

fun <T : RealmObject> T.queryAll(): MutableList<T>? =
    Realm.getDefaultInstance().use { realm ->
        forEntity(realm, this).let {
            realm.copyFromRealm(it.findAll())
        }
    }

fun <T : RealmObject> T.delete(myQuery: (RealmQuery<T>) -> Unit) {
    Realm.getDefaultInstance().transaction {
        forEntity(it, this).withQuery(myQuery).findAll()
            .deleteAllFromRealm()
    }
}

fun <T : RealmObject> T.deleteAll() {
    Realm.getDefaultInstance().transaction {
        forEntity(it, this).findAll()
            .deleteAllFromRealm()
    }
}

private inline fun <reified T> createApi(): T {
    val retrofit = BaseApp.instance.retrofit
    return retrofit.create(T::class.java)
}

fun closeRealm(){
    Realm.getDefaultInstance().let {
        if (!it.isClosed)
            it.close()
    }
}

private inline fun <reified T : RealmObject> createDbEntity(): T {
    val realm: Realm = Realm.getDefaultInstance()
    return realm.createObject(T::class.java)
}

private inline fun <reified T : RealmObject> find(): T? = Realm.getDefaultInstance().use { realm ->
    realm.where(T::class.java).findFirst()?.let {
        realm.copyFromRealm(it)
    }
}

private inline fun <reified T : RealmObject> find(mUUID: String): T? = with(Realm.getDefaultInstance()) {
    where(T::class.java).equalTo("mUUID", mUUID).findFirst()?.let {
        copyFromRealm(it)
    }
}

private inline fun <reified T : RealmObject> find(mPageValue: Int, mKeyValue: String): T =
    Realm.getDefaultInstance().use { realm ->
        val result = realm.where(T::class.java).equalTo("mPage", mPageValue).equalTo("mKey", mKeyValue).findFirst()
        // The non-null assertion makes a missing row for this page and key throw
        // NullPointerException rather than return null.
        realm.copyFromRealm(result!!)
    }

private inline fun <reified T : RealmObject> find(mFieldName: String, mValue: String): T =
    Realm.getDefaultInstance().use { realm ->
        val result = realm.where(T::class.java).equalTo(mFieldName, mValue).findFirst()
        realm.copyFromRealm(result!!)
    }

private inline fun <reified T : RealmObject> deleteAll() {
    Realm.getDefaultInstance().transaction {
        it.where(T::class.java).findAll().deleteAllFromRealm()
    }
}

/**
 * Runs block on the query and returns that same query, so block must add its conditions by calling
 * them on the query it gets; whatever block returns is dropped.
 */
private fun <T> T.withQuery(block: (T) -> Unit): T = apply { block(this) }

/**
 * Looks the class up in the schema by its simple name, e.g. a class Foo as "Foo"; a class missing
 * from the schema throws NullPointerException.
 */
private fun <T : RealmObject> T.hasPrimaryKey(realm: Realm) =
    realm.schema.get(this.javaClass.simpleName)?.hasPrimaryKey()
        ?: throw NullPointerException()

private fun <T : RealmObject> forEntity(realm: Realm, instance: T) =
    realm.where(instance.javaClass)
