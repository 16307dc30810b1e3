/*
 * Binds a list of strings into grid cells, each a third of the device width, and highlights one
 * selected cell. The selected index lives in checkPosition. setCheckPosition replaces it and
 * rebinds every item, so onBindData paints the selected cell blue with white text and the others
 * grey. isDialog only changes how much width is subtracted before dividing.
 */
package com.tortaren.www.chinavoice.adapter.live

import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.vlayout.LayoutHelper
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import kotlinx.android.synthetic.main.adapter_date.view.*

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

import www.crionline.cn.library.adapter.AppBaseAdapter
import www.crionline.cn.library.adapter.holder.CriViewHolder
import www.crionline.cn.library.util.deviceWidth

class DateAdapter(layoutHelper: LayoutHelper,
                  mData: List<String>,
                  val isDialog: Boolean = false) : AppBaseAdapter<List<String>>(mData, layoutHelper) {


    // Three items per row; the dialog variant leaves more horizontal margin
    private val params: ViewGroup.LayoutParams by lazy {
        if (isDialog) {
            val app = ChinaVoiceApp.mInstance
            // For example, with a device width of 1080 px and dip(21) = 63 px, each cell is (1080
            // - 63) / 3 = 339 px, and integer division drops any remainder.
            ViewGroup.LayoutParams((app.deviceWidth() - app.dip(21)) / 3, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            val app = ChinaVoiceApp.mInstance
            ViewGroup.LayoutParams((app.deviceWidth() - app.dip(1)) / 3, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * Starts at 0, so the first entry is highlighted until a selection is set.
     */
    private var checkPosition: Int = 0

    fun setCheckPosition(position: Int) {
        checkPosition = position
        // Rebinds everything because both the old and the new selected cell must change colour.
        notifyDataSetChanged()
    }

    override fun getItemViewTypeId(position: Int): Int = R.layout.adapter_date

    override fun onBindData(holder: CriViewHolder, position: Int) {
        // Entries of the form "label;value" show only the label
        if (mData!![position].split(";").size == 2) {
            holder.itemView.dateView.text = mData!![position].split(";")[0]
        } else {
            holder.itemView.dateView.text = mData!![position]
        }
        holder.itemView.layoutParams = params

        if (position == checkPosition) {
            holder.itemView.dateView.backgroundColor = Color.parseColor("#008fef")
            holder.itemView.dateView.textColor = Color.WHITE
        } else {
            holder.itemView.dateView.backgroundColor = Color.parseColor("#ececec")
            holder.itemView.dateView.textColor = Color.parseColor("#cccccc")
        }
    }

    override fun doThingsInViewHolder(itemView: View) {

    }


}
