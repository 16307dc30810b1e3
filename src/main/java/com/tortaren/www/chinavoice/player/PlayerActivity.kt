/*
 * Shows the playback detail screen for one program, taken from the launching intent's
 * "programData" extra, and controls playback through the shared ChinaVoiceApp instance instead of
 * owning a player. onCreate registers a receiver for the video status broadcast, fills in the
 * title and cover, and hands the time label, progress bar and timer views to the app object so it
 * can update them. It then wires play/pause, 20-second seek and sleep-timer buttons. The receiver
 * is unregistered in onDestroy, so it must have been registered in onCreate first.
 */
package com.tortaren.www.chinavoice.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils

import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.entity.ProgramAudioData
import com.tortaren.www.chinavoice.poweroff.TimerPowerOffActivity

import kotlinx.android.synthetic.main.activity_livedetail.*

import org.jetbrains.anko.startActivity

import www.crionline.cn.library.mvp.ui.activity.CriUiActivity
import www.crionline.cn.library.util.formatLongToTimeStr

/**
 * 播放详情页面
 */
class PlayerActivity : CriUiActivity() {
    override fun useDefaultUi(): Boolean {
        return false
    }

    override fun getNewParentUiXml(): Int {
        return R.layout.activity_livedetail
    }

    /**
     * Loaded once with the application context; the same animation is started and cleared as
     * playback resumes or pauses.
     */
    private val rotate by lazy {
        AnimationUtils.loadAnimation(
            ChinaVoiceApp.mInstance,
            R.anim.rotate
        )
    }
    /**
     * The non-null cast throws if the extra is missing or has another type.
     */
    val mProgramAudioData by lazy {
        intent.getSerializableExtra("programData") as ProgramAudioData
    }

    private val receiver = VideoStatusReceiver()

    override fun onDestroy() {
        unregisterReceiver(receiver)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = IntentFilter()
        filter.addAction("com.tortaren.www.chinavoice.video.status")
        registerReceiver(receiver, filter)

        tv_title.text = mProgramAudioData.cAuthor
        // A resource URL containing "http" keeps its title as it is; any other URL has its title
        // decoded as URL-safe Base64. The !! throws if the URL is null.
        if (mProgramAudioData.cResourceUrl!!.contains("http")) {
            tv_name.text = mProgramAudioData.cTitle
        } else {
            // Local titles are stored Base64-encoded
            tv_name.text = String(android.util.Base64.decode(mProgramAudioData.cTitle, android.util.Base64.URL_SAFE))
        }
        sdv_face.setImageURI(mProgramAudioData.cCoverUrl)
        sdv_face.startAnimation(rotate)
        ChinaVoiceApp.mInstance.playerActivity = this
        closeView.setOnClickListener {
            finish()
        }
        iv_control.setImageResource(R.mipmap.detail_pause)
        iv_control.setOnClickListener {
            if (ChinaVoiceApp.mInstance.getIsPlaying()) {
                if (ChinaVoiceApp.mInstance.isPause) {
                    ChinaVoiceApp.mInstance.setResumePlay()
                    iv_control.setImageResource(R.mipmap.detail_pause)
                    sdv_face.startAnimation(rotate)
                } else {
                    ChinaVoiceApp.mInstance.setPausePlay()
                    iv_control.setImageResource(R.mipmap.detail_play)
                    sdv_face.clearAnimation()
                }
            } else {
                // When nothing is playing, the position decides the case: before the end it
                // resumes, tagging the player view with this program; at or past the end it resets
                // to zero and starts over with a fresh timer.
                if (ChinaVoiceApp.mInstance.currentTime < ChinaVoiceApp.mInstance.totalTime) {
                    ChinaVoiceApp.mInstance.playerView!!.setTag(R.id.programList, mProgramAudioData)
                    ChinaVoiceApp.mInstance.setResumePlay()
                    iv_control.setImageResource(R.mipmap.detail_pause)
                    sdv_face.startAnimation(rotate)
                } else {
                    ChinaVoiceApp.mInstance.currentTime = 0
                    ChinaVoiceApp.mInstance.setStartPlay(mProgramAudioData)
                    ChinaVoiceApp.mInstance.startTimer(0)
                    iv_control.setImageResource(R.mipmap.detail_pause)
                    sdv_face.startAnimation(rotate)
                }
            }
        }
        // duration is in milliseconds, so totalTime is in whole seconds; 185000 ms gives 185.
        ChinaVoiceApp.mInstance.totalTime = (ChinaVoiceApp.mInstance.playerView!!.duration / 1000).toLong()
        tv_begin_time.text = "00:00:00"
        tv_end_time.text = formatLongToTimeStr(ChinaVoiceApp.mInstance.totalTime)

        // The app object keeps these views and updates the elapsed time and progress while
        // playing.
        ChinaVoiceApp.mInstance.tv_begin_time = tv_begin_time
        ChinaVoiceApp.mInstance.pb_view = pb_time
        iv_prv.visibility = View.VISIBLE
        iv_nex.visibility = View.VISIBLE
        iv_prv.setOnClickListener {
            // Seeking only happens while playback is not paused.
            if (ChinaVoiceApp.mInstance.isPause) {
            } else {
                Log.e("-----", "----快退----")
                // Seeks back 20 seconds and clamps at the start. From playerTime 15, currentTime
                // becomes 0 and the player seeks to 1000 ms. From 50, currentTime becomes 30 and
                // it seeks to 30000 ms.
                if ((ChinaVoiceApp.mInstance.playerTime - 20) < 0) {
                    ChinaVoiceApp.mInstance.currentTime = 0
                    ChinaVoiceApp.mInstance.playerView!!.seekTo(1000)
                } else {
                    ChinaVoiceApp.mInstance.currentTime =
                        (ChinaVoiceApp.mInstance.playerTime - 20).toInt()
                    ChinaVoiceApp.mInstance.playerView!!.seekTo(ChinaVoiceApp.mInstance.currentTime.toLong() * 1000)
                }
            }
        }
        iv_nex.setOnClickListener {
            if (ChinaVoiceApp.mInstance.isPause) {
            } else {
                Log.e("-----", "----快进----")
                // Seeks forward 20 seconds and clamps at the end. With totalTime 300 and
                // playerTime 290, currentTime becomes 300 and the seek goes to 299000 ms, one
                // second before the end.
                if ((ChinaVoiceApp.mInstance.playerTime + 20) > (ChinaVoiceApp.mInstance.totalTime)) {
                    ChinaVoiceApp.mInstance.currentTime =
                        ChinaVoiceApp.mInstance.totalTime.toInt()
                    ChinaVoiceApp.mInstance.playerView!!.seekTo((ChinaVoiceApp.mInstance.totalTime * 1000 - 1000))
                } else {
                    ChinaVoiceApp.mInstance.currentTime =
                        (ChinaVoiceApp.mInstance.playerTime + 20).toInt()
                    ChinaVoiceApp.mInstance.playerView!!.seekTo(ChinaVoiceApp.mInstance.currentTime.toLong() * 1000)
                }

            }
        }

        fl_menu_list.visibility = View.INVISIBLE

        fl_time_stop.setOnClickListener {
            // Passes the formatted program length to the timer screen.
            startActivity<TimerPowerOffActivity>("programEndTime" to tv_end_time.text.toString())
        }
        // Any chosen timer row (not -1) selects the open-timer icon.
        if (ChinaVoiceApp.mInstance.getTimerCheckPosition() != -1) {
            iv_time_stop.setImageResource(R.mipmap.detail_time_open)
        } else {
            iv_time_stop.setImageResource(R.mipmap.detail_time)
        }
        // Lets the app object update the timer display and icon after a timer is chosen.
        ChinaVoiceApp.mInstance.setTimerView(timer, iv_time_stop)
    }

    inner class VideoStatusReceiver :BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any broadcast with the status action is treated as playback having stopped.
            iv_control.setImageResource(R.mipmap.detail_play)
            ChinaVoiceApp.mInstance.stopTimer()
            sdv_face.clearAnimation()
        }
    }

}
