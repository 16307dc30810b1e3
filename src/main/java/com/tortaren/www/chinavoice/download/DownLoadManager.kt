/*
 * Downloads files into one fixed folder with okdownload and drives per-program views from the
 * progress. Each task carries its program id as a tag. On every progress callback, its listener
 * uses that id to find the layout, progress view and download icon in the shared maps. At 100% the
 * layout is hidden, every map entry for the id is dropped, and a passed program is stored.
 */
package com.tortaren.www.chinavoice.download

import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.entity.ProgramAudioData
import com.tortaren.www.chinavoice.widget.CompletedView
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import java.io.File
import www.tortaren.cn.library.data.tool.delete
import www.tortaren.cn.library.data.tool.save

class DownLoadManager {
    companion object {

        /**
         * Shared by all tasks and keyed by program id; an id's entries are removed here only when
         * its download reaches 100%.
         */
        val downLoadLayout = HashMap<String, FrameLayout>()
        val progressViewMap = HashMap<String, CompletedView>()
        val downloadViewMap = HashMap<String, ImageView>()

        /**
         * Resolved once, on first use of the companion; every task writes fileName into this
         * folder.
         */
        private val downloadDir = File(Environment.getExternalStorageDirectory().absolutePath + "/Download/ChinaVoice")
        val downloadTasks = hashMapOf<String, DownloadTask>()
        fun startDownLoadTask(id: String, url: String, fileName: String, program: ProgramAudioData?) {
            val task = DownloadTask.Builder(url, downloadDir).setFilename(fileName)
                .setMinIntervalMillisCallbackProcess(30) // 设置下载任务完成时不需要验证,即使当前存在同名文件
                .setPassIfAlreadyCompleted(false)
                .build()
            // Callbacks receive only the task, so the id tag is how they find views and map
            // entries. isDownloadCancel stays true from enqueue until taskEnd sets it false.
            task.addTag(R.id.programId, id)
            task.addTag(R.id.isDownloadCancel, true)
            task.enqueue(object : DownLoadListener {

                // One counter per enqueued listener, summed across all blocks of this task. A
                // resumed download starts it from the bytes already in the file.
                private var currentProgress: Long = 0

                override fun downloadFromBreakpoint(task: DownloadTask, info: BreakpointInfo) {
                    currentProgress = info.totalOffset
                }

                override fun fetchProgress(task: DownloadTask, blockIndex: Int, increaseBytes: Long) {
                    super.fetchProgress(task, blockIndex, increaseBytes)
                    currentProgress += increaseBytes
                    if (null != progressViewMap[task.getTag(R.id.programId) as String]) {
                        // The running total over the whole file length, truncated: 1500 of 2000
                        // bytes gives 75.
                        progressViewMap[task.getTag(R.id.programId) as String]!!.setProgress((currentProgress * 1.0 / task.info!!.totalLength * 100).toInt())
                        Log.e("---", "----progress:" + (currentProgress * 1.0 / task.info!!.totalLength * 100).toInt())
                    }
                    // Completion is judged from this counter rather than from taskEnd. Because
                    // toInt truncates, 1990 of 2000 bytes (99.5) is still 99, and only 2000
                    // reaches 100.
                    if ((currentProgress * 1.0 / task.info!!.totalLength * 100).toInt() >= 100) {
                        if (null != progressViewMap[task.getTag(R.id.programId) as String]) {
                            downLoadLayout[task.getTag(R.id.programId) as String]!!.visibility = View.GONE
                        }
                        if (downloadViewMap[task.getTag(R.id.programId) as String] != null) {
                            downLoadLayout[task.getTag(R.id.programId) as String]!!.visibility = View.GONE
                        }

                        progressViewMap.remove(task.getTag(R.id.programId) as String)
                        downloadViewMap.remove(task.getTag(R.id.programId) as String)
                        downLoadLayout.remove(task.getTag(R.id.programId) as String)
                        downloadTasks.remove(task.getTag(R.id.programId) as String)
                        // Only when a program was passed, records matching program.id are deleted
                        // before it is saved.
                        if (program != null) {
                            ProgramAudioData().delete {
                                it.equalTo("id", program.id)
                            }
                            program.save()
                        }
                    }
                }

                override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: java.lang.Exception?) {
                    // Runs for any end cause, completion included.
                    task.addTag(R.id.isDownloadCancel, false)


                }


            })
            // A second call with the same id replaces the earlier entry.
            downloadTasks[id] = task
        }

    }


}
