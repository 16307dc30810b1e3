/*
 * Base activity that ties a Dagger-injected presenter to a ViewModel obtained from an injected
 * factory. onCreate sets up the ViewModel under a tag made from the subclass name, then observes
 * its LiveData with this activity as the observer. Emitted data flows to onChanged and then to
 * mPresenter.onRequest. The RequestListener callbacks route to the presenter: onError goes to
 * onFail, and onFinish goes to onSuccess. The injected fields must be set before onCreate reaches
 * ViewModelProviders, and onDestroy releases the LiveData before notifying the presenter.
 */
package www.crionline.cn.library.mvp.ui.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatImageView
import android.view.View

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector

import javax.inject.Inject

import org.jetbrains.anko.backgroundResource

import www.crionline.cn.library.common.NetType
import www.crionline.cn.library.data.CriViewModel
import www.crionline.cn.library.data.repository.RequestListener
import www.crionline.cn.library.mvp.presenter.CriBasePresenter
import www.crionline.cn.library.mvp.ui.common.UiStateListener
import www.crionline.cn.powerlibary.R

/**
 * P and V share the model type M, so whatever the ViewModel emits is the type the presenter
 * accepts in onRequest.
 */
abstract class CriCoreActivity<M, P : CriBasePresenter<*, M>, V : CriViewModel<M, *>> :
        CriUiActivity(), Observer<M>, HasSupportFragmentInjector, UiStateListener, RequestListener {
    @Inject
    lateinit var mPresenter: P
        protected set

    @Inject
    lateinit var mDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    @Inject
    lateinit var mViewModelFactory: ViewModelProvider.Factory

    /**
     * Lazy because getString needs the activity's resources, which are only read on first use.
     */
    override val unConnectedNetWorkMessage: String by lazy { getString(R.string.no_network) }
    override val mServiceBusyMessage: String by lazy { getString(R.string.service_busy) }

    //把数据和控制器绑定在一起
    protected lateinit var mViewModel: V

    //子类的类名,这是一个标示
    private val mViewTag: String by lazy { javaClass.simpleName }

    //子类可能有自己加载网络的提示等等
    override var hasInitOnClick: Boolean = false

    //子类的ui点击事件，比如网络加载的提示
    override val mUiStateImageView: AppCompatImageView? = null

    //是否使用cache数据
    open fun isOpenCache(): Boolean = false
    /**
     * Called after the cache flag is set and before the tag and listeners are bound, so subclasses
     * can prepare request parameters before requestData runs.
     */
    open fun setRequestParameter() {}

    /**
     * Zero means the subclass supplies no layout resource for this UI state.
     */
    override val emptyUIResId: Int = 0

    override val loadUIResId: Int = 0

    override val noNetWorkResId: Int = 0

    /**
     * The order matters here: the ViewModel must exist before it is configured, and observation
     * must start before mPresenter.onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /** 设置控制器*/
        mViewModel = ViewModelProviders.of(this, mViewModelFactory).get(getViewModelClass())
        /** 设置是否需要cache数据*/
        mViewModel.isOpenCache(isOpenCache(), mViewTag)
        /** 获取子类需要回传的参数*/
        setRequestParameter()
        /** 给这个控制器设置一个标示*/
        mViewModel.setRequestAndNetWorkListenerTag(mViewTag)
        /** 给这个控制器设置请求时，网络请求状态监听与请求的回调监听*/
        mViewModel.bindRequestListenerAndNetWorkListener(mViewTag, { mNetType ->
            if (mNetType == NetType.UN_KNOW) {
                // A red snackbar appears only when the network type is UN_KNOW. Other types are
                // ignored here.
                Snackbar.make(
                        mParentView,
                        unConnectedNetWorkMessage, Snackbar.LENGTH_LONG
                ).apply { view.backgroundResource = R.color.red }.show()
            }
        }, this)
        // The activity is both lifecycle owner and observer, so updates arrive in onChanged only
        // while it is active.
        mViewModel.requestData().observe(this, this)
        mPresenter.onCreate()
    }

    /** 获取控制器类型 */
    abstract fun getViewModelClass(): Class<V>

    protected fun doMultiRequest(
            onResponse: (Any) -> Unit,
            onSuccess: (Int) -> Unit,
            onFail: (Int, Throwable) -> Unit
    ) {
        // The trailing lambda is the no-network handler, and it shows the same red snackbar used
        // elsewhere.
        mViewModel.doMultiRequest(
                onResponse, onSuccess, onFail
        ) {
            Snackbar.make(
                    mParentView,
                    unConnectedNetWorkMessage, Snackbar.LENGTH_LONG
            ).apply { view.backgroundResource = R.color.red }.show()
        }
    }

    /** 让dager知道 我们有Fragment需要被注入寄回调方法 */
    override fun supportFragmentInjector(): AndroidInjector<Fragment> = mDispatchingAndroidInjector

    /** 请求回来的数据 */
    override fun onChanged(t: M?) {
        // Null emissions are dropped. The ViewModel's current dataTag tells the presenter which
        // request produced the data.
        if (t != null) {
            mPresenter.onRequest(t, mViewModel.dataTag)
        }
    }

    /**
     * ui监听，
     * 例如：在页面空控件上显示的错误信息，ui控件的点击事件等
     */
    override fun onError(e: Throwable) {
        // The UI state is only updated when a subclass provides mUiStateImageView. Its retry
        // action calls onRefresh, which shows the no-network snackbar if needed, and the last
        // lambda shows the error message.
        if (mUiStateImageView != null) {
            responseUiState(
                    mViewModel.mIsConnected,
                    e, mViewModel.dataTag,
                    mUiStateImageView!!,
                    {
                        mViewModel.onRefresh {
                            Snackbar.make(
                                    mParentView,
                                    unConnectedNetWorkMessage, Snackbar.LENGTH_LONG
                            ).apply { view.backgroundResource = R.color.red }.show()
                        }
                    }
            ) { mMessage ->
                Snackbar.make(
                        mParentView,
                        mMessage, Snackbar.LENGTH_LONG
                ).apply { view.backgroundResource = R.color.red }.show()
            }
        }
        // The presenter is told of every error, whether or not an image view exists.
        mPresenter.onFail(e)
    }

    /**
     * 只有在成功拿到数据之后，才会提醒逻辑层顾问
     */
    override fun onFinish() {
        // The state view is hidden before the presenter is told of success.
        mUiStateImageView?.visibility = View.GONE
        mPresenter.onSuccess()
    }

    /**
     * 可能会有一些激励释放的操作
     */
    override fun onDestroy() {
        // The super call runs first, then LiveData is cleared, and the presenter is destroyed
        // last.
        super.onDestroy()
        mViewModel.clearLiveData()
        mPresenter.onDestroy()
    }
}
