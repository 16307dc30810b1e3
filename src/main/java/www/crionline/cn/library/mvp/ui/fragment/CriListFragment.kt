/*
 * A base fragment for a paged list: it shows a vlayout DelegateAdapter in a RecyclerView, gets
 * data through a ViewModel built from an injected factory, and hands each emitted value to an
 * injected presenter. The first request runs lazily, once the fragment is both visible to the user
 * and has its root view inflated. Pull-to-refresh restarts from the default page, and the scroll
 * listener calls loadPage for later pages. The shared mRequestType records which kind of request
 * is in flight, so onChanged, onError and onFinish can route results, while mRequestApiLock blocks
 * a new refresh or load until it is cleared. The refresh banner and the state image are moved by
 * editing one cloned ConstraintSet and applying it with a transition.
 */
package www.crionline.cn.library.mvp.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.LinkedList
import java.util.concurrent.TimeUnit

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
import www.crionline.cn.library.mvp.ui.activity.listener.ResponseFragmentListener
import www.crionline.cn.library.mvp.ui.common.CriOnScrollListener
import www.crionline.cn.library.mvp.ui.common.LoadPageListener
import www.crionline.cn.library.mvp.ui.common.UiStateListener
import www.crionline.cn.library.mvp.ui.common.UpgradeAnimListener
import www.crionline.cn.powerlibary.R

/*recyclerview*/
abstract class CriListFragment<M, P : CriListPresenter<*, M>, V : CriViewModel<M, *>> :
    Fragment(), Observer<M>, Injectable, LoadPageListener,
    SwipeRefreshLayout.OnRefreshListener, UpgradeAnimListener,
    UiStateListener, RequestListener {

    override var hasInitOnClick = false

    private var mIsFirst = false

    private var isRefresh = false
    /**
     * Set once lazyObserveData has bound the listeners and started the first request, so later
     * visibility changes never repeat that work.
     */
    private var mHasInit = false
    /**
     * True once onCreateView has inflated the root view; visibility callbacks can arrive before
     * that, and the first request must wait for it.
     */
    private var mHasPrepared = false

    /**
     * Subscription of the pending two-second hide timer; it is disposed before each new timer and
     * in onDestroy.
     */
    private var mDis: Disposable? = null

    /**
     * True while a refresh or page load is in flight; onRefresh and loadPage do nothing while it
     * is set.
     */
    private var mRequestApiLock = false

    private var hasLoad = false

    /**
     * Holder received by loadPage and later passed to presenter.onLoadMore in onChanged; a LOAD
     * result must follow a loadPage call, or this lateinit is still unset.
     */
    private lateinit var mHolder: CriViewHolder

    /**
     * Assigned in onAttach only when the host implements the interface; otherwise it stays
     * uninitialized.
     */
    protected lateinit var mResponseFragmentListener: ResponseFragmentListener    /*and by this to use invoke method to refresh activity*/

    /**
     * Inflated once and returned again on every later onCreateView, so the views and their
     * constraints outlive the fragment's view.
     */
    protected var mRootView: View? = null                                           /*save rootView*/

    /**
     * lazy initial controlList
     */

    private val mRootConstraintSet: ConstraintSet by lazy { ConstraintSet() }
    /**
     * These lazy lookups go through view!!, so the first access must come after onCreateView; each
     * then keeps the first instance it found.
     */
    protected val mSwipeRefreshLayout: SwipeRefreshLayout by lazy { view!!.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshView) }
    protected val mRecyclerView: RecyclerView by lazy { view!!.findViewById<RecyclerView>(R.id.mCriRecyclerView) }
    protected val mConstraintLayout: ConstraintLayout by lazy { view!!.findViewById<ConstraintLayout>(R.id.mListParentView) }
    /**
     * Cloned from the root view on first use; every show/hide method edits this one set, so
     * constraints from earlier calls stay in it and are applied again each time.
     */
    internal val mConstraintSet: ConstraintSet by lazy { ConstraintSet().apply { clone(mRootView as ConstraintLayout) } }
    private val mTransition: AutoTransition by lazy { AutoTransition() }
    private val mRecycledViewPool: RecyclerView.RecycledViewPool by lazy { RecyclerView.RecycledViewPool() }
    /**
     * Needs the context, so it must first be touched after the fragment is attached.
     */
    private val mLayoutManager by lazy { VirtualLayoutManager(context!!) }

    /**
     * rootFlag to decide what kind of request wait to do
     */
    private var mRequestType = RequestType.DEFAULT


    /**
     * inject dependence
     */

    @Inject
    lateinit var mPresenter: P
    /**
     * Class that onCreate asks the ViewModelProvider for.
     */
    abstract val viewModelClass: Class<V>

    /**
     * Read in onCreate, so injection has to finish before onCreate runs, or the lateinit access
     * throws.
     */
    @Inject
    lateinit var mViewModelFactory: ViewModelProvider.Factory
    protected lateinit var mViewModel: V
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the provider returns the same instance for as long as this
        // fragment's ViewModelStore lives.
        mViewModel = ViewModelProviders.of(this, mViewModelFactory).get(viewModelClass)
    }

    /* page requested on first load and on refresh */

    private val defaultPage: String by lazy { "0" }

    /**
     * Receives the default page "0" before the first load and before each refresh.
     */
    abstract fun setDefault(mPage: String)

    /**
     * Receives the scroll listener's current page as text before each page load.
     */
    abstract fun setLoadPage(mPage: String)
    /**
     * abstract variable
     */
    abstract val fragmentTag: String

    /**
     * inherit method from loadListener
     */

    override fun forbiddenLoadNextPage() = false
    /**
     * Gets this fragment as its LoadPageListener; its mCurrentPage is the paging counter, reset to
     * 0 by onRefresh and stepped back by a failed load.
     */
    private val mOnScrollListener by lazy { CriOnScrollListener(this) }
    override fun loadPage(mPage: String, mHolder: CriViewHolder) {
        if (forbiddenLoadNextPage())
            return
        else {
            // The lock drops a second load request while one is still running.
            if (!mRequestApiLock) {
                mRequestApiLock = true
                this.mHolder = mHolder
                mRequestType = RequestType.LOAD
                // With mCurrentPage at 3, both setLoadPage and onLoadPage receive "3".
                setLoadPage("${mOnScrollListener.mCurrentPage}")

                // The fragment's tag is set on the view model again before each request.
                mViewModel.setRequestAndNetWorkListenerTag(fragmentTag)
                isRefresh = false
                // The trailing lambda is the view model's network-failure callback; it shows a red
                // no-network snackbar.
                mViewModel.onLoadPage("${mOnScrollListener.mCurrentPage}") {
                    val snackbar = Snackbar.make(
                        this@CriListFragment.view!!.findViewById<ConstraintLayout>(R.id.mListParentView),
                        unConnectedNetWorkMessage,
                        Snackbar.LENGTH_LONG
                    )
                    snackbar.view.setBackgroundResource(R.color.red)
                    snackbar.show()
                }

            }
        }
    }

    /**
     * Lets code outside this class set or clear the request lock.
     */
    fun setRequestApiLock(mRequestApiLock: Boolean) {
        this.mRequestApiLock = mRequestApiLock
    }

    /************************ request callback ***********************************/

    override fun onError(e: Throwable) {
        // The lock is released first, so the user can retry at once.
        mRequestApiLock = false
        when {
            // A failed first load or refresh stops the spinner and hands the error to
            // responseUiState, with the state image, a retry that calls onRefresh, and a callback
            // that shows the message in a red snackbar.
            mRequestType == RequestType.DEFAULT || mRequestType == RequestType.REFRESH -> {

                mSwipeRefreshLayout.setRefreshing(false)
                responseUiState(mViewModel.mIsConnected, e, mViewModel.dataTag,
                    view!!.findViewById<AppCompatImageView>(R.id.mStateImageView), {
                    onRefresh()
                }) { mMessage ->
                    context!!
                    val snack = Snackbar.make(
                        this@CriListFragment.view!!.findViewById<ConstraintLayout>(R.id.mListParentView),
                        mMessage,
                        Snackbar.LENGTH_LONG
                    )
                    snack.view.backgroundResource = R.color.red
                    snack.show()

                }

            }
            mRequestType == RequestType.LOAD -> {
                // Steps the page counter back by one, e.g. from 3 to 2, so the failed page is not
                // counted as loaded.
                mOnScrollListener.mCurrentPage--
                //there have two situation you will get in this stage
                //1、network not connected 2、server busy
                when {
                    // mIsConnected tells the two cases apart: connected means server busy,
                    // otherwise no network.
                    mViewModel.mIsConnected -> {//user get server busy message
                        context!!
                        val snack = Snackbar.make(
                            this@CriListFragment.view!!.findViewById<ConstraintLayout>(R.id.mListParentView),
                            mServiceBusyMessage,
                            Snackbar.LENGTH_LONG
                        )
                        snack.view.backgroundResource = R.color.red
                        snack.show()
                    }
                    else -> {//pop no network
                        context!!
                        val snack = Snackbar.make(
                            this@CriListFragment.view!!.findViewById<ConstraintLayout>(R.id.mListParentView),
                            unConnectedNetWorkMessage,
                            Snackbar.LENGTH_LONG
                        )
                        snack.view.backgroundResource = R.color.red
                        snack.show()
                    }
                }

            }
        }


    }

    /**
     * Scroll-state hooks are left empty here.
     */
    override fun onScrollStateIdle() {
    }

    override fun onScrollStateDragging() {

    }

    override fun onScrollStateSetting() {

    }

    fun goBackTop() {
        // Scrolls through the shared layout manager, so it needs the RecyclerView set up by
        // initRecyclerView.
        mLayoutManager.scrollToPosition(0)
    }

    /**
     * Messages are read from resources on first use, so the fragment must be attached by then.
     */
    override val unConnectedNetWorkMessage: String by lazy { getString(R.string.no_network) }
    override val mServiceBusyMessage: String by lazy { getString(R.string.service_busy) }

    /**
     * These resource ids default to 0; loadUIResId 0 makes onCreateView leave the state image
     * unchanged.
     */
    override val emptyUIResId: Int = 0

    override val loadUIResId: Int = 0

    override val noNetWorkResId: Int = 0
    /**
     * Success path: it releases the lock, hides the state image, stops the spinner and calls
     * presenter.onSuccess. Only a REFRESH shows the banner, so the first load never shows it, even
     * though alertRefreshMessage also accepts DEFAULT.
     */
    override fun onFinish() {
        mRequestApiLock = false
        hideStateView()
        mRootView!!.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshView).isRefreshing = false
        if (mRequestType == RequestType.REFRESH) {
            alertRefreshMessage()
        }
        mPresenter.onSuccess()
    }


    /* whether cached data should be rendered */
    open fun isOpenCache(): Boolean {
        return false
    }

    /**
     * Nullable in type, but the lookup runs through view!!, so it fails if read while the fragment
     * has no view.
     */
    override val mUiStateImageView: AppCompatImageView? by lazy {
        view!!.findViewById<AppCompatImageView>(R.id.mStateImageView)
    }
    protected fun responseNetType(
        doEventWithWifi: () -> Unit,
        doEventWithMobile: () -> Unit
    ) {
    }

    /**
     * controlLayout's Background
     * note this method is to set backgroundColor.
     **/
    fun setBackgroundDefault(context: Context) {
        // Sets the same default color drawable on the container, the state image, the list and the
        // refresh message view.
        mConstraintLayout.background = ContextCompat.getDrawable(context, R.color.defult)
        mUiStateImageView!!.background = ContextCompat.getDrawable(context, R.color.defult)
        mRecyclerView.background = ContextCompat.getDrawable(context, R.color.defult)
        mRecyclerView.background = ContextCompat.getDrawable(context, R.color.defult)
        view!!
            .findViewById<TextView>(R.id.mRefreshMessageView)
            .background = ContextCompat.getDrawable(context, R.color.defult)
    }

    /**
     * to request multi request method implementation In Fragment,
     * shows the no network message when the request can't be sent
     **/
    protected fun doMultiRequest(
            onResponse: Any.() -> Unit,
            onSuccess: Int.() -> Unit,
            onFail: Int.(Throwable)->Unit
    ){
        // Forwards the three callbacks to the view model. The trailing lambda runs when the
        // request can't be sent: it stops the spinner and shows the no-network snackbar.
        mViewModel.doMultiRequest(
                onResponse,
                onSuccess,
                onFail
        ){
            mSwipeRefreshLayout.isRefreshing = false
            context!!
            val snack = Snackbar.make(
                this@CriListFragment.view!!.findViewById<ConstraintLayout>(R.id.mListParentView),
                unConnectedNetWorkMessage,
                Snackbar.LENGTH_LONG
            )
            snack.view.backgroundResource = R.color.red
            snack.show()
        }

    }

    /**
     * original UI
     */
    override fun isOpenAnim() = true

    val mRefresh: TextView by lazy { mRootView!!.findViewById<TextView>(R.id.mRefreshMessageView) }
    /**
     * Builds the banner text from the new-item count; the default returns "", so a CHANGE result
     * shows a blank banner unless a subclass overrides this.
     */
    open fun getRefreshText(mRefreshCount: String): String = ""
    /**
     * Runs only when animation is on and the type is DEFAULT or REFRESH. dataTag picks the text:
     * CHANGE uses the count text, DB and REMOTE use a fixed string, and any other tag keeps the
     * old text.
     */
    private fun alertRefreshMessage() {
        when {
            isOpenAnim() &&
                    (mRequestType == RequestType.DEFAULT || mRequestType == RequestType.REFRESH) -> {

                when (mViewModel.dataTag) {

                    DataTag.CHANGE -> {
                        mRootView!!.findViewById<TextView>(R.id.mRefreshMessageView)
                            .text =
                                getRefreshText("${mViewModel.newDataCount}")
                    }
                    DataTag.DB -> {
                        mRootView!!.findViewById<TextView>(R.id.mRefreshMessageView).text =
                                getString(R.string.is_the_new_news)
                    }
                    DataTag.REMOTE ->
                    {
                        mRootView!!.findViewById<TextView>(R.id.mRefreshMessageView).text =
                                getString(R.string.is_the_new_news)
                    }
                    else -> {
                    }
                }
                // The banner is shown at once, and the hide timer then brings it back out of view
                // two seconds later.
                showRefreshView()
                hideRefreshView()
            }

        }
    }

    private fun showRefreshView() {
        // Joins the swipe layout's top to the banner's bottom, which pushes the list down so the
        // banner shows above it.
        mConstraintSet.connect(
            mRootView!!.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshView).id,
            ConstraintSet.TOP,
            mRootView!!.findViewById<TextView>(R.id.mRefreshMessageView).id,
            ConstraintSet.BOTTOM
        )
        TransitionManager.beginDelayedTransition(mRootView as ConstraintLayout, mTransition)
        mConstraintSet.applyTo(mRootView as ConstraintLayout)
    }

    // emits once to hide the refresh message again
    private val mRecoverObservable: Observable<Long> by lazy {
        // Delivered on the main thread, because the subscriber changes view constraints.
        Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * After the timer fires, the list top goes back to the message's top, so the message is
     * covered again. Each call disposes the pending timer and subscribes to the cold timer anew,
     * so mDis holds the only subscription. It works on the kept root view, which outlives the
     * fragment's view.
     */
    fun hideRefreshView() {
        mDis?.dispose()
        mDis = mRecoverObservable.subscribe {
            mConstraintSet.connect(
                mRootView!!.findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshView).id,
                ConstraintSet.TOP, mRootView!!.findViewById<TextView>(R.id.mRefreshMessageView).id,
                ConstraintSet.TOP
            )
            TransitionManager.beginDelayedTransition(mRootView as ConstraintLayout, mTransition)
            mConstraintSet.applyTo(mRootView as ConstraintLayout)
        }

    }

    private fun showStateView() {

        // Pins the state image's bottom to the parent's bottom.
        mConstraintSet.connect(
            mRootView!!.findViewById<AppCompatImageView>(R.id.mStateImageView).id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )
        TransitionManager.beginDelayedTransition(mRootView as ConstraintLayout)
        mConstraintSet.applyTo(mRootView as ConstraintLayout)
    }

    private fun hideStateView() {
        // Joins the image's bottom to the parent's top, which moves it up out of the list area;
        // onFinish calls this after each successful request.
        mConstraintSet.connect(
            mRootView!!.findViewById<AppCompatImageView>(R.id.mStateImageView).id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP
        )

        TransitionManager.beginDelayedTransition(mRootView as ConstraintLayout)
        mConstraintSet.applyTo(mRootView as ConstraintLayout)
    }

    /**
     * fragment create Method
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Keeps the host as the listener only when it implements ResponseFragmentListener.
        if (context is ResponseFragmentListener) {
            this.mResponseFragmentListener = context
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflation happens only once; later calls return the kept root view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.list, container, false)
            //show the loading image until data arrives
            if (loadUIResId != 0)
                mRootView!!.findViewById<AppCompatImageView>(R.id.mStateImageView)
                    .setImageResource(loadUIResId)
            // Marked prepared before lazyObserveData, so a fragment that is already visible starts
            // its first request here.
            mHasPrepared = true
            lazyObserveData()
        }
        return mRootView
    }

    private fun initAnim() {
        when (mViewModel.dataTag) {
            DataTag.CHANGE -> {
                //revervalAnim
                val animX = mRootView!!.width / 2
                val animY = mRootView!!.height / 2
                val startRadius = 0f
                val endRadius = Math.hypot(
                    animX.toDouble(),
                    animY.toDouble()
                )
                    .toFloat()

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val anim = ViewAnimationUtils.createCircularReveal(
                        mRootView,
                        animX,
                        animY,
                        startRadius,
                        endRadius
                    )
                    anim.duration = 400
                    anim.start()
                }
            }
        }

    }

    protected fun showLayoutAnim(){
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // On becoming visible, the tag is set again, but only once the view exists, since the
        // fragment may be shown a second time; lazyObserveData then does nothing after the first
        // run.
        super.setUserVisibleHint(isVisibleToUser)
        when {
            isVisibleToUser -> {
                //for second time to come back foreground, set the tag again
                if (mHasPrepared)
                    mViewModel.setRequestAndNetWorkListenerTag(fragmentTag)
                lazyObserveData()
            }
        }

    }

    private fun lazyObserveData() {
        // All three flags must agree: visible, inflated, not yet initialized.
        if (userVisibleHint and mHasPrepared and !mHasInit) {
            //first time to get the Tag of Request And NetWorkListener
            mViewModel.setRequestAndNetWorkListenerTag(fragmentTag)
            // Binds this fragment's tag with a network-type callback, and passes this fragment as
            // the RequestListener, so onError and onFinish land here.
            mViewModel.bindRequestListenerAndNetWorkListener(
                fragmentTag, {
                // WIFI and MOBILE show a primary-colored snackbar, UN_KNOW shows the red
                // no-network one, and other values are ignored.
                when (it) {
                    NetType.WIFI -> {
                        context!!
                        val snack = Snackbar.make(
                            this@CriListFragment.view!!.findViewById<ConstraintLayout>(R.id.mListParentView),
                            getString(R.string.wifi),
                            Snackbar.LENGTH_LONG
                        )
                        snack.view.backgroundResource = R.color.colorPrimary
                        snack.show()
                    }

                    NetType.MOBILE -> {
                        context!!
                        val snack = Snackbar.make(
                            this@CriListFragment.view!!.findViewById<ConstraintLayout>(R.id.mListParentView),
                            getString(R.string.mobile),
                            Snackbar.LENGTH_LONG
                        )
                        snack.view.backgroundResource = R.color.colorPrimary
                        snack.show()
                    }

                    NetType.UN_KNOW -> {
                        context!!
                        val snack = Snackbar.make(
                            this@CriListFragment.view!!.findViewById<ConstraintLayout>(R.id.mListParentView),
                            unConnectedNetWorkMessage,
                            Snackbar.LENGTH_LONG
                        )
                        snack.view.backgroundResource = R.color.red
                        snack.show()
                    }
                    else -> {
                    }
                }
            }, this
            )

            // The flag is set before the request starts, so a visibility change during it can't
            // start a second one.
            mHasInit = true

            mRequestType = RequestType.DEFAULT
            setDefault(defaultPage)
            // The default page "0" is requested, and the LiveData is observed with this fragment
            // as owner and observer; values reach onChanged with type DEFAULT and go to
            // presenter.onFirstLoad.
            mViewModel.requestData(defaultPage)
                .observe(this, this)

        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wires the swipe layout and the list each time a view is created.
        initSwipeRefreshLayout()
        initRecyclerView()
    }

    /** initial operate */

    private fun initRecyclerView() {

        mRecyclerView.apply {
            setHasFixedSize(true)
            addOnScrollListener(mOnScrollListener)
            setRecycledViewPool(mRecycledViewPool)
            // The pool keeps at most 20 recycled views of view type 0.
            mRecycledViewPool.setMaxRecycledViews(0,20)
            // The layout manager is set before the adapter, because the DelegateAdapter is built
            // on the same mLayoutManager.
            layoutManager = mLayoutManager
            adapter = mAdapter
        }
    }

    private fun initSwipeRefreshLayout() {
        mSwipeRefreshLayout.apply {
            setColorSchemeResources(R.color.colorPrimary, R.color.red)
            setOnRefreshListener(this@CriListFragment)
        }
    }

    /**
     * The page counter goes back to 0 first; if no request holds the lock, a REFRESH of page "0"
     * starts, and its network-failure lambda releases the lock and stops the spinner.
     */
    override fun onRefresh() {
        // reset paging
        mOnScrollListener.mCurrentPage = 0
        if (!mRequestApiLock) {
            mRequestApiLock = true
            // get RequestTag and NetWorkListenerTag
            mViewModel.setRequestAndNetWorkListenerTag(fragmentTag)
            mRequestType = RequestType.REFRESH
            setDefault(defaultPage)
            isRefresh = true
            mViewModel.onRefresh(defaultPage) {
                mRequestApiLock = false
                mSwipeRefreshLayout.isRefreshing = false
                val snackbar = Snackbar.make(
                    this@CriListFragment.view!!.findViewById<ConstraintLayout>(R.id.mListParentView),
                    unConnectedNetWorkMessage,
                    Snackbar.LENGTH_LONG
                )
                snackbar.view.setBackgroundResource(R.color.red)
                snackbar.show()
            }
        }

    }

    /**
     * Built on the same layout manager that initRecyclerView gives to the RecyclerView.
     */
    val mAdapter by lazy { DelegateAdapter(mLayoutManager, true) }

    // to save all adapters
    val mAdapterList: LinkedList<DelegateAdapter.Adapter<*>> by lazy { LinkedList<DelegateAdapter.Adapter<*>>() }


    /**
     * Setting true shows the empty image and pins the state image to all four parent edges, then
     * applies the set to the list's parent. Setting false changes nothing on screen. The block
     * runs on every assignment, even when the value does not change.
     */
    private var isDataEmpty: Boolean by Delegates.observable(false) { _, _, new ->
        if (new) {
            mUiStateImageView!!.setImageResource(emptyUIResId)
            mConstraintSet.connect(mUiStateImageView!!.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            mConstraintSet.connect(mUiStateImageView!!.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            mConstraintSet.connect(mUiStateImageView!!.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            mConstraintSet.connect(mUiStateImageView!!.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            mConstraintSet.applyTo(view!!.findViewById<ConstraintLayout>(R.id.mListParentView))
        }
    }

    /**
     * Subclasses call this to switch the empty-state image on.
     */
    protected fun showEmptyUI(isShow: Boolean) {
        isDataEmpty = isShow
    }


    /**
     * Null values are ignored; other values go to the presenter method that matches the current
     * request type.
     */
    override fun onChanged(t: M?) {
        when (t) {
            null -> return
            else -> {
                when (mRequestType) {
                    RequestType.DEFAULT -> {
                        //first to init recyclerView
                        mPresenter.onFirstLoad(t, mViewModel.dataTag)


                    }
                    RequestType.REFRESH -> {
                        mPresenter.onRefresh(t, mViewModel.dataTag)
                    }
                    RequestType.LOAD -> {
                        // Uses the holder that loadPage stored.
                        mPresenter.onLoadMore(t, mHolder)
                    }
                }
            }
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the view model's LiveData; disposing the pending timer stops it from editing the
        // kept root view after destroy.
        mViewModel.clearLiveData()
        mDis?.let {
            if (!it.isDisposed) it.dispose()
        }
    }
}
