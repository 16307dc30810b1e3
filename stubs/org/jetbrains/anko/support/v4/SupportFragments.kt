// Stand-in for Anko's support-fragment helpers (Anko is not served by any registry here): only
// the members this app calls.
package org.jetbrains.anko.support.v4

import android.support.v4.app.Fragment
import android.view.View

/** The view with [id] in this fragment's view; fails if there is none or it is not a [T]. */
inline fun <reified T : View> Fragment.find(id: Int): T = view?.findViewById<View>(id) as T
