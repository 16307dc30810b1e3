/*
 * Drives paging and Fresco image loading from RecyclerView scroll events. onScrolled records the
 * last completely visible position from a LinearLayoutManager. When scrolling goes idle,
 * onScrollStateChanged uses that position to tell whether the end was reached, advances
 * mCurrentPage, and passes the page and the last child's holder to LoadPageListener. Dragging
 * pauses the Fresco image pipeline and idle resumes it, and each state change is also forwarded to
 * the listener.
 */
package www.crionline.cn.library.mvp.ui.common

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import www.crionline.cn.library.adapter.holder.CriViewHolder

class CriOnScrollListener(private val mLoadPageListener: LoadPageListener) : RecyclerView.OnScrollListener() {

    private var lastVisibleItem: Int = 0
    private var firstItemPosition: Int = 0
    /**
     * Starts at 0, and the first load reports page 1, then 2, 3 and so on.
     */
    var mCurrentPage = 0

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                ///停止滚动
                mLoadPageListener.onScrollStateIdle()
                //开启
                if (Fresco.getImagePipeline().isPaused) {
                    Fresco.getImagePipeline().resume()
                }
                // With 20 items, loading fires only when lastVisibleItem is 19.
                if (recyclerView.adapter != null) {
                    //判断RecyclerView的状态 是空闲时，同时，是最后一个可见的ITEM时才加载
                    if (lastVisibleItem + 1 == recyclerView.adapter!!.itemCount) {
                        if (mCurrentPage == 0) {
                            mCurrentPage = 1
                        } else {
                            mCurrentPage++
                        }
                        //加载更多功能的代码
                        //获得最后一个position的ViewHolder
                        val itemView = recyclerView.getChildAt(recyclerView.childCount - 1)
                        if (itemView != null) {
                            val holder = recyclerView.getChildViewHolder(itemView)
                            // The page is sent as a string, and the cast throws unless the holder
                            // is a CriViewHolder.
                            mLoadPageListener.loadPage("$mCurrentPage", holder as CriViewHolder)
                        }
                    }
                }
            }
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                ///开始滚动
                mLoadPageListener.onScrollStateDragging()
                //暂停
                Fresco.getImagePipeline().pause()
            }
            RecyclerView.SCROLL_STATE_SETTLING -> {
                mLoadPageListener.onScrollStateSetting()
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
            firstItemPosition = layoutManager.findFirstVisibleItemPosition()
            // A partly shown last item does not count as reaching the end. Other layout managers
            // leave both positions unchanged.
            lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
        }

    }
}
