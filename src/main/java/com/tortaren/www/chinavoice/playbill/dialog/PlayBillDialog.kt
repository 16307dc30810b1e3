/*
 * Shows a dialog with a horizontal strip of dates around today and, under it, the programme list
 * of one live channel for the chosen date. getInstance puts the channel list and the chosen index
 * into the arguments, and the lazy fields read the title and channel id from them. onViewCreated
 * builds the date strip, wires the buttons and loads today's list. A date tap goes through
 * changeDatePosition, which rewrites the query's dateTime and calls getPlayBillList again. One
 * request at a time is held in mDisposable and is disposed when the view is destroyed; onResume
 * sizes and places the window.
 */
package com.tortaren.www.chinavoice.playbill.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.adapter.live.DateAdapter
import com.tortaren.www.chinavoice.adapter.live.PlaybillListAdapter
import com.tortaren.www.chinavoice.api.ChinaVoiceService
import com.tortaren.www.chinavoice.api.PlaybillListParameter
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.entity.AudioListData
import com.tortaren.www.chinavoice.entity.Lives
import com.tortaren.www.chinavoice.playbill.PlayBillActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.dialog_playbill.view.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import www.crionline.cn.library.adapter.AppBaseAdapter
import www.crionline.cn.library.adapter.holder.CriViewHolder
import www.crionline.cn.library.app.BaseApp
import www.tortaren.cn.library.language.userId
import www.crionline.cn.library.util.deviceHeight
import www.crionline.cn.library.util.deviceWidth

/**
 * Must be created through getInstance, because the lazy fields below read the arguments bundle and
 * fail if it was never set.
 */
class PlayBillDialog : DialogFragment() {

    /**
     * Created in onViewCreated; changeDatePosition dereferences it with !!, so taps can only
     * arrive after that.
     */
    private var dateAdapter: DateAdapter? = null
    private var mDisposable: Disposable? = null
    /**
     * Index into dateList of the selected day. It starts at 6, which is today's entry, and it is
     * also the previous selection that changeDatePosition compares against to pick a scroll
     * direction.
     */
    private var chooseDateTime = 6
    /**
     * Each entry is either a bare yyyy-MM-dd date or a label, a semicolon and the date.
     * changeDatePosition relies on that shape.
     */
    private val dateList = ArrayList<String>()
    private val sdf: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA) }
    /**
     * A single parameter object is reused for every request; each call overwrites its fields
     * before sending.
     */
    private val mPlaybillParameter: PlaybillListParameter by lazy { PlaybillListParameter() }
    /**
     * Evaluated once on first access, so the channel id stays fixed for the dialog's life. A null
     * id throws here.
     */
    private val liveId: String by lazy { liveDatas[choosePosition].id!! }

    /**
     * Both keys must match the ones written in getInstance.
     */
    private val liveDatas: ArrayList<Lives> by lazy { arguments.getSerializable("programData") as ArrayList<Lives> }
    private val choosePosition: Int by lazy { arguments.getInt("chooseProgramPosition") }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The title feature has to be requested before the dialog's content is set, which is why
        // it happens here rather than in onResume.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater!!.inflate(R.layout.dialog_playbill, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view.titleView.text = liveDatas[choosePosition].cName

        //设置时间数据
        (0..13).forEach {
            val calendar = Calendar.getInstance()
            when (it) {
                0 -> {
                    with(calendar) {
                        time = Date()
                        // Calendar is lenient, so a day below 1 or past month end rolls into the
                        // neighbouring month. For example, on 3 March, 3 - 6 = -3 becomes 25
                        // February in a non-leap year.
                        val day = get(Calendar.DAY_OF_MONTH)
                        set(Calendar.DAY_OF_MONTH, day - 6)
                    }
                    // Each branch builds a fresh Calendar from the current time and shifts only
                    // the day field by its offset.
                    dateList.add(sdf.format(calendar.time))
                }
                1 -> {
                    with(calendar) {
                        time = Date()
                        val day = get(Calendar.DAY_OF_MONTH)
                        set(Calendar.DAY_OF_MONTH, day - 5)
                    }
                    dateList.add(sdf.format(calendar.time))
                }
                2 -> {
                    with(calendar) {
                        time = Date()
                        val day = get(Calendar.DAY_OF_MONTH)
                        set(Calendar.DAY_OF_MONTH, day - 4)
                    }
                    dateList.add(sdf.format(calendar.time))
                }
                3 -> {
                    with(calendar) {
                        time = Date()
                        val day = get(Calendar.DAY_OF_MONTH)
                        set(Calendar.DAY_OF_MONTH, day - 3)
                    }
                    dateList.add(sdf.format(calendar.time))
                }
                4 -> {
                    with(calendar) {
                        time = Date()
                        val day = get(Calendar.DAY_OF_MONTH)
                        set(Calendar.DAY_OF_MONTH, day - 2)
                    }
                    dateList.add(sdf.format(calendar.time))
                }
                5 -> {
                    with(calendar) {
                        time = Date()
                        val day = get(Calendar.DAY_OF_MONTH)
                        set(Calendar.DAY_OF_MONTH, day - 1)
                    }
                    // Only this entry and the two around today get a label before the semicolon.
                    // The others are plain dates.
                    dateList.add("昨天;" + sdf.format(calendar.time))
                }
                // Today needs no Calendar shift, so the current Date is formatted directly.
                6 -> dateList.add("今天;" + sdf.format(Date()))
                8 -> {
                    with(calendar) {
                        time = Date()
                        val day = get(Calendar.DAY_OF_MONTH)
                        set(Calendar.DAY_OF_MONTH, day + 1)
                    }
                    dateList.add("明天;" + sdf.format(calendar.time))
                }
                9 -> {
                    with(calendar) {
                        time = Date()
                        val day = get(Calendar.DAY_OF_MONTH)
                        set(Calendar.DAY_OF_MONTH, day + 2)
                    }
                    dateList.add(sdf.format(calendar.time))
                }
                10 -> {
                    with(calendar) {
                        time = Date()
                        val day = get(Calendar.DAY_OF_MONTH)
                        set(Calendar.DAY_OF_MONTH, day + 3)
                    }
                    dateList.add(sdf.format(calendar.time))
                }
                11 -> {
                    with(calendar) {
                        time = Date()
                        val day = get(Calendar.DAY_OF_MONTH)
                        set(Calendar.DAY_OF_MONTH, day + 4)
                    }
                    dateList.add(sdf.format(calendar.time))
                }
                12 -> {
                    with(calendar) {
                        time = Date()
                        val day = get(Calendar.DAY_OF_MONTH)
                        set(Calendar.DAY_OF_MONTH, day + 5)
                    }
                    dateList.add(sdf.format(calendar.time))
                }
                13 -> {
                    with(calendar) {
                        time = Date()
                        val day = get(Calendar.DAY_OF_MONTH)
                        set(Calendar.DAY_OF_MONTH, day + 6)
                    }
                    dateList.add(sdf.format(calendar.time))
                }
            }
        }
        // A horizontal strip of date cells.
        this.view.timeRecyclerView.layoutManager = LinearLayoutManager(ChinaVoiceApp.mInstance, LinearLayoutManager.HORIZONTAL, false)
        dateAdapter = DateAdapter(LinearLayoutHelper(), dateList, true).apply {
            setItemOnClickListener(object : AppBaseAdapter.ItemOnClickListener {
                override fun onClick(position: Int, holder: CriViewHolder) {
                    changeDatePosition(position)
                }
            })
        }
        // Brings index 5, the day before today, into view, so today's entry at 6 starts out
        // visible beside it.
        this.view.timeRecyclerView.scrollToPosition(chooseDateTime - 1)
        dateAdapter!!.setCheckPosition(chooseDateTime)
        this.view.timeRecyclerView.adapter = dateAdapter

        // Opens the full-screen activity with the same channel data plus the currently selected
        // date index. The dialog itself is not dismissed.
        this.view.fullScreenView.setOnClickListener {
            startActivity<PlayBillActivity>(
                    "programData" to liveDatas,
                    "chooseProgramPosition" to choosePosition,
                    "chooseDataTime" to chooseDateTime)
        }

        this.view.closeView.setOnClickListener { dialog.dismiss() }

        // Same format as the dates in dateList, so the first load matches the entry selected at
        // index 6.
        mPlaybillParameter.dateTime = sdf.format(Date())
        getPlayBillList()
    }

    /**
     * Fills in channel, user and language, then fetches on the io scheduler and handles the result
     * on the main thread.
     */
    private fun getPlayBillList() {
        mPlaybillParameter.apply {
            c_live_id = liveId
            c_user_id = userId
            system_language_id = "zh"
        }
        // A request still running for the day chosen before is dropped.
        mDisposable?.dispose()
        mDisposable = BaseApp.instance.retrofit.create(ChinaVoiceService::class.java).getPlaybillList(mPlaybillParameter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer<AudioListData> {
                            // The list may have been hidden by an earlier failed request, so it is
                            // shown again on success.
                            view.playBillRecyclerView.visibility = View.VISIBLE
                            var currentLivePosition = 0
                            // Each programme is stamped with the date that was queried.
                            // currentLivePosition ends at the last item whose status is "1", or
                            // stays 0 when none match. A null voList throws here, and RxJava then
                            // passes the error to the error consumer below, which hides the list.
                            it.voList!!.forEachIndexed { index, programBean ->
                                programBean.dateTime = mPlaybillParameter.dateTime
                                if (programBean.status == "1") {
                                    currentLivePosition = index
                                }
                            }
                            // A new adapter is built per response rather than updating the old
                            // one.
                            view.playBillRecyclerView.layoutManager = LinearLayoutManager(ChinaVoiceApp.mInstance)
                            view.playBillRecyclerView.adapter = PlaybillListAdapter(LinearLayoutHelper(), it.voList)
                            view.playBillRecyclerView.scrollToPosition(currentLivePosition)
                        },
                        Consumer<Throwable> { view.playBillRecyclerView.visibility = View.GONE },
                        Action { }
                )

    }

    override fun onDestroyView() {
        // Disposing before the view is torn down stops a late response from touching views that no
        // longer exist.
        mDisposable?.dispose()
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores the channel list and the selected channel index under the keys the lazy fields
         * read.
         */
        fun getInstance(mLiveData: ArrayList<Lives>, choosePosition: Int): PlayBillDialog {
            val bundle = Bundle()
            bundle.putSerializable("programData", mLiveData)
            bundle.putInt("chooseProgramPosition", choosePosition)
            val playBillDialog = PlayBillDialog()
            playBillDialog.arguments = bundle
            return playBillDialog
        }
    }

    override fun onResume() {
        super.onResume()
        // Window settings are applied here because the dialog's window exists by now; they run
        // again on every resume.
        dialog.setCanceledOnTouchOutside(false)

        val window = dialog.window
        val windowParams = window!!.attributes
        // A transparent window background lets the layout's own background and the padding below
        // show through.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.decorView.setPadding(activity.dip(10), activity.dip(50), activity.dip(10), 0)
        windowParams.gravity = Gravity.TOP
        windowParams.width = activity.deviceWidth()
        // Integer division happens first, so for example a 1000 px screen gives 1000 / 3 * 2 =
        // 666, not 667.
        windowParams.height = activity.deviceHeight() / 3 * 2
        window.attributes = windowParams
    }

    /**
     * Called from the date adapter's click listener with the tapped index.
     */
    fun changeDatePosition(position: Int) {
        dateAdapter!!.setCheckPosition(position)
        dateAdapter!!.notifyDataSetChanged()
        // A labelled entry splits into two parts and the date is the second one. A bare date is
        // used as it stands.
        if (dateList[position].split(";").size == 2) {
            mPlaybillParameter.dateTime = dateList[position].split(";")[1]
        } else {
            mPlaybillParameter.dateTime = dateList[position]
        }
        getPlayBillList()
        // Moving right scrolls to the item after the tap and moving left scrolls to the one
        // before, so the neighbour in the direction of travel comes into view. For example, going
        // from 6 to 9 scrolls to 10.
        if (position > chooseDateTime) {
            if (position < dateList.size) {
                view.timeRecyclerView.scrollToPosition(position + 1)
            }
        } else {
            if (position > 0) {
                view.timeRecyclerView.scrollToPosition(position - 1)
            }
        }

        // Stored last, because the comparison above needs the previous selection.
        chooseDateTime = position
    }
}
