/*
 * Copies a non-empty "token" response header into BaseApp so later requests send it; a missing or
 * empty header leaves the stored token unchanged.
 */
package www.crionline.cn.library.api

import okhttp3.Interceptor
import okhttp3.Response
import www.crionline.cn.library.app.BaseApp

class HttpResponseHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {

        val originalResponse = chain.proceed(chain.request())
        if (!originalResponse.header("token").isNullOrEmpty()) {
            BaseApp.instance.token = originalResponse.header("token")!!
        }

        return originalResponse

    }
}
