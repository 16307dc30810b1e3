/*
 * Runs one callback after a delay, on the Android main thread. setRegularTask stores the listener
 * and delay under an id, marks that id as current and sets a flag whose observer starts an RxJava
 * timer for it. When the timer fires, doTask is called once. All state lives in this singleton, so
 * the latest registration decides what the flag change schedules, and clearRegularTask cancels
 * only the timer held in mDisposable.
 */
package www.tortaren.cn.library.regulartask

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

object RegularTask {
    private var mTasks: HashMap<String, TaskListener>? = null
    private var mTasksTime: HashMap<String, Long>? = null
    private var mTaskId: String? = null
    /**
     * Holds the subscription of the timer started last, and each doRegularTask call overwrites it.
     */
    private var mDisposable: Disposable? = null

    // Setting the flag to true schedules the most recently registered task
    private var mIsDoTask: Boolean by Delegates.observable(false) { _, _, newValue ->
        if (newValue)
            mTaskId?.let { doRegularTask(it) }
    }

    fun setRegularTask(mTime: Long,
                       mTask: TaskListener,
                       mTaskId: String) {
        if (mTasks == null)
            mTasks = HashMap()
        if (mTasksTime == null)
            mTasksTime = HashMap()
        mTasks!!.put(mTaskId, mTask)
        mTasksTime!!.put(mTaskId, mTime)
        this.mTaskId = mTaskId
        // The observable delegate runs its callback on every assignment, even when the flag is
        // already true, so each call here starts a new timer.
        mIsDoTask = true
    }

    private fun doRegularTask(mTaskId: String) {
        if (mTasks != null) {
            // The delay was stored under the same id as the listener, so the lookup on the time
            // map succeeds for ids set through setRegularTask. For example, an mTime of 3000 calls
            // doTask three seconds later.
            mTasks!![mTaskId]?.let { mTask ->
                mDisposable = Observable.timer(mTasksTime!![mTaskId]!!, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            mTask.doTask()
                        }
            }
        }
    }

    fun clearRegularTask() {
        mDisposable?.let {
            if (!it.isDisposed) {
                // This assignment also fires the observer, but the observer only acts on true, so
                // nothing new is scheduled.
                mIsDoTask = false
                it.dispose()
            }
        }
    }

}
