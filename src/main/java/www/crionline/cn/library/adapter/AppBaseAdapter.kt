/*
 * Base class for vlayout DelegateAdapter sections. The data is either a MutableList with one item
 * per element, or any other value (including null) shown as a single item. Binding tags each
 * itemView with its item before the subclass fills it in onBindData. The view type doubles as the
 * layout resource to inflate. Item clicks pass through an Rx Observable that lets one click
 * through per 500 ms and forwards the registered listener.
 */
package www.crionline.cn.library.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import www.crionline.cn.library.adapter.holder.CriViewHolder

abstract class AppBaseAdapter<T>(val mData: T? = null, val layoutHelper: LayoutHelper) : DelegateAdapter.Adapter<CriViewHolder>() {

    interface ItemOnClickListener {
        fun onClick(position: Int, holder: CriViewHolder)
    }

    /**
     * Read when each click arrives, so it can be set after holders exist. While it is null, clicks
     * are ignored.
     */
    private var itemOnClickListener: AppBaseAdapter.ItemOnClickListener? = null

    /*设置ItemView Click 事件*/
    fun setItemOnClickListener(itemOnClickListener: ItemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener
    }

    override fun getItemCount(): Int {
        // Anything that is not a MutableList counts as one item, so null data still gives a count
        // of 1.
        return if (mData is MutableList<*>) mData.size else 1
    }

    /**
     * @return 对应当前组件的布局帮助类
     */
    override fun onCreateLayoutHelper() = layoutHelper

    override fun onBindViewHolder(holder: CriViewHolder, position: Int) {
        // With null data or an empty list the tag is left unset, though onBindData still runs.
        if (mData != null) {
            if (mData is MutableList<*>) {
                if (mData.isNotEmpty())
                    holder.itemView.tag = mData[position]

            } else
                holder.itemView.tag = mData
        }
        onBindData(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CriViewHolder {
        // viewType is inflated directly as a layout resource id.
        val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        // Each holder subscribes its own observer to its itemView. throttleFirst passes the first
        // click and drops any others within the next 500 ms.
        return CriViewHolder(itemView) { doThingsInViewHolder(it) }.also { viewHolder ->
            viewHolder.setMAdapter(this)
            // 500 毫秒内只响应第一次点击
            ViewOnClickObserver(itemView)
                    .throttleFirst(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe {
                        // adapterPosition is read when the click arrives, so it reflects moves
                        // made after the holder was created.
                        it.onClick(viewHolder.adapterPosition, viewHolder)
                    }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return getItemViewTypeId(position)
    }

    /**
     * Observable that emits the adapter's current click listener each time mItemView is clicked.
     */
    private inner class ViewOnClickObserver(private val mItemView: View) : Observable<ItemOnClickListener>() {

        private inner class Listener(private val mItemView: View, private val observer: Observer<in ItemOnClickListener>?)
            : MainThreadDisposable(), View.OnClickListener {

            override fun onDispose() {
                // Disposing removes the click listener from the view, so clicks stop reaching the
                // observer.
                mItemView.setOnClickListener(null)
            }

            override fun onClick(v: View?) {
                // After dispose, or while no listener is set, the click is dropped.
                if (!isDisposed && itemOnClickListener != null) {
                    observer!!.onNext(itemOnClickListener!!)
                }
            }
        }

        override fun subscribeActual(observer: Observer<in ItemOnClickListener>?) {
            val mListener = Listener(mItemView, observer)
            // The observer gets its disposable before the click listener is attached, so no click
            // can reach it first.
            observer!!.onSubscribe(mListener)
            mItemView.setOnClickListener(mListener)
        }

    }

    /**
     * 处理具体的如何操作ViewHolder的Item的[Click Event]事件
     */
    abstract fun doThingsInViewHolder(itemView: View)

    /**
     * The value returned here must be a layout resource id, because onCreateViewHolder inflates
     * it.
     */
    abstract fun getItemViewTypeId(position: Int): Int

    /**
     * 填充具体的布局
     * 使用
     * holder.itemView.xxx
     * 来获取用户定义的控件！
     */
    abstract fun onBindData(holder: CriViewHolder, position: Int)
}
