/*
 * Switches the resources of a wrapped context to a requested language when the app's current
 * language differs from it. All the work runs in the constructor: it reads the base context's
 * configuration, compares its first locale's language with the request, builds a Locale for it,
 * and writes that locale into both the JVM default and the configuration. The remaining private
 * helpers only read locale values.
 */
package www.crionline.cn.library.language

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList

import java.util.Locale

/**
 * 判断当前APP语言是否是目标语言，不是的话切换为目标语言，否则不管
 */
class LanguageManager(base: Context?, mLanguage: String) : ContextWrapper(base) {
    /**
     * base must be non-null, because the !! throws NullPointerException before anything else runs.
     */
    init {
        val resources = base!!.getResources()
        val mConfig = resources.configuration
        val mAppLanguage = getAppLanguage(mConfig)
        // An empty mLanguage leaves everything as it is, and so does a request matching the
        // current language, e.g. app "en" with request "en".
        if (mLanguage != "" && mAppLanguage != mLanguage) {
            val mLocale = when {
                // Lowercasing is only used for matching. Any value containing "ko", such as
                // "KO-kr", becomes Locale("ko"), while "he" and "id" map to the older codes iw and
                // in. Any other value is passed to Locale unchanged.
                mLanguage.toLowerCase(Locale.CHINA).contains("ko") -> Locale("ko") //朝鲜语(韩语)
                mLanguage.toLowerCase(Locale.CHINA) == "he" -> Locale("iw")
                mLanguage.toLowerCase(Locale.CHINA) == "id" -> Locale("in")
                else -> Locale(mLanguage)
            }
            Locale.setDefault(mLocale)
            setAppLanguage(mConfig, mLocale)
        }
    }

    //get system language
    private fun getSystemLanguage(): Locale {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources.getSystem().configuration.locales.get(0)
        } else {
            Locale.getDefault()
        }
    }

    //set App Language
    private fun setAppLanguage(config: Configuration, locale: Locale) {
        // On API 24 and up the whole locale list is replaced by this single locale.
        // updateConfiguration then applies the changed config to this wrapper's resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) config.setLocales(LocaleList(locale))
        else config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    //get App Language
    private fun getAppLanguage(config: Configuration): String {
        // Only the language part is compared, so "zh-CN" and "zh-TW" both read as "zh" and count
        // as a match.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.locales.get(0).language
        } else {
            config.locale.language
        }
    }

    private fun getDefaultLanguage(): String{
        return Locale.getDefault().language
    }

}
