/*
 * Shows the subscribed programs for one chosen day. onCreate builds a horizontal strip of date
 * labels, and tapping a label writes its date into the shared SubScribeListParameter before
 * getSubscribeList fetches the list through the Retrofit service. The request runs on the IO
 * scheduler and its result is handled on the main thread, where each item gets the requested date
 * before going to a PlaybillListAdapter. An empty or failed result shows emptyView instead, and
 * after a failure tapping it fetches again.
 */
package com.tortaren.www.chinavoice.subscribe

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View

import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.adapter.live.DateAdapter
import com.tortaren.www.chinavoice.adapter.live.PlaybillListAdapter
import com.tortaren.www.chinavoice.api.ChinaVoiceService
import com.tortaren.www.chinavoice.api.SubScribeListParameter
import com.tortaren.www.chinavoice.app.ChinaVoiceApp

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_subscribe.*

import www.crionline.cn.library.adapter.AppBaseAdapter
import www.crionline.cn.library.adapter.holder.CriViewHolder
import www.crionline.cn.library.app.BaseApp
import www.crionline.cn.library.mvp.ui.activity.CriUiActivity
import www.crionline.cn.library.util.validateNetWorkState

class SubscribeActivity : CriUiActivity() {
    /**
     * Index of the selected label in dateList, starting at today (0); a tap compares its position
     * with this value to choose the scroll direction.
     */
    private var chooseDateTime = 0
    private var dateAdapter: DateAdapter? = null
    /**
     * Today and tomorrow are stored as "label;yyyy-MM-dd", later days as the bare date, so the
     * click handler splits on ";" to recover the date.
     */
    private val dateList = mutableListOf<String>()
    override fun useDefaultUi(): Boolean {
        return false
    }

    override fun getNewParentUiXml(): Int {
        return R.layout.activity_subscribe
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Date labels for today and the following six days
        for (i in 0..7) {
            val calendar = Calendar.getInstance()
            when (i) {
                0 -> dateList.add("今天;${sdf.format(Date())}")
                1, 2, 3, 4, 5, 6 -> {
                    calendar.time = Date()
                    val day = calendar.get(Calendar.DAY_OF_MONTH)
                    // Calendar is lenient by default, so a day past the month end rolls over: on
                    // 30 January, day + 2 = 32 becomes 1 February.
                    calendar.set(Calendar.DAY_OF_MONTH, day + i)
                    if (i == 1) {
                        dateList.add("明天;${sdf.format(calendar.time)}")
                    } else {
                        dateList.add("${sdf.format(calendar.time)}")
                    }
                }
                7 -> {
                }
            }
        }
        timeRecyclerView.layoutManager = LinearLayoutManager(ChinaVoiceApp.mInstance, LinearLayoutManager.HORIZONTAL, false)
        programRecycleView.layoutManager = LinearLayoutManager(ChinaVoiceApp.mInstance)

        val adapter: DateAdapter = DateAdapter(LinearLayoutHelper(), dateList)
        adapter.setItemOnClickListener(object : AppBaseAdapter.ItemOnClickListener {
            override fun onClick(position: Int, holder: CriViewHolder) {
                // Only the part after ";" is sent, so the request never carries the label prefix.
                if (dateList[position].split(";").size == 2) {
                    mSubScribeListParameter.dateTime = dateList[position].split(";")[1]
                } else {
                    mSubScribeListParameter.dateTime = dateList[position]
                }

                // A later date scrolls one step past it and an earlier one scrolls one step before
                // it. For example, with 2 selected, tapping 4 scrolls to 5 and tapping 1 scrolls
                // to 0.
                if (position > chooseDateTime) {
                    if (position < dateList.size) {
                        timeRecyclerView.scrollToPosition(position + 1)
                    }
                } else {
                    if (position > 0) {
                        timeRecyclerView.scrollToPosition(position - 1)
                    }
                }
                chooseDateTime = position
                getSubscribeList()
                adapter.setCheckPosition(position)
                adapter.notifyDataSetChanged()

            }
        })
        timeRecyclerView.scrollToPosition(chooseDateTime - 1)
        dateAdapter = adapter
        dateAdapter!!.setCheckPosition(this.chooseDateTime)
        timeRecyclerView.adapter = dateAdapter
        backView.setOnClickListener { finish() }
        // The first request asks for today, which matches the preselected index 0.
        mSubScribeListParameter.dateTime = sdf.format(Date())
        if (this.validateNetWorkState()) {
            getSubscribeList()
        } else {
            val builder = SpannableStringBuilder()
            builder.append("信号正在争取中，请重新加载")
            val span = ForegroundColorSpan(Color.parseColor("#999999"))
            // Only the characters from 0 up to, but not including, 9 are greyed; the rest keep the
            // view's default colour.
            builder.setSpan(span, 0, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            emptyView.visibility = View.VISIBLE
            emptyImg.setImageResource(R.mipmap.no_net)
            noticeView.text = builder

            // getSubscribeList does not check the network itself; if the retry fails, its error
            // handler sets this retry listener again.
            emptyView.setOnClickListener {
                getSubscribeList()
            }
        }
    }

    /**
     * A single lazily created instance is shared by every request, and each call overwrites its
     * fields before sending it.
     */
    internal val mSubScribeListParameter: SubScribeListParameter by lazy {
        SubScribeListParameter()
    }

    fun getSubscribeList() {
        mSubScribeListParameter.system_language_id = "zh"
        mSubScribeListParameter.c_language_id = "zh"
        mSubScribeListParameter.c_user_id = mSubScribeListParameter.c_inst_code
        // Holds the index of the item marked as playing, or 0 when none is, so the list then
        // scrolls to the top.
        var currentLivePosition = 0
        BaseApp.getInstance()
            .retrofit
            .create(ChinaVoiceService::class.java)
            .getSubscribeList(mSubScribeListParameter)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                data.voList?.forEachIndexed { index, bean ->
                    data.voList!![index].dateTime = mSubScribeListParameter.dateTime
                    // If several items match, the last one wins because the loop keeps overwriting
                    // the index.
                    if ("播放中" == data.voList!![index].extra) {
                        currentLivePosition = index
                    }
                }
                // The comparison is true when voList is null as well as when it is empty.
                if (data.voList?.isEmpty() != false) {
                    emptyView.visibility = View.VISIBLE
                    emptyImg.setImageResource(R.mipmap.subscribe_empty)
                    noticeView.text = "还没有预约的节目"
                    // Removes any retry listener left by an earlier failure, so tapping the empty
                    // state does not fetch again.
                    emptyView.setOnClickListener(null)
                } else {
                    emptyView.visibility = View.GONE
                }
                // Each response gets a new adapter; a null list is replaced by an empty one so the
                // adapter always has a list.
                programRecycleView.adapter = PlaybillListAdapter(LinearLayoutHelper(), data.voList ?: mutableListOf(), true)
                        .apply {
                            setOnCancelSubscribeListener(object : PlaybillListAdapter.CancelSubscribeListener {
                                override fun cancel(isEmpty: Boolean) {
                                    if (isEmpty) {
                                        // The check reads the captured data.voList, so emptyView
                                        // appears only if that response's list is empty.
                                        if (data.voList?.isEmpty() != false) {
                                            emptyView.visibility = View.VISIBLE
                                        } else {
                                            emptyView.visibility = View.GONE
                                        }
                                    }
                                }
                            })
                        }

                // The scroll runs after the new adapter is attached, so the position refers to the
                // fresh list.
                programRecycleView.scrollToPosition(currentLivePosition)
            }, {
                // The error consumer shows the no-network state; the completion consumer does
                // nothing.
                emptyView.visibility = View.VISIBLE
                emptyImg.setImageResource(R.mipmap.no_net)
                noticeView.text = "信号正在争取中，请重新加载"
                emptyView.setOnClickListener { getSubscribeList() }
            }, {})
    }

    /**
     * Created on first use; it formats both the date labels and the request date, so both share
     * the yyyy-MM-dd pattern.
     */
    private val sdf by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    }

}
