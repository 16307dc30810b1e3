/*
 * Binds a list of ProgramAudioData rows to cards that show a cover, a title, a publish date,
 * playback progress and a download control, and lets the user delete a row by long press.
 * onBindData reads shared player state from ChinaVoiceApp.mInstance to decide whether a row shows
 * its progress area, and it stores that row's progress views on the app object. Download taps
 * first request storage permission and then check the network before calling startDownload or
 * continueDownload. These methods and pauseDownload keep DownLoadManager's view maps, keyed by
 * item id, pointing at the current holder, and they drive the task held in
 * DownLoadManager.downloadTasks.
 */
package com.tortaren.www.chinavoice.adapter.listen

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Environment
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import com.alibaba.android.vlayout.LayoutHelper
import com.tortaren.www.chinavoice.MainActivity
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.download.DownLoadManager
import com.tortaren.www.chinavoice.entity.ProgramAudioData
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.nowlisten_item.view.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.dip
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import www.crionline.cn.library.adapter.AppBaseAdapter
import www.crionline.cn.library.adapter.holder.CriViewHolder
import www.tortaren.cn.library.data.tool.delete
import www.crionline.cn.library.util.isWifiConnected
import www.crionline.cn.library.util.validateNetWorkState

class NowListenAdapter(
    private val mainActivity: MainActivity,
    layoutHelper: LayoutHelper, mData: List<ProgramAudioData>?
) :
    AppBaseAdapter<List<ProgramAudioData>>(mData, layoutHelper) {
    /**
     * Listed once, when the adapter is built, so files written to this folder later are not in the
     * array; listFiles gives null when the folder is missing.
     */
    private val files:  Array<File>? = File(Environment.getExternalStorageDirectory().absolutePath + "/Download/ChinaVoice").listFiles()
    private var mNowListenLongClick: NowListenLongClick? = null
    private var deleteCardView: View? = null
    override fun getItemViewTypeId(position: Int): Int = R.layout.nowlisten_item
    override fun doThingsInViewHolder(itemView: View) {}
    @SuppressLint("SetTextI18n", "CheckResult")
    override fun onBindData(holder: CriViewHolder, position: Int) {
        // A resource URL containing "http" means the title is plain text; otherwise the title is
        // URL-safe Base64, the same encoding startDownload writes into file names, and it is
        // decoded here.
        holder.itemView.nowImage.setImageURI(mData!![position].cCoverUrl)
        if (mData!![position].cResourceUrl!!.contains("http")) {
            holder.itemView.nowName.text = mData!![position].cTitle
        } else {
            holder.itemView.nowName.text = String(Base64.decode(mData!![position].cTitle, Base64.URL_SAFE))
        }
        // tPublishDate is taken as epoch milliseconds and shown as month and day only.
        holder.itemView.nowTime.text = getDateToString(mData!![position].tPublishDate!!, "MM月dd日")
        // Holders are reused, so both download controls are reset to their defaults here; the
        // download-state branch below may override them.
        holder.itemView.downloadLayout.visibility = View.GONE
        holder.itemView.mDownload.visibility = View.VISIBLE


        // The progress area shows only for the row whose id matches the ProgramAudioData tagged on
        // the player view, while non-live audio is playing; when paused, the last stored time text
        // and progress are copied in.
        if(ChinaVoiceApp.mInstance.getIsPlaying()&&!ChinaVoiceApp.mInstance.isLive){
            if(ChinaVoiceApp.mInstance.playerView!!.getTag(R.id.programList)is ProgramAudioData){
                val mProgramAudioData = ChinaVoiceApp.mInstance.playerView!!.getTag(R.id.programList)as ProgramAudioData
                if(mProgramAudioData.id == mData!![position].id){
                    if(ChinaVoiceApp.mInstance.isPause){
                        holder.itemView.surplusView.text = ChinaVoiceApp.mInstance.currentPlayTime
                        holder.itemView.mProgressBar.progress = ChinaVoiceApp.mInstance.currentProgress

                    }
                    // Stores this row's bar and time view on the app object, replacing the views
                    // of any row stored before.
                    ChinaVoiceApp.mInstance.pb_view = holder.itemView.mProgressBar
                    ChinaVoiceApp.mInstance.surplusView = holder.itemView.surplusView
                    holder.itemView.progressLayout.visibility = View.VISIBLE
                }else{
                    holder.itemView.progressLayout.visibility = View.GONE
                }
            }
        }else{
            holder.itemView.progressLayout.visibility = View.GONE
        }
        // This check skips isLive, so pb_view is also set to the matching row's bar during live
        // playback.
        if(ChinaVoiceApp.mInstance.playerView!!.getTag(R.id.programList)is ProgramAudioData&&ChinaVoiceApp.mInstance.getIsPlaying()){
            if(mData!![position].id == (ChinaVoiceApp.mInstance.playerView!!.getTag(R.id.programList)as ProgramAudioData).id){
               ChinaVoiceApp.mInstance.pb_view = holder.itemView.mProgressBar  }
        }

        // Tapping the in-progress layout pauses the download.
        holder.itemView.downloadLayout.setOnClickListener {
            pauseDownload(position,holder)
        }
        holder.itemView.mDownload.setOnClickListener {
            // The permission result arrives asynchronously; the network checks run only after the
            // user answers.
            RxPermissions(mainActivity).request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe { granted ->
                if (granted) {
                    if (!ChinaVoiceApp.mInstance.validateNetWorkState()) {
                        Toast.makeText(mainActivity, "您当前未连接网络，请检查您的网络连接之后重试！", Toast.LENGTH_SHORT).show()
                    } else if (ChinaVoiceApp.mInstance.isWifiConnected()) {
                        // Acts only while the download button is visible. If downloadTasks has no
                        // entry for this id, a new task starts; otherwise the existing task is
                        // enqueued again.
                        if (holder.itemView.mDownload.visibility == View.VISIBLE) {
                            if (DownLoadManager.downloadTasks[mData!![position].id] == null) {
                                startDownload(position, holder)
                            } else {
                                continueDownload(position, holder)
                            }
                        }
                    } else {
                        // On mobile data the user must confirm; the positive button runs the same
                        // start-or-continue branch as the Wi-Fi case.
                        mainActivity.alert("您当前未连接WI-FI，继续下载将会消耗您的移动流量，是否继续下载？") {
                            positiveButton(android.R.string.yes) {
                                if (holder.itemView.mDownload.visibility == View.VISIBLE) {
                                    if (DownLoadManager.downloadTasks[mData!![position].id] == null) {
                                        startDownload(position, holder)
                                    } else {
                                        continueDownload(position, holder)
                                    }
                                }
                            }
                            negativeButton(android.R.string.no) { it.dismiss() }
                        }.show()
                    }
                } else {
                    Toast.makeText(ChinaVoiceApp.mInstance, "请开启权限后再次尝试下载", Toast.LENGTH_SHORT).show()
                }

            }
        }

        // A registered progress view for this id means a download was set up for it. The three
        // view maps are pointed at this holder so that updates reach the card now showing the row.
        // The task's isDownloadCancel tag set to true shows the in-progress layout; false shows
        // the download button.
        if (DownLoadManager.progressViewMap.get(mData!![position].id!!) != null) {
            DownLoadManager.progressViewMap.remove(mData!![position].id!!)
            DownLoadManager.progressViewMap.put(mData!![position].id!!, holder.itemView.progressTimeView)
            DownLoadManager.downLoadLayout.remove(mData!![position].id!!)
            DownLoadManager.downLoadLayout.put(mData!![position].id!!, holder.itemView.downloadLayout)
            DownLoadManager.downloadViewMap.remove(mData!![position].id!!)
            DownLoadManager.downloadViewMap.put(mData!![position].id!!, holder.itemView.mDownload)
            val currentDownLoadItem = DownLoadManager.downloadTasks[mData!![position].id!!]!!
            val isDownloading = currentDownLoadItem.getTag(R.id.isDownloadCancel) as Boolean
            if (isDownloading) {//正在下载
                holder.itemView.downloadLayout.visibility = View.VISIBLE
                holder.itemView.mDownload.visibility = View.GONE
            } else {//取消下载
                holder.itemView.downloadLayout.visibility = View.GONE
                holder.itemView.mDownload.visibility = View.VISIBLE
            }
        }else{
            // A file counts as downloaded when its name contains ".id.", the segment startDownload
            // writes. For example, id 42 matches "03月05日.42.<title>.<author>.mp3", and both
            // controls are hidden.
            if (files!=null){
                files.let {
                    it.forEach {file->
                        if (file.name.contains(".${mData!![position].id!!}.")){
                            holder.itemView.downloadLayout.visibility = View.GONE
                            holder.itemView.mDownload.visibility = View.GONE
                        }
                    }
                }
            }

        }


        // Confirming deletes the Realm record with this id, removes the row from mData (cast to
        // MutableList), redraws all rows and calls the registered long-click listener. Returning
        // true consumes the press.
        holder.itemView.setOnLongClickListener {
            var normalDialog = AlertDialog.Builder(mainActivity);
            normalDialog.setTitle("确认删除?");
            normalDialog.setPositiveButton("确定",
                DialogInterface.OnClickListener { dialog, which ->
                    ProgramAudioData().delete { realmQuery ->
                        realmQuery.equalTo("id", mData!![position].id)
                    }
                    (mData as MutableList<ProgramAudioData>).removeAt(position)
                    notifyDataSetChanged()
                    mNowListenLongClick!!.longClick()
                });
            normalDialog.setNegativeButton("取消",
                DialogInterface.OnClickListener { dialog, which ->
                });
            normalDialog.show()
            true
        }
        // New params are built on every bind, so a reused holder never keeps the last row's
        // margin.
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Only the last row gets a 50dp bottom margin; for a list of 5, position 4 gets it.
        if (position == mData!!.size - 1) {
            params.bottomMargin =
                ChinaVoiceApp.mInstance.dip(50)
        } else {
            params.bottomMargin =
                0
        }
        holder.itemView.layoutParams = params
    }

    /**
     * Formats in the device's default time zone and locale; a new formatter is created on each
     * call.
     */
    private fun getDateToString(milSecond: Long, pattern: String): String {
        val date = Date(milSecond)
        val format = SimpleDateFormat(pattern)
        return format.format(date)
    }


    /**
     * Called after a row is deleted through the long-press dialog.
     */
    interface NowListenLongClick {
        fun longClick()
    }

    fun setNowListenLongClick(mNowListenLongClick: NowListenLongClick) {
        this.mNowListenLongClick = mNowListenLongClick
    }

    /**
     * Switches the card to its in-progress layout and registers this holder's views under the item
     * id before the task starts.
     */
    internal fun startDownload(position: Int, holder: CriViewHolder) {
        holder.itemView.downloadLayout.visibility = View.VISIBLE
        holder.itemView.mDownload.visibility = View.GONE
        Log.e("-----", "---startDownload---")
        val data = mData!![position]
        // The last dot-separated piece of the URL is used as the file extension, so ".../a.mp3"
        // gives "mp3".
        val urlParts = data.cResourceUrl!!.split(".")
        DownLoadManager.progressViewMap.remove(data.id!!)
        DownLoadManager.progressViewMap.put(data.id!!, holder.itemView.progressTimeView)
        DownLoadManager.downLoadLayout.remove(data.id!!)
        DownLoadManager.downLoadLayout.put(data.id!!, holder.itemView.downloadLayout)
        DownLoadManager.downloadViewMap.remove(data.id!!)
        DownLoadManager.downloadViewMap.put(
            data.id!!,
            holder.itemView.mDownload
        )
        // The file name is the shown date, the id, the title in URL-safe Base64, the author and
        // the extension, joined by dots. For example, "03月05日.42.<b64>.<author>.mp3". NO_WRAP
        // keeps newlines out of the encoded title.
        DownLoadManager.startDownLoadTask(
            data.id!!,
            data.cResourceUrl!!,
            holder.itemView.nowTime.text.toString() + "." + data.id + "." +
                    Base64.encodeToString(
                        data.cTitle!!.toByteArray(),
                        Base64.URL_SAFE or Base64.NO_WRAP
                    ) + "."+data.cAuthor+"."+ urlParts[urlParts.size - 1], data
        )

    }

    /**
     * Cancels the task stored for this id. While downloadTasks still holds an entry for the id,
     * the next download tap goes to continueDownload.
     */
    private fun pauseDownload(position: Int, holder: CriViewHolder) {
        holder.itemView.downloadLayout.visibility = View.GONE
        holder.itemView.mDownload.visibility = View.VISIBLE
        val currentDownLoadItem = DownLoadManager.downloadTasks[mData!![position].id]!!
        currentDownLoadItem.cancel()
    }

    /**
     * Enqueues the stored task again with the listener it already carries, so progress is reported
     * the same way as before the pause.
     */
    internal fun continueDownload(position: Int, holder: CriViewHolder) {
        holder.itemView.downloadLayout.visibility = View.VISIBLE
        holder.itemView.mDownload.visibility = View.GONE
        val currentDownLoadItem = DownLoadManager.downloadTasks[mData!![position].id]!!
        val listener = DownLoadManager.downloadTasks[mData!![position].id]!!.listener
        currentDownLoadItem.enqueue(listener)
    }
}
