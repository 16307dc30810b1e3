// Stand-in for Anko's alert dialog builder (Anko is not served by any registry here): only the
// members this app calls, backed by android.app.AlertDialog.Builder.
package org.jetbrains.anko

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/** Collects the message, buttons and cancel handler of a dialog, then builds or shows it. */
class AlertBuilder(private val ctx: Context) {
    private val builder = AlertDialog.Builder(ctx)

    fun setMessage(message: CharSequence) {
        builder.setMessage(message)
    }

    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        positiveButton(ctx.getString(buttonTextResource), onClicked)
    }

    fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        negativeButton(ctx.getString(buttonTextResource), onClicked)
    }

    fun onCancelled(handler: (dialog: DialogInterface) -> Unit) {
        builder.setOnCancelListener { dialog -> handler(dialog) }
    }

    /** Creates a new dialog from what was set so far, without showing it. */
    fun build(): AlertDialog = builder.create()

    /** Creates a new dialog and shows it. */
    fun show(): AlertDialog {
        val dialog = build()
        dialog.show()
        return dialog
    }
}

/** A builder with the given message; [init] adds the buttons. */
fun Context.alert(message: CharSequence, init: AlertBuilder.() -> Unit = {}): AlertBuilder {
    val alertBuilder = AlertBuilder(this)
    alertBuilder.setMessage(message)
    alertBuilder.init()
    return alertBuilder
}

/** A builder without a message; [init] sets it and the buttons. */
fun Context.alert(init: AlertBuilder.() -> Unit): AlertBuilder {
    val alertBuilder = AlertBuilder(this)
    alertBuilder.init()
    return alertBuilder
}
