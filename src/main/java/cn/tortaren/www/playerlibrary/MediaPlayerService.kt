/*
 * Runs one MediaPlayer inside a service and gives bound clients a PlayerIBinder that shares that
 * player, the Wi-Fi lock and getAudioFocus. The binder calls setDataSource and prepareAsync. This
 * service is the player's listener, so it starts playback in onPrepared. After completion or an
 * error it resets the player and empties the binder's mTempUrl, so the next request loads the url
 * again. onCreate must run before onBind, because the lazy binder reads mMediaPlayer and
 * mWifiLock.
 */
package cn.tortaren.www.playerlibrary

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager

/**
 * 3.播放媒体音频的储存类
 */
class MediaPlayerService : Service(),
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener {
    companion object {
        private const val WIFI_LOCK = "cn.tortaren.www.playerlibrary"
    }

    /**
     * Created and acquired once in onCreate, shared with the binder, and released in onDestroy
     * only if still held.
     */
    internal var mWifiLock: WifiManager.WifiLock? = null
    private lateinit var mAudioManager: AudioManager
    private var mNotificationManager: NotificationManager? = null
    private var mNotification: Notification? = null
    internal lateinit var mMediaPlayer: MediaPlayer// 播放的player
    /**
     * api小于21不设置该属性
     */
    private val mPlaybackAttributes: AudioAttributes by lazy {
        var temp: AudioAttributes? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            temp = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
        }
        temp!!
    }
    /**
     * api小于26不设置该属性
     */
    private val mAudioFocusRequest: AudioFocusRequest  by lazy {
        var temp: AudioFocusRequest? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            temp = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(mPlaybackAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this)
                    .build()
        }
        temp!!
    }
    /**
     * Created on first use, after onCreate has set the player and the lock; binds and player
     * callbacks all share this one instance.
     */
    private val mPlayerIBinder: PlayerIBinder by lazy {
        PlayerIBinder(
                { getAudioFocus() },
                mMediaPlayer,
                mWifiLock!!
        )
    }
    /**
     * 音频焦点的处理
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            // Also reached when a delayed request is granted later; the check avoids restarting a
            // player that is already playing.
            AudioManager.AUDIOFOCUS_GAIN -> { // 重新获得音频焦点
                if (!mMediaPlayer.isPlaying)
                    mMediaPlayer.start()
            }
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> { // 要播放其他媒体, 降低音量播放就好了
                // do nothing
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> { // 要播特别重要的媒体，就暂停当前的吧
                if (mMediaPlayer.isPlaying)
                    mMediaPlayer.pause()
            }
            // Pauses rather than stops, so the binder can still resume the prepared source.
            AudioManager.AUDIOFOCUS_LOSS -> { // 完全失去了音频焦点，停止播放
                if (mMediaPlayer.isPlaying)
                    mMediaPlayer.pause()
            }
        }
    }

    /**
     * 音频焦点的释放
     */
    private fun abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest)
        } else {
            mAudioManager.abandonAudioFocus(this)
        }
    }

    /**
     * 音频焦点的获取
     */
    internal fun getAudioFocus(): Boolean {
        // The O request accepts a delayed gain, and a delayed grant counts as false here; playback
        // then waits for AUDIOFOCUS_GAIN in onAudioFocusChange.
        return (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioManager.requestAudioFocus(mAudioFocusRequest)
        } else {
            @Suppress("DEPRECATION")
            mAudioManager.requestAudioFocus(
                    this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN
            )
        }) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    override fun onCompletion(mp: MediaPlayer?) {  // 播放器播放完毕后的回调
        abandonAudioFocus()
        // Reset returns the player to Idle; the empty mTempUrl tells playOrPause to set the source
        // again without another reset.
        mp!!.reset()
        mPlayerIBinder.mTempUrl = ""
    }

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean { // 播放发生错误后的回调
        mp!!.reset()
        mPlayerIBinder.mTempUrl = ""
        // Returning true marks the error as handled, so onCompletion is not also called for it.
        mPlayerIBinder.mIsPreparing = false
        return true
    }

    override fun onPrepared(mp: MediaPlayer?) { // 播放器准备完毕回调
        // Cleared before start, so a repeat request for the same url toggles pause and play
        // instead of being ignored.
        mPlayerIBinder.mIsPreparing = false
        mp!!.start()
    }

    override fun onCreate() {
        mMediaPlayer = MediaPlayer()  // 开始初始化播放所需元素
        mMediaPlayer.setOnPreparedListener(this)
        mMediaPlayer.setOnErrorListener(this)
        mMediaPlayer.setOnCompletionListener(this)

        // Keeps the CPU awake during playback, while the Wi-Fi lock below stays held from creation
        // until onDestroy.
        mMediaPlayer.setWakeMode(applicationContext, PowerManager.PARTIAL_WAKE_LOCK)
        if (mWifiLock == null) {
            val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, WIFI_LOCK)
            mWifiLock!!.acquire()
        }
        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun onBind(intent: Intent?): IBinder {
        return mPlayerIBinder
    }

    override fun onDestroy() {
        @Suppress("DEPRECATION")
        stopForeground(true)
        if (mMediaPlayer.isPlaying) {
            mMediaPlayer.stop()
        }
        // The player can't be used after release; audio focus and the Wi-Fi lock are given up
        // after it.
        mMediaPlayer.release()
        abandonAudioFocus()

        mWifiLock?.run {
            if (this.isHeld)
                this.release()
        }
    }
}
