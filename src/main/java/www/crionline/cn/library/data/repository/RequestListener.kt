/*
 * Callbacks for a request: onError with its Throwable, and onFinish.
 */
package www.crionline.cn.library.data.repository

interface RequestListener {
    fun onError(e: Throwable)
    fun onFinish()
}
