/*
 * Screen UI options: views placed before the content, swipe toggle, status bar style and colour,
 * middle title, icon style.
 */
package www.crionline.cn.library.mvp.ui.activity.listener

import android.view.View

interface UiListener {
    fun addPreContentView(mPreContentViews: List<View>)
    fun swipeEnable(): Boolean
    fun setSwipeEnable(mCanSwipe: Boolean)
    fun darkStateBarEnable(): Boolean
    fun getStateBarColor(): Int
    fun useUiModel(): Boolean
    fun getMiddleTitle(): String?
    fun useBlackNavigationIcon(): Boolean
}
