/*
 * Runs the app's main screen: a two-page pager holding the live and past program fragments, a tab
 * bar that switches between them, and a bottom control bar that resumes playback and opens the
 * matching player screen. onCreate hands its player view, progress text and control icon to the
 * shared ChinaVoiceApp instance. The control bar then reads playback state, and the tags stored on
 * that player view, back from the same instance. Two receivers registered in onCreate respond to
 * audio becoming noisy and to network changes. They pause or stop playback, and they cancel or
 * re-enqueue DownLoadManager tasks.
 */
package com.tortaren.www.chinavoice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.util.Log

import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.download.DownLoadManager
import com.tortaren.www.chinavoice.entity.ProgramAudioData
import com.tortaren.www.chinavoice.live.ProgramFragment
import com.tortaren.www.chinavoice.livedetail.ProgramDetailActivity
import com.tortaren.www.chinavoice.past.PastFragment
import com.tortaren.www.chinavoice.player.PlayerActivity
import com.tortaren.www.chinavoice.setting.SettingActivity
import com.shuyu.gsyvideoplayer.GSYVideoManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

import www.tortaren.cn.library.language.isFirstInstall
import www.crionline.cn.library.mvp.ui.activity.CriUiActivity

class MainActivity : CriUiActivity() {

    /**
     * Assigned in onCreate. The control-bar listener reads its liveDatas when resuming live
     * playback, so both must be non-null by then.
     */
    private var programFragment: ProgramFragment? = null
    /**
     * Lazy, so it is built on the first live tap of the control bar. It yields zero-padded
     * year-month-day text, which is passed as the chosen day to the detail screen.
     */
    private val sdf: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA) }

    override fun getNewParentUiXml(): Int {
        return R.layout.activity_main
    }

    override fun useDefaultUi(): Boolean {
        return false
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Clears the first-install flag the first time the window gains focus, so it stays true
        // only until the screen has actually been shown once.
        if (hasFocus && isFirstInstall) {
            isFirstInstall = false
        }
    }

    override fun onDestroy() {
        // Deletes the file of every task in DownLoadManager.downloadTasks before teardown. Each
        // task is required to hold a non-null file, or the !! throws.
        for (key in DownLoadManager.downloadTasks.keys) {
            DownLoadManager.downloadTasks[key]!!.file!!.delete()
        }
        unregisterReceiver(headsetPlugReceiver)
        unregisterReceiver(wifiReceiver)

        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerHeadsetPlugReceiver()
        registerNetworkConnectChangeReceiver()
        programFragment = ProgramFragment.fragmentInstance
        // Page 0 is the live fragment and page 1 the past fragment. The tab listeners below set
        // currentItem by this order.
        val mFragmentsList = arrayListOf<Fragment>(
                programFragment!!,
                PastFragment.getFragmentInstance()
        )
        mainViewPager.adapter = XFragmentAdapter(mFragmentsList, supportFragmentManager)
        // With only two pages, a limit of 2 keeps both fragments alive while switching tabs.
        mainViewPager.offscreenPageLimit = 2
        mainViewPager.scanScroll = false
        // Other code driving playback through ChinaVoiceApp reaches these exact views.
        ChinaVoiceApp.mInstance.playerView = ijkPlayerView
        ChinaVoiceApp.mInstance.progressTimeView = progressTimeView
        ChinaVoiceApp.mInstance.indexBottomControlView = controlViewIcon
        // Each tab listener switches the page and swaps the text colors and icons, so only the
        // selected tab looks checked.
        pastLayout.setOnClickListener {
            mainViewPager.currentItem = 1
            pastView.setTextColor(Color.parseColor("#008fef"))
            liveView.setTextColor(Color.parseColor("#999999"))
            pastIconView.setImageResource(R.mipmap.past_check)
            liveIconView.setImageResource(R.mipmap.live_normal)
        }
        liveLayout.setOnClickListener {
            mainViewPager.currentItem = 0
            liveView.setTextColor(Color.parseColor("#008fef"))
            pastView.setTextColor(Color.parseColor("#999999"))
            liveIconView.setImageResource(R.mipmap.live_check)
            pastIconView.setImageResource(R.mipmap.past_normal)
        }
        // isPLaying is checked first, so the isPause branch is reached only while isPLaying is
        // true. If playback is live, it restarts at the position stored under the programPosition
        // tag and opens the detail screen. For a program, it opens PlayerActivity with the object
        // stored under the programList tag, resuming first if paused.
        controlViewLayout.setOnClickListener {
            if (ChinaVoiceApp.mInstance.getIsPlaying()) {//当前有在播放的
                if (ChinaVoiceApp.mInstance.isLive) {//当前的直播
                    //恢复直播
                    ChinaVoiceApp.mInstance.setStartPlay(
                            programFragment!!.liveDatas!!,
                            ChinaVoiceApp.mInstance.playerView!!.getTag(R.id.programPosition) as Int)
                    // Passes the live list, the selected index read from the programPosition tag,
                    // and today's date string, so the detail screen opens on the playing item.
                    startActivity<ProgramDetailActivity>(
                            Pair("programData", programFragment!!.liveDatas!!),
                            Pair("chooseProgramPosition", ChinaVoiceApp.mInstance.playerView!!.getTag(R.id.programPosition) as Int),
                            Pair("chooseDataTimeString", sdf.format(Date()))
                    )
                } else {//当前的节目
                    //判断是否是节目暂停播放
                    if (ChinaVoiceApp.mInstance.isPause) {
                        //从往期节目暂停播放
                        ChinaVoiceApp.mInstance.setResumePlay()
                        startActivity<PlayerActivity>(
                                Pair("programData", ChinaVoiceApp.mInstance.playerView!!.getTag(R.id.programList))
                        )
                    } else {
                        startActivity<PlayerActivity>(
                                Pair("programData", ChinaVoiceApp.mInstance.playerView!!.getTag(R.id.programList))
                        )
                    }
                }
            } else {//当前没有播放
                // A null programList tag means no program has been chosen yet, so the tap does
                // nothing.
                if (ChinaVoiceApp.mInstance.playerView!!.getTag(R.id.programList) != null) {
                    //从初始状态到播放
                    ChinaVoiceApp.mInstance.setResumePlay()
                    startActivity<PlayerActivity>(
                            Pair("programData", ChinaVoiceApp.mInstance.playerView!!.getTag(R.id.programList))
                    )
                }
            }
        }
        settingView.setOnClickListener {
            startActivity<SettingActivity>()
        }
    }

    override fun onBackPressed() {
        // Only the positive button stops ChinaVoiceApp playback, pauses GSYVideoManager and then
        // finishes through super.onBackPressed. Dismissing leaves the activity and playback
        // untouched.
        alert("确定退出应用程序吗？") {
            positiveButton("确定") {
                ChinaVoiceApp.mInstance.setStopPlay()
                GSYVideoManager.onPause()
                super.onBackPressed()
            }
            negativeButton("取消") {
                build().dismiss()
            }
        }.show()


    }

    /**
     * Positions map directly to list indices and the count equals the list size, so the list order
     * defines the page order.
     */
    class XFragmentAdapter(private val fragments: List<Fragment>, fm: FragmentManager?) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    //注册监听耳机插拔
    private fun registerHeadsetPlugReceiver() {
        // ACTION_AUDIO_BECOMING_NOISY is sent when audio is about to leave headphones for the
        // speaker, for example when headphones are unplugged.
        val intentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        registerReceiver(headsetPlugReceiver, intentFilter)
    }

    //拔插耳机事件
    private val headsetPlugReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == action) {//拨出耳机
                // A live stream is stopped, while a program is only paused so it can be resumed.
                // Both are skipped when no player view has been registered.
                if (ChinaVoiceApp.mInstance.isLive) {//当前播放的是直播，则停止播放
                    if (ChinaVoiceApp.mInstance.playerView != null) {
                        ChinaVoiceApp.mInstance.setStopPlay()
                    }
                } else {//当前播放的是节目，则暂停播放
                    if (ChinaVoiceApp.mInstance.playerView != null) {
                        ChinaVoiceApp.mInstance.setPausePlay()
                    }
                }
            }
        }
    }

    /**
     * Lazy, so it is created when registerNetworkConnectChangeReceiver first references it.
     */
    val wifiReceiver: WifiReceiver by lazy { WifiReceiver() }
    /**
     * These two flags make each transition act once. Starting at true/true, the first CONNECTED
     * broadcast schedules re-enqueueing and sets false/true, so repeated CONNECTED broadcasts are
     * skipped. A non-connected state then cancels downloads once and sets true/false, arming the
     * next CONNECTED.
     */
    var connectedTag = true
    var disConnectedTag = true

    inner class WifiReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            // The intent must be non-null here, and every action, matched or not, is logged.
            Log.e("-----", "----" + intent!!.action)
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION == intent.action) {//网络状态改变
                val parcelableExtra = intent.getParcelableExtra<Parcelable>(WifiManager.EXTRA_NETWORK_INFO)
                // The broadcast is ignored when it carries no NetworkInfo extra.
                if (null != parcelableExtra) {
                    val networkInfo = parcelableExtra as NetworkInfo
                    val state = networkInfo.state
                    val isConnected = state == NetworkInfo.State.CONNECTED
                    if (isConnected) {//联网成功
                        if (connectedTag) {
                            //说明wifi已连接, 设置一个时间s让连接稳定一下，
                            Observable.intervalRange(0, 4, 1, 1, TimeUnit.SECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .unsubscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe{
                                        // intervalRange(0, 4, 1, 1, SECONDS) emits 0, 1, 2 and 3
                                        // one second apart after a one-second delay. Value 3
                                        // therefore arrives about four seconds after connecting,
                                        // and only then are downloads re-enqueued, on the main
                                        // thread.
                                        if (it!=null && it==3L){
                                            // Keys come from downloadViewMap but tasks come from
                                            // downloadTasks, so every key in downloadViewMap must
                                            // also have a task there.
                                            for (key in DownLoadManager.downloadViewMap.keys) {
                                                DownLoadManager.downloadTasks[key]!!.enqueue(DownLoadManager.downloadTasks[key]!!.listener)
                                            }
                                        }

                                    }
                        }
                        connectedTag = false
                        disConnectedTag = true
                    } else {//联网失败
                        // This runs for any state other than CONNECTED, such as CONNECTING, but
                        // the flag limits the cancel to once per disconnection.
                        if (disConnectedTag) {
                            //断网
                            for (key in DownLoadManager.downloadViewMap.keys) {
                                DownLoadManager.downloadTasks[key]!!.cancel()
                            }
                        }
                        connectedTag = true
                        disConnectedTag = false
                        // Only a fully DISCONNECTED state touches playback. A program whose
                        // cResourceUrl starts with "http" is paused, while other URLs keep
                        // playing. Live playback is always stopped, and the timer is stopped in
                        // both cases.
                        if (state == NetworkInfo.State.DISCONNECTED) {
                            if (!ChinaVoiceApp.mInstance.isLive) {
                                // This requires the player view registered in onCreate. A missing
                                // programList tag becomes null and skips the pause.
                                val mProgramAudioData = ChinaVoiceApp.mInstance.playerView!!.getTag(R.id.programList) as ProgramAudioData?
                                if (mProgramAudioData != null) {
                                    if (mProgramAudioData.cResourceUrl!!.startsWith("http")) {
                                        ChinaVoiceApp.mInstance.setPausePlay()
                                        ChinaVoiceApp.mInstance.stopTimer()
                                    }
                                }
                            } else {
                                ChinaVoiceApp.mInstance.setStopPlay()
                                ChinaVoiceApp.mInstance.stopTimer()
                            }
                        }
                    }
                }
            } else {
                // With no active network, or an unavailable one, this applies the same
                // pause-or-stop rule, without the DISCONNECTED check and without touching
                // downloads.
                if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {//连接有无更改
                    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val networkInfo = connectivityManager.activeNetworkInfo
                    if (null == networkInfo || !networkInfo.isAvailable) {//没有连接可用, 可能完全无网络或网络改变中
                        if (!ChinaVoiceApp.mInstance.isLive) {
                            val mProgramAudioData = ChinaVoiceApp.mInstance.playerView!!.getTag(R.id.programList) as ProgramAudioData?
                            if (mProgramAudioData != null) {
                                if (mProgramAudioData.cResourceUrl!!.startsWith("http")) {
                                    ChinaVoiceApp.mInstance.setPausePlay()
                                    ChinaVoiceApp.mInstance.stopTimer()
                                }
                            }
                        } else {
                            ChinaVoiceApp.mInstance.setStopPlay()
                            ChinaVoiceApp.mInstance.stopTimer()
                        }
                    }
                }

            }
        }
    }

    //注册网络状态监听广播
    private fun registerNetworkConnectChangeReceiver() {
        // One receiver handles all five actions. WIFI_STATE_CHANGED and both supplicant actions
        // match neither branch in onReceive, so they are only logged.
        val filter = IntentFilter()
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)//网络状态改变
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)//wifi状态改变
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)//连接改变
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)//验证状态改变
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)//连接状态改变
        registerReceiver(wifiReceiver, filter)
    }
}
