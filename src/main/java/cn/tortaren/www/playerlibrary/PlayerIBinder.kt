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

    private var mTempUrl = ""

    lateinit var mRemoteViews: RemoteViews

    fun playOrPause(mAudioUrl: String) {
        if (getAudioFocus()) {
            // Empty means nothing is loaded yet; the player is still Idle from onCreate, so no
            // reset is needed.
            if (mTempUrl == "") {
                mTempUrl = mAudioUrl
                mMediaPlayer.setDataSource(mAudioUrl)
                mMediaPlayer.prepareAsync()
            } else if (mTempUrl != mAudioUrl) {
                mTempUrl = mAudioUrl
                // setDataSource is only valid in the Idle state, so the old source is cleared
                // first.
                mMediaPlayer.reset()
                mMediaPlayer.setDataSource(mTempUrl)
                mMediaPlayer.prepareAsync()
            } else {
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
