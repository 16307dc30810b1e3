/*
 * Keeps a process-wide stack of AppCompatActivity instances, reached through the single instance
 * that getAppManager creates lazily. Activities are pushed by addActivity, removed one at a time
 * by finishActivity, or all finished and cleared together by finishAllActivity.
 */
package www.tortaren.cn.library.util

import android.support.v7.app.AppCompatActivity
import java.util.Stack

class ActivityTask {
    val taskSize: Int
        get() = activityStack?.size ?: 0
    fun addActivity(activity: AppCompatActivity) {
        if (activityStack == null) {
            activityStack = Stack()
        }
        activityStack!!.add(activity)
    }

    fun finishAllActivity() {
        // While this flag is set, finishActivity ignores removals, so the stack is not changed
        // during the forEach and clear below.
        isFinishAll = true
        activityStack?.forEach { it.finish() }
        activityStack?.clear()
        isFinishAll=false

    }
    private var isFinishAll=false
    fun finishActivity(activity: AppCompatActivity?) {
        if (activity != null && !isFinishAll) {
            activityStack!!.remove(activity)
        }
    }

    companion object {
        private var instance: ActivityTask? = null
        private var activityStack: Stack<AppCompatActivity>? = null
        fun getAppManager(): ActivityTask {
            if (instance == null) {
                instance = ActivityTask()

            }
            return instance!!
        }
    }

}
