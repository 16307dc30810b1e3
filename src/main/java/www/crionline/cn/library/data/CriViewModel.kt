/*
 * A base AndroidViewModel that keeps per-tag maps of LiveData, cache flags and request listeners,
 * all keyed by the tag given to setRequestAndNetWorkListenerTag. That setter must run before
 * requestData, onRefresh, isNeedOpenCache or any LiveData lookup, because they read the lateinit
 * mViewModelTag. bindRequestListenerAndNetWorkListener registers a network watcher on BaseApp that
 * updates mIsConnected, and it stores the listener that requestData later hands to the
 * repository's loadFromNetWork together with the tag's LiveData. When the device is offline,
 * onRefresh and doMultiRequest call the alert callback instead of loading. Clearing the ViewModel
 * clears the repository's disposables.
 */
package www.crionline.cn.library.data

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.util.Log

import java.util.HashMap

import www.crionline.cn.library.app.BaseApp
import www.crionline.cn.library.app.NetWorkListener
import www.crionline.cn.library.common.NetType
import www.crionline.cn.library.data.repository.CriRepository
import www.crionline.cn.library.data.repository.DataTag
import www.crionline.cn.library.data.repository.RequestListener
import www.crionline.cn.library.util.buildConfig

abstract class CriViewModel<M, R : CriRepository<M>>(protected val mRepository: R,application: Application)
    : AndroidViewModel(application) {


    /**
     * One LiveData per tag, so repeated requests for a tag push into the same observable.
     */
    private val mLiveDataHashMap by lazy<HashMap<String,MutableLiveData<M>>> { HashMap<String,MutableLiveData<M>>() }
    private val mCacheHashMap by lazy<HashMap<String,Boolean>> { HashMap<String,Boolean>() }
    private val mRequestListenerHashMap by lazy<HashMap<String,RequestListener>>{ HashMap<String,RequestListener>() }
    private val mApp:BaseApp by lazy{application as BaseApp}


    /*
    REMOTE 数据是实时获取的
    DB     数据来自数据库
     */
    private lateinit var mDataTag:DataTag
    private lateinit var mViewModelTag:String
    private var isOpen:Boolean = false
    /**
     * Starts true so requests go ahead before the first network callback arrives.
     */
    var mIsConnected:Boolean = true


    /**
     * Also hands the tag to BaseApp as its network-listener tag.
     */
    fun setRequestAndNetWorkListenerTag(mViewModelTag:String){
         (getApplication()as BaseApp).setMNetWorkListenerTag(mViewModelTag)
        this.mViewModelTag = mViewModelTag
    }

    /**
     * Only true is stored, so passing false never removes an earlier true entry.
     */
    fun isNeedOpenCache(mIsNeed: Boolean) {
        if (mIsNeed) {
            mCacheHashMap.put(mViewModelTag, mIsNeed)
        }
    }

    fun isOpenCache(isCache: Boolean, mViewModelTag: String) {
        if (isCache) {
            mCacheHashMap.put(mViewModelTag, isCache)
        }
    }

    fun isOpenNetWorkHint(isOpen: Boolean){
        this.isOpen = isOpen
    }

    /**
     * The listener is stored under mViewTag, but requestData and onRefresh look it up by
     * mViewModelTag, so the two must match. The alert runs only after isOpenNetWorkHint(true).
     */
    fun bindRequestListenerAndNetWorkListener(mViewTag: String,alertNetWorkMessage: (NetType) -> Unit, mRequestListener: RequestListener) {
        mApp.setNetWorkListener(mViewTag,object : NetWorkListener {
            override fun watchNetWork(mIsConnected: Boolean, mNetType: NetType) {
                this@CriViewModel.mIsConnected = mIsConnected
                val log = "=============$mIsConnected"
                if (buildConfig) {
                    Log.e(this.javaClass.simpleName, log)
                }
                if(isOpen){
                    alertNetWorkMessage(mNetType)
                }
            }
        })
        mRequestListenerHashMap.put(mViewTag, mRequestListener)
    }


    /**
     * Returns the LiveData at once, and the repository fills it later. If no listener was bound
     * for the current tag, the !! throws.
     */
    fun requestData(mPage: String? = "0"): LiveData<M> {
        val mLiveData = getCurrentLiveData()
        val mRequestListener = mRequestListenerHashMap[mViewModelTag]
        mDataTag = DataTag.REMOTE
        mRepository.loadFromNetWork(mPage, mViewModelTag,mLiveData,mRequestListener!!)
        return mLiveData
    }

    /**
     * Throws if read before requestData or findCache has set mDataTag.
     */
    val dataTag: DataTag get() {
        return mDataTag
    }


    fun responseNetWorkType(doEvent: () -> Unit,doEventNoNetWork: () -> Unit){
        if(mIsConnected){
            doEvent()
        }else{
            doEventNoNetWork()
        }
    }


    val newDataCount: Int get() {
      return  mRepository.mUpdateDataCount
    }

    /**
     * Unlike requestData, this leaves mDataTag unchanged, and an explicit null page throws.
     */
    fun onRefresh(mPage: String? = "0", alertUserMessage: () -> Unit) {
        if(mIsConnected){
            val mLiveData = getCurrentLiveData()
            val mRequestListener = mRequestListenerHashMap[mViewModelTag]
            mRepository.loadFromNetWork(mPage!!, mViewModelTag,mLiveData,mRequestListener!!)
        }else{
            alertUserMessage()
        }
    }


    fun doMultiRequest(onResponse: (Any)->Unit,onSuccess: (Int) -> Unit, onFail: (Int, Throwable) -> Unit,alertUserMessage: () -> Unit){
        if(mIsConnected){
          mRepository.doMultiRequest(onResponse,onSuccess, onFail)
        }else{
            alertUserMessage()
        }
    }

    /**
     * Returns null when caching is off for the current tag; otherwise it switches the tag to DB
     * and casts the repository result to M.
     */
    private fun findCache(mPage: String?):M?{
        var data:Any? = null
        if (getCurrentCacheState()) {
            mDataTag = DataTag.DB
            data = mRepository.loadDataFromDb(mViewModelTag, mPage!!)
        }
        return data as M?
    }

    /**
     * Delegates to requestData without checking connectivity.
     */
    fun onLoadPage(mPage: String?, alertUserMessage: () -> Unit) {
        requestData(mPage)
    }

    /**
     * A tag with no entry counts as not cached.
     */
    private fun getCurrentCacheState(): Boolean {
        var cacheState = false
        if (!mCacheHashMap.isEmpty()) {
            cacheState = mCacheHashMap[mViewModelTag] ?: false
        }
        return cacheState
    }


    /**
     * For example, the first call with tag "news" creates and stores a LiveData, and later calls
     * return that same instance.
     */
    private fun getCurrentLiveData(): MutableLiveData<M> {
        var mLiveData: MutableLiveData<M>? = null
        if (mLiveDataHashMap.isEmpty()) {
            mLiveData = MutableLiveData()
            mLiveDataHashMap.put(mViewModelTag, mLiveData)
        } else {
            mLiveData = mLiveDataHashMap[mViewModelTag]
            if (mLiveData == null) {
                mLiveData = MutableLiveData()
                mLiveDataHashMap.put(mViewModelTag, mLiveData)
            }
        }
        return mLiveData!!
    }

    /**
     * After this, the next lookup creates a new LiveData, so observers of the old one stop
     * receiving results.
     */
    fun clearLiveData(){
        mLiveDataHashMap.clear()
    }

    override fun onCleared() {
        super.onCleared()
        mRepository.mDisposables.clear()
    }

}
