/*
 * Shows one program audio item, passed in the intent under "programData", and drives its playback
 * and download through the shared singleton ChinaVoiceApp.mInstance and the DownLoadManager maps.
 * onCreate sets the play button from the shared player's state, hands this screen's time and
 * progress views to the singleton, and wires the click handlers. Playback goes through startPlay,
 * which saves the item as recently played once the player is prepared. A receiver registered in
 * onCreate and unregistered in onDestroy resets the button on pause or stop broadcasts. Downloads
 * are keyed by program id, and a finished file in the download folder switches the item to a local
 * file URI.
 */
package com.tortaren.www.chinavoice.single

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.view.View
import android.widget.Toast
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.download.DownLoadManager
import com.tortaren.www.chinavoice.entity.LatelyData
import com.tortaren.www.chinavoice.entity.ProgramAudioData
import com.tortaren.www.chinavoice.programhome.ProgramHomeActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_single.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import www.crionline.cn.ijkplayer.video.SampleListener
import www.tortaren.cn.library.data.tool.delete
import www.tortaren.cn.library.data.tool.save
import www.tortaren.cn.library.language.isOnlyWifiPlay
import www.crionline.cn.library.mvp.ui.activity.CriUiActivity
import www.crionline.cn.library.util.isWifiConnected
import www.crionline.cn.library.util.validateNetWorkState

/**
 * Detail screen for a single on-demand item; it uses its own layout instead of the parent's
 * default UI.
 */
class SingleActivity : CriUiActivity() {

    /**
     * Recently-played record built in onPrepared; it is written only there.
     */
    var mLatelyData: LatelyData? = null
    /**
     * Formats the publish date as month and day. The same text shown in dateView becomes the first
     * field of a download's file name, so the pattern must not contain ".".
     */
    private val sdf by lazy { SimpleDateFormat("MM月dd日", Locale.CHINA) }

    /**
     * Listed once, when the activity object is built. Files that finish downloading later are not
     * seen until the screen is reopened. listFiles returns null if the folder is missing or
     * unreadable, and the loop in onCreate checks for that.
     */
    private val files = File("${Environment.getExternalStorageDirectory().absolutePath}/Download/ChinaVoice").listFiles()

    override fun getNewParentUiXml(): Int
        = R.layout.activity_single
    override fun useDefaultUi() = false
    /**
     * Fails on first access if the extra is missing or of another type. The local-file loop in
     * onCreate later overwrites its URL, id, title and author.
     */
    val mProgramAudioData by lazy { intent.getSerializableExtra("programData") as ProgramAudioData }

    /**
     * An inner class, so the receiver can update this screen's views directly.
     */
    private val videoStatusReceiver = VideoStatusReceiver()

    override fun onDestroy() {
        // Pairs with registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(videoStatusReceiver)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intentFilter = IntentFilter()
        // Must match the action string the player side broadcasts, or the button never resets.
        intentFilter.addAction("com.tortaren.www.chinavoice.video.status")
        registerReceiver(videoStatusReceiver, intentFilter)

        coverView.setImageURI(mProgramAudioData.cCoverUrl)
        // Date(Long) takes epoch milliseconds; a null publish date throws here.
        dateView.text = sdf.format(Date(mProgramAudioData.tPublishDate!!))
        val cResourceUrl = mProgramAudioData.cResourceUrl!!
        // A remote URL carries a plain title. Any other URL means the title holds URL-safe Base64,
        // as written into download file names; for example "YWJj" decodes back to "abc".
        if (cResourceUrl.contains("http")) {
            titleView.text = mProgramAudioData.cTitle
        } else {
            titleView.text = String(Base64.decode(mProgramAudioData.cTitle, Base64.URL_SAFE))
        }

        // Idle defaults, which the state checks below may overwrite.
        playView.setImageResource(R.mipmap.starticon)
        playStatus.text = "播放"
        surplusView.visibility = View.GONE
        progressView.visibility = View.GONE

        // `and` evaluates both sides. The playing item is the ProgramAudioData tagged on
        // playerView under R.id.programList; a live stream never counts as this item playing.
        if (ChinaVoiceApp.mInstance.getIsPlaying() and !ChinaVoiceApp.mInstance.isLive) {
            // Assumes playerView exists and is tagged whenever on-demand audio is playing;
            // otherwise the !! or the cast throws.
            val playingData = ChinaVoiceApp.mInstance.playerView!!.getTag(R.id.programList) as ProgramAudioData
            if (playingData.id != mProgramAudioData.id) {
                playStatus.text = "播放"
                surplusView.visibility = View.GONE
                progressView.visibility = View.GONE
                playView.setImageResource(R.mipmap.starticon)
            } else {
                // Paused on this item: restore the saved remaining-time text and progress so the
                // bars match the player.
                if (ChinaVoiceApp.mInstance.isPause) {
                    surplusView.text = ChinaVoiceApp.mInstance.currentPlayTime
                    progressView.progress = ChinaVoiceApp.mInstance.currentProgress
                    playStatus.text = "继续播放"
                    playView.setImageResource(R.mipmap.starticon)
                } else {
                    playStatus.text = "正在播放"
                    playView.setImageResource(R.mipmap.stopicon)
                }
                surplusView.visibility = View.VISIBLE
                progressView.visibility = View.VISIBLE
            }
        } else {
            playStatus.text = "播放"
            surplusView.visibility = View.GONE
            progressView.visibility = View.GONE
            playView.setImageResource(R.mipmap.starticon)
        }

        // The singleton keeps these views so the player can update time and progress; each screen
        // opened later replaces them.
        ChinaVoiceApp.mInstance.surplusView = surplusView
        ChinaVoiceApp.mInstance.pb_view = progressView

        // Another on-demand item is playing, so switch to this one. The same item toggles pause
        // and resume. Otherwise resume the tagged item or start fresh.
        playView.setOnClickListener {
            if (ChinaVoiceApp.mInstance.getIsPlaying() and !ChinaVoiceApp.mInstance.isLive) {
                val playingData = ChinaVoiceApp.mInstance.playerView!!.getTag(R.id.programList) as ProgramAudioData
                if (playingData.id != mProgramAudioData.id) {
                    if (mProgramAudioData.cResourceUrl!!.startsWith("http://")) {
                        if (ChinaVoiceApp.mInstance.validateNetWorkState()) {
                            if (ChinaVoiceApp.mInstance.isWifiConnected()) {
                                startPlay()
                            } else {
                                // On mobile data, playback starts only after the user confirms.
                                alert("您当前未连接WI-FI，继续播放将会消耗您的移动流量，是否继续播放？") {
                                    positiveButton(android.R.string.yes) { startPlay() }
                                    negativeButton(android.R.string.no) { dialog -> dialog.dismiss() }
                                }.show()
                            }
                        } else {
                            Toast.makeText(this, "您当前未连接网络，请检查您的网络连接之后重试！", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        startPlay()
                    }
                } else {
                    // Same item: resume updates the labels here. Pause leaves them alone; the
                    // receiver changes them when a status broadcast arrives.
                    if (ChinaVoiceApp.mInstance.isPause) {
                        playStatus.text = "正在播放"
                        ChinaVoiceApp.mInstance.setResumePlay()
                        playView.setImageResource(R.mipmap.stopicon)
                    } else {
                        ChinaVoiceApp.mInstance.setPausePlay()
                    }
                }
            } else {
                if (mProgramAudioData.cResourceUrl!!.startsWith("http://")) {
                    if (ChinaVoiceApp.mInstance.validateNetWorkState()) {
                        // A tag still on the player with nothing live means a stopped or paused
                        // on-demand item. It is resumed without comparing its id to this item's.
                        if (ChinaVoiceApp.mInstance.playerView!!.getTag(R.id.programList) != null && !ChinaVoiceApp.mInstance.isLive) {
                            playStatus.text = "正在播放"
                            surplusView.visibility = View.VISIBLE
                            progressView.visibility = View.VISIBLE
                            playView.setImageResource(R.mipmap.stopicon)
                            ChinaVoiceApp.mInstance.setResumePlay()
                        } else {
                            if (ChinaVoiceApp.mInstance.isWifiConnected()) {
                                startPlay()
                            } else {
                                // With the Wi-Fi-only setting on, the dismiss button is the
                                // positive one. The negative button turns the setting off and then
                                // plays.
                                if (isOnlyWifiPlay) {
                                    alert("当前不在wifi环境，关闭“仅在wifi网络播放”功能后继续使用") {
                                        positiveButton("取消") { dialog -> dialog.dismiss() }
                                        negativeButton("确认关闭") {
                                            isOnlyWifiPlay = false
                                            startPlay()
                                        }
                                    }.show()
                                } else {
                                    alert("您当前未连接WI-FI，继续播放将会消耗您的移动流量，是否继续播放？") {
                                        positiveButton(android.R.string.yes) { startPlay() }
                                        negativeButton(android.R.string.no) { dialog -> dialog.dismiss() }
                                    }.show()
                                }
                            }
                        }
                    } else {
                        Toast.makeText(this, "您当前未连接网络，请检查您的网络连接之后重试！", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    if (ChinaVoiceApp.mInstance.playerView!!.getTag(R.id.programList) != null && !ChinaVoiceApp.mInstance.isLive) {
                        playStatus.text = "正在播放"
                        surplusView.visibility = View.VISIBLE
                        progressView.visibility = View.VISIBLE
                        playView.setImageResource(R.mipmap.stopicon)
                        ChinaVoiceApp.mInstance.setResumePlay()
                    } else {
                        startPlay()
                    }
                }
            }
        }

        // The visible view tells the state: the icon means idle, so a download starts or
        // continues; the progress layout means running, so the download pauses.
        downloadView.setOnClickListener {
            if (downloadIcon.visibility == View.VISIBLE) {
                val rxPermissions = RxPermissions(this)
                // Emits one granted flag after the system dialog, or at once if already granted.
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe { granted ->
                            if (granted) {
                                if (ChinaVoiceApp.mInstance.validateNetWorkState()) {
                                    if (ChinaVoiceApp.mInstance.isWifiConnected()) {
                                        // A task already stored for this id was paused earlier, so
                                        // it is resumed rather than recreated.
                                        if (DownLoadManager.downloadTasks[mProgramAudioData.id] == null) {
                                            download()
                                        } else {
                                            continueDownload()
                                        }
                                    } else {
                                        alert("您当前未连接WI-FI，继续下载将会消耗您的移动流量，是否继续下载？") {
                                            positiveButton(android.R.string.yes) {
                                                if (DownLoadManager.downloadTasks[mProgramAudioData.id] == null) {
                                                    download()
                                                } else {
                                                    continueDownload()
                                                }
                                            }
                                            negativeButton(android.R.string.no) { dialog -> dialog.dismiss() }
                                        }.show()
                                    }
                                } else {
                                    Toast.makeText(this, "您当前未连接网络，请检查您的网络连接之后重试！", Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                Toast.makeText(ChinaVoiceApp.mInstance, "请开启权限后再次尝试下载", Toast.LENGTH_SHORT).show()
                            }
                        }
            } else if (downloadLayout.visibility == View.VISIBLE) {
                pauseDownload()
            }
        }

        // An entry means a download for this id was started earlier in this process. Rebinding all
        // three maps to this screen's views makes that task's progress show here.
        if (DownLoadManager.progressViewMap[mProgramAudioData.id] != null) {
            DownLoadManager.progressViewMap.remove(mProgramAudioData.id!!)
            DownLoadManager.progressViewMap.put(mProgramAudioData.id!!, progressTimeView)
            DownLoadManager.downLoadLayout.remove(mProgramAudioData.id!!)
            DownLoadManager.downLoadLayout.put(mProgramAudioData.id!!, downloadLayout)
            DownLoadManager.downloadViewMap.remove(mProgramAudioData.id!!)
            DownLoadManager.downloadViewMap.put(mProgramAudioData.id!!, downloadIcon)

            // The tag is read as a Boolean; true shows the progress layout and false the download
            // icon. The !! throws if a progress view is mapped but no task is stored.
            val isDownloading = DownLoadManager.downloadTasks[mProgramAudioData.id!!]!!.getTag(R.id.isDownloadCancel) as Boolean
            if (isDownloading) {
                downloadIcon.visibility = View.GONE
                downloadLayout.visibility = View.VISIBLE
            } else {
                downloadIcon.visibility = View.VISIBLE
                downloadLayout.visibility = View.GONE
            }
        } else {
            // An already downloaded file is named "date.id.title.author.ext"; play it from local storage
            if (files != null) {
                for (file in files) {
                    if (file.name.contains(".${mProgramAudioData.id!!}.")) {
                        // Splitting on "." gives [date, id, title, author, ext], following the
                        // name built in download(). The loop does not break, so the last file
                        // whose id field is this id wins.
                        val split = file.name.split(".")
                        // Already downloaded, so neither the icon nor the progress layout is
                        // offered.
                        downloadLayout.visibility = View.GONE
                        downloadIcon.visibility = View.GONE
                        // The decoded file URI has no "http", so playback takes the local branch
                        // with no network checks.
                        mProgramAudioData.cResourceUrl = Uri.decode(Uri.fromFile(file).toString())
                        // Example: "03月05日.42.YWJj.author.mp3" gives id "42", title "YWJj" (still
                        // Base64, decoded again on the next screen) and author "author". titleView
                        // was set above and is not refreshed.
                        mProgramAudioData.id = split[1]
                        mProgramAudioData.cTitle = split[2]
                        mProgramAudioData.cAuthor = split[3]
                    }
                }
            }
        }
        backView.setOnClickListener {
            // Emits a single value after 500 ms, then finishes on the main thread.
            Observable.intervalRange(0, 1, 500, 0, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        finish()
                    }
        }
        moreView.setOnClickListener {
            // Opens the channel's program home, finishes every activity in programActivityList,
            // then this one.
            startActivity<ProgramHomeActivity>("programId" to mProgramAudioData.cChannelId!!)
            for (activity in ChinaVoiceApp.mInstance.programActivityList) {
                activity.finish()
            }
            finish()
        }
    }

    override fun onBackPressed() {
        // Same 500 ms delay as backView before the default back handling runs on the main thread.
        Observable.intervalRange(0, 1, 500, 0, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    super.onBackPressed()
                }
    }

    fun download() {
        downloadIcon.visibility = View.GONE
        downloadLayout.visibility = View.VISIBLE
        val urlParts = mProgramAudioData.cResourceUrl!!.split(".")
        DownLoadManager.progressViewMap.remove(mProgramAudioData.id!!)
        DownLoadManager.progressViewMap.put(mProgramAudioData.id!!, progressTimeView)
        DownLoadManager.downLoadLayout.remove(mProgramAudioData.id!!)
        DownLoadManager.downLoadLayout.put(mProgramAudioData.id!!, downloadLayout)
        DownLoadManager.downloadViewMap.remove(mProgramAudioData.id!!)
        DownLoadManager.downloadViewMap.put(mProgramAudioData.id!!, downloadIcon)
        // The saved file is named "date.id.Base64(title).author.ext". The URL-safe Base64 alphabet
        // has no "." or "/", so the title cannot shift the fields that the local-file loop splits
        // on. This holds only if the date, id and author contain no "." either.
        DownLoadManager.startDownLoadTask(mProgramAudioData.id!!, mProgramAudioData.cResourceUrl!!, "${dateView.text.toString()}.${mProgramAudioData.id}.${Base64.encodeToString(mProgramAudioData.cTitle!!.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)}.${mProgramAudioData.cAuthor}.${urlParts[urlParts.size - 1]}", mProgramAudioData)
    }

    /**
     * Cancels the stored task but keeps it in downloadTasks, so the next tap goes to
     * continueDownload.
     */
    fun pauseDownload() {
        downloadIcon.visibility = View.VISIBLE
        downloadLayout.visibility = View.GONE
        // Reached only while the progress layout shows; the !! throws if no task is stored for
        // this id.
        DownLoadManager.downloadTasks[mProgramAudioData.id]!!.cancel()
    }

    fun continueDownload() {
        downloadIcon.visibility = View.GONE
        downloadLayout.visibility = View.VISIBLE
        // Re-enqueues the same task object with its existing listener, so progress still flows
        // through the views in DownLoadManager's maps.
        DownLoadManager.downloadTasks[mProgramAudioData.id]!!.enqueue(DownLoadManager.downloadTasks[mProgramAudioData.id]!!.getListener())
    }

    /**
     * Updates the UI to playing, starts the item in the singleton, then installs the prepared
     * callback on the shared player, replacing any earlier one.
     */
    fun startPlay() {
        playStatus.text = "正在播放"
        surplusView.visibility = View.VISIBLE
        progressView.visibility = View.VISIBLE
        playView.setImageResource(R.mipmap.stopicon)
        ChinaVoiceApp.mInstance.setStartPlay(mProgramAudioData)
        ChinaVoiceApp.mInstance.playerView!!
                .setVideoAllCallBack(object : SampleListener() {
                    override fun onPrepared(url: String?, vararg objects: Any) {
                        if (!ChinaVoiceApp.mInstance.isLive) {
                            // The duration is in milliseconds and is stored in seconds, for
                            // example 185000 gives 185. The timer counts up from 0. Live streams
                            // skip the timer.
                            ChinaVoiceApp.mInstance.totalTime = ChinaVoiceApp.mInstance.playerView!!.duration / 1000L
                            ChinaVoiceApp.mInstance.currentTime = 0
                            ChinaVoiceApp.mInstance.startTimer(0L)
                        }
                        // Deleting by id before saving keeps one recent record per item, and the
                        // newest play replaces the older one.
                        LatelyData().delete { it.equalTo("id", mProgramAudioData.id) }
                        mLatelyData = LatelyData()
                        mLatelyData!!.cAuthor = mProgramAudioData.cAuthor
                        mLatelyData!!.cChannelId = mProgramAudioData.cChannelId
                        mLatelyData!!.cCoverUrl = mProgramAudioData.cCoverUrl
                        mLatelyData!!.cDuration = mProgramAudioData.cDuration
                        mLatelyData!!.cFileType = mProgramAudioData.cFileType
                        mLatelyData!!.id = mProgramAudioData.id
                        mLatelyData!!.cResourceUrl = mProgramAudioData.cResourceUrl
                        mLatelyData!!.cTitle = mProgramAudioData.cTitle
                        mLatelyData!!.tPublishDate = mProgramAudioData.tPublishDate
                        mLatelyData!!.save()
                    }
                }
                )
    }

    inner class VideoStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Pause keeps time and progress visible and offers resume. Any other status resets to
            // the idle look and hides them. A null intent throws at the !!.
            if (intent!!.getBooleanExtra("isPause", false)) {
                playStatus.text = "继续播放"
                playView.setImageResource(R.mipmap.starticon)
            } else {
                playStatus.text = "播放"
                surplusView.visibility = View.GONE
                progressView.visibility = View.GONE
                playView.setImageResource(R.mipmap.starticon)
            }
        }

    }
}
