/*
 * Settings screen for cache, wifi-only playback and subscriptions. Tapping the row only flips the
 * switch; the switch's listener alone writes the preference and, when turning it on without wifi,
 * stops playback and the timer.
 */
package com.tortaren.www.chinavoice.setting

import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.subscribe.SubscribeActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import www.tortaren.cn.library.language.isOnlyWifiPlay
import www.crionline.cn.library.mvp.ui.activity.CriUiActivity
import www.crionline.cn.library.util.deleteDir
import www.crionline.cn.library.util.getCacheDirSize
import www.crionline.cn.library.util.isWifiConnected

class SettingActivity : CriUiActivity() {

    override fun getNewParentUiXml() = R.layout.activity_setting

    override fun useDefaultUi() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = findViewById<TextView>(R.id.cacheSizeView)
        view.text = ChinaVoiceApp.mInstance.getCacheDirSize()

        findViewById<LinearLayout>(R.id.clearCacheLayout).setOnClickListener {
            // Deletes this activity's cacheDir, while the size shown above was read through the
            // app instance.
            deleteDir(cacheDir)

            val view = findViewById<TextView>(R.id.cacheSizeView)
            // The label, not the directory, decides the toast: if it already reads "0.00B", the
            // deletion still runs but the toast says there is no cache.
            if (view.text == "0.00B") {
                toast("暂无缓存")
            } else {
                findViewById<TextView>(R.id.cacheSizeView).text = "0.00B"
                toast("清理完成")
            }
        }

        val compat = findViewById<SwitchCompat>(R.id.onlyWifiPlay)
        // Set before the change listener is attached, so this initial state neither rewrites the
        // preference nor stops playback.
        compat.isChecked = isOnlyWifiPlay

        findViewById<LinearLayout>(R.id.onlyWifiPlayLayout).setOnClickListener {
            findViewById<SwitchCompat>(R.id.onlyWifiPlay).isChecked = !findViewById<SwitchCompat>(R.id.onlyWifiPlay).isChecked
        }

        findViewById<SwitchCompat>(R.id.onlyWifiPlay).setOnCheckedChangeListener { _, isChecked ->
            isOnlyWifiPlay = isChecked

            if (!ChinaVoiceApp.mInstance.isWifiConnected() && isChecked) {
                ChinaVoiceApp.mInstance.setStopPlay()//停止播放
                ChinaVoiceApp.mInstance.stopTimer()//销毁定时器
            }
        }

        findViewById<ImageView>(R.id.closeView).setOnClickListener {
            finish()
            // Zero animations make the screen close without a transition.
            overridePendingTransition(0, 0)
        }

        findViewById<LinearLayout>(R.id.subscribeLayout).setOnClickListener {
            startActivity<SubscribeActivity>()
        }
    }
}
