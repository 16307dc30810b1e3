/*
 * Source tag for data passed to presenters: REMOTE, DB or CHANGE.
 */
package www.crionline.cn.library.data.repository

enum class DataTag { REMOTE, DB, CHANGE }
