// Stand-in for Anko's appcompat toolbar builder (Anko is not served by any registry here): only
// the members this app calls.
package org.jetbrains.anko.appcompat.v7

import android.support.v7.widget.Toolbar
import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.toolbar(theme: Int = 0, init: Toolbar.() -> Unit): Toolbar =
        ankoView({ ctx -> Toolbar(ctx) }, theme, init)
