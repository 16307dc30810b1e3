/*
 * Base fragment that treats its host as a ResponseFragmentListener on attach. It builds its root
 * view once, from either an Anko view or an XML layout id supplied by the subclass, and returns
 * that same view each time the fragment's view is recreated.
 */
package www.crionline.cn.library.mvp.ui.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import www.crionline.cn.library.mvp.ui.activity.listener.ResponseFragmentListener
import www.crionline.cn.library.mvp.ui.common.UiDesignListener

abstract class CriFragment : Fragment(), UiDesignListener {
    lateinit var mResponseFragmentListener: ResponseFragmentListener
    var mRootView: View? = null

    abstract val fragmentTag: String
    override fun designUiWithAnko(): View? = null
    override fun designUiWithXml(): Int = 0

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The cast fails with an exception if the host does not implement ResponseFragmentListener
        // or the context is null.
        mResponseFragmentListener = context as ResponseFragmentListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // mRootView is kept across onCreateView calls, so a fragment returning from the back stack
        // reuses its earlier view.
        if (mRootView == null) {
            if (designUiWithAnko() != null) {
                mRootView = designUiWithAnko()
            }
            // When both are supplied, the XML layout wins because it is assigned second, and
            // designUiWithAnko is called twice.
            if (designUiWithXml() != 0) {
                mRootView = inflater.inflate(designUiWithXml(), container, false)
            }
        }
        return mRootView
    }

    /**
     * The fragment's view; throws while it has none.
     */
    fun requireView(): View = view ?: throw IllegalStateException("$this has no view")

}
