/*
 * A CountDownTimer that writes the time left into a TextView on each tick and hides that view when
 * the countdown ends. The view can be swapped with setTimerView, which shows it only once
 * saveCheckPosition has stored a position.
 */
package com.tortaren.www.chinavoice.util

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

class TimerUtil(millisInFuture: Long, countDownInterval: Long, var timeView: TextView) : CountDownTimer(millisInFuture, countDownInterval) {

    /**
     * -1 means no position has been saved, so setTimerView leaves the new view's visibility alone.
     */
    var checkPosition = -1
        private set

    override fun onFinish() {
        timeView.visibility = View.INVISIBLE
    }

    override fun onTick(millisUntilFinished: Long) {
        // Integer division drops the leftover milliseconds: 3725999 ms gives 3725 s, shown as
        // 01:02:05.
        val time = millisUntilFinished / 1000
        when {
            time <= 59 -> timeView.text = String.format("00:%02d", time)
            // Under an hour only minutes and seconds are shown: 125 s gives 02:05.
            time < 3600 -> timeView.text = String.format("%02d:%02d", time / 60, time % 60)
            else -> timeView.text = String.format("%02d:%02d:%02d", time / 3600, time % 3600 / 60, time % 3600 % 60)
        }
    }

    /**
     * 设置 当前正在播放的声音的 TIme 控件
     */
    fun setTimerView(currentTimeView: TextView) {
        this.timeView = currentTimeView
        if (checkPosition != -1) {
            timeView.visibility = View.VISIBLE
        }
    }

    /**
     * 保存当前所点击的控件在列表中的位置
     */
    fun saveCheckPosition(position: Int) {
        this.checkPosition = position
    }


}
