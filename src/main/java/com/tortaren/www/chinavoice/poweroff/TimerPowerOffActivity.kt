/*
 * Shows a list of fixed sleep-timer choices and turns the one the user taps into a stop-playback
 * schedule. All timer state is held in the app singleton ChinaVoiceApp.mInstance, not in this
 * activity: the checked position, stopTime, the countdown and the power-off flag. Selecting any
 * row clears the earlier RegularTask, then either cancels the countdown or starts a new one along
 * with a task that stops playback when it fires. Every tap ends by closing the screen.
 */
package com.tortaren.www.chinavoice.poweroff

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.adapter.live.TimerListAdapter
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.entity.TimerData
import www.crionline.cn.library.adapter.AppBaseAdapter
import www.crionline.cn.library.adapter.holder.CriViewHolder
import www.crionline.cn.library.mvp.ui.activity.CriUiActivity
import www.tortaren.cn.library.regulartask.RegularTask
import www.tortaren.cn.library.regulartask.TaskListener

class TimerPowerOffActivity : CriUiActivity() {

    private val endTime by lazy { intent.getStringExtra("programEndTime") }

    override fun getNewParentUiXml(): Int = R.layout.activity_power_off

    override fun useDefaultUi(): Boolean = false

    /**
     * Durations are minutes times 60000 ms, so the 15-minute row holds 900000. The first row holds
     * -1, which the click handler treats as the off choice. The stored check position indexes this
     * list, so it must be -1 or 0 to 4.
     */
    internal var timerList: MutableList<TimerData> =
        mutableListOf<TimerData>(TimerData("不开启", false, -1), TimerData("15分钟", false, (60000 * 15).toLong()), TimerData("30分钟", false, (60000 * 30).toLong()), TimerData("60分钟", false, (60000 * 60).toLong()), TimerData("90分钟", false, (60000 * 90).toLong()))


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<ImageView>(R.id.closeView).setOnClickListener { finish() }

        // Restores the check mark from the position saved in the app singleton. The value -1 means
        // no row gets marked.
        if (ChinaVoiceApp.mInstance.getTimerCheckPosition() != -1) timerList[ChinaVoiceApp.mInstance.getTimerCheckPosition()].isCheck = true

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(ChinaVoiceApp.mInstance)
        var timerAdapter = TimerListAdapter(LinearLayoutHelper(), timerList)
        timerAdapter.setItemOnClickListener(object : AppBaseAdapter.ItemOnClickListener {
            override fun onClick(position: Int, holder: CriViewHolder) {

                // Keeps exactly one row checked. All rows are cleared first and then only the
                // tapped row is set.
                for (i in timerList.indices) {
                    timerList[i].isCheck = false
                }
                timerList[position].isCheck = true

                timerAdapter.notifyDataSetChanged()

                ChinaVoiceApp.mInstance.isPowerOff = false

                // Runs before both branches, so a new choice replaces any earlier schedule rather
                // than running beside it.
                RegularTask.clearRegularTask()

                if (timerList[position].millisecond == -1.toLong()) {
                    ChinaVoiceApp.mInstance.cancelCountDownTimer()
                } else {
                    // The non-null assertion throws if a row has a null duration. Every entry in
                    // timerList sets one.
                    ChinaVoiceApp.mInstance.stopTime = timerList[position].millisecond!!
                    ChinaVoiceApp.mInstance.startCountDownTimer()

                    ChinaVoiceApp.mInstance.setTimerCheckPosition(position)

                    // 定时停止播放 start
                    RegularTask.setRegularTask(
                        ChinaVoiceApp.mInstance.stopTime,
                        TaskListener {
                            // Runs when the scheduled time is reached. It stops the countdown and
                            // resets the saved position to -1, so the next opening shows no row
                            // checked. It then stops playback and clears the task.
                            ChinaVoiceApp.mInstance.stopTimer()
                            ChinaVoiceApp.mInstance.setTimerCheckPosition(-1)
                            ChinaVoiceApp.mInstance.setStopPlay()
                            RegularTask.clearRegularTask()
                        },
                        "1"
                    )
                }
                finish()
            }


        })

        recyclerView.adapter = timerAdapter
    }

}
