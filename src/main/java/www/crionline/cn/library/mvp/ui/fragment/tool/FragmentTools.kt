/*
 * Builds fragments through reflection with their no-argument constructor and can pack key/value
 * pairs into an arguments Bundle. It also derives a tag from a class's simple name.
 */
package www.crionline.cn.library.mvp.ui.fragment.tool

import android.os.Bundle
import android.support.v4.app.Fragment
import java.io.Serializable

inline fun <reified T : Fragment> getFragmentInstance(vararg params: Pair<String, Any>): T {
    // Needs a public no-argument constructor, otherwise newInstance throws.
    val mFragment = T::class.java.newInstance()
    val b: Bundle = Bundle()
    for (param: Pair<String, Any> in params) {
        var mValue = param.second
        if (mValue != null) {
            // Branches are tried from top to bottom, so Int and String get their typed puts before
            // the Serializable case. Values that match no branch are dropped.
            when (mValue) {
                is Int -> b.putInt(param.first, mValue)
                is String -> b.putString(param.first, mValue)
                is Serializable -> b.putSerializable(param.first, mValue)
                is Float -> b.putFloat(param.first, mValue)
                is Long -> b.putLong(param.first, mValue)
                is Boolean -> b.putBoolean(param.first, mValue)
            }
        }

    }
    mFragment.arguments = b
    return mFragment
}

/**
 * @desc 获取不带参数的Fragment实例
 */
inline fun <reified T : Fragment> getFragmentInstance(): T {
    return T::class.java.newInstance()
}

/**
 * @desc 获取FragmentTag
 */
inline fun <reified T> createTag(): String {
    // For example, createTag<HomeFragment>() returns "HomeFragment".
    return T::class.java.simpleName!!
}
