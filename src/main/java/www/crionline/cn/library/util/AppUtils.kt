/*
 * Top-level helpers for an Android app: email and phone checks, soft-keyboard control and
 * detection, MD5 hex digests, cache sizing and clearing, network and Wi-Fi checks, window
 * brightness, asset bitmaps, and conversions between seconds, timestamps and time strings. Most
 * functions stand alone and reach system services through their receiver or through
 * BaseApp.instance. BaseApp.instance also backs the lazily created InputMethodManager shared by
 * the View-based keyboard helpers, so it must be set before they first run. The cache functions
 * share getFolderSize, getFormatSize and a recursive directory delete.
 */
package www.crionline.cn.library.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Environment
import android.provider.Settings
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import org.jetbrains.anko.windowManager

import www.crionline.cn.library.app.BaseApp
import www.crionline.cn.powerlibary.R

/**
 * Backing flag for buildConfig; it starts true and nothing in this file changes it, so debug
 * logging stays on.
 */
private var BuildConfig: Boolean = true
val buildConfig: Boolean
    get() = BuildConfig

/**
 * Created on first use from BaseApp.instance and then shared by showSoftInput() and both View
 * overloads.
 */
private val mInputMethodManager by lazy {
    BaseApp.instance.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}

/**
 * Logs the value's string form, tagged with the receiver's class simple name, only while
 * buildConfig is true; warn = true goes to Log.d and the default goes to Log.e.
 */
private inline fun <reified T : Any> T.debug(log: Any, warn: Boolean = false) {
    if (buildConfig) {
        if (warn) Log.d(T::class.java.simpleName, "$log")
        else Log.e(T::class.java.simpleName, "$log")
    }
}

/**
 * 验证是否是邮箱格式
 */
fun validateIsEmail(email: String): Boolean {
    val p = Pattern.compile("^[A-Za-z0-9][\\w\\._]*[a-zA-Z0-9]+@[A-Za-z0-9-_]+\\.([A-Za-z]{2,4})") //复杂匹配
    val m = p.matcher(email)
    return m.matches()
}

/**
 * 利用正则表达验证手机号
 */
fun validateIsPhoneNum(phoneNum: String): Boolean {
    // Exactly 11 digits: a listed three-digit prefix plus eight digits, so "13812345678" passes;
    // the class [^4,\D] leaves out 4, so a number starting 154 fails.
    val p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[7,0-9])|(18[0-9])|(19[0-9]))\\d{8}$")
    val m = p.matcher(phoneNum)
    return m.matches()
}

/**
 * 软键盘显示时， 收起输入法
 */
fun Application.hideSoftInput(activity: AppCompatActivity) {
    // toggleSoftInput flips the keyboard state, so it is called only after isSoftShowing reports
    // the keyboard as visible.
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (this.isSoftShowing(activity)) {
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}

/**
 * 判断软键盘是否显示
 */
fun Application.isSoftShowing(activity: AppCompatActivity): Boolean {
    //获取当前屏幕的高度 = 内容高度 + 状态栏高度 + 虚拟按键栏高度
    val screenHeight = activity.window.decorView.height

    //获取View可见区域的高度
    val rect = Rect()
    // With the keyboard closed, decor height minus rect.bottom equals the bar height from
    // getSoftButtonsBarHeight; any other gap counts as a keyboard. For example, decor 1920 with
    // bar 120 gives false at bottom 1800 and true at bottom 1100.
    activity.window.decorView.getWindowVisibleDisplayFrame(rect)

    //软键盘未显示时，这两个数字的差值就是虚拟按键栏的高度
    return screenHeight - rect.bottom != getSoftButtonsBarHeight(activity)
}

/**
 * Bar height is the real display height minus the usable height (getMetrics leaves out system
 * decorations, getRealMetrics includes them), so 2040 and 1920 give 120; the result is never
 * negative.
 */
fun getSoftButtonsBarHeight(activity: AppCompatActivity): Int {
    val metrics = DisplayMetrics()
    //这个方法获取可能不是真实屏幕的高度
    activity.windowManager.defaultDisplay.getMetrics(metrics)
    val usableHeight = metrics.heightPixels
    //获取当前屏幕的真实高度
    activity.windowManager.defaultDisplay.getRealMetrics(metrics)
    val realHeight = metrics.heightPixels
    return if (realHeight > usableHeight)
        realHeight - usableHeight
    else
        0
}

/**
 * 获取字符串的 MD5 值（十六进制）, 出错时返回空串
 */
fun getMd5Value(sSecret: String): String {
    try {
        val bmd5 = MessageDigest.getInstance("MD5")
        // Kotlin's toByteArray encodes as UTF-8, so this and MD5Str give the same lowercase hex
        // for the same input, apart from this function's fallback when an exception is caught.
        bmd5.update(sSecret.toByteArray())
        val buf = StringBuffer()
        for (b in bmd5.digest()) {
            // Bytes are signed, so negatives are shifted up by 256: byte -1 becomes 255, which
            // gives "ff".
            var i: Int = b.toInt()
            if (i < 0)
                i += 256
            // A leading zero keeps two hex digits per byte: 10 becomes "0a".
            if (i < 16)
                buf.append("0")
            buf.append(Integer.toHexString(i))
        }
        return buf.toString()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return ""
}

fun getExternalCacheDir(context: Context): File? {
    // The path is built from the external storage root and the package name; null is returned only
    // when the directory is missing and mkdirs fails.
    val appDataDir = File(File(File(Environment.getExternalStorageDirectory(), "Android"), "data"), context.getPackageName())
    val cacheDir = File(appDataDir, "cache")
    if (!cacheDir.exists()) {
        if (!cacheDir.mkdirs()) {
            return null
        }
        try {
            // .nomedia is created only for a newly made directory; if creating it fails, the error
            // is printed and the directory is still returned.
            File(cacheDir, ".nomedia").createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }
    return cacheDir
}

/**
 * Builds a new T through its no-argument constructor by reflection, so it throws if T has none.
 */
private inline fun <reified T> T.instance(): T = T::class.java.newInstance()

/**
 * 利用Snackbar 模仿 吐丝
 *
 * @param rootView 传入界面的 rootView， 自己选一个
 */
private fun <T> T.alert(rootView: View, message: String, colorResId: Int = R.color.colorPrimaryDark) {
    // Shows a long Snackbar on rootView with its background set from colorResId, which must be a
    // drawable or color resource.
    val snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
    val alertView = snackbar.view
    //以下为添加的设置属性
    alertView.setBackgroundResource(colorResId)
    snackbar.show()
}

fun transferLongToDate(millSec: Long?) : String {
    // A null millSec throws through !!; the output is month/day such as "03/05", in the device's
    // default time zone.
    return SimpleDateFormat("MM/dd", Locale.CHINA).format(Date(millSec!!))
}

/**
 * 工具类，方法是否连接网络
 */
fun isOnline(): Boolean {
    val connMgr = BaseApp.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = connMgr.activeNetworkInfo
    return networkInfo?.isConnected ?: false
}

/**
 * 获取str的 MD5 值
 */
fun MD5Str(str: String): String {
    val md5 = MessageDigest.getInstance("MD5")
    val byteArray = md5.digest(str.toByteArray())
    val buffer = StringBuffer()
    byteArray.forEach {
        // "and 0xFF" maps the signed byte to 0..255 before hex conversion.
        val hexStr = Integer.toHexString(it.toInt() and 0xFF)
        if (hexStr.length < 2) buffer.append("0$hexStr")
        else buffer.append(hexStr)
    }
    return buffer.toString()
}

/**
 * 统一具有一个方式获取颜色
 */
fun getColor(colorResId: Int): Int =
        ContextCompat.getColor(BaseApp.instance, colorResId)

fun showSoftInput() {
    // Toggles rather than shows, so calling it while the keyboard is open closes it.
    mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
}

/**
 * 打开软键盘
 *
 * @param mView 输入框
 */
fun showSoftInput(mView: View) {
    // Focus comes first because the input method serves the focused view of the window.
    mView.requestFocus()
    mInputMethodManager.showSoftInput(mView, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * 关闭软键盘
 *
 * @param mView 输入框
 */
fun hideSoftInput(mView: View) {
    mInputMethodManager.hideSoftInputFromWindow(mView.windowToken, 0)
}

/**
 * 获取应用程序缓存大小
 */
fun Application.getAppCacheSize(): String {
    // Adds internal cache, files directory and, when storage is mounted, the external cache;
    // 1,572,864 bytes is formatted as "1.50MB".
    var cacheSize = 0L
    cacheSize += getFolderSize(cacheDir)
    cacheSize += getFolderSize(filesDir)
    //判断当前是否有SD卡
    if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        val externalCacheDir = this.externalCacheDir
        cacheSize += getFolderSize(externalCacheDir)
    }
    return getFormatSize(cacheSize.toDouble())
}

fun Application.getCacheDirSize(): String {
    var cacheSize = 0L
    cacheSize += getFolderSize(cacheDir)
    return getFormatSize(cacheSize.toDouble())
}

fun Context.deleteDir(dir: File?): Boolean {
    if (dir != null && dir.isDirectory) {
        // Depth-first: map runs on every child before any failure is checked, so one failure does
        // not stop the other deletions. A plain file skips this block and is deleted directly, and
        // a null dir throws at !!.
        val children = dir.list()
        //递归删除目录中的子目录下, 全部删除后再判断是否有失败
        if (children.indices.map { this.deleteDir(File(dir, children[it])) }.any { !it }) {
            return false
        }
    }

    //目录此时为空，可以删除
    return dir!!.delete()
}

/**
 * 丼取文件大小
 */
private fun getFolderSize(file: File): Long =
        //得到文件夹中所有文件
        file.listFiles().map { child ->
            if (child.isDirectory) getFolderSize(child) else child.length()
        }.sum()

/**
 * 丼取格式大小
 */
private fun getFormatSize(fileSize: Double): String {
    // Divides by 1024 per step and uses the first unit below 1024: 500 gives "500.00B", 2048 gives
    // "2.00KB", and 3,221,225,472 gives "3.00G".
    val kiloByte = fileSize / 1024
    if (kiloByte < 1) return java.lang.String.format(Locale.CHINA, "%.2f", fileSize) + "B"

    val megaByte = kiloByte / 1024
    if (megaByte < 1) {
        val resultKiloByte = java.lang.String.format(Locale.CHINA, "%.2f", kiloByte)
        return "$resultKiloByte" + "KB"
    }

    val gigaByte = megaByte / 1024
    return if (gigaByte < 1) {
        java.lang.String.format(Locale.CHINA, "%.2f", megaByte) + "MB"
    } else java.lang.String.format(Locale.CHINA, "%.2f", gigaByte) + "G"
}

/**
 * 清理应用缓存
 */
fun Application.clearAppCache(): Boolean {
    //判断当前是否有sd卡
    if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        // The explicit receiver picks Context.deleteDir; the external result is ignored, so only
        // the internal cacheDir decides the return value.
        this.deleteDir(externalCacheDir)
    }
    return this.deleteDir(cacheDir)
}

/**
 * Same depth-first deletion as Context.deleteDir, but it needs no Context; the calls inside
 * resolve to this function.
 */
private fun deleteDir(dir: File?): Boolean {
    if (dir != null && dir.isDirectory) {
        val children = dir.list()
        if (children.indices.map { deleteDir(File(dir, children[it])) }.any { !it }) {
            return false
        }
    }
    return dir!!.delete()
}

/**
 * 将 yyyy-MM-dd HH:mm:ss 格式的字符串转为 MM-dd HH:mm 格式
 */
fun getStringToDate(mTime: String): String {
    // Drops the year and seconds, parsing and formatting in the default time zone; input not
    // matching the pattern throws ParseException.
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    val date = sdf.parse(mTime)
    val formatter = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
    return formatter.format(date)
}

/**
 * 比较给定时间与当前时间的间隔, 返回间隔单位及对应内容
 */
fun compareCurrentTime(mTime: String, mFormat: String): Pair<String, String> {
    var mContent: String
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    val formatter = SimpleDateFormat(mFormat, Locale.getDefault())
    val date = sdf.parse(mTime)
    val mPreTime = date.time
    val mCurrentTime = System.currentTimeMillis()
    // Whole seconds elapsed; a time in the future gives a negative value, which fails every range
    // and ends in the "day" branch.
    val mElapsedSeconds = (mCurrentTime - mPreTime) / 1000
    // Ranges touch at their ends and the first match wins: 60 s gives "second" with empty content,
    // 150 s gives minute "2", 3600 s gives minute "60", 86400 s gives hour "24", and anything
    // longer gives mTime reformatted with mFormat.
    return if (0 <= mElapsedSeconds && 60 >= mElapsedSeconds) {
        mContent = ""
        Pair("second", mContent)
    } else if (60 <= mElapsedSeconds && 3600 >= mElapsedSeconds) {
        mContent = (mElapsedSeconds / 60).toString()
        Pair("minute", mContent)
    } else if (3600 <= mElapsedSeconds && 86400 >= mElapsedSeconds) {
        mContent = (mElapsedSeconds / 3600).toString()
        Pair("hour", mContent)
    } else {
        mContent = formatter.format(sdf.parse(mTime))
        Pair("day", mContent)
    }
}

private fun getOffsetMinutes(mPreDate: Long, mCurrentDate: Long) {
}

/**
 * 判断WiFi是否连接
 */
fun Application.isWifiConnected(): Boolean =
        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected

/**
 * 设置 Activity 的亮度, 大于 0 为相应亮度值 , 小于等于 0 为系统默认亮度 .
 *
 * @param brightValue 亮暗值 0 - 255
 */
fun Activity.setBrightness(brightValue: Int) {
    val lp: WindowManager.LayoutParams = this.window.attributes
    // Zero or below removes the override so system brightness applies; a positive value is scaled
    // to a fraction, so 128 gives about 0.5.
    lp.screenBrightness = if (brightValue <= 0) WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE else brightValue / 255f
    this.window.setAttributes(lp)
}

/**
 * 获得屏幕亮度值 0 - 255
 */
fun Context.getBrightness(): Int {
    var nowBrightnessValue: Int = 0
    try {
        // Reads the system SCREEN_BRIGHTNESS setting, not this window's override; if the read
        // throws, the error is printed and 0 is returned.
        nowBrightnessValue = android.provider.Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return nowBrightnessValue
}

/**
 * 检测网络是否可用
 */
fun Context.validateNetWorkState(): Boolean {
    val mNetworkInfo = (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
    // Checks isAvailable on the receiver's manager, whereas isOnline checks isConnected through
    // BaseApp.instance; with no active network, both return false.
    return mNetworkInfo?.isAvailable ?: false
}

fun hasEmoji(content: String): Boolean {
    // The surrogate pairs cover U+1F000 to U+1F7FF, and the last class covers U+2600 to U+27FF;
    // find() is true on the first match anywhere in the text.
    val pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]")
    val matcher = pattern.matcher(content)
    return matcher.find()
}

/**
 * 获取并返回具体设备的宽度值
 */
fun Context.deviceWidth(): Int =
        windowManager.defaultDisplay.width

/**
 * 获得具体设备的高度值
 */
fun Context.deviceHeight(): Int =
        windowManager.defaultDisplay.height

/**
 * 从assets文件夹中获取图片
 */
fun Context.getImageFromAssetsFile(fileName: String, defaultImage: Int): Bitmap {
    // The default is decoded first, so an exception while opening or decoding the asset, or an
    // asset that is no image, leaves it in place.
    var image: Bitmap? = BitmapFactory.decodeResource(resources, defaultImage)
    val am = assets
    try {
        val ism = am.open(fileName)
        image = BitmapFactory.decodeStream(ism) ?: image
        ism.close()
    } catch (e: Exception) {
    }
    // Throws only when the default resource also fails to decode and the asset gives no bitmap.
    return image!!
}

/**
 * 将 second 写成 时:分:妙 形式
 *
 * @param second 时间(秒)
 */
fun getTime(second : Int) : String {
    // Zero-pads each part below 10: 3725 splits into hour 1, minute 2 and second 5, giving
    // "01:02:05"; hours of 100 or more print with three digits.
    return if (second < 10) {
        "00:00:0" + second
    } else if (second < 60) {
        "00:00:$second"
    } else if (second < 3600) {
        val minute = second / 60
        val remainSecond = second - minute * 60
        if (minute < 10) {
            if (remainSecond < 10) {
                "00:0$minute:0$remainSecond"
            } else {
                "00:0$minute:$remainSecond"
            }
        } else {
            if (remainSecond < 10) {
                "00:$minute:0$remainSecond"
            } else{
                "00:$minute:$remainSecond"
            }
        }
    } else {
        val hour = second / 3600
        val minute = (second - hour * 3600) / 60
        val remainSecond = second - hour * 3600 - minute * 60
        if (hour < 10) {
            if (minute < 10) {
                if (remainSecond < 10) {
                    "0$hour:0$minute:0$remainSecond"
                } else {
                    "0$hour:0$minute:$remainSecond"
                }
            } else {
                if (remainSecond < 10) {
                    "0$hour:$minute:0$remainSecond"
                } else {
                    "0$hour:$minute:$remainSecond"
                }
            }
        } else {
            if (minute < 10) {
                if (remainSecond < 10) {
                    "$hour:0$minute:0$remainSecond"
                } else {
                    "$hour:0$minute:$remainSecond"
                }
            } else {
                if (remainSecond < 10) {
                    "$hour:$minute:0$remainSecond"
                } else {
                    "$hour:$minute:$remainSecond"
                }
            }

        }
    }
}

/**
 * Time 转换 second (时:分:秒 转 秒)
 *
 * @param time 要转换的时间
 */
fun formatTurnSecond(time: String): Long {
    // Needs two colons: hours before the first, minutes between, and seconds after the second, so
    // "01:02:05" gives 3725. Without a colon substring throws, and non-digits throw
    // NumberFormatException.
    val colonIndexFirst = time.indexOf(":")
    val colonIndexLast = time.indexOf(":", colonIndexFirst + 1)
    val hh = time.substring(0, colonIndexFirst).toInt()
    val mi = time.substring(colonIndexFirst + 1, colonIndexLast).toInt()
    val ss = time.substring(colonIndexLast + 1).toInt()
    return ((hh * 60 * 60) + (mi * 60) + ss).toLong()
}

/**
 * 将 second 写成 00:00:00 形式
 *
 * @param totalSeconds 时间(秒)
 */
fun formatLongToTimeStr(totalSeconds: Long?): String {
    val hour : Int
    var second = 0
    var minute = 0
    // A null value throws through !!, and the Long is narrowed to Int. Seconds carry into minutes
    // and minutes into hours (3725 becomes 62 min 5 s, then 1 h 2 min, then "01:02:05"), giving
    // the same string as getTime for non-negative Int values.
    second = totalSeconds!!.toInt()
    if (second >= 60) {
        minute = second / 60
        second %= 60
    }
    if (minute >= 60) {
        hour = minute / 60
        minute %= 60
    } else {
        hour = 0
    }
    return (if (hour < 10) "0$hour" else hour).toString() + ":" + (if (minute < 10) "0" + minute else minute).toString() + ":" + if (second < 10) "0" + second else second
}
