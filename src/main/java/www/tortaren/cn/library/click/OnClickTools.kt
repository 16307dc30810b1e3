package www.tortaren.cn.library.click

import android.view.View

import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.channels.actor

fun View.setOnClickDelayListener(onClick: suspend () -> Unit) {
    // Rendezvous actor: clicks offered while onClick is still running are dropped
    val action = actor<Unit>(UI) {
        for (e in channel) {
            onClick()
        }
    }
    // offer returns false at once while onClick runs, so the main thread never blocks.
    setOnClickListener { action.offer(Unit) }
}
