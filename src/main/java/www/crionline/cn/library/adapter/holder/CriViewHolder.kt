package www.crionline.cn.library.adapter.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import www.crionline.cn.library.adapter.AppBaseAdapter

/**
 * Runs the adapter's view set-up once, when the holder is created.
 */
class CriViewHolder(itemView: View, doThings: (View) -> Unit) : RecyclerView.ViewHolder(itemView) {
    private var mAdapter: AppBaseAdapter<*>? = null

    init {
        doThings(itemView)
    }

    fun setMAdapter(mAdapter: AppBaseAdapter<*>) {
        this.mAdapter = mAdapter
    }
}
