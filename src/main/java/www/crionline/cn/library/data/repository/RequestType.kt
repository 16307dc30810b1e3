/*
 * The kind of data request: DEFAULT, REFRESH or LOAD.
 */
package www.crionline.cn.library.data.repository

enum class RequestType { DEFAULT, REFRESH, LOAD }
