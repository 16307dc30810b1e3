/*
 * List presenter contract: first load and refresh get an entity with its DataTag; load-more gets a
 * CriViewHolder.
 */
package www.crionline.cn.library.mvp.presenter

import www.crionline.cn.library.adapter.holder.CriViewHolder
import www.crionline.cn.library.data.repository.DataTag

interface CriListPresenter<V, in M> {
    fun onCreate()
    fun onSuccess()
    fun onFirstLoad(mEntity: M, mDataTag: DataTag)
    fun onRefresh(mEntity: M, mDataTag: DataTag)
    fun onLoadMore(mEntity: M, mHolder: CriViewHolder)
}
