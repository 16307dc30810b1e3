package www.crionline.cn.library.api.parameter

/**
 * Body of the token request; ext is the time the token is asked for.
 */
class TokenParameter(val interfaceId: String = "token_01", var ext: Long = 0L)
