/*
 * Holds an optional list of strings, which defaults to null.
 */
package www.crionline.cn.library.api

data class TokenModel(val voList:List<String>? = null)
