// Stand-in for Anko's custom view hook (Anko is not served by any registry here): only the
// members this app calls.
package org.jetbrains.anko.custom

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import org.jetbrains.anko.AnkoContext

/**
 * Creates a view with [factory] (themed with [theme] when it is not 0), applies [init] to it and
 * then adds it to this manager, so layout params set in [init] are seen by the parent on adding.
 */
inline fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T {
    val view = factory(themedContext(managerContext(this), theme))
    view.init()
    addToManager(this, view)
    return view
}

@PublishedApi
internal fun managerContext(manager: ViewManager): Context = when (manager) {
    is ViewGroup -> manager.context
    is AnkoContext<*> -> manager.ctx
    else -> throw IllegalArgumentException("${manager.javaClass.name} is not a ViewGroup or AnkoContext")
}

@PublishedApi
internal fun themedContext(ctx: Context, theme: Int): Context =
        if (theme == 0) ctx else ContextThemeWrapper(ctx, theme)

@PublishedApi
internal fun addToManager(manager: ViewManager, view: View) {
    when (manager) {
        is ViewGroup -> manager.addView(view)
        is AnkoContext<*> -> manager.addView(view, null)
        else -> throw IllegalArgumentException("${manager.javaClass.name} is not a ViewGroup or AnkoContext")
    }
}
