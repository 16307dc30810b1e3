// Stand-in for Anko's frameLayout/textView builders (Anko is not served by any registry here):
// only the members this app calls.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.TextView
import org.jetbrains.anko.custom.ankoView

/** A FrameLayout whose children can be given FrameLayout params with [lparams]. */
class DslFrameLayout(ctx: Context) : FrameLayout(ctx) {
    fun <T : View> T.lparams(
            width: Int = wrapContent,
            height: Int = wrapContent,
            init: FrameLayout.LayoutParams.() -> Unit = {}
    ): T {
        val params = FrameLayout.LayoutParams(width, height)
        params.init()
        this.layoutParams = params
        return this
    }
}

inline fun ViewManager.frameLayout(theme: Int = 0, init: DslFrameLayout.() -> Unit): DslFrameLayout =
        ankoView({ ctx -> DslFrameLayout(ctx) }, theme, init)

inline fun ViewManager.textView(theme: Int = 0, init: TextView.() -> Unit): TextView =
        ankoView({ ctx -> TextView(ctx) }, theme, init)
