/*
 * Connects to MediaPlayerService and turns local broadcasts into calls on the bound player binder.
 * One shared instance comes from getInstance. bindPlayerService must have led to
 * onServiceConnected before getPlayerIBinder, isPlaying or a received broadcast use the binder, or
 * the lateinit field throws. sendBroadCast sends a "playAudio" intent carrying a "url" extra. The
 * registered receiver maps "playAudio" to playOrPause(url) and "pauseAudio" to startOrStop().
 */
package cn.tortaren.www.playerlibrary

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.IBinder
import android.support.v4.content.LocalBroadcastManager

/**
 * The constructor is private, so instances come only from getInstance.
 */
class PlayerServiceHelper private constructor(mContext: Context) {
    private val mServiceContext: Context by lazy { mContext }
    private val mLocalBroadCastManager: LocalBroadcastManager by lazy {
        LocalBroadcastManager.getInstance(mServiceContext)
    }
    private val mPlayerServiceConnection: PlayerServiceConnection by lazy {
        PlayerServiceConnection()
    }
    private var mPlayerBroadCast: PlayerBroadCast? = null
    private var initNotification: ((Intent) -> Unit)? = null
    fun getPlayerIBinder(): PlayerIBinder {
        return mPlayerServiceConnection.mPlayerIBinder
    }
    /**
     * This is set before bindService returns, so it records that a bind was requested, not that
     * the connection is live.
     */
    private var hasBind: Boolean = false

    fun bindPlayerService() {
        if(!hasBind) {
            hasBind = true
            mServiceContext.bindService(Intent(mServiceContext, MediaPlayerService::class.java),
                    mPlayerServiceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    fun unBindPlayerService() {
        if(hasBind) {
            hasBind = false
            mServiceContext.unbindService(mPlayerServiceConnection)
        }
    }
    fun sendBroadCast(mUrl: String) {
        // mIntent is one shared object, so each call overwrites the previous "url" extra before
        // sending.
        mIntent.putExtra("url", mUrl)
        mLocalBroadCastManager.sendBroadcast(mIntent)
    }

    fun registerLocalBroadCastManager() {
        // The null check keeps a second call from registering another receiver for the same
        // actions.
        if (mPlayerBroadCast == null) {
            mPlayerBroadCast = PlayerBroadCast()
            val filter = IntentFilter()
            filter.addAction("playAudio")
            filter.addAction("pauseAudio")
            mLocalBroadCastManager.registerReceiver(mPlayerBroadCast!!, filter)
        }
    }

    fun unRegisterLocalBroadCastManager() {
        if (mPlayerBroadCast != null) {
            mLocalBroadCastManager.unregisterReceiver(mPlayerBroadCast!!)
            mPlayerBroadCast = null
        }
    }

    class PlayerServiceConnection : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
        }

        /**
         * Reading this before onServiceConnected has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mPlayerIBinder: PlayerIBinder
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // If the service returns a binder of another type, or null, this cast throws.
            this.mPlayerIBinder = binder as PlayerIBinder
        }
    }

    private inner class PlayerBroadCast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent!!.action == "playAudio") {
                // A "playAudio" broadcast without a "url" extra fails here on the non-null
                // assertion.
                val mUrl: String = intent.getStringExtra("url")!!
                getPlayerIBinder().playOrPause(mUrl)
            } else if (intent.action == "pauseAudio") {
                getPlayerIBinder().startOrStop()
            }
        }
    }

    /**
     * Its action is "playAudio", so sendBroadCast only ever reaches the play branch of the
     * receiver.
     */
    private val mIntent: Intent by lazy { Intent("playAudio") }

    fun isPlaying(): Boolean {
        // Playing is reported as the negation of isPause on the binder.
        return !mPlayerServiceConnection.mPlayerIBinder.isPause()
    }

    fun setNotification(initNotification: (Intent) -> Unit) {
        this.initNotification = initNotification
    }

    companion object {
        private var mInstance: PlayerServiceHelper? = null
        /**
         * Later calls ignore their context argument and return the first instance, which keeps the
         * first context it was given.
         */
        fun getInstance(mContext: Context): PlayerServiceHelper {
            if (mInstance == null)
                mInstance = PlayerServiceHelper(mContext)
            return mInstance!!
        }
    }
}
