/*
 * An Exception subclass whose message is optional and defaults to null.
 */
package www.crionline.cn.library.data.exception

class DataEmptyException(message: String? = null) : Exception(message)
