/*
 * Gives every callback of okdownload's DownloadListener an empty default body, so an object
 * implementing this interface overrides only the events it needs. The anonymous listener in
 * DownLoadManager overrides just breakpoint resume, progress and task end. No state is kept here,
 * and no default reacts to any event.
 */
package com.tortaren.www.chinavoice.download

import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause

interface DownLoadListener : DownloadListener{

    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: java.lang.Exception?) {
    }

    override fun connectTrialStart(task: DownloadTask, requestHeaderFields: MutableMap<String, MutableList<String>>) {
    }

    override fun connectTrialEnd(
        task: DownloadTask,
        responseCode: Int,
        responseHeaderFields: MutableMap<String, MutableList<String>>
    ) {
    }

    override fun downloadFromBeginning(task: DownloadTask, info: BreakpointInfo, cause: ResumeFailedCause) {
    }

    override fun downloadFromBreakpoint(task: DownloadTask, info: BreakpointInfo) {
    }

    override fun connectStart(task: DownloadTask, blockIndex: Int, requestHeaderFields: MutableMap<String, MutableList<String>>) {
    }

    override fun connectEnd(task: DownloadTask, blockIndex: Int, responseCode: Int, responseHeaderFields: MutableMap<String, MutableList<String>>) {
    }

    override fun fetchStart(task: DownloadTask, blockIndex: Int, contentLength: Long) {
    }

    /**
     * An overrider that calls super here, as DownLoadManager does, gets this no-op. increaseBytes
     * is a delta, so callers keep their own running total.
     */
    override fun fetchProgress(task: DownloadTask, blockIndex: Int, increaseBytes: Long) {
    }

    override fun fetchEnd(task: DownloadTask, blockIndex: Int, contentLength: Long) {
    }

    override fun taskStart(task: DownloadTask) {
    }


}
