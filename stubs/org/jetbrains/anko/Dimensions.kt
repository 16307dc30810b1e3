// Stand-in for Anko's dimension helpers (Anko is not served by any registry here): only the
// members this app calls.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

/** [value] density-independent pixels in pixels, for this context's screen density. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value)

fun View.dip(value: Float): Int = context.dip(value)

/** Sets all four margins. Reading it gives the margin only when all four are equal. */
var ViewGroup.MarginLayoutParams.margin: Int
    get() {
        if (leftMargin != topMargin || leftMargin != rightMargin || leftMargin != bottomMargin) {
            throw IllegalStateException("The four margins differ")
        }
        return leftMargin
    }
    set(value) {
        setMargins(value, value, value, value)
    }
