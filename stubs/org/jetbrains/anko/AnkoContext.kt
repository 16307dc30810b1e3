// Stand-in for Anko's AnkoComponent/AnkoContext (Anko is not served by any registry here): only
// the members this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

/** Something that builds a view tree for an owner of type [T]. */
interface AnkoComponent<in T> {
    fun createView(ui: AnkoContext<T>): View
}

/**
 * The root of a DSL view tree: it takes the single top-level view and, when [setContentView] is
 * true, makes it the content of the owning activity.
 */
class AnkoContext<out T>(val ctx: Context, val owner: T, private val setContentView: Boolean) : ViewManager {
    private var rootView: View? = null

    internal val hasView: Boolean
        get() = rootView != null

    override fun addView(view: View, params: ViewGroup.LayoutParams?) {
        if (rootView != null) {
            throw IllegalStateException("An AnkoContext holds only one top-level view")
        }
        if (params != null) {
            view.layoutParams = params
        }
        rootView = view
        if (setContentView) {
            val activity = owner as? Activity
                    ?: throw IllegalStateException("Only an activity owner can take a content view")
            activity.setContentView(view)
        }
    }

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) {
        view.layoutParams = params
    }

    override fun removeView(view: View) {
        throw UnsupportedOperationException("The top-level view cannot be removed")
    }
}

/** Builds this component's views and makes them the content of [activity]. */
fun <T : Activity> AnkoComponent<T>.setContentView(activity: T): View {
    val ui = AnkoContext(activity, activity, true)
    val view = createView(ui)
    if (!ui.hasView) {
        // createView returned a view it built without the DSL
        ui.addView(view, null)
    }
    return view
}
