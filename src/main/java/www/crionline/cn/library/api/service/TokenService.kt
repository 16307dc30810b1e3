/*
 * Retrofit service that POSTs a TokenParameter as the body to dubboaction.act and emits the reply
 * as a TokenModel.
 */
package www.crionline.cn.library.api.service

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import www.crionline.cn.library.api.TokenModel
import www.crionline.cn.library.api.parameter.TokenParameter

interface TokenService {
    /**
     * The path is relative, so it resolves against the base URL of the Retrofit that creates this
     * service.
     */
    @POST("dubboaction.act")
    fun getToken(@Body mTokenParameter: TokenParameter): Observable<TokenModel>
}
