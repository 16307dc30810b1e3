/*
 * Base activity for a paged list with pull-to-refresh. In onCreate it sets up the RecyclerView
 * with a vlayout DelegateAdapter and a scroll listener, gets the view model from the injected
 * factory, and starts the first load for page "0". Each LiveData emission goes to the presenter's
 * onFirstLoad, onRefresh or onLoadMore, depending on mRequestType. The activity registers itself
 * with the view model as request listener, so finished requests arrive at onFinish and failures at
 * onError. The mRequestApiLock flag lets a refresh or page load start only after the previous
 * request has finished or failed.
 */
package www.crionline.cn.library.mvp.ui.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector

import java.util.LinkedList

import javax.inject.Inject

import kotlin.properties.Delegates

import org.jetbrains.anko.backgroundResource

import www.crionline.cn.library.adapter.holder.CriViewHolder
import www.crionline.cn.library.common.NetType
import www.crionline.cn.library.data.CriViewModel
import www.crionline.cn.library.data.repository.DataTag
import www.crionline.cn.library.data.repository.RequestListener
import www.crionline.cn.library.data.repository.RequestType
import www.crionline.cn.library.mvp.presenter.CriListPresenter
import www.crionline.cn.library.mvp.ui.common.CriOnScrollListener
import www.crionline.cn.library.mvp.ui.common.LoadPageListener
import www.crionline.cn.library.mvp.ui.common.UiStateListener
import www.crionline.cn.powerlibary.R

/**
 * M is the type of data the view model emits. Both the presenter P and the view model V are tied
 * to M, so emissions can go straight to the presenter.
 */
abstract class CriListActivity<M, out P : CriListPresenter<*, M>, V : CriViewModel<M, *>> : CriUiActivity(), Observer<M>,
    HasSupportFragmentInjector, LoadPageListener, SwipeRefreshLayout.OnRefreshListener,UiStateListener,
    RequestListener {

    /**
     * Returned by supportFragmentInjector, so fragments hosted here are injected through Dagger.
     */
    @Inject
    lateinit var mDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    /**
     * Used once in onCreate to build the view model of type V.
     */
    @Inject
    lateinit var mViewModelFactory: ViewModelProvider.Factory

    /**
     * Gets onCreate first, then one data callback per emission, then onSuccess after each finished
     * request.
     */
    @Inject
    lateinit var mPresenter: @UnsafeVariance P

    /**
     * Set only by loadPage, before mRequestType becomes LOAD, so a LOAD emission in onChanged
     * finds it set.
     */
    private lateinit var mHolder: CriViewHolder

    /**
     * Called with "0" just before the first load and before every refresh.
     */
    abstract fun setDefault(mPage: String)

    /**
     * Called with the requested page just before the view model is asked for it.
     */
    abstract fun setLoadPage(mPage: String)

    protected lateinit var mViewModel: V

    /**
     * Zero means no image. For loadUIResId, zero makes onCreate skip setting the loading image.
     */
    override val emptyUIResId: Int
        get() = 0

    override val loadUIResId: Int
        get() = 0

    override val noNetWorkResId: Int
        get() = 0

    /**
     * Returning true makes loadPage ignore every request for the next page.
     */
    override fun forbiddenLoadNextPage() = false

    protected val mRecyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.mCriRecyclerView)
    }

    val mAdapterList: LinkedList<DelegateAdapter.Adapter<*>> by lazy {
        LinkedList<DelegateAdapter.Adapter<*>>()
    }

    private var mLock = false

    private var mIsFirst = false

    /**
     * Passed to the view model in onCreate, together with mViewTag.
     */
    open fun isOpenCache() = false

    /**
     * The simple class name serves as the tag under which this screen registers its listeners and
     * cache with the view model, so each subclass gets its own tag.
     */
    private val mViewTag: String by lazy {
        javaClass.simpleName
    }

    override val unConnectedNetWorkMessage: String by lazy {
        getString(R.string.no_network)
    }

    override val mServiceBusyMessage: String by lazy {
        getString(R.string.service_busy)
    }

    override val mUiStateImageView: AppCompatImageView? by lazy {
        findViewById<AppCompatImageView?>(R.id.mStateImageView)
    }

    /**
     * Matches the reset of the scroll listener's mCurrentPage to 0 in onRefresh, so a refresh
     * restarts paging from the first page.
     */
    private val mDefaultPage: String by lazy {
        "0"
    }

    override var hasInitOnClick = false

    protected val mRefreshView: SwipeRefreshLayout by lazy {
        findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshView)
    }

    protected val mListRootView: ConstraintLayout by lazy {
        findViewById<ConstraintLayout>(R.id.mListParentView)
    }

    protected val mMessageView: TextView by lazy {
        findViewById<TextView>(R.id.mRefreshMessageView)
    }

    /**
     * Keeps at most one request in flight. The first load, onRefresh and loadPage set it, and
     * onFinish, onError and a refresh that cannot be sent clear it.
     */
    private var mRequestApiLock = false

    /**
     * Shared by the RecyclerView; view type 0 is capped at 10 recycled views in initRecyclerView.
     */
    private val mRecycledViewPool: RecyclerView.RecycledViewPool by lazy {
        RecyclerView.RecycledViewPool()
    }

    private val mLayoutManager: VirtualLayoutManager by lazy {
        VirtualLayoutManager(this)
    }

    val mAdapter: DelegateAdapter by lazy {
        DelegateAdapter(mLayoutManager, true) }

    /**
     * Built with this activity as its callback, so it calls loadPage and the scroll-state hooks.
     * Its mCurrentPage is reset on refresh and stepped back on a failed page load.
     */
    private val mOnScrollListener: CriOnScrollListener by lazy {
        CriOnScrollListener(this)
    }

    override fun responseUiState(
        mIsConnected: Boolean,
        e: Throwable,
        mDataTag: DataTag,
        mStateImageView: AppCompatImageView,
        onRefresh: () -> Unit,
        alertUserMessage: (String) -> Unit
    ) {
        super.responseUiState(mIsConnected, e, mDataTag, mStateImageView, onRefresh, alertUserMessage)
    }

    override fun onScrollStateSetting() {

    }

    override fun onScrollStateIdle() {

    }

    override fun onScrollStateDragging() {

    }

    /**
     * Picks both the presenter method in onChanged and the way onError reports a failure. Set
     * before each request is sent.
     */
    private var mRequestType = RequestType.DEFAULT

    /**
     * Stops the spinner and frees the lock first, so the user can retry. First load and refresh
     * failures go through responseUiState with onRefresh as the retry action, while a failed page
     * load only shows a red Snackbar.
     */
    override fun onError(e: Throwable) {
        mRefreshView.isRefreshing = false
        mRequestApiLock = false
        when (mRequestType) {
            RequestType.DEFAULT ->
                responseUiState(
                    mViewModel.mIsConnected,
                    e,
                    mViewModel.dataTag,
                    findViewById<AppCompatImageView>(R.id.mStateImageView),
                    onRefresh = {
                        onRefresh()
                    },
                    alertUserMessage = {
                        Snackbar.make(findViewById<ConstraintLayout>(R.id.mListParentView), it, Snackbar.LENGTH_LONG).apply {
                            view.backgroundResource = R.color.red
                            show()
                        }
                    }
                )

            RequestType.LOAD -> {
                // the page failed to load, so step the page counter back
                mOnScrollListener.mCurrentPage--
                if (mViewModel.mIsConnected)
                    // A connected device means the request itself failed, so this shows the
                    // service-busy text; otherwise it shows the no-network text.
                    Snackbar.make(findViewById<ConstraintLayout>(R.id.mListParentView), mServiceBusyMessage, Snackbar.LENGTH_LONG).apply {
                        view.backgroundResource = R.color.red
                        show()
                    }
                else
                    Snackbar.make(findViewById<ConstraintLayout>(R.id.mListParentView), unConnectedNetWorkMessage, Snackbar.LENGTH_LONG).apply {
                        view.backgroundResource = R.color.red
                        show()
                    }
            }

            RequestType.REFRESH -> responseUiState(
                mViewModel.mIsConnected,
                e,
                mViewModel.dataTag,
                findViewById<AppCompatImageView>(R.id.mStateImageView),
                onRefresh = {
                    onRefresh()
                },
                alertUserMessage = {
                    Snackbar.make(findViewById<ConstraintLayout>(R.id.mListParentView), it, Snackbar.LENGTH_LONG).apply {
                        view.backgroundResource = R.color.red
                        show()
                    }
                }
            )

            else -> {}
        }
    }

    /**
     * A finished request frees the lock, stops the spinner and hides the state image, then lets
     * the presenter react through onSuccess.
     */
    override fun onFinish() {
        mRequestApiLock = false
        mRefreshView.isRefreshing = false
        findViewById<AppCompatImageView>(R.id.mStateImageView).visibility = View.GONE
        mPresenter.onSuccess()
    }



    /**
     * The refresh layout and the RecyclerView are set up before the view model exists, so the
     * first emission finds the adapter and the listeners in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //init Ui
        if (loadUIResId != 0)
            findViewById<AppCompatImageView>(R.id.mStateImageView).setImageResource(loadUIResId)

        initSwipeRefreshLayout()

        initRecyclerView()

        //init Mvp
        mPresenter.onCreate()

        // Scoped to this activity through the injected factory; the subclass supplies the concrete
        // class.
        mViewModel = ViewModelProviders.of(this, mViewModelFactory)[getViewModelClass()]
        mViewModel.isOpenCache(isOpenCache(), mViewTag)

        mViewModel.setRequestAndNetWorkListenerTag(mViewTag)


        // The lambda shows a Snackbar when the network type changes: primary colour for Wi-Fi or
        // mobile, red for an unknown network. The final argument registers this activity as the
        // request listener.
        mViewModel.bindRequestListenerAndNetWorkListener(mViewTag, {

            when (it) {
                NetType.WIFI -> Snackbar.make(mParentView, getString(R.string.wifi), Snackbar.LENGTH_LONG).apply {
                    view.backgroundResource = R.color.colorPrimary
                    show()
                }
                NetType.MOBILE -> Snackbar.make(mParentView, getString(R.string.mobile), Snackbar.LENGTH_LONG).apply {
                    view.backgroundResource = R.color.colorPrimary
                    show()
                }
                NetType.UN_KNOW -> Snackbar.make(mParentView, unConnectedNetWorkMessage, Snackbar.LENGTH_LONG).apply {
                    view.backgroundResource = R.color.red
                    show()
                }
                else -> { }
            }
        }, this)

        // This must be DEFAULT before observing, so the first emission is routed to onFirstLoad
        // rather than a stale mode. The lock keeps a refresh or page load from starting until the
        // first load ends.
        mRequestApiLock = true
        mRequestType = RequestType.DEFAULT
        setDefault(mDefaultPage)
        // The activity is both lifecycle owner and observer, so emissions arrive in onChanged only
        // while it is active.
        mViewModel.requestData(mDefaultPage).observe(this, this)
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.mCriRecyclerView).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.mCriRecyclerView).itemAnimator = DefaultItemAnimator()
        findViewById<RecyclerView>(R.id.mCriRecyclerView).addOnScrollListener(mOnScrollListener)
        findViewById<RecyclerView>(R.id.mCriRecyclerView).setRecycledViewPool(mRecycledViewPool)
        // Only view type 0 is limited; here at most 10 of its views are kept for reuse.
        mRecycledViewPool.setMaxRecycledViews(0, 10)
        findViewById<RecyclerView>(R.id.mCriRecyclerView).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.mCriRecyclerView).adapter = mAdapter
    }

    private fun initSwipeRefreshLayout() {
        findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshView).setColorSchemeResources(R.color.colorPrimary, R.color.red)
        findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshView).setOnRefreshListener(this)
    }

    /**
     * The layout must contain every id this class looks up, such as mCriRecyclerView,
     * mSwipeRefreshView, mStateImageView and mListParentView.
     */
    override fun designUiWithXml() = R.layout.list

    abstract fun getViewModelClass(): Class<V>

    /**
     * Setting true shows the state image with emptyUIResId and ties its four edges to the parent
     * (id 0), which centres it in mListParentView. Setting false changes nothing here; the image
     * is hidden again by onFinish.
     */
    private var isDataEmpty by Delegates.observable(false) { _, _, newValue ->
        if (newValue) {
            findViewById<AppCompatImageView>(R.id.mStateImageView).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.mStateImageView).setImageResource(emptyUIResId)
            mConstraintSet.connect(findViewById<AppCompatImageView>(R.id.mStateImageView).id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
            mConstraintSet.connect(findViewById<AppCompatImageView>(R.id.mStateImageView).id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM)
            mConstraintSet.connect(findViewById<AppCompatImageView>(R.id.mStateImageView).id, ConstraintSet.START, 0, ConstraintSet.START)
            mConstraintSet.connect(findViewById<AppCompatImageView>(R.id.mStateImageView).id, ConstraintSet.END, 0, ConstraintSet.END)
            mConstraintSet.applyTo(findViewById(R.id.mListParentView))
        }
    }

    /**
     * Cloned lazily from mListRootView the first time the empty view is shown, so it copies the
     * constraints the layout has at that moment.
     */
    internal val mConstraintSet: ConstraintSet by lazy {
        ConstraintSet().apply {
            clone(mListRootView)
        }
    }

    /**
     * Shows the empty state through the observable isDataEmpty.
     */
    protected fun showEmptyUI(isShow: Boolean) {
        isDataEmpty = isShow
    }

    /**
     * A null emission is ignored. A LOAD emission also passes the holder that asked for the page,
     * as stored by loadPage.
     */
    override fun onChanged(t: M?) {
        if (null != t) {
            when (mRequestType) {
                RequestType.DEFAULT -> mPresenter.onFirstLoad(t, mViewModel.dataTag)
                RequestType.REFRESH -> mPresenter.onRefresh(t, mViewModel.dataTag)
                RequestType.LOAD -> mPresenter.onLoadMore(t, mHolder)
                else -> {
                }
            }
        }
    }

    /**
     * Clears the view model's LiveData once the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mViewModel.clearLiveData()
    }

    /**
     * Ignored while another request holds the lock. Paging restarts at page 0, matching
     * mDefaultPage. The lambda frees the lock, stops the spinner and shows the no-network message.
     */
    override fun onRefresh() {
        if (!mRequestApiLock) {
            mOnScrollListener.mCurrentPage = 0
            mRequestApiLock = true
            mRequestType = RequestType.REFRESH
            setDefault(mDefaultPage)
            mViewModel.onRefresh(mDefaultPage) {
                mRequestApiLock = false
                mRefreshView.isRefreshing = false
                Snackbar.make(mRootView, unConnectedNetWorkMessage, Snackbar.LENGTH_LONG).apply {
                    view.backgroundResource = R.color.red
                    show()
                }
            }
        }
    }

    /**
     * Ignored when the subclass forbids more pages or another request holds the lock. The lambda
     * runs when the request cannot be sent; it stops the spinner and shows the no-network message.
     */
    override fun loadPage(mPage: String,mHolder: CriViewHolder) {
        if (!forbiddenLoadNextPage()) {
            if (!mRequestApiLock) {
                mRequestApiLock = true
                this.mHolder = mHolder
                mRequestType = RequestType.LOAD
                setLoadPage(mPage)
                mViewModel.onLoadPage(mPage) {
                    mRefreshView.isRefreshing = false
                    Snackbar.make(mRootView, unConnectedNetWorkMessage, Snackbar.LENGTH_LONG).apply {
                        view.backgroundResource = R.color.red
                        show()
                    }
                }
            }
        }
    }

    /**
     * Exposes the injected dispatcher, so fragments of this activity can be injected.
     */
    override fun supportFragmentInjector(): AndroidInjector<Fragment>  = mDispatchingAndroidInjector
}
