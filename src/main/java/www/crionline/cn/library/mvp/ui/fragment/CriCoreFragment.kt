/*
 * Provides an abstract base fragment that links an injected presenter to a ViewModel built from an
 * injected factory, and loads data lazily. The first request runs only once the view has been
 * inflated and the fragment is visible. Both onCreateView and setUserVisibleHint call the same
 * guarded method, so whichever of them comes last starts the request. Data arrives through
 * onChanged and goes to the presenter. Errors and completion come back through the RequestListener
 * callbacks, which may show red snackbars. Child fragments are switched with hide/show
 * transactions and are all removed on destroy.
 */
package www.crionline.cn.library.mvp.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import javax.inject.Inject
import org.jetbrains.anko.backgroundResource
import www.crionline.cn.library.adapter.holder.CriViewHolder
import www.crionline.cn.library.common.NetType
import www.crionline.cn.library.data.CriViewModel
import www.crionline.cn.library.data.repository.RequestListener
import www.crionline.cn.library.data.repository.RequestType
import www.crionline.cn.library.mvp.presenter.CriBasePresenter
import www.crionline.cn.library.mvp.ui.activity.listener.ResponseFragmentListener
import www.crionline.cn.library.mvp.ui.common.UiStateListener
import www.crionline.cn.powerlibary.R

/**
 * M is the data type the ViewModel emits and the presenter consumes. Subclasses supply the layout,
 * tag, ViewModel class and request parameters.
 */
abstract class CriCoreFragment<M, P : CriBasePresenter<*, M>, V : CriViewModel<M, *>>
    : Fragment(), Observer<M>, Injectable, UiStateListener, RequestListener {

    @Inject
    lateinit var mPresenter: P
    /**
     * Assigned in onCreate, so any access before that throws.
     */
    protected lateinit var mViewModel: V
    @Inject
    lateinit var mViewModelFactory: ViewModelProvider.Factory
    /**
     * Keeps the inflated root, so a recreated view reuses the same layout and does not start the
     * first load again.
     */
    private var mRootView: View? = null
    private var mHasPrepared = false
    /**
     * Makes the first request run at most once per fragment instance.
     */
    private var mHasInit = false
    private var hasLoad = false
    private var mHolder: CriViewHolder? = null
    private var mRequestLock = false
    /**
     * The child most recently shown by showFragment, which the next call hides.
     */
    private var preFragment: Fragment? = null
    private val mRootConstraintSet: ConstraintSet by lazy { ConstraintSet() }
    /**
     * These lookups use view!!, so they throw if first touched before onCreateView returns.
     */
    private val mSwipeRefreshLayout: SwipeRefreshLayout by lazy { view!!.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshView) }
    private val mRecyclerView: RecyclerView by lazy { view!!.findViewById<RecyclerView>(R.id.mCriRecyclerView) }
    /**
     * onError only updates the state UI while this is DEFAULT or REFRESH.
     */
    private var mRequestType = RequestType.DEFAULT
    override val unConnectedNetWorkMessage: String by lazy { getString(R.string.no_network) }
    override val mServiceBusyMessage: String by lazy { getString(R.string.service_busy) }
    override val mUiStateImageView: AppCompatImageView? = null
    override val loadUIResId: Int
        get() = 0
    override val emptyUIResId: Int
        get() = 0
    override val noNetWorkResId: Int
        get() = 0
    override var hasInitOnClick: Boolean = false
    lateinit var mResponseFragmentListener: ResponseFragmentListener
    open val isOpenCache: Boolean
        get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scopes the ViewModel to this fragment. The factory must already be injected before
        // super.onCreate returns.
        mViewModel = ViewModelProviders.of(this, mViewModelFactory).get(viewModelClass)
        mViewModel.isOpenCache(isOpenCache, fragmentTag)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Set only when the host implements the listener; otherwise the lateinit stays unset.
        if (context is ResponseFragmentListener) {
            mResponseFragmentListener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // On the first call, if the fragment is not yet visible, lazyObserveData does nothing and
        // the load waits for setUserVisibleHint(true).
        if (mRootView == null) {
            mRootView = inflater.inflate(designUiWithXml(), container, false)
            mHasPrepared = true
            lazyObserveData()
        }
        return mRootView
    }

    abstract fun designUiWithXml(): Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, even when the cached root is reused.
        mPresenter.onCreate()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // setUserVisibleHint can run before onCreate, so checking mHasPrepared ensures
            // mViewModel is already assigned.
            if (mHasPrepared) {
                mViewModel.setRequestAndNetWorkListenerTag(fragmentTag)
            }
            lazyObserveData()
        }
    }


    // Starts the first request only once the view is prepared and the fragment is visible.
    private fun lazyObserveData() {
        // Example: visible but not prepared skips the load; the later onCreateView sets
        // mHasPrepared and then the load runs.
        if (userVisibleHint and mHasPrepared and !mHasInit) {
            mHasInit = true
            mRequestType = RequestType.DEFAULT
            // Parameters are set before listeners are bound and requestData is called, so the
            // request uses them.
            setRequestParameter()
            mViewModel.setRequestAndNetWorkListenerTag(fragmentTag)
            mViewModel.bindRequestListenerAndNetWorkListener(fragmentTag, { mNetType ->
                run {
                    // Only UN_KNOW shows a snackbar; other network types are ignored.
                    when (mNetType) {
                        NetType.UN_KNOW -> {
                            context!!
                            // The layout must contain a ConstraintLayout with id mListParentView
                            // to anchor the snackbar.
                            val snack = Snackbar.make(view!!.findViewById<ConstraintLayout>(R.id.mListParentView), unConnectedNetWorkMessage, Snackbar.LENGTH_LONG)
                            snack.view.backgroundResource = R.color.red
                            snack.show()
                        }
                    }
                }
            }, this)
            mViewModel.requestData().observe(this, this)
        }
    }

    abstract fun setRequestParameter()

    override fun onChanged(t: M?) {
        // Null values are dropped; dataTag is passed along with the data.
        t?.let { mPresenter.onRequest(it, mViewModel.dataTag) }
    }


    abstract val fragmentTag: String

    abstract val viewModelClass: Class<V>

    protected fun showFragment(layoutId: Int, target: Fragment, fragmentTag: String) {
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.setReorderingAllowed(true)
        // With a different target, the previous child is hidden and the target is added if new or
        // shown if already added. If the target equals the previous child, no hide or show is
        // queued.
        if (preFragment != null) {
            if (preFragment != target) {
                if (!target.isAdded) {
                    fragmentTransaction.hide(preFragment!!).add(layoutId, target, fragmentTag)
                } else {
                    fragmentTransaction.hide(preFragment!!).show(target)
                }
            }
        } else {
            fragmentTransaction.add(layoutId, target, fragmentTag)
        }
        fragmentTransaction.addToBackStack(null)
        // Does not throw if called after state is saved, though that state may then be lost.
        fragmentTransaction.commitAllowingStateLoss()
        preFragment = target
    }

    override fun onDestroy() {
        val ft = childFragmentManager.beginTransaction()
        val mChildFragments = childFragmentManager.fragments
        if (mChildFragments?.isNotEmpty() == true) {
            // Removes every child fragment before the parent is destroyed.
            mChildFragments.forEach { ft.remove(it) }
            ft.commitAllowingStateLoss()
        }
        super.onDestroy()
        mViewModel.clearLiveData()
    }

    override fun onError(e: Throwable) {
        mRequestLock = false
        // State UI is shown only for initial or refresh requests, and only when the layout has
        // mStateImageView.
        if ((mRequestType == RequestType.DEFAULT || mRequestType == RequestType.REFRESH) && view!!.findViewById<AppCompatImageView>(R.id.mStateImageView) != null) {
            // The first lambda retries through onRefresh with a no-network snackbar; the second
            // shows the given message.
            responseUiState(mViewModel.mIsConnected, e, mViewModel.dataTag, view!!.findViewById<AppCompatImageView>(R.id.mStateImageView), {
                mViewModel.onRefresh {
                    context!!
                    val snack = Snackbar.make(view!!.findViewById<ConstraintLayout>(R.id.mListParentView), unConnectedNetWorkMessage, Snackbar.LENGTH_LONG)
                    snack.view.backgroundResource = R.color.red
                    snack.show()
                }
            }, { mMessage ->
                context!!
                val snack = Snackbar.make(view!!.findViewById<ConstraintLayout>(R.id.mListParentView), mMessage, Snackbar.LENGTH_LONG)
                snack.view.backgroundResource = R.color.red
                snack.show()
            })
        }
        // The presenter is told of every failure, whatever the request type.
        mPresenter.onFail(e)

    }

    /**
     * Delegates to the ViewModel and adds a no-network snackbar callback; the flag arguments
     * identify which request responded.
     */
    protected fun doMultiRequest(onResponse: (Any) -> Unit, onSuccess: (flag: Int) -> Unit, onFail: (flag: Int, e: Throwable) -> Unit) {
        mViewModel.doMultiRequest(onResponse, onSuccess, onFail, {
            context!!
            val snack = Snackbar.make(view!!.findViewById<ConstraintLayout>(R.id.mListParentView), unConnectedNetWorkMessage, Snackbar.LENGTH_LONG)
            snack.view.backgroundResource = R.color.red
            snack.show()
        })
    }


    /**
     * Clears the request lock and reports success to the presenter.
     */
    override fun onFinish() {
        mRequestLock = false
        mPresenter.onSuccess()
    }

}
