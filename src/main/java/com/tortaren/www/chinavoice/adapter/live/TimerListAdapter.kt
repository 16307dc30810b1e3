/*
 * Shows each timer entry as a row with its timer text. The text gets a highlight color when
 * isCheck is set and a plain color otherwise. The adapter only reads isCheck and never changes it.
 */
package com.tortaren.www.chinavoice.adapter.live

import android.graphics.Color
import android.view.View

import com.alibaba.android.vlayout.LayoutHelper
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.entity.TimerData

import kotlinx.android.synthetic.main.item_timer.view.*

import www.crionline.cn.library.adapter.AppBaseAdapter
import www.crionline.cn.library.adapter.holder.CriViewHolder

class TimerListAdapter(layoutHelper: LayoutHelper, mData: MutableList<TimerData>) : AppBaseAdapter<MutableList<TimerData>>(mData, layoutHelper) {
    override fun doThingsInViewHolder(itemView: View) {
    }

    override fun onBindData(holder: CriViewHolder, position: Int) {
        holder.itemView.tv_name.text = mData!![position].timer
        // isCheck must be non-null for every entry. Both branches set the color, so a recycled row
        // never keeps a highlight from another entry.
        if (mData[position].isCheck!!) {
            holder.itemView.tv_name.setTextColor(Color.parseColor("#008fef"))
        } else {
            holder.itemView.tv_name.setTextColor(Color.parseColor("#333333"))
        }
    }

    override fun getItemViewTypeId(position: Int): Int = R.layout.item_timer
}
