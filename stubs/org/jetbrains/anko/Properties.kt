// Stand-in for Anko's view property helpers (Anko is not served by any registry here): only the
// members this app calls.
package org.jetbrains.anko

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView

/** Sets the background from a color or drawable resource. Write-only: a view keeps no resource id. */
var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource can only be set")
    set(value) {
        setBackgroundResource(value)
    }

/** The background as a color int; reading it needs a plain color background. */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color
            ?: throw IllegalStateException("The background is not a plain color")
    set(value) {
        setBackgroundColor(value)
    }

/** The text color as a color int. */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) {
        setTextColor(value)
    }
