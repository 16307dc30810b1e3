/*
 * Shows each program in a schedule list as a row with its title, begin and end times, cover image
 * and a status label. Tapping the label reserves the program or cancels its reservation through
 * the remote service. onBindData first resets the row's colors. It then picks the label's text and
 * background from status, extra and the isSubscribe mode. A tap reads the label's current text to
 * choose the request flag, and setSubscribe sends the request. On success it updates that label
 * or, in isSubscribe mode, removes the program from the shared list and tells the listener when
 * the list becomes empty.
 */
package com.tortaren.www.chinavoice.adapter.live

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.LayoutHelper
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.api.ChinaVoiceService
import com.tortaren.www.chinavoice.api.SetSubScribeParameter
import com.tortaren.www.chinavoice.entity.ProgramBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.d_live_program.view.*

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

import www.crionline.cn.library.adapter.AppBaseAdapter
import www.crionline.cn.library.adapter.holder.CriViewHolder
import www.crionline.cn.library.app.BaseApp

/**
 * isSubscribe selects the reserved-list mode: every non-live row shows "取消", and a successful
 * cancel removes that row from mData.
 */
class PlaybillListAdapter(layoutHelper: LayoutHelper, mData: MutableList<ProgramBean>, val isSubscribe: Boolean = false) : AppBaseAdapter<MutableList<ProgramBean>>(mData, layoutHelper) {
    override fun onBindData(holder: CriViewHolder, position: Int) {
        holder.itemView.news_title.text = mData!![position].cTitle
        holder.itemView.news_time.text = "${mData[position].cBegin!!} - ${mData!![position].cEnd!!}"
        // The default colors are set on every bind because recycled rows may still carry the live
        // highlight from a previously bound program.
        holder.itemView.backgroundColor = Color.parseColor("#f0f3f5")
        holder.itemView.news_title.textColor = Color.parseColor("#333333")
        holder.itemView.news_time.textColor = Color.parseColor("#666666")
        // The label starts as the program's extra text, and the branches below may overwrite it.
        holder.itemView.extraView.text = mData[position].extra
        if (isSubscribe) {
            // A status of "1" marks a live program in both modes and gets the highlighted row
            // style and the "直播" label.
            if (mData[position].status == "1") {
                holder.itemView.extraView.text = "直播"
                holder.itemView.extraView.backgroundResource = R.drawable.playbill_live
                holder.itemView.backgroundColor = Color.parseColor("#008fef")
                holder.itemView.news_title.textColor = Color.WHITE
                holder.itemView.news_time.textColor = Color.WHITE
            } else {
                holder.itemView.extraView.text = "取消"
                holder.itemView.extraView.backgroundResource = R.drawable.playbill_unsubscrube
            }
        } else {
            if (mData[position].status == "1") {
                holder.itemView.extraView.text = "直播"
                holder.itemView.extraView.backgroundResource = R.drawable.playbill_live
                holder.itemView.backgroundColor = Color.parseColor("#008fef")
                holder.itemView.news_title.textColor = Color.WHITE
                holder.itemView.news_time.textColor = Color.WHITE
            } else if (mData[position].extra.isNullOrEmpty()) {
                holder.itemView?.extraView?.backgroundColor = Color.TRANSPARENT
                holder.itemView.extraView.text = ""
            } else {
                // Any other extra text is kept as the label text. Only "已预约" gets the reserved
                // background, and every other value gets the unreserved one.
                holder.itemView.extraView.backgroundResource = if (mData[position].extra == "已预约") R.drawable.playbill_subscrube else R.drawable.playbill_unsubscrube
            }
        }

        holder.itemView.extraView.textColor = Color.WHITE
        holder.itemView.programImage.setImageURI(mData[position].cCoverUrl)
        // The label text decides the action. "已预约" or "取消" sends flag "0" to cancel, "预约" sends
        // flag "1" to reserve, and any other text, such as "直播" or empty, does nothing.
        holder.itemView.extraView.setOnClickListener {
            if (holder.itemView.extraView.text != "已预约" &&
                    holder.itemView.extraView.text != "取消") {
                if (holder.itemView.extraView.text == "预约") {
                    // The reservation time is dateTime and cBegin joined by a single space.
                    setSubscribe(mData[position].id!!, "1", "${mData[position].dateTime} ${mData[position].cBegin}", holder.itemView.extraView)
                }
            } else {
                setSubscribe(mData[position].id!!, "0", "${mData[position].dateTime} ${mData[position].cBegin}", holder.itemView.extraView)
            }
        }
    }

    override fun getItemViewTypeId(position: Int): Int = R.layout.d_live_program

    override fun doThingsInViewHolder(itemView: View) {
    }

    /**
     * type is sent as c_flag, where "1" reserves and "0" cancels. extraView is the row label that
     * changes on success.
     */
    private fun setSubscribe(c_epg_id: String, type: String, c_reservation_time: String, extraView: TextView) {
        val mSetSubScribeParameter = SetSubScribeParameter()
        mSetSubScribeParameter.c_epg_id = c_epg_id
        mSetSubScribeParameter.c_language_id = "zh"
        mSetSubScribeParameter.system_language_id = "zh"
        mSetSubScribeParameter.c_user_id = mSetSubScribeParameter.c_inst_code
        mSetSubScribeParameter.c_flag = type
        mSetSubScribeParameter.c_reservation_time = c_reservation_time
        // The request runs on the IO scheduler, and its result is handled on the main thread
        // because it changes views and adapter data. A failed request leaves the row as it was.
        BaseApp.instance.retrofit.create(ChinaVoiceService::class.java).setSubscribe(mSetSubScribeParameter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    if (type == "0") {
                        // In subscribe mode, a cancelled program leaves the list. Every entry with
                        // that id is removed, and the listener is called only when the list ends
                        // up empty.
                        if (isSubscribe) {
                            mData!!.removeAll { it.id == c_epg_id }
                            notifyDataSetChanged()
                            if (mData.isEmpty() && mCancelSubscribeListener != null) {
                                mCancelSubscribeListener?.cancel(true)
                            }
                        } else {
                            // Otherwise the label goes back to "预约", so the next tap reserves
                            // again.
                            extraView.backgroundResource = R.drawable.playbill_unsubscrube
                            extraView.text = "预约"
                        }
                    } else {
                        // A successful reservation shows "已预约", which makes the next tap send a
                        // cancel.
                        extraView.backgroundResource = R.drawable.playbill_subscrube
                        extraView.text = "已预约"
                    }
                }, {})
    }

    /**
     * This is set through setOnCancelSubscribeListener. While it is unset, an emptied list is not
     * reported.
     */
    private var mCancelSubscribeListener: CancelSubscribeListener? = null

    fun setOnCancelSubscribeListener(mCancelSubscribeListener: CancelSubscribeListener) {
        this.mCancelSubscribeListener = mCancelSubscribeListener
    }

    /**
     * 取消预约后列表为空时回调
     */
    interface CancelSubscribeListener {
        /**
         * Called with true when a cancellation in subscribe mode leaves the list empty.
         */
        fun cancel(isEmpty: Boolean)
    }
}
