/*
 * Reports a Fresco image load: width and height on success, or failure.
 */
package www.tortaren.cn.library.app.fresco

interface FrescoLoadListener {
    fun onSuccess(width: Int, height: Int)
    fun onFailure()
}
