/*
 * Maps each BASEURL constant to a fixed portal or development server root that can serve as a
 * Retrofit base URL.
 */
package www.crionline.cn.library.api

class HttpBaseUrlManager {
    companion object{
        /**
         * The when covers every BASEURL constant, so adding a constant without a branch fails to
         * compile; each result ends in a slash, as Retrofit requires.
         */
        fun getBaseUrl(base:BASEURL):String{
            return when(base){
                BASEURL.HONGKONG -> "http://203.0.113.10:8080/portal/"
                BASEURL.URL60 -> "http://203.0.113.60:8080/portal/"
                BASEURL.URL51 -> "http://192.168.200.51:8080/portal/"
                BASEURL.URL226 -> "http://203.0.113.226:8080/portal/"
                BASEURL.URL99 -> "http://203.0.113.99/portal/"
                BASEURL.DOMAIN -> "http://portal.example:8080/portal/"
                /**
                 * 本地开发地址
                 */
                BASEURL.YANGZIYANG -> "http://192.168.2.92:8081/"
                BASEURL.FANXIAO -> "http://192.168.2.70:8080/"
                BASEURL.YICHEN -> "http://192.168.2.66:8080/"
                BASEURL.LIZONGKE -> "http://192.168.191.1:8080/"
            }
        }
    }

    enum class BASEURL{

        HONGKONG,URL60,URL51,URL226,URL99,DOMAIN,
        YANGZIYANG,FANXIAO,YICHEN,LIZONGKE

    }



}
