/*
 * Sets the app's current token from BaseApp as a "token" header on every outgoing request,
 * replacing any token header already present, then passes the request on.
 */
package www.crionline.cn.library.api

import okhttp3.Interceptor
import okhttp3.Response
import www.crionline.cn.library.app.BaseApp

class HttpRequestHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        var request = originalRequest.newBuilder().header("token", BaseApp.instance.token)
            .method(originalRequest.method(), originalRequest.body())
            .build()
        return chain.proceed(request)

    }

}
