// Stand-in for Anko's view lookup and system service helpers (Anko is not served by any registry
// here): only the members this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager

/** The descendant view with [id]; fails if there is none or it is not a [T]. */
inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T

/** The view with [id] in this activity's content; fails if there is none or it is not a [T]. */
inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager
