/*
 * Runs the launch screen. It first asks for external storage write access, then fetches a cover
 * image from the backend and starts a four-second countdown to the next screen. A denied
 * permission opens a dialog that either closes the activity or sends the user to the app's system
 * settings, and onPause/onResume ask again when the user returns. Tapping the cover cancels the
 * countdown and opens its link in WebActivity instead. An update path downloads an APK with
 * okdownload into the Download folder, shows progress and hands the file to the package installer.
 * Most paths end in goToNext, which always finishes this activity.
 */
package com.tortaren.www.chinavoice.splash

import android.Manifest
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.support.v4.content.FileProvider
import com.tortaren.www.chinavoice.MainActivity
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.api.ChinaVoiceService
import com.tortaren.www.chinavoice.api.CoverParameter
import com.tortaren.www.chinavoice.api.UpdateAppParameter
import com.tortaren.www.chinavoice.download.DownLoadListener
import com.tortaren.www.chinavoice.entity.UpDate
import com.tortaren.www.chinavoice.entity.UpdateInfo
import com.tortaren.www.chinavoice.guide.GuideActivity
import com.tortaren.www.chinavoice.web.WebActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.liulishuo.okdownload.DownloadTask
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import www.crionline.cn.library.app.BaseApp
import www.tortaren.cn.library.language.isFirstInstall
import www.tortaren.cn.library.language.mAppLanguage
import www.tortaren.cn.library.language.userId
import www.crionline.cn.library.mvp.ui.activity.CriUiActivity

class SplashActivity : CriUiActivity() {


    /**
     * Set whenever the activity pauses, for instance while the settings screen opened from the
     * permission dialog covers it. onResume uses it to ask for the permission again, and getCover
     * clears it.
     */
    var isPause = false

    /**
     * Holds the update dialog so its "no" button can dismiss it from inside the builder lambda.
     */
    private var dialog: DialogInterface? = null

    /**
     * Countdown subscription from getCover. onDestroy disposes it so the timer stops once the
     * activity is gone, and the cover click disposes it before leaving.
     */
    private var disposable: Disposable? = null
    /**
     * Current APK download, kept in a field so that dismissing the progress dialog can cancel it.
     */
    private var task: DownloadTask? = null

    override fun designUiWithXml(): Int {
        return R.layout.activity_splash
    }

    override fun useUiModel(): Boolean {
        return false
    }

    /**
     * Created once and refilled on each getCover call, so the language and user values are read
     * again every time.
     */
    private val mCoverParameter by lazy {
        CoverParameter()
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()


        // Asks again only after a pause. On the first resume after onCreate the flag is still
        // false, so the request made in onCreate is not repeated here.
        if (isPause) {
            RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
                if (it) {
                    getCover()
                } else {
                    alert {
                        setMessage("您需要开启相关权限后才可以继续使用本应用，是否开启？")
                        // The positive button carries the refusal and closes the activity, as does
                        // cancelling. The negative button opens the settings page.
                        positiveButton("残忍拒绝") {
                            finish()
                        }

                        negativeButton("开启权限") {
                            // Opens this app's details page in system settings. When the user
                            // comes back, onPause has already set isPause, so onResume asks again.
                            val settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                data = Uri.fromParts("package", applicationContext.packageName, null)
                            }
                            startActivity(settingsIntent)
                        }
                        onCancelled {
                            finish()
                        }
                    }.show()
                }

            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Same permission flow as in onResume; granting leads straight to getCover.
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
            if (it) {
                getCover()
            } else {
                alert {
                    setMessage("您需要开启相关权限后才可以继续使用本应用，是否开启？")
                    positiveButton("残忍拒绝") {
                        finish()
                    }

                    negativeButton("开启权限") {
                        val settingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            data = Uri.fromParts("package", applicationContext.packageName, null)
                        }
                        startActivity(settingsIntent)
                    }
                    onCancelled {
                        finish()
                    }

                }.show()
            }

        }

    }

    /**
     * 获取启动页封面页
     */
    internal fun getCover() {
        // The permission is answered, so a later resume need not ask again.
        isPause = false
        // Both language fields get the same app language value.
        mCoverParameter.c_language_id = mAppLanguage
        mCoverParameter.system_language_id = mAppLanguage
        mCoverParameter.c_user_id = www.tortaren.cn.library.language.userId


        // The request runs on the IO scheduler and its result is handled on the main thread, which
        // the view updates below need.
        BaseApp.instance.retrofit
                .create(ChinaVoiceService::class.java)
                .getCover(mCoverParameter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->

                    disposable = Observable.intervalRange(0, 4, 1, 1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { t ->
                                if (t == 3L) {
                                    // intervalRange(0, 4, 1, 1, SECONDS) emits 0, 1, 2 and 3 after
                                    // a one-second initial delay and one second apart. Value 3
                                    // therefore arrives four seconds after the response, and only
                                    // that tick leaves the screen.
                                    goToNext()
                                }
                            }
                    // The timer is already running before this check, so an empty list still
                    // leaves after four seconds with no image. Only the first entry's image and
                    // link are used.
                    if (data.voList!!.isNotEmpty()) {
                        findViewById<SimpleDraweeView>(R.id.splashView).setImageURI(data.voList[0].cCoverUrl)
                        findViewById<SimpleDraweeView>(R.id.splashView).setOnClickListener {
                            // Stops the countdown first, so the timer does not also open the next
                            // screen after WebActivity has been started.
                            disposable!!.dispose()
                            startActivity<WebActivity>("webUrl" to data.voList[0].cCoverLink!!)
                            finish()

                        }
                    }


                }, { throwable ->
                    throwable.printStackTrace()
                    // A failed request skips the cover and moves on at once instead of waiting
                    // four seconds.
                    goToNext()
                }, {

                })

    }

    /**
     * Like mCoverParameter, built once and refilled for each request.
     */
    private val mUpdateParameter by lazy {
        UpdateAppParameter()
    }

    /**
     * 请求APP更新
     */
    private fun getUpdateData() {
        mUpdateParameter.c_language_id = mAppLanguage
        mUpdateParameter.system_language_id = mAppLanguage
        mUpdateParameter.c_user_id = www.tortaren.cn.library.language.userId
        BaseApp.instance.retrofit.create(ChinaVoiceService::class.java)
                .updateApp(mUpdateParameter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { data: UpdateInfo ->

                    if (data.voList[0].isUpdate == "1") {
                        // Only the string "1" in the first entry's isUpdate shows the dialog; any
                        // other value goes straight on.
                        updateDialog(data.voList[0])

                    } else {
                        goToNext()
                    }

                }
    }

    /**
     * 更新弹窗
     */
    private fun updateDialog(updateData: UpDate) {
        // Stored in dialog so the negative button can dismiss it through the activity field.
        dialog = alert("") {
            positiveButton(android.R.string.yes) {

                val progressDialog = ProgressDialog(this@SplashActivity)
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)//样式为水平的形状


                progressDialog.setProgress(0)
                progressDialog.max = 100
                progressDialog.setCanceledOnTouchOutside(false)
                // The second call overrides the first, so a touch outside the progress dialog
                // cancels it.
                progressDialog.setCanceledOnTouchOutside(true)
                progressDialog.setProgressDrawable(resources.getDrawable(R.drawable.progressbar))


                progressDialog.show()
                // Any dismissal, including the outside touch above, cancels the running download
                // through the task field.
                progressDialog.setOnDismissListener {
                    task?.cancel()
                }



                // Asked again here because the download writes to external storage.
                RxPermissions(this@SplashActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
                    if (it) {
                        // This is the target folder, not the APK itself; the file name is given to
                        // the builder below.
                        val file = File(Environment.getExternalStorageDirectory().absolutePath + "/Download/")
                        if (file.exists()) {
                            file.delete()
                        }

                        val url = updateData.uRL
                        // setPassIfAlreadyCompleted(false) makes the task download again even if
                        // an earlier run finished. Progress callbacks come at most every 30 ms.
                        task = DownloadTask.Builder(url, file)
                                .setFilename("ChinaVoice.apk")
                                .setMinIntervalMillisCallbackProcess(30)
                                .setPassIfAlreadyCompleted(false)
                                .build()
                        task!!.enqueue(object : DownLoadListener {

                            // Running byte total across all blocks, because each fetchProgress
                            // call reports only its own increase.
                            var currentProgress: Long = 0
                            override fun fetchProgress(task: DownloadTask, blockIndex: Int, increaseBytes: Long) {
                                super.fetchProgress(task, blockIndex, increaseBytes)
                                currentProgress += increaseBytes
                                // Converted to a percent of the whole length. For example,
                                // 2,500,000 of 10,000,000 bytes gives 0.25 * 100 = 25, which fits
                                // the dialog's max of 100.
                                progressDialog.progress = ((currentProgress * 1.0) / task.info!!.totalLength * 100).toInt()
                            }

                            override fun fetchEnd(task: DownloadTask, blockIndex: Int, contentLength: Long) {
                                super.fetchEnd(task, blockIndex, contentLength)
                                // the download lands in the folder under the name set on the builder
                                getToInstall(File(file, "ChinaVoice.apk"))

                                // After starting the installer, the app moves on to the next
                                // screen and the splash finishes.
                                goToNext()
                            }

                        })
                    } else {
                        // Without the permission the download cannot start, so the progress dialog
                        // closes and the app goes on without updating.
                        progressDialog.dismiss()
                        goToNext()
                    }

                }
            }
            negativeButton(android.R.string.no) {
                this@SplashActivity.dialog!!.dismiss()
                this@SplashActivity.goToNext()
            }
            onCancelled {
                // Cancelling the update dialog is handled the same way as "no".
                this@SplashActivity.goToNext()
            }
        }.show()
    }

    /**
     * 执行安装操作
     */
    fun getToInstall(apkFile: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK lets the installer start in its own task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val type = "application/vnd.android.package-archive"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val apkUri = FileProvider.getUriForFile(this, applicationInfo.packageName + ".fileProvider", apkFile)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(apkUri, type)
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), type)
        }
        startActivity(intent)
    }

    fun goToNext() {
        // When isFirstInstall is true the guide opens, otherwise MainActivity does. Either way
        // this activity finishes, so Back does not return to the splash.
        if (isFirstInstall) {
            startActivity<GuideActivity>()
        } else {
            startActivity<MainActivity>()
        }
        finish()
    }
}
