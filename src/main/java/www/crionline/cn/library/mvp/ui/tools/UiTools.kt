/*
 * Collects view-building helpers: branching on the device SDK level, CollapsingToolbarLayout
 * params applied through a configuring lambda such as the pin preset, and long Snackbars. Each
 * Snackbar is coloured either by a background resource or by an app colour resolved through
 * BaseApp.instance.
 */
package www.crionline.cn.library.mvp.ui.tools

import android.content.Context
import android.os.Build
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.view.View
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.wrapContent
import www.crionline.cn.library.app.BaseApp
import www.crionline.cn.powerlibary.R

fun doThingWithSdk(mSdkVersion: Int, noLessThan: () -> Unit, lessThan: () -> Unit) {
    // For example, with mSdkVersion 21 a device on API 21 or higher runs noLessThan, and one on
    // API 19 runs lessThan.
    if (Build.VERSION.SDK_INT >= mSdkVersion) { //获取手机系统版本
        noLessThan()
    } else {
        lessThan()
    }
}

/**
 * Width and height default to wrap_content. init runs on the params before they are assigned, and
 * returning the view lets the call be chained.
 */
fun <T : View> T.collapsingToolbarlparams(width: Int = wrapContent, height: Int = wrapContent, init: CollapsingToolbarLayout.LayoutParams.() -> Unit = {}): T {
    val layoutParams = CollapsingToolbarLayout.LayoutParams(width, height)
    layoutParams.init()
    this.layoutParams = layoutParams
    return this
}

/**
 * Pass this as the init argument, e.g. view.collapsingToolbarlparams(init = collapseModePin()), so
 * the child stays fixed while the toolbar collapses.
 */
fun collapseModePin(): CollapsingToolbarLayout.LayoutParams.() -> Unit = {
    collapseMode = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN
}



private fun <T : Context> T.alertUserMessage(mView: View, mHintMessage: String, mColorResId: Int) {
    val snack = Snackbar.make(mView, mHintMessage, Snackbar.LENGTH_LONG)
    // backgroundResource takes a resource id, not a resolved colour int.
    snack.view.backgroundResource = mColorResId
    snack.show()
}

private fun <T : Context> T.alertUserMessage(mView: View, mHintMessage: String, mIsAppColor: Boolean) {
    val snack = Snackbar.make(mView, mHintMessage, Snackbar.LENGTH_LONG)
    // true uses colorPrimary and false uses the red colour; both are resolved to colour ints
    // first.
    if (mIsAppColor) {
        snack.view.backgroundColor = getAppColor(R.color.colorPrimary)
    } else {
        snack.view.backgroundColor = getAppColor(R.color.red)
    }
    snack.show()
}

private fun <T : Context> T.alertUserMessage(mView: View, mMessageResId: Int, mColorResId: Int) {
    val snack = Snackbar.make(mView, mMessageResId, Snackbar.LENGTH_LONG)
    snack.view.backgroundResource = mColorResId
    snack.show()
}

/**
 * Resolves through BaseApp.instance, so callers do not need to pass a context.
 */
fun getAppColor(resId: Int): Int = ContextCompat.getColor(BaseApp.instance, resId)
