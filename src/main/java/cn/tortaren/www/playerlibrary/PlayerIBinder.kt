package cn.tortaren.www.playerlibrary

import android.media.MediaPlayer
import android.net.wifi.WifiManager
import android.os.Binder
import android.widget.RemoteViews

/**
 * 2.播放媒体音频的储存类，Service和Activity沟通的媒介
 */
class PlayerIBinder(private val getAudioFocus: () -> Boolean,
                    private val mMediaPlayer: MediaPlayer,
                    private val mWifiLock: WifiManager.WifiLock?) : Binder() {

    private lateinit var fail: () -> Unit

    var mLogo = 0

    /**
     * The service empties it when it resets the player, so the next request prepares the url again.
     */
    internal var mTempUrl = ""

    /**
     * True from prepareAsync until the service's onPrepared or onError.
     */
    internal var mIsPreparing = false

    lateinit var mRemoteViews: RemoteViews

    fun playOrPause(mAudioUrl: String) {
        if (getAudioFocus()) {
            // Empty means nothing is loaded; the player is Idle from onCreate or the service's
            // reset, so no reset is needed.
            if (mTempUrl == "") {
                mTempUrl = mAudioUrl
                mMediaPlayer.setDataSource(mAudioUrl)
                mIsPreparing = true
                mMediaPlayer.prepareAsync()
            } else if (mTempUrl != mAudioUrl) {
                mTempUrl = mAudioUrl
                // setDataSource is only valid in the Idle state, so the old source is cleared
                // first.
                mMediaPlayer.reset()
                mMediaPlayer.setDataSource(mTempUrl)
                mIsPreparing = true
                mMediaPlayer.prepareAsync()
            } else if (!mIsPreparing) {
                if (mMediaPlayer.isPlaying) {
                    mMediaPlayer.pause()
                } else {
                    mMediaPlayer.start()
                }
            }
        } else {
            // onFocusFail must have been called before this, or the lateinit throws.
            fail()
        }
    }

    fun isPause() = !mMediaPlayer.isPlaying

    fun onFocusFail(fail: () -> Unit) {
        this.fail = fail
    }

    fun startOrStop() {
        if (mMediaPlayer.isPlaying) {
            // Release the Wi-Fi lock on pause and take it back on resume.
            if (mWifiLock != null && mWifiLock.isHeld) mWifiLock.release()
            mMediaPlayer.pause()
        } else {
            if (mWifiLock != null && !mWifiLock.isHeld) mWifiLock.acquire()
            mMediaPlayer.start()
        }
    }

}
