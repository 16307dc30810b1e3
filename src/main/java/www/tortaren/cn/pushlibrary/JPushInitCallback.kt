/*
 * Default methods that an implementer, normally its Application, inherits to drive JPush: set
 * debug mode and initialise, optionally with an alias, resume or stop delivery, read a url from a
 * message's extras, and register a custom notification layout. Call an initialiser before
 * startPush, since the alias-less initialiser leaves push stopped until startPush resumes it. Only
 * isOpenJPushDebugMode must be implemented.
 */
package www.tortaren.cn.pushlibrary

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import cn.jpush.android.api.CustomPushNotificationBuilder
import cn.jpush.android.api.JPushInterface
import org.json.JSONException
import org.json.JSONObject

interface JPushInitCallback {
    @Throws(JSONException::class)
    public fun receiveJPushMessage(mBundle: Bundle): String {
        // Reads the extras JSON string. It is parsed once for the log and again for the result; a
        // missing url key gives an empty string, so {"url":"a"} returns "a".
        val mExtras = mBundle.getString("cn.jpush.android.EXTRA")
        Log.e("receiveJPushMessage", mExtras.toString() + JSONObject(mExtras).optString("url"))
        return JSONObject(mExtras).optString("url")
    }


    /**
     * 极光推送需要开启Debug模式
     */
    public fun isOpenJPushDebugMode(): Boolean

    /**
     * 初始化极光推送服务
     * @param mApplication 初始化必须的application
     */
    public fun JPushInit(mApplication: Application) {
        // Debug mode is set before init so it already applies while JPush initialises.
        JPushInterface.setDebugMode(isOpenJPushDebugMode())
        JPushInterface.init(mApplication)
        // Push is stopped right after init, so nothing arrives until startPush or resumePush runs.
        JPushInterface.stopPush(mApplication)
    }

    /**
     * 初始化极光推送服务
     * @param mApplication 初始化必须的application
     * @param mAlias       极光推送需要设置的别名
     */
    public fun JPushInit(mApplication: Application, mAlias: String) {
        JPushInterface.setDebugMode(isOpenJPushDebugMode())
        JPushInterface.init(mApplication)
        // The alias is always set with sequence number 1.
        JPushInterface.setAlias(mApplication, 1, mAlias)
    }

    /**
     * 开启推送服务，实现类必须是Application
     */
    public fun startPush() {
        // After this check the smart cast lets this be passed as the Context. A Throwable is
        // thrown, which a catch of Exception will not catch.
        if (this !is Application) {
            throw Throwable("请使用Application调用该方法")
        }
        // Resumes only when stopped, so calling it when push is already running does nothing.
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this)
        }
    }

    /**
     * 停止推送服务，实现类必须是Application
     */
    public fun stopPush() {
        if (this !is Application) {
            throw Throwable("请使用Application调用该方法")
        }
        JPushInterface.stopPush(this)
    }

    /**
     * 开启推送服务
     * @param mApplication 需要的application
     */
    @Deprecated(message = "请用startPush()", replaceWith = ReplaceWith(""))
    public fun startPush(mApplication: Application) {
        if (JPushInterface.isPushStopped(mApplication)) {
            JPushInterface.resumePush(mApplication)
        }
    }

    /**
     * 停止推送服务
     * @param mApplication 需要的application
     */
    @Deprecated(message = "请用stopPush()", replaceWith = ReplaceWith(""))
    public fun stopPush(mApplication: Application) {
        JPushInterface.stopPush(mApplication)
    }



    /**
     * 设置通知栏样式
     * @param mContext 上下文
     * @param mLayoutRes 布局
     * @param ids
     */
    public fun setJPushNotificationStyle(
        mContext: Context,
        mLayoutRes: Int,
        vararg ids: Int
    ) {
        // ids needs at least five values: ids[0..2] go to the constructor and ids[3] and ids[4] to
        // the drawables. Fewer values throw ArrayIndexOutOfBoundsException.
        val mBuilder = CustomPushNotificationBuilder(
            mContext, mLayoutRes,
            ids[0],
            ids[1],
            ids[2]
        )
        mBuilder.let {
            it.statusBarDrawable = ids[3]
            it.layoutIconDrawable = ids[4]
        }
        // Registers the builder under builder id 2.
        JPushInterface.setPushNotificationBuilder(2, mBuilder)

    }
}
