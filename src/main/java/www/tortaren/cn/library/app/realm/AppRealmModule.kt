package www.tortaren.cn.library.app.realm

/**
 * The library's own Realm module, added beside the default one.
 */
class AppRealmModule
