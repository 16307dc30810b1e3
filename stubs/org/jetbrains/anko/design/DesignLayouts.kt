// Stand-in for Anko's design-library layout builders (Anko is not served by any registry here):
// only the members this app calls.
package org.jetbrains.anko.design

import android.content.Context
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent

/** A CoordinatorLayout whose children can be given CoordinatorLayout params with [lparams]. */
class DslCoordinatorLayout(ctx: Context) : CoordinatorLayout(ctx) {
    fun <T : View> T.lparams(
            width: Int = wrapContent,
            height: Int = wrapContent,
            init: CoordinatorLayout.LayoutParams.() -> Unit = {}
    ): T {
        val params = CoordinatorLayout.LayoutParams(width, height)
        params.init()
        this.layoutParams = params
        return this
    }
}

/** An AppBarLayout whose children can be given AppBarLayout params with [lparams]. */
class DslAppBarLayout(ctx: Context) : AppBarLayout(ctx) {
    fun <T : View> T.lparams(
            width: Int = wrapContent,
            height: Int = wrapContent,
            init: AppBarLayout.LayoutParams.() -> Unit = {}
    ): T {
        val params = AppBarLayout.LayoutParams(width, height)
        params.init()
        this.layoutParams = params
        return this
    }
}

inline fun ViewManager.coordinatorLayout(theme: Int = 0, init: DslCoordinatorLayout.() -> Unit): DslCoordinatorLayout =
        ankoView({ ctx -> DslCoordinatorLayout(ctx) }, theme, init)

inline fun ViewManager.appBarLayout(theme: Int = 0, init: DslAppBarLayout.() -> Unit): DslAppBarLayout =
        ankoView({ ctx -> DslAppBarLayout(ctx) }, theme, init)
