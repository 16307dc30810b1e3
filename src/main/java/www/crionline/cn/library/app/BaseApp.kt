/*
 * Subclasses supply retrofitUrl and isOpenCache. retrofit and both injectors are lateinit, so they
 * must be assigned before first use, or reading them throws. onCreate stores the singleton first,
 * then starts Fresco and Realm through the callback interfaces, then registers the activity
 * callbacks and the connectivity receiver. Screens pair setNetWorkListener, which files a listener
 * under a tag, with setMNetWorkListenerTag, which picks the single tag the receiver notifies.
 */
package www.crionline.cn.library.app

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector
import dagger.android.support.HasSupportFragmentInjector
import retrofit2.Retrofit
import www.crionline.cn.library.common.NetType
import www.crionline.cn.library.mvp.ui.fragment.Injectable
import www.tortaren.cn.library.app.fresco.FrescoCallback
import www.tortaren.cn.library.app.realm.RealmInitCallback

/**
 * Base Application: holds the Retrofit and the token for every request, injects the activities of the
 * Dagger graph and the Injectable fragments (child fragments too) while they are created, sets up
 * Fresco and Realm, and tells the NetWorkListener of the screen that asked last (its tag) of every
 * connectivity change.
 */
abstract class BaseApp : Application(), HasActivityInjector, HasSupportFragmentInjector,
        FrescoCallback, RealmInitCallback {

    lateinit var retrofit: Retrofit
    lateinit var mDispatchingAndroidInjector: DispatchingAndroidInjector<Activity>
    lateinit var mFragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>
    /**
     * Starts empty. LibraryTest shows it filled from the token header of a response.
     */
    var token: String = ""
    var expiredTokenTime: Long = 0L

    abstract val retrofitUrl: String
    abstract val isOpenCache: Boolean

    /**
     * Null until a screen sets a tag. While it is null or matches no listener, the receiver
     * notifies nobody.
     */
    private var mNetWorkListenerTag: String? = null
    /**
     * One listener per tag: setting a listener under the same tag again replaces the earlier one.
     */
    private val mNetWorkListeners = HashMap<String, NetWorkListener>()

    override fun onCreate() {
        super.onCreate()
        // Set first, so anything run by the steps below can already read instance.
        sInstance = this
        initFresco(this)
        initRealm(this, 1)
        // Registered in onCreate, before any activity exists, so every activity created afterwards
        // passes through InjectCallbacks.
        registerActivityLifecycleCallbacks(InjectCallbacks())
        // The broadcast only signals that something changed. The current state is read fresh from
        // ConnectivityManager each time.
        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // activeNetworkInfo is null when offline, so the type falls to UN_KNOW and
                // isConnected == true yields false.
                val info = (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
                val mNetType = when (info?.type) {
                    ConnectivityManager.TYPE_WIFI -> NetType.WIFI
                    ConnectivityManager.TYPE_MOBILE -> NetType.MOBILE
                    else -> NetType.UN_KNOW
                }
                // Only the listener under the current tag hears the change. For example, with
                // listeners under "a" and "b" and the tag set to "b", only b's watchNetWork runs.
                mNetWorkListeners[mNetWorkListenerTag]?.watchNetWork(info?.isConnected == true, mNetType)
            }
        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun setMNetWorkListenerTag(mNetWorkListenerTag: String) {
        this.mNetWorkListenerTag = mNetWorkListenerTag
    }

    fun setNetWorkListener(mTag: String, mNetWorkListener: NetWorkListener) {
        mNetWorkListeners[mTag] = mNetWorkListener
    }

    override fun activityInjector(): AndroidInjector<Activity> = mDispatchingAndroidInjector

    override fun supportFragmentInjector(): AndroidInjector<Fragment> = mFragmentDispatchingAndroidInjector

    private inner class InjectCallbacks : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // maybeInject injects only activities the graph has an injector for and returns false
            // for the rest, so other activities pass through untouched.
            mDispatchingAndroidInjector.maybeInject(activity)
            (activity as? FragmentActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(
                    object : FragmentManager.FragmentLifecycleCallbacks() {
                        // Injection happens before onAttach, so the fields are already set when
                        // the fragment's own lifecycle code runs.
                        override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
                            // Fragments without the Injectable mark are left alone. Marked ones
                            // with no bound injector are skipped by maybeInject.
                            if (f is Injectable) mFragmentDispatchingAndroidInjector.maybeInject(f)
                        }
                    }, true)
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        private var sInstance: BaseApp? = null
        /**
         * Throws NullPointerException if read before onCreate has stored sInstance. The JvmName
         * lets Java call BaseApp.Companion.instance(), as the tests do.
         */
        val instance: BaseApp @JvmName("instance") get() = sInstance!!
        /**
         * Returns the same object as instance, for callers that use a getter-style call.
         */
        fun getInstance(): BaseApp = instance
    }
}
