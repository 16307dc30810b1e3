/*
 * Shows one program's paged list and keeps it fresh: the list is reloaded in onResume and whenever
 * a broadcast with the video status action arrives. Page numbers travel as strings in index and
 * are passed to the view model together with the program id from the intent. The receiver is
 * registered in onCreate and unregistered in onDestroy. Both the back view and the system back key
 * wait 500 ms before closing.
 */
package com.tortaren.www.chinavoice.programhome

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.TextView
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.entity.ProgramHomeData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import www.crionline.cn.library.mvp.ui.activity.CriListActivity

class ProgramHomeActivity :
        CriListActivity<ProgramHomeData, ProgramHomeContract.Persenter, ProgramHomeViewModel>(),
        ProgramHomeContract.View {

    override val mContext: ProgramHomeActivity by lazy { this }

    /**
     * Holds the current page as a decimal string. setDefault resets it to "1" and setLoadPage
     * advances it.
     */
    private var index: String = "1"

    private val mProgramId by lazy { intent.getStringExtra("programId") }

    override fun useDefaultUi(): Boolean = false

    override fun getNewParentUiXml(): Int = R.layout.activity_program_home

    override val noNetWorkResId: Int get() = R.mipmap.no_net

    override fun getViewModelClass(): Class<ProgramHomeViewModel> {
        return ProgramHomeViewModel::class.java
    }

    override fun setDefault(mPage: String) {
        index = "1"
        mViewModel.setParameter(mProgramId, index)
    }

    override fun setLoadPage(mPage: String) {
        // The next page is the given page plus one, so "2" becomes "3". Integer.valueOf throws
        // NumberFormatException if mPage is not numeric.
        index = (Integer.valueOf(mPage) + 1).toString()
        mViewModel.setParameter(mProgramId, index)
    }

    override fun getStateBarColor(): Int = R.color.white

    inner class VideoStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            mPresenter.refreshList()
        }
    }

    override fun onResume() {
        super.onResume()
        mPresenter.refreshList()
    }

    /**
     * A single instance is created with the activity, so unregisterReceiver gets the same object
     * that registerReceiver was given.
     */
    private val videoStatusReceiver = VideoStatusReceiver()

    override fun onDestroy() {
        unregisterReceiver(videoStatusReceiver)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val filter = IntentFilter()
        filter.addAction("com.tortaren.www.chinavoice.video.status")
        registerReceiver(videoStatusReceiver, filter)

        // The activity adds itself to the app-wide programActivityList, and nothing in this class
        // removes it.
        ChinaVoiceApp.mInstance.programActivityList.add(this)

        findViewById<TextView>(R.id.backView).setOnClickListener {
            // intervalRange(0, 1, 500, 0) emits one value after 500 ms. The result is observed on
            // the main thread, so finish() runs on the UI thread.
            Observable.intervalRange(0, 1, 500, 0, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { finish() }
        }

    }


    override fun onBackPressed() {
        // Uses the same 500 ms single emission as the back view before calling the default back
        // behaviour.
        Observable.intervalRange(0, 1, 500, 0, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { super.onBackPressed() }
    }

}
