/*
 * A list view's vlayout DelegateAdapter and the linked list of its sub-adapters.
 */
package www.crionline.cn.library.mvp.view

import com.alibaba.android.vlayout.DelegateAdapter
import java.util.LinkedList

interface CriListView<P> {
    val mAdapterList: LinkedList<DelegateAdapter.Adapter<*>>
    val mAdapter: DelegateAdapter
}
