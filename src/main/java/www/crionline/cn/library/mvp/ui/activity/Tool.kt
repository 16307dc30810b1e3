/*
 * Anko DSL builders that add a ConstraintLayout to any ViewManager, with an optional theme.
 */
package www.crionline.cn.library.mvp.ui.activity

import android.support.constraint.ConstraintLayout
import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

/**
 * Delegates with an empty init block.
 */
inline fun ViewManager.constraintLayout(theme: Int = 0) = constraintLayout(theme) {}
inline fun ViewManager.constraintLayout(theme: Int = 0, init: ConstraintLayout.() -> Unit) = ankoView(::ConstraintLayout, theme) { init() }
