/*
 * Presenter contract: create and destroy hooks, entities tagged by DataTag, and outcome callbacks.
 */
package www.crionline.cn.library.mvp.presenter

import www.crionline.cn.library.data.repository.DataTag

interface CriBasePresenter<V, M> {
    fun onCreate()
    fun onRequest(entity: M, mDataTag: DataTag)
    fun onFail(e: Throwable)
    fun onSuccess()
    fun onDestroy()
}
