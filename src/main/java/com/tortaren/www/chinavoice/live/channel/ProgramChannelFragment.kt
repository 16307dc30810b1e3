/*
 * Shows one entry from a list of Lives passed in through the fragment arguments and, when tapped,
 * starts playback and opens ProgramDetailActivity. getFragmentInstance packs the list and the
 * chosen index into a Bundle, and onCreate reads them back before onViewCreated fills the time,
 * title, name and cover views. The click handler checks the network state and the isOnlyWifiPlay
 * flag, then either goes ahead at once or asks first in an alert dialog. Every path that goes
 * ahead calls setStartPlay before startActivity and passes the same three extras.
 */
package com.tortaren.www.chinavoice.live.channel

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.entity.Lives
import com.tortaren.www.chinavoice.livedetail.ProgramDetailActivity
import com.facebook.drawee.view.SimpleDraweeView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import www.tortaren.cn.library.language.isOnlyWifiPlay
import www.crionline.cn.library.mvp.ui.fragment.CriFragment
import www.crionline.cn.library.util.isWifiConnected
import www.crionline.cn.library.util.validateNetWorkState

class ProgramChannelFragment : CriFragment() {

    override val fragmentTag: String get() {
        return "ProgramChannelFragment"
    }

    /**
     * Formats the current day as year-month-day for the "chooseDataTimeString" extra that each
     * playback path sends.
     */
    internal val sdf: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    }

    private val timeSdf: SimpleDateFormat by lazy {
        SimpleDateFormat("HH:mm", Locale.CHINA)
    }

    /**
     * Filled in onCreate, so it is only usable from that point on. The whole list is passed on to
     * playback, not just the chosen entry.
     */
    lateinit var liveDatas: ArrayList<Lives>
    private var choosePosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments must already be set, as getFragmentInstance does. A fragment built without
        // them throws here.
        liveDatas = arguments!!.getSerializable("programData") as ArrayList<Lives>
        // getInt returns 0 when the key is absent, so playback then falls back to the first entry.
        choosePosition = arguments!!.getInt("chooseProgramPosition")
    }

    override fun designUiWithXml(): Int {
        return R.layout.fragment_program_channel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // choosePosition must be a valid index into liveDatas. The time range is written only when
        // both ends are present, for example begin "08:00" and end "09:00" gives "08:00 - 09:00".
        // Otherwise the layout's own text stays.
        val begin = liveDatas.get(choosePosition).begin
        val end = liveDatas.get(choosePosition).end
        if (!begin.isNullOrEmpty() && !end.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.programTime).text = "$begin - $end"
        }
        requireView().findViewById<TextView>(R.id.channelName).text = liveDatas.get(choosePosition).title
        requireView().findViewById<TextView>(R.id.programName).text = liveDatas.get(choosePosition).cName
        // The cover URL must be non-null here, or the non-null assertion throws.
        requireView().findViewById<SimpleDraweeView>(R.id.programIcon).setImageURI(liveDatas.get(choosePosition).cCoverUrl!!)

        // Playback depends on network state and the wifi-only setting
        requireView().findViewById<LinearLayout>(R.id.rootView).setOnClickListener {
            // With no network, only a toast is shown and nothing starts.
            if (!ChinaVoiceApp.mInstance.validateNetWorkState()) {
                Toast.makeText(context, "您当前未连接网络，请检查您的网络连接之后重试！", Toast.LENGTH_SHORT).show()
            } else if (!isOnlyWifiPlay) {
                if (ChinaVoiceApp.mInstance.isWifiConnected()) {
                    ChinaVoiceApp.mInstance.setStartPlay(liveDatas, choosePosition)
                    var params = arrayOf("programData" to liveDatas, "chooseProgramPosition" to choosePosition,
                            "chooseDataTimeString" to sdf.format(Date()))
                    requireActivity().startActivity<ProgramDetailActivity>(*params)
                } else {
                    activity!!.alert("您当前未连接WI-FI，继续播放将会消耗您的移动流量，是否继续播放？") {
                        positiveButton(android.R.string.yes) {
                            ChinaVoiceApp.mInstance.setStartPlay(liveDatas, choosePosition)
                            var params = arrayOf("programData" to liveDatas, "chooseProgramPosition" to choosePosition,
                                    "chooseDataTimeString" to sdf.format(Date()))
                            requireActivity().startActivity<ProgramDetailActivity>(*params)
                        }
                        negativeButton(android.R.string.no) {
                            it.dismiss()
                        }
                    }.show()
                }
            } else {
                // With the wifi-only setting on, playback proceeds only on Wi-Fi. Otherwise the
                // dialog offers to switch the setting off.
                if (ChinaVoiceApp.mInstance.isWifiConnected()) {
                    ChinaVoiceApp.mInstance.setStartPlay(liveDatas, choosePosition)
                    var params = arrayOf("programData" to liveDatas, "chooseProgramPosition" to choosePosition,
                            "chooseDataTimeString" to sdf.format(Date()))
                    requireActivity().startActivity<ProgramDetailActivity>(*params)
                    // Turns off the transition animation, which only this path does.
                    activity!!.overridePendingTransition(0,0)
                } else {
                    activity!!.alert("当前不在wifi环境，关闭“仅在wifi网络播放”功能后继续使用") {
                        // Here the positive button cancels and the negative button confirms, the
                        // reverse of the dialog above.
                        positiveButton("取消") {
                            it.dismiss()
                        }
                        negativeButton("确认关闭") {
                            // Clears the flag before starting, so later taps off Wi-Fi go through
                            // the mobile-data prompt branch instead.
                            isOnlyWifiPlay = false
                            ChinaVoiceApp.mInstance.setStartPlay(liveDatas, choosePosition)
                            var params = arrayOf("programData" to liveDatas, "chooseProgramPosition" to choosePosition,
                                    "chooseDataTimeString" to sdf.format(Date()))
                            requireActivity().startActivity<ProgramDetailActivity>(*params)
                        }
                    }.show()
                    // The toast repeats the dialog text and appears together with the dialog.
                    activity!!.toast("当前不在wifi环境，关闭“仅在wifi网络播放”功能后继续使用")
                }
            }
        }
    }

    companion object {
        /**
         * position should index into data, because onViewCreated reads that entry without a bounds
         * check.
         */
        fun getFragmentInstance(data: ArrayList<Lives>, position: Int): ProgramChannelFragment {
            val fragment = ProgramChannelFragment()
            var bundle: Bundle = Bundle()
            bundle.putSerializable("programData", data)
            bundle.putInt("chooseProgramPosition", position)
            fragment.arguments = bundle
            return fragment
        }
    }
}
