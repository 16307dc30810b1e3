/*
 * Shows each audio item of a program as a list row with its date, title and program title, and
 * connects the row's download controls to DownLoadManager. Whether an item is already downloaded
 * comes from a listing of the Download/ChinaVoice directory, taken at construction and again on
 * refresh. While an item has a task in DownLoadManager, each bind points that manager's shared
 * view maps at the current row's views, so download progress reaches whichever row now shows the
 * item. Start, pause and resume each switch the row between the download icon and the progress
 * layout before acting on the task.
 */
package com.tortaren.www.chinavoice.adapter.programdetail

import android.os.Environment
import android.support.v7.app.AppCompatActivity
import android.util.Base64
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.vlayout.LayoutHelper
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.download.DownLoadManager
import com.tortaren.www.chinavoice.entity.ProgramAudioData
import com.tortaren.www.chinavoice.entity.ProgramVoList
import com.tortaren.www.chinavoice.widget.CompletedView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.jetbrains.anko.alert
import www.crionline.cn.library.adapter.AppBaseAdapter
import www.crionline.cn.library.adapter.holder.CriViewHolder
import www.crionline.cn.library.util.isWifiConnected
import www.crionline.cn.library.util.validateNetWorkState

class ProgramListAdapter(mData: MutableList<ProgramAudioData>?, layoutHelper: LayoutHelper, val mActivity: AppCompatActivity,val programlist:ProgramVoList) : AppBaseAdapter<MutableList<ProgramAudioData>?>(mData, layoutHelper) {

    /**
     * Built on first use and reused for every row; formats the publish date as month and day.
     */
    private val  sdf:SimpleDateFormat by lazy{
        SimpleDateFormat("MM月dd日", Locale.CHINA)
    }
    /**
     * Snapshot of the download directory. It is null when the directory is missing or cannot be
     * listed. It changes only here and in refresh, so downloads that finish later are not seen
     * until refresh runs.
     */
    private var files:Array<File>? = null
    init {

        val file= File(Environment.getExternalStorageDirectory().absolutePath+"/Download/ChinaVoice")
        files= file.listFiles()
    }

    /**
     * Lists the directory again and rebinds every row, so rows whose files now exist hide both
     * download controls.
     */
    fun refresh(){
        val file= File(Environment.getExternalStorageDirectory().absolutePath+"/Download/ChinaVoice")
         files= file.listFiles()
        notifyDataSetChanged()
    }

    override fun getItemViewTypeId(position: Int): Int = R.layout.programhomelist_item

    override fun doThingsInViewHolder(itemView: View) {

    }

    override fun onBindData(holder: CriViewHolder, position: Int) {
        // Writes the program's title and image into the item itself, so the item passed to
        // startDownLoadTask, and the author part of the file name, carry the program's values.
        mData!!.get(position).cAuthor = programlist.cTitle
        mData!!.get(position).cCoverUrl = programlist.cImage
        // tPublishDate is used as epoch milliseconds. A null value throws here.
        holder.itemView.findViewById<TextView>(R.id.programDate)
            .text=sdf.format(Date(mData!!.get(position).tPublishDate!!))
        holder.itemView.findViewById<TextView>(R.id.programContent).text=mData?.get(position)?.cTitle
        holder.itemView.findViewById<TextView>(R.id.mProgamType).text=mData?.get(position)?.cAuthor
        // Rows are recycled, so both download controls are reset to the idle state before the task
        // checks below.
        holder.itemView.findViewById<FrameLayout>(R.id.downloadLayout).visibility = View.GONE
        holder.itemView.findViewById<ImageView>(R.id.downloadIcon).visibility = View.VISIBLE

        // The progress strip shows only while a non-live track is playing and the player view's
        // tag holds an item with this row's id.
        if(ChinaVoiceApp.mInstance.getIsPlaying()&&!ChinaVoiceApp.mInstance.isLive){
            val mProgramAudioData =ChinaVoiceApp.mInstance.playerView!!.getTag(R.id.programList) as ProgramAudioData
            if(mProgramAudioData.id == mData!!.get(position).id){
                // When paused, the player sends no updates, so the saved time and progress are
                // copied in by hand.
                if(ChinaVoiceApp.mInstance.isPause){
                    holder.itemView.findViewById<TextView>(R.id.surplusView).text = ChinaVoiceApp.mInstance.currentPlayTime
                    holder.itemView.findViewById<ProgressBar>(R.id.progressView).progress = ChinaVoiceApp.mInstance.currentProgress
                }
                // Hands this row's views to app-wide state, so later playback updates are drawn on
                // the row now showing the playing item.
                ChinaVoiceApp.mInstance.pb_view = holder.itemView.findViewById<ProgressBar>(R.id.progressView)
                ChinaVoiceApp.mInstance.surplusView = holder.itemView.findViewById<TextView>(R.id.surplusView)
                holder.itemView.findViewById<LinearLayout>(R.id.progressLayout).visibility = View.VISIBLE
            }else{
                holder.itemView.findViewById<LinearLayout>(R.id.progressLayout).visibility = View.GONE
            }
        }else{
            holder.itemView.findViewById<LinearLayout>(R.id.progressLayout).visibility = View.GONE
        }

        // Tapping the icon checks the network first. On Wi-Fi it downloads at once. On any other
        // connection it asks the user to confirm mobile data use first.
        holder.itemView.findViewById<ImageView>(R.id.downloadIcon).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (!ChinaVoiceApp.mInstance.validateNetWorkState()) {
                    Toast.makeText(
                        mActivity,
                        "您当前未连接网络，请检查您的网络连接之后重试！",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                if (ChinaVoiceApp.mInstance.isWifiConnected()) {
                    val downLoadView = holder.itemView.findViewById<ImageView>(R.id.downloadIcon)
                    if (downLoadView.visibility == View.VISIBLE) {
                        // With no task for the id a new download starts. An existing task here is
                        // one that was paused and is resumed.
                        if (DownLoadManager.downloadTasks[mData!!.get(position).id] == null) {
                            startDownload(position,holder)
                        } else {
                            continueDownload(position,holder)
                        }
                    }
                } else {
                    mActivity.alert("您当前未连接WI-FI，继续下载将会消耗您的移动流量，是否继续下载？") {
                        positiveButton(android.R.string.yes) {
                            val downLoadView = holder.itemView.findViewById<ImageView>(R.id.downloadIcon)
                            if (downLoadView.visibility == View.VISIBLE) {
                                if (DownLoadManager.downloadTasks[mData!!.get(position).id] == null) {
                                    startDownload(position,holder)
                                } else {
                                    continueDownload(position,holder)
                                }
                            }
                        }
                        negativeButton(android.R.string.no) { it.dismiss() }
                    }.show()
                }
            }
        })

        // Tapping the progress layout pauses the running download.
        holder.itemView.findViewById<FrameLayout>(R.id.downloadLayout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                //暂停
                pauseDownload(position,holder)
            }
        })
        val progressViewMap = DownLoadManager.progressViewMap
        val id = mData!!.get(position).id!!
        // An entry in progressViewMap marks an item that has a task. The entry is replaced with
        // this row's views so the manager updates the visible row. The code expects downloadTasks
        // to hold the same id, since task!! throws otherwise.
        if (progressViewMap[id] != null) {
            progressViewMap.remove(id)
            progressViewMap.put(id, holder.itemView.findViewById<CompletedView>(R.id.progressTimeView))

            val downLoadLayout = DownLoadManager.downLoadLayout
            downLoadLayout.remove(id)
            downLoadLayout.put(id, holder.itemView.findViewById<FrameLayout>(R.id.downloadLayout))
            val downloadViewMap = DownLoadManager.downloadViewMap
            downloadViewMap.remove(id)
            downloadViewMap.put(id, holder.itemView.findViewById<ImageView>(R.id.downloadIcon))
            val downloadTasks = DownLoadManager.downloadTasks
            val task = downloadTasks[id]
            // The task's isDownloadCancel tag picks the state to show: true shows the progress
            // layout, false shows the download icon.
            val isDownloading = task!!.getTag(R.id.isDownloadCancel) as Boolean
            if (isDownloading) {
                holder.itemView.findViewById<FrameLayout>(R.id.downloadLayout).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.downloadIcon).visibility = View.GONE
            } else {
                holder.itemView.findViewById<FrameLayout>(R.id.downloadLayout).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.downloadIcon).visibility = View.VISIBLE
            }
        } else {
            // With no task for this id, a file whose name holds the id as its id field counts as
            // downloaded, so both controls are hidden.
            if (files != null && files!!.isNotEmpty()) {
                for (it in files!!) {
                    // The dots around the id keep a partial match from counting. For id 42,
                    // "….142.…" does not match, but "….42.…" does.
                    if(it.name.contains(".${mData!!.get(position).id!!}.")){
                        holder.itemView.findViewById<FrameLayout>(R.id.downloadLayout).visibility = View.GONE
                        holder.itemView.findViewById<ImageView>(R.id.downloadIcon).visibility = View.GONE
                    }
                }
            }
        }

    }

    /**
     * Shows the progress layout, registers this row's views under the item id, and queues the
     * download with a file name built from the item's fields.
     */
    fun startDownload(position: Int,holder:CriViewHolder) {
        holder.itemView.findViewById<FrameLayout>(R.id.downloadLayout).visibility = View.VISIBLE
        holder.itemView.findViewById<ImageView>(R.id.downloadIcon).visibility = View.GONE

        val url = mData!!.get(position).cResourceUrl!!
        // The extension is the text after the URL's last dot. For ".../show.mp3" it is "mp3"; a
        // URL with no dot gives the whole URL.
        val urlParts = url.split(".")
        val id = mData!!.get(position).id!!
        val progressViewMap = DownLoadManager.progressViewMap
        // remove followed by put replaces any views left over from an earlier row for the same id.
        progressViewMap.remove(id)
        progressViewMap.put(id, holder.itemView.findViewById(R.id.progressTimeView))

        val downLoadLayout = DownLoadManager.downLoadLayout
        downLoadLayout.remove(id)
        downLoadLayout.put(id, holder.itemView.findViewById<FrameLayout>(R.id.downloadLayout))
        val downloadViewMap = DownLoadManager.downloadViewMap
        downloadViewMap.remove(id)
        downloadViewMap.put(id, holder.itemView.findViewById<ImageView>(R.id.downloadIcon))
        // The file name joins the shown date, the item id, the URL-safe Base64 of the UTF-8 title, the
        // author and the URL's extension. Because the id is in the name, the directory scan in
        // onBindData can spot finished downloads.
        DownLoadManager.startDownLoadTask(
            id,
            url,
            holder.itemView.findViewById<TextView>(R.id.programDate).text.toString() + "." + mData!!.get(position).id + "." + Base64.encodeToString(mData!!.get(position).cTitle!!.toByteArray(charset("UTF-8")), Base64.URL_SAFE or Base64.NO_WRAP) + "." + mData!!.get(
                position
            ).cAuthor + "." + urlParts[urlParts.size - 1],
            mData!!.get(position)
        )

    }

    /**
     * Cancels the task but leaves it in downloadTasks, so the next tap on the icon goes to
     * continueDownload rather than startDownload. This throws if no task exists for the id.
     */
    private fun pauseDownload(position: Int,holder:CriViewHolder) {
        holder.itemView.findViewById<FrameLayout>(R.id.downloadLayout).visibility = View.GONE
        holder.itemView.findViewById<ImageView>(R.id.downloadIcon).visibility = View.VISIBLE
        val downloadTasks = DownLoadManager.downloadTasks
        val task = downloadTasks[mData!!.get(position).id]
        task!!.cancel()
    }

    fun continueDownload(position: Int,holder:CriViewHolder) {
        holder.itemView.findViewById<FrameLayout>(R.id.downloadLayout).visibility = View.VISIBLE
        holder.itemView.findViewById<ImageView>(R.id.downloadIcon).visibility = View.GONE
        val downloadTasks = DownLoadManager.downloadTasks
        val task = downloadTasks[mData!!.get(position).id]
        // Queues the same task again with the listener it already had, so progress keeps going
        // through the views registered in DownLoadManager's maps.
        task!!.enqueue(DownLoadManager.downloadTasks[mData!!.get(position).id]!!.listener)
    }
}
