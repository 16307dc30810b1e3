/*
 * Keeps one process-wide audio playback controller in the Application object, shared by every
 * screen through mInstance. Screens register the player, progress and timer views here, then call
 * the setStartPlay, setResumePlay, setPausePlay and setStopPlay methods, which update the flags,
 * the player and the bottom control icon. startTimer subscribes to a one-second interval on the
 * main thread that drives the progress views: in live mode from wall-clock time, in recorded mode
 * by counting ticks in currentTime. A separate TimerUtil countdown backs the timed stop, and pause
 * and stop are announced by broadcast.
 */
package com.tortaren.www.chinavoice.app

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.dagger.DaggerAppComponent
import com.tortaren.www.chinavoice.entity.Lives
import com.tortaren.www.chinavoice.entity.ProgramAudioData
import com.tortaren.www.chinavoice.player.PlayerActivity
import com.tortaren.www.chinavoice.util.TimerUtil
import com.tortaren.www.chinavoice.widget.CompletedView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.realm.Realm

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.properties.Delegates

import www.crionline.cn.ijkplayer.video.StandardGSYVideoPlayer
import www.crionline.cn.library.api.ApiModule
import www.crionline.cn.library.api.HttpBaseUrlManager
import www.crionline.cn.library.app.BaseApp
import www.tortaren.cn.library.data.tool.delete
import www.crionline.cn.library.util.formatLongToTimeStr
import www.crionline.cn.library.util.getTime
import www.tortaren.cn.pushlibrary.JPushInitCallback

/**
 * 自定义Application
 */

class ChinaVoiceApp : BaseApp(), JPushInitCallback {

    var playerActivity: PlayerActivity? = null

    /**
     * Most playback methods dereference this with !!, so it must be set before any of them runs.
     */
    var playerView: StandardGSYVideoPlayer? = null
    var pb_view: ProgressBar? = null
    var tv_begin_time: TextView? = null
    var progressTimeView: CompletedView? = null
    /**
     * Copied from pb_view on each recorded-mode tick, so it keeps the last percentage shown.
     */
    var currentProgress: Int = 0
    private var timerView: TextView? = null
    private var stopView: ImageView? = null
    var isLive = false//是否直播
    private var isPlaying = false//是否正在播放
    var isPowerOff = false//是否开启定时停止
    var isPause = false//是否暂停，用于继续播放

    /**
     * Built in startCountDownTimer and replaced there, so at most one countdown is referenced at a
     * time.
     */
    private var countTimer: TimerUtil? = null
    private val INTERVAL = 1000L

    var indexBottomControlView: ImageView? = null
    /**
     * Read only when startCountDownTimer builds a new TimerUtil, so it must be set before that
     * call.
     */
    var stopTime: Long = 1;

    //记录当前播放时间点
    var currentTime = 0
    /**
     * Recorded mode compares it with currentTime, which counts seconds; live mode divides elapsed
     * milliseconds by it. Example: totalTime 600 and currentTime 150 give progress 25.
     */
    var totalTime = 0L

    /**
     * Optional; when set, it receives the remaining-time text on every recorded tick.
     */
    var surplusView: TextView? = null

    val programActivityList = ArrayList<AppCompatActivity>()
    /**
     * Holds the only live subscription; stopTimer disposes it and startTimer replaces it.
     */
    private var mDisposable: Disposable? = null//rxjava订阅者

    /**
     * Each subscribe starts a fresh count, so the first tick arrives one second after startTimer.
     */
    private val mObservable by lazy { Observable.interval(1, TimeUnit.SECONDS) }
    /**
     * Formatting and then re-parsing with this pattern drops the milliseconds from the current
     * time.
     */
    @SuppressLint("SimpleDateFormat")
    private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    //记录当前剩余播放时间
    var currentPlayTime: String = ""

    override val retrofitUrl: String get() = HttpBaseUrlManager.getBaseUrl(HttpBaseUrlManager.BASEURL.DOMAIN)

    override val realmName: String get() = "ChinaVoice.realm"

    /**
     * mInstance is assigned first, so code that runs later in startup can already reach the app
     * through the companion.
     */
    override fun onCreate() {
        super.onCreate()
        // The cast throws if getInstance returns another Application type.
        mInstance = getInstance() as ChinaVoiceApp
        JPushInit(this, "chinaVoice")//极光推送jPush设置别名
        //JPush设置标签为当前应用程序Uid
        JPushInterface.addTags(this, 2, hashSetOf(applicationInfo.uid.toString()))

        // The API module is built from retrofitUrl, so the base URL is fixed when injection
        // happens.
        DaggerAppComponent.builder().application(this).apiModule(ApiModule(retrofitUrl)).build().inject(this)
        Realm.init(this)//初始化数据库
    }


    override val isOpenCache: Boolean get() = false


    override fun isOpenJPushDebugMode(): Boolean = true

    /**
     *播放直播
     */
    fun setStartPlay(voList: ArrayList<Lives>, position: Int) {
        // Runs before isLive is set, so progress is reset only if the previous session was live.
        stopTimer()
        // Live playback shows the stop icon, while recorded playback shows the pause icon.
        indexBottomControlView!!.setImageResource(R.mipmap.bottom_stop_btn)
        isLive = true
        isPause = false
        isPlaying = true
        // The tags record what is playing; setStopPlay clears them, and the end-of-playback check
        // reads programList.
        playerView!!.setTag(R.id.programPosition, position)
        playerView!!.setTag(R.id.programList, voList)
        // Throws if position is outside voList. This method does not start the progress ticks.
        playerView!!.setUp(voList[position].cStreamUrl, false, "")
        playerView!!.startPlayLogic()
    }

    /**
     *播放录播
     */
    fun setStartPlay(mProgramAudioData: ProgramAudioData) {
        stopTimer()
        indexBottomControlView!!.setImageResource(R.mipmap.bottom_pause_btn)
        isPlaying = true
        isLive = false
        isPause = false
        // At the end of playback, this tag identifies which resume record is deleted.
        playerView!!.setTag(R.id.programList, mProgramAudioData)
        playerView!!.setUp(mProgramAudioData.cResourceUrl, false, "")
        playerView!!.startPlayLogic()
    }

    /**
     * 继续播放
     */
    fun setResumePlay() {
        // isLive is cleared, so startTimer runs in recorded mode and continues counting from the
        // kept currentTime. The 0 argument is not used in that mode.
        isPause = false
        isLive = false
        isPlaying = true
        playerView!!.onVideoResume()
        startTimer(0)
        indexBottomControlView!!.setImageResource(R.mipmap.bottom_pause_btn)

    }

    /**
     *暂停播放
     */
    fun setPausePlay() {
        // isLive is cleared before stopTimer, so the progress view keeps its value while paused.
        isPause = true
        isLive = false
        stopTimer()
        playerView!!.onVideoPause()
        indexBottomControlView!!.setImageResource(R.mipmap.bottom_play_btn)
        var intent = Intent()
        intent.action = "com.tortaren.www.chinavoice.video.status"
        intent.putExtra("isPause", true)
        sendBroadcast(intent)
    }

    /**
     *停止播放
     */
    fun setStopPlay() {
        // Clearing both tags forgets the current item. The broadcast carries isPause false to tell
        // stop apart from pause.
        playerView!!.setTag(R.id.programPosition, null)
        playerView!!.setTag(R.id.programList, null)
        isPlaying = false
        isLive = false
        isPause = false
        playerView!!.onVideoStop()
        progressTimeView!!.setProgress(0)
        indexBottomControlView!!.setImageResource(R.mipmap.bottom_play_btn)
        var intent = Intent()
        intent.action = "com.tortaren.www.chinavoice.video.status"
        intent.putExtra("isPause", false)
        sendBroadcast(intent)
    }

    /**
     * 定时停止，开启定时器
     */
    fun startCountDownTimer() {
        // Does nothing until setTimerView has registered both views. An existing countdown is
        // cancelled first, so the stopTime restarts from the beginning.
        if (timerView != null) {
            timerView!!.visibility = View.VISIBLE
            stopView!!.setImageResource(R.mipmap.detail_time_open)
            if (countTimer == null) {
                countTimer = TimerUtil(stopTime, INTERVAL, timerView!!)
            } else {
                countTimer!!.cancel()
                countTimer = null
                countTimer = TimerUtil(stopTime, INTERVAL, timerView!!)

            }
            countTimer!!.start()
        }
    }

    /**
     * 取消定时停止，关闭定时器
     */
    fun cancelCountDownTimer() {
        // Needs timerView and stopView to be set, otherwise the !! calls throw.
        setTimerCheckPosition(-1)
        timerView!!.visibility = View.INVISIBLE
        stopView!!.setImageResource(R.mipmap.detail_time)
        if (countTimer != null) {
            countTimer!!.cancel()
            countTimer = null
        }
    }

    /**
     * 设置定时停止显示控件
     */
    fun setTimerView(currentTimeView: TextView, stopView: ImageView) {
        // A running countdown is moved to the new view, so a screen that registers later takes
        // over the display.
        this.timerView = currentTimeView
        this.stopView = stopView
        countTimer?.setTimerView(currentTimeView)
    }

    /**
     * 保存定时停止item下标
     */
    fun setTimerCheckPosition(position: Int) {
        countTimer?.saveCheckPosition(position)
    }

    /**
     * 获取定时停止item下标
     */
    fun getTimerCheckPosition(): Int {
        // Returns -1 whenever no countdown exists.
        return countTimer?.checkPosition ?: -1
    }

    fun getIsPlaying(): Boolean {
        return isPlaying
    }

    /**
     * 停止定时器
     */
    fun stopTimer() {
        // Only live progress is reset. Recorded progress stays visible until setStopPlay or the
        // next tick.
        if (isLive) {
            progressTimeView!!.setProgress(0)
        }
        mDisposable?.apply {
            if (!isDisposed) {
                dispose()
                mDisposable = null
            }
        }
    }

    /**
     * 开启定时器
     */
    fun startTimer(beginTime: Long, isLive: Boolean = false) {
        // Disposing first keeps only one interval running. stopTimer reads the isLive property,
        // not this parameter.
        stopTimer()
        Log.e("000000", "------333333----" + totalTime + "----" + isLive)
        mDisposable = mObservable.observeOn(AndroidSchedulers.mainThread()).subscribe {
            // This is the parameter, which shadows the property for the whole subscription.
            if (isLive) {
                Log.e("000000", "------0000000----" + totalTime)
                // The current time goes through format and parse so milliseconds are dropped;
                // elapsed time is measured from beginTime in milliseconds, so totalTime must be in
                // milliseconds here. Example: 900000 elapsed of 3600000 gives 25.
                val elapsedTime = sdf.parse(sdf.format(Date())).time - beginTime
                progressTimeView!!.setProgress((elapsedTime * 1.0 / totalTime * 100).toInt())
            } else {
                Log.e("000000", "------1111111---" + totalTime)
                // One tick per second, so currentTime is the elapsed seconds.
                ++currentTime
                tv_begin_time?.setText(getTime(currentTime))//再次开启时间赋值
                pb_view?.apply {
                    progress = (currentTime * 1.0 / totalTime * 100).toInt()//进度条赋值
                    currentProgress = progress
                }
                progressTimeView!!.setProgress((currentTime * 1.0 / totalTime * 100).toInt())  //再次开启时间赋值
                if (surplusView != null) {
                    // Example: 450 seconds left gives 450/60 = 7, shown as 7 minutes. 45 seconds
                    // left gives 0 minutes, so 45 % 60 = 45 seconds is shown.
                    if ((totalTime - currentTime) / 60 > 0) {
                        surplusView!!.text = "剩余" + (totalTime - currentTime) / 60 + "分钟"
                    } else {
                        surplusView!!.text = "剩余" + (totalTime - currentTime) % 60 + "秒"
                    }
                    currentPlayTime = surplusView!!.text.toString()
                }

                // End of recorded playback: the saved resume data for this item is removed by id
                // before the player stops.
                if (currentTime >= totalTime) {
                    if (playerView!!.getTag(R.id.programList) is ProgramAudioData) {
                        //播放结束删除该节目的续播数据
                        ProgramAudioData().delete { realmQuery ->
                            realmQuery.equalTo("id", (playerView!!.getTag(R.id.programList) as ProgramAudioData).id)
                        }
                    }
                    // Disposing from inside its own callback stops any further ticks.
                    stopTimer()
                    setStopPlay()
                    progressTimeView!!.setProgress(0)//清空进度条
                    if (isPowerOff && timerView != null)
                        timerView!!.visibility = View.INVISIBLE //重置定时停止
                    if (isPowerOff && stopView != null)
                        // stopView.tag must hold an Int drawable resource, otherwise the cast
                        // throws.
                        stopView!!.setImageResource(stopView!!.tag as Int)//重置定时停止

                }
                // Runs on every tick, so the remaining time is rewritten each second while the
                // timed stop is on.
                if (isPowerOff and (timerView != null)) {
                    timerView!!.text = formatLongToTimeStr(totalTime - currentTime)//如果开启了定时停止，显示剩余时间
                    timerView!!.visibility = View.VISIBLE

                }
            }

        }
    }


    /**
     * Read-only view of currentTime, the seconds counted so far.
     */
    val playerTime: Int get() = currentTime

    companion object {
        /**
         * Assigned in onCreate. Reading it before then throws IllegalStateException.
         */
        var mInstance: ChinaVoiceApp by Delegates.notNull()
    }
}
