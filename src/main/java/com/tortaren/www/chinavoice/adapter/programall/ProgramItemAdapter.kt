/*
 * Binds each ChannelList entry to a horizontal card that shows its image, title and author, and
 * every position uses the same programitem_layout. ProgramListAdapter creates one of these per row
 * and passes in that row's channel list.
 */
package com.tortaren.www.chinavoice.adapter.programall

import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.vlayout.LayoutHelper
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.entity.ChannelList
import kotlinx.android.synthetic.main.programitem_layout.view.*
import org.jetbrains.anko.dip
import www.crionline.cn.library.adapter.AppBaseAdapter
import www.crionline.cn.library.adapter.holder.CriViewHolder

class ProgramItemAdapter(mData: List<ChannelList>?, layoutHelper: LayoutHelper): AppBaseAdapter<List<ChannelList>>(mData,layoutHelper) {
    override fun getItemViewTypeId(position: Int): Int = R.layout.programitem_layout

    override fun onBindData(holder: CriViewHolder, position: Int) {
        // mData is asserted non-null here, so binding with a null list throws.
        val channel = mData!!.get(position)
        holder.itemView.programImage.setImageURI(channel.cImage)
        holder.itemView.mTitle.text = channel.cTitle
        holder.itemView.mContent.text = channel.cAuthor
        // Each card is 150dp wide whatever its content. The LayoutParams are rebuilt on every
        // bind, so a recycled view never keeps the margin from its earlier position.
        var mParams = LinearLayout.LayoutParams(ChinaVoiceApp.mInstance.dip(150),LinearLayout.LayoutParams.WRAP_CONTENT)
        // Only position 0 gets a 16dp start margin, and every later card gets 5dp.
        if (position == 0) {
            mParams.marginStart = ChinaVoiceApp.mInstance.dip(16)
        } else {
            mParams.marginStart = ChinaVoiceApp.mInstance.dip(5)
        }
        holder.itemView.layoutParams = mParams
    }

    override fun doThingsInViewHolder(itemView: View) {

    }
}
