// Stand-in for Anko's toast helpers (Anko is not served by any registry here): only the members
// this app calls.
package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

/** Shows [message] as a short toast. */
fun Context.toast(message: CharSequence): Toast {
    val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
    toast.show()
    return toast
}

/** Shows the string resource [message] as a short toast. */
fun Context.toast(message: Int): Toast {
    val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
    toast.show()
    return toast
}
