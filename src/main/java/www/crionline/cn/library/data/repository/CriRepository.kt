/*
 * Runs network requests with RxJava, subscribing on the IO scheduler and delivering results on the
 * Android main thread. Before each request it may refresh a token, stamped in
 * BaseApp.expiredTokenTime, when that stamp is zero or more than an hour old. Whether the token
 * call succeeds or fails, the queued request still runs. doMultiRequest works through the list
 * from createRequest() one request at a time, while loadFromNetWork runs the single request from
 * createRequest(mPage) and feeds each emission to LiveData and saveToDb. Every request
 * subscription is collected in mDisposables.
 */
package www.crionline.cn.library.data.repository

import android.arch.lifecycle.MutableLiveData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import www.crionline.cn.library.api.TokenModel
import www.crionline.cn.library.api.parameter.TokenParameter
import www.crionline.cn.library.api.service.TokenService
import www.crionline.cn.library.app.BaseApp
import www.tortaren.cn.library.data.repository.DataResourceListener

abstract class CriRepository<M>(val mEntity: M) : DataResourceListener<M> {
    var mRequestType = RequestType.DEFAULT
    /**
     * Holds the request subscriptions made here so they can be disposed together.
     */
    val mDisposables: CompositeDisposable by lazy { CompositeDisposable() }
    val mTokenParameter: TokenParameter by lazy { TokenParameter() }
    /**
     * Queue of pending requests. It stays null until the first doMultiRequest call and is set back
     * to null once drained.
     */
    private var mObservables: MutableList<Observable<*>>? = null
    var mUpdateDataCount: Int = 0

    /**
     * Returning null makes doMultiRequest do nothing unless a subclass supplies requests.
     */
    override fun createRequest(): MutableList<Observable<*>>? {
        return null
    }

    /**
     * Runs the head of the queue, then on completion removes it and calls itself, so requests run
     * strictly in order. onFail neither removes the head nor recurses, so the sequence halts at
     * the first error.
     */
    override fun doMultiRequest(onResponse: ((Any) -> Unit), onSuccess: ((index: Int) -> Unit), onFail: (index: Int, e: Throwable) -> Unit) {
        // Builds the queue only on the first call; recursive calls keep using the shrinking list.
        if (mObservables == null) mObservables = createRequest()
        if (null == mObservables || mObservables!!.isEmpty()) {
            // Reset so the next outside call builds a fresh list from createRequest().
            mObservables = null
        } else {
            // fetch a new token when none was fetched yet or the last one is older than an hour
            if (BaseApp.getInstance().expiredTokenTime == 0L || System.currentTimeMillis() > BaseApp.getInstance().expiredTokenTime + 60 * 60 * 1000) {
                // The stamp is written before the token call returns, so calls made within the
                // next 3,600,000 ms skip the refresh even if this one fails.
                BaseApp.getInstance().expiredTokenTime = System.currentTimeMillis()
                // Sends the same stamp as the ext field of the token request.
                mTokenParameter.ext = BaseApp.getInstance().expiredTokenTime
                BaseApp.getInstance().retrofit.create(TokenService::class.java).getToken(mTokenParameter)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<TokenModel> {
                            // Index is the remaining count minus one. With three queued requests,
                            // the callbacks report 2, then 1, then 0.
                            val mIndex = mObservables!!.size - 1
                            mDisposables.add(mObservables!!.first()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({ onResponse(it!!) }, {
                                        onFail(mIndex, it)
                                    }, {
                                        onSuccess(mIndex)
                                        // Drops the finished request only after onSuccess has run,
                                        // so the next recursive call starts the following one.
                                        mObservables!!.removeAt(0)
                                        doMultiRequest(onResponse, onSuccess, onFail)
                                    }))
                        }, Consumer<Throwable> {
                            // Same queue step as the success branch, so a failed token fetch does
                            // not block the requests.
                            val mIndex = mObservables!!.size - 1
                            mDisposables.add(mObservables!!.first()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({ onResponse(it!!) }, {
                                        onFail(mIndex, it)
                                    }, {
                                        onSuccess(mIndex)
                                        mObservables!!.removeAt(0)
                                        doMultiRequest(onResponse, onSuccess, onFail)
                                    }))
                        })
            } else {
                // Token still fresh, so the head request runs at once.
                val mIndex = mObservables!!.size - 1
                mDisposables.add(mObservables!!.first()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ onResponse(it!!) }, {
                            onFail(mIndex, it)
                        }, {
                            onSuccess(mIndex)
                            mObservables!!.removeAt(0)
                            doMultiRequest(onResponse, onSuccess, onFail)
                        }))
            }
        }
    }

    /**
     * The default has no cache and returns null; subclasses override this.
     */
    override fun loadDataFromDb(mDbTag: String?, mPage: String): M? {
        return null
    }

    /**
     * No-op by default; loadFromNetWork calls it after each emission.
     */
    override fun saveToDb(mPage: String?, mDbTag: String, mData: M) {
    }

    override fun loadFromNetWork(mPage: String?, mDbTag: String, mLiveData: MutableLiveData<M>, mRequestListener: RequestListener) {
        // If createRequest(mPage) returns null, nothing runs and the listener is never called.
        createRequest(mPage)?.let { mRequestService ->
            // fetch a new token when none was fetched yet or the last one is older than an hour
            if (BaseApp.getInstance().expiredTokenTime == 0L || System.currentTimeMillis() > BaseApp.getInstance().expiredTokenTime + 60 * 60 * 1000) {
                BaseApp.getInstance().expiredTokenTime = System.currentTimeMillis()
                mTokenParameter.ext = BaseApp.getInstance().expiredTokenTime
                BaseApp.getInstance().retrofit.create(TokenService::class.java).getToken(mTokenParameter)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<TokenModel> {
                            mDisposables.add(mRequestService.subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        // Setting LiveData.value needs the main thread, which
                                        // observeOn provides.
                                        mLiveData.value = (it)
                                        saveToDb(mPage, mDbTag, it)
                                    }, { mRequestListener.onError(it) }, { mRequestListener.onFinish() }))
                        }, Consumer<Throwable> {
                            mDisposables.add(mRequestService.subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        mLiveData.value = (it)
                                        saveToDb(mPage, mDbTag, it)
                                    }, { mRequestListener.onError(it) }, { mRequestListener.onFinish() }))
                        })
            } else {
                mDisposables.add(mRequestService.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Each emission is published first and then passed to saveToDb. Errors
                            // go to onError and completion to onFinish.
                            mLiveData.value = (it)
                            saveToDb(mPage, mDbTag, it)
                        }, { mRequestListener.onError(it) }, { mRequestListener.onFinish() }))
            }
        }
    }
}
