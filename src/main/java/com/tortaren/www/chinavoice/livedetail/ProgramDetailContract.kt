/*
 * Drives the live programme detail screen: the presenter wires the view's timer, playbill and
 * play/stop icons to actions, and turns a playbill response into a progress bar that moves every
 * second. onCreate loads the cover, starts the rotation and attaches listeners. onRequest picks
 * the on-air item, turns its begin and end times into today's milliseconds, and starts both a
 * local one-second interval and the app-wide timer. The interval reads menuBeginTime, menuEndTime
 * and totalTime set by onRequest; at 100% it stops and asks the view for fresh data, whose answer
 * restarts it.
 */
package com.tortaren.www.chinavoice.livedetail

import android.util.Log
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.entity.AudioListData
import com.tortaren.www.chinavoice.entity.Lives
import com.facebook.drawee.view.SimpleDraweeView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import www.crionline.cn.library.annotation.ActivityScope
import www.crionline.cn.library.data.repository.DataTag
import www.crionline.cn.library.mvp.presenter.CriBasePresenter
import www.crionline.cn.library.mvp.view.CriBaseView
import www.crionline.cn.library.util.isWifiConnected

class ProgramDetailContract {
    /**
     * One presenter per activity scope; it keeps the subscription and the current programme's
     * times between onRequest and each tick.
     */
    @ActivityScope
    class Presenter @Inject constructor(private val mView: ProgramDetailContract.View):
        CriBasePresenter<View, AudioListData> {
        /**
         * The one-second ticker; at most one is live, since startTimer disposes the old one before
         * subscribing again.
         */
        private var mDisposable: Disposable? = null

        override fun onDestroy() {
            mDisposable?.dispose()
        }

        override fun onCreate() {
            initData()
            // A position of -1 means no power-off timer is chosen; any other value shows the open
            // timer icon.
            if (ChinaVoiceApp.mInstance.getTimerCheckPosition() != -1){
                mView.mTimerIconView.setImageResource(R.mipmap.detail_time_open)
            } else {
                mView.mTimerIconView.setImageResource(R.mipmap.detail_time)
            }

            mView.mTimerIconView.setOnClickListener {
                mView.goToTimerPowerOff()
            }
            mView.mPlaybillView.setOnClickListener {
                mView.goToPlayBill()
            }

            mView.mProgramControlPlayView.setOnClickListener {
                // When playing, stop rotation, playback and both timers; otherwise start them only
                // when Wi-Fi is connected.
                if (ChinaVoiceApp.mInstance.getIsPlaying()){
                    mView.mProgramImage.clearAnimation()
                    ChinaVoiceApp.mInstance.setStopPlay()
                    mView.mProgramControlPlayView.setImageResource(R.mipmap.detail_play)
                    stopTimer()
                } else {
                    if (ChinaVoiceApp.mInstance.isWifiConnected()){
                        startTimer()
                        mView.mProgramImage.startAnimation(rotate)
                        // The app-wide player gets the whole list and the selected position, not
                        // just the shown programme.
                        ChinaVoiceApp.mInstance.setStartPlay(mView.getProgramList(), mView.getPlayingPosition())
                        mView.mProgramControlPlayView.setImageResource(R.mipmap.detail_stop)
                    } else {
                        mView.noWifiDialog()
                    }

                }
            }
        }

        private fun initData() {
            mView.mProgramImage.setImageURI(mView.liveData.cCoverUrl)
            // Loaded here because the play click later calls startAnimation(rotate); onCreate runs
            // initData before attaching listeners.
            rotate = AnimationUtils.loadAnimation(ChinaVoiceApp.mInstance, R.anim.rotate)
            mView.mProgramImage.startAnimation(rotate)


        }

        override fun onFail(e: Throwable) {
            // A Throwable without a message shows an empty one.
            mView.showErrMessage(e.message ?: "")
            // A failed request also stops playback and the app-wide timer.
            ChinaVoiceApp.mInstance.setStopPlay()
            ChinaVoiceApp.mInstance.stopTimer()
        }

        override fun onSuccess() {
        }

        override fun onRequest(entity: AudioListData, mDataTag: DataTag) {
            // The first item with status "1" wins. If none matches, menuBeginTime and menuEndTime
            // stay empty and no timer starts.
            menuBeginTime = ""
            menuEndTime = ""
            var i = 0
            // Pick the programme currently on air (status "1")
            while (i < entity.voList!!.size) {
                if (entity.voList!![i].status == "1") {
                    menuEndTime = entity.voList!![i].cEnd!!
                    menuBeginTime = entity.voList!![i].cBegin!!
                    mView.mProgramTitle.text = entity.voList!![i].audioName
                    mView.mProgramName.text = entity.voList!![i].cTitle
                    break
                }
                i++
            }
            if (menuBeginTime.length>0 && menuEndTime.length >0){
                mView.mProgramEndTimeView.text = menuEndTime
                mView.mProgramBeginTimeView.text = timeSdf.format(Date())
                // Begin and end are HH:mm:ss strings joined to today's date; for 10:00:00 to
                // 11:00:00 totalTime is 3,600,000 ms.
                totalTime = sdf.parse(dateSdf.format(Date()) + " " + menuEndTime).time -
                        sdf.parse((dateSdf.format(Date()) + " " + menuBeginTime)).time
                currentTime = Date().time - sdf.parse((dateSdf.format(Date()) + " " + menuBeginTime)).time
                // At 10:15:00 currentTime is 900,000 ms, so progress is 900,000 / 3,600,000 * 100
                // = 25.
                mView.mProgramProgressView.progress = (currentTime * 1.0 / totalTime * 100).toInt()
                // progressTimeView must already be non-null when a response arrives, or this line
                // throws.
                ChinaVoiceApp.mInstance.progressTimeView!!.progress = (currentTime * 1.0 / totalTime * 100).toInt()
                startTimer()

                Log.e("-----","--1231--"+totalTime+"----"+sdf.parse((dateSdf.format(Date()) + " " + menuBeginTime)).time
                        +"---"+sdf.parse((dateSdf.format(Date()) + " " + menuEndTime)).time)

                // The app-wide timer gets the programme length first, then the begin instant in
                // milliseconds.
                ChinaVoiceApp.mInstance.totalTime = totalTime
                ChinaVoiceApp.mInstance.startTimer(sdf.parse((dateSdf.format(Date()) + " " + menuBeginTime)).time,true)
            }
        }

        fun stopTimer(){
            ChinaVoiceApp.mInstance.stopTimer()
            // Does nothing here when no subscription exists or it is already disposed; the
            // app-wide timer is stopped either way.
            if (mDisposable != null && !mDisposable!!.isDisposed) {
                mDisposable!!.dispose()
            }
        }

        fun startTimer() {
            // Disposing first keeps repeated play clicks or responses from stacking several
            // tickers.
            mDisposable?.dispose()
            mDisposable = mObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Ticks before any on-air item was found change nothing.
                        if (menuBeginTime.length>0 && menuEndTime.length >0){
                            mView.mProgramBeginTimeView.text = timeSdf.format(Date())

                            // Formatting now and parsing it back drops the milliseconds, so
                            // elapsed time moves in whole seconds.
                            currentTime = sdf.parse(sdf.format(Date())).time - sdf.parse((dateSdf.format(Date()) + " " + menuBeginTime)).time
                            mView.mProgramProgressView.progress = (currentTime * 1.0 / totalTime * 100).toInt()
                            // Programme finished, reload the playbill once; its answer starts the
                            // timer again
                            if (mView.mProgramProgressView.progress >= 100){
                                mDisposable?.dispose()

                                mView.requestData()
                            }
                        }
                    }
        }

        /**
         * These formats use the device's default time zone, so playbill times are read as local
         * times of today.
         */
        private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        private var currentTime: Long = 0
        private val timeSdf = SimpleDateFormat("HH:mm:ss")
        private var menuEndTime = ""
        private var menuBeginTime = ""
        private var totalTime: Long = 0
        private val dateSdf = SimpleDateFormat("yyyy-MM-dd")
        /**
         * Created once; each subscribe starts its own count, first tick one second later.
         */
        private val mObservable: Observable<Long> by lazy {
            Observable.interval(1, TimeUnit.SECONDS)
        }

        /**
         * Set in initData; null until onCreate runs.
         */
        var rotate: Animation? = null
    }
    /**
     * The presenter reads every widget and the live item from here and calls back for navigation,
     * dialogs and new requests.
     */
    interface View : CriBaseView<Presenter> {
        val liveData: Lives
        val mProgramImage: SimpleDraweeView
        val mPlaybillView: ImageView
        val mProgramBeginTimeView: TextView
        val mProgramProgressView: ProgressBar
        val mProgramEndTimeView: TextView
        val mProgramTitle: TextView
        val mProgramName: TextView
        val mTimerView: TextView
        val mTimerIconView: ImageView
        val mProgramControlPlayView: ImageView
        val mProgramNext: ImageView
        val mProgramPre: ImageView
        fun noWifiDialog()
        fun goToPlayBill()
        fun goToTimerPowerOff()
        fun showErrMessage(message: String)
        /**
         * Called when a programme reaches 100%; the next onRequest restarts the ticker.
         */
        fun requestData()
        fun getPlayingPosition(): Int
        fun getProgramList(): ArrayList<Lives>
    }
}
