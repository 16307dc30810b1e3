/*
 * Declares what a paged data source of M implements: saving and loading a page to a database by
 * page and tag, loading from the network into LiveData, and building single or combined request
 * Observables.
 */
package www.tortaren.cn.library.data.repository

import android.arch.lifecycle.MutableLiveData

import io.reactivex.Observable
import www.crionline.cn.library.data.repository.RequestListener

interface DataResourceListener<M> {
    fun saveToDb(mPage: String?, mDbTag: String, mData: M)
    fun loadDataFromDb(mDbTag: String?, mPage: String): M?
    fun loadFromNetWork(mPage: String?, mDbTag: String, mLiveData: MutableLiveData<M>, mRequestListener: RequestListener)
    fun doMultiRequest(onResponse: (M: Any) -> Unit, onSuccess: (Int) -> Unit, onFail: (Int, Throwable) -> Unit)
    fun createRequest(mPage: String?): Observable<M>?
    fun createRequest(): List<Observable<*>>?
}
