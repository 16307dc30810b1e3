/*
 * Runs the programme-schedule screen: the View hands over its three RecyclerViews, the station
 * list, the date strip and the starting selection, and the Presenter sets up adapters and click
 * handlers in onCreate. Tapping a station or a date calls View.requestPlayBill with the current
 * liveId and a date string, and stores that date in the activity's myDateTime. onRequest then
 * stamps every returned programme with myDateTime, shows them in a PlaybillListAdapter and scrolls
 * to the last item with status "1". The two click handlers share liveId, and the date handler also
 * uses chooseDataTime.
 */
package com.tortaren.www.chinavoice.playbill

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.tortaren.www.chinavoice.adapter.LiveAdapter
import com.tortaren.www.chinavoice.adapter.live.DateAdapter
import com.tortaren.www.chinavoice.adapter.live.PlaybillListAdapter
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.entity.AudioListData
import com.tortaren.www.chinavoice.entity.Lives
import com.tortaren.www.chinavoice.live.ProgramFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import www.crionline.cn.library.adapter.AppBaseAdapter
import www.crionline.cn.library.adapter.holder.CriViewHolder
import www.crionline.cn.library.annotation.ActivityScope
import www.crionline.cn.library.data.repository.DataTag
import www.crionline.cn.library.mvp.presenter.CriBasePresenter
import www.crionline.cn.library.mvp.view.CriBaseView

object PlayBillContract {

    /**
     * The presenter reads these values in onCreate and in the click handlers. The initial date
     * comes from either mChooseDatePosition or playTime.
     */
    interface View : CriBaseView<Presenter> {
        val mActivity: PlayBillActivity
        val mLiveRecyclerView: RecyclerView
        val mTimeRecyclerView: RecyclerView
        val mPlayBillRecyclerView: RecyclerView
        val mLiveData: ArrayList<Lives>
        val choosePosition: Int
        val mChooseDatePosition: Int
        val dateList: List<String>
        fun requestPlayBill(liveId: String, mDateTime: String)

        val playTime: String
    }

    @ActivityScope
    class Presenter @Inject constructor(private val mView: View) :
            CriBasePresenter<View, AudioListData> {

        /**
         * liveId starts empty and is set in onCreate. Both handlers read it, so a date tap
         * requests the schedule of the station currently selected.
         */
        private var liveAdapter: LiveAdapter? = null
        private var dateAdapter: DateAdapter?=null
        /**
         * Index of the last tapped date, compared with the next tap to choose which way to scroll.
         * It starts as mChooseDatePosition, which may be -1.
         */
        private var chooseDataTime = mView.mChooseDatePosition
        private var liveId = ""

        /**
         * Pattern yyyy-MM-dd, used both to build today's request date and to compare playTime with
         * today, yesterday and tomorrow.
         */
        private val sdf: SimpleDateFormat by lazy {
            SimpleDateFormat(
                    "yyyy-MM-dd",
                    Locale.CHINA
            )
        }

        override fun onCreate() {
            // Requires choosePosition to be a valid index and the chosen station to have a
            // non-null id, or this throws.
            liveId = mView.mLiveData[mView.choosePosition].id!!
            mView.mLiveRecyclerView.layoutManager =
                    LinearLayoutManager(ChinaVoiceApp.mInstance, LinearLayoutManager.HORIZONTAL, false)
            mView.mPlayBillRecyclerView.layoutManager = LinearLayoutManager(ChinaVoiceApp.mInstance)
            mView.mTimeRecyclerView.layoutManager =
                    LinearLayoutManager(ChinaVoiceApp.mInstance, LinearLayoutManager.HORIZONTAL, false)
            val newLiveAdapter = LiveAdapter(mView.mLiveData, LinearLayoutHelper())

            // Switching station resets the date to today. Index 6 is checked, matching the today
            // slot used below, and the strip is scrolled so index 5 sits at the start.
            newLiveAdapter.setItemOnClickListener(object : AppBaseAdapter.ItemOnClickListener {
                override fun onClick(position: Int, holder: CriViewHolder) {
                    liveId = mView.mLiveData[position].id!!
                    mView.mActivity.myDateTime = sdf.format(Date())

                    mView.requestPlayBill(
                            liveId,
                            sdf.format(Date())
                    )
                    dateAdapter!!.setCheckPosition(6)
                    newLiveAdapter.setCheckId(liveId)
                    newLiveAdapter.notifyDataSetChanged()
                    (mView.mTimeRecyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                            5,
                            0
                    )

                    (mView.mTimeRecyclerView.layoutManager as LinearLayoutManager).setStackFromEnd(true)
                }
            })
            liveAdapter = newLiveAdapter
            liveAdapter!!.setCheckId(liveId)
            // Scrolls to the chosen station before the adapter is attached, so the list opens on
            // it.
            mView.mLiveRecyclerView.scrollToPosition(mView.choosePosition)
            mView.mLiveRecyclerView.adapter = liveAdapter
            val newDateAdapter =DateAdapter(
                    LinearLayoutHelper(),
                    mView.dateList
            )
            newDateAdapter.setItemOnClickListener(object : AppBaseAdapter.ItemOnClickListener {
                override fun onClick(position: Int, holder: CriViewHolder) {
                    // ProgramFragment is told about the new position only when a date position was
                    // passed in.
                    if (mView.mChooseDatePosition != -1) {
                        ProgramFragment.changeDatePosition(position)
                    }
                    // Entries of the form "label;date" carry the request date after the separator
                    if (mView.dateList[position].split(";").size == 2) {
                        mView.requestPlayBill(liveId, mView.dateList[position].split(";")[1])
                        mView.mActivity.myDateTime = mView.dateList[position].split(";")[1]

                    } else {
                        mView.requestPlayBill(liveId, mView.dateList[position])
                        mView.mActivity.myDateTime = mView.dateList[position]
                    }
                    // The strip scrolls one step beyond the tapped item in the direction of
                    // travel, so its neighbour stays visible. For example, moving from 6 to 8
                    // scrolls to 9, and moving from 6 to 3 scrolls to 2. A tap on 0 going
                    // backwards does not scroll.
                    if (position > chooseDataTime) {
                        if(position<mView.dateList.size){
                        mView.mTimeRecyclerView.scrollToPosition(position + 1)
                        }
                    } else {
                        if (position > 0)
                            mView.mTimeRecyclerView.scrollToPosition(position - 1)
                    }

                    // Saved after the scroll so the next tap compares against this one.
                    chooseDataTime = position

                    // setCheckPosition alone does not redraw, so notifyDataSetChanged refreshes
                    // the highlight.
                    newDateAdapter.setCheckPosition(position)
                    newDateAdapter.notifyDataSetChanged()
                }
            })
            dateAdapter = newDateAdapter
            val calendar = Calendar.getInstance()
            calendar.time = Date()

            // day is read once, so the yesterday and tomorrow checks below both set the day of
            // month from today's value.
            val day = calendar.get(Calendar.DAY_OF_MONTH)

            // -1 means no date position was passed in, so the checked entry comes from playTime.
            // Today maps to 6, yesterday to 5, tomorrow to 7, and any other date to its index in
            // dateList.
            if (mView.mChooseDatePosition == -1) {
                if (mView.playTime == sdf.format(Date())) {
                    dateAdapter!!.setCheckPosition( 6)
                    // Each branch scrolls to one before the checked index, so one earlier date
                    // stays in view.
                    mView.mTimeRecyclerView.scrollToPosition(5)
                } else {
                    calendar.set(Calendar.DAY_OF_MONTH, day - 1);
                    if (mView.playTime == sdf.format(calendar.time)) {
                        dateAdapter!!.setCheckPosition( 5)
                        mView.mTimeRecyclerView.scrollToPosition(4)
                    } else {
                        calendar.set(Calendar.DAY_OF_MONTH, day + 1)
                        if (mView.playTime == sdf.format(calendar.time)) {
                            dateAdapter!!.setCheckPosition( 7)
                            mView.mTimeRecyclerView.scrollToPosition(6)
                        } else {
                            // If playTime is not in dateList, indexOf gives -1, so -1 is checked
                            // and the scroll target is -2.
                            dateAdapter!!.setCheckPosition(mView.dateList.indexOf(mView.playTime))
                            mView.mTimeRecyclerView.scrollToPosition(mView.dateList.indexOf(mView.playTime) - 1)
                        }
                    }
                }
            } else {
                dateAdapter!!.setCheckPosition(mView.mChooseDatePosition)
                mView.mTimeRecyclerView.scrollToPosition(mView.mChooseDatePosition - 1)
            }

            // The adapter is attached after its check position is set, so the first bind already
            // shows the highlight.
            mView.mTimeRecyclerView.adapter =dateAdapter


        }

        /**
         * No teardown, and success and failure callbacks do nothing, so a failed request leaves
         * the previous list on screen.
         */
        override fun onDestroy() {
        }

        override fun onSuccess() {
        }

        override fun onFail(e: Throwable) {
        }

        override fun onRequest(entity: AudioListData, mDataTag: DataTag) {
            var currentLivePosition = 0
            // Throws if voList is null. If no item has status "1", currentLivePosition stays 0; if
            // several do, the last one wins.
            for ((index, bean) in entity.voList!!.withIndex()) {
                bean.dateTime = mView.mActivity.myDateTime
                if (bean.status == "1") {
                    currentLivePosition = index
                }
            }
            // Each response replaces the adapter instead of updating the old one.
            mView.mPlayBillRecyclerView.adapter =
                    PlaybillListAdapter(LinearLayoutHelper(), entity.voList)
            mView.mPlayBillRecyclerView.scrollToPosition(currentLivePosition)

        }
    }
}
