/*
 * A paging callback taking a page String and a holder, scroll-state hooks, and a flag for blocking
 * the next page.
 */
package www.crionline.cn.library.mvp.ui.common

import www.crionline.cn.library.adapter.holder.CriViewHolder

interface LoadPageListener {
    fun loadPage(mPage: String, mHolder: CriViewHolder)
    fun onScrollStateIdle()
    fun onScrollStateDragging()
    fun onScrollStateSetting()
    fun forbiddenLoadNextPage(): Boolean
}
