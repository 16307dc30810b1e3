/*
 * Renders each VoList as a row holding its name and a nested horizontal RecyclerView. That
 * RecyclerView's cards come from a new ProgramItemAdapter built from the row's channelList. A tap
 * on any inner card is sent as that channel's id through the ProgramListOnClick stored by
 * setProgramOnClick. Row spacing is set per bind, and only the last row gets extra bottom space.
 */
package com.tortaren.www.chinavoice.adapter.programall

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.entity.VoList
import kotlinx.android.synthetic.main.programlist_item.view.*
import org.jetbrains.anko.dip
import www.crionline.cn.library.adapter.AppBaseAdapter
import www.crionline.cn.library.adapter.holder.CriViewHolder

class ProgramListAdapter(layoutHelper:LayoutHelper, mData:List<VoList>?): AppBaseAdapter<List<VoList>>(mData,layoutHelper) {
    var mProgramListOnClick: ProgramListOnClick? = null
    override fun getItemViewTypeId(position: Int): Int = R.layout.programlist_item

    override fun onBindData(holder: CriViewHolder, position: Int) {
        // A new layout manager and inner adapter are created on every bind, so a recycled row
        // replaces whatever inner list it showed before.
        val mLinearLayoutManager = LinearLayoutManager(ChinaVoiceApp.mInstance)
        mLinearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // Both the list and the VoList at this position are asserted non-null.
        holder.itemView.mName.text = mData!!.get(position)!!.cName
        holder.itemView.programRecycleView.layoutManager = mLinearLayoutManager
        var itemAdapter = ProgramItemAdapter(mData!!.get(position)!!.channelList, LinearLayoutHelper(1))
        itemAdapter.setItemOnClickListener(object : AppBaseAdapter.ItemOnClickListener{
            // This position is within the inner list, so the id is read from itemAdapter's data, not
            // this adapter's. setProgramOnClick must have been called before any card is tapped.
            override fun onClick(position: Int, holder: CriViewHolder) {
                mProgramListOnClick!!.onProgramOnClick(itemAdapter.mData!!.get(position).id!!)
            }
        })
        holder.itemView.programRecycleView.adapter = itemAdapter
        var lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        // With 5 rows, only position 4 gets the 70dp bottom margin. Writing 0 in the other branch
        // keeps the rows above it at no bottom margin.
        if (position == (mData!!.size - 1)){
            lp.bottomMargin = ChinaVoiceApp.mInstance.dip(70)
        }else{
            lp.bottomMargin = 0
        }
        holder.itemView.layoutParams = lp
    }

    override fun doThingsInViewHolder(itemView: View) {

    }
    fun setProgramOnClick(mProgramListOnClick: ProgramListOnClick){
        this.mProgramListOnClick = mProgramListOnClick
    }
    /**
     * Receives the id of the tapped inner card, read with !!, so a card with a null id throws
     * before this is reached.
     */
    interface ProgramListOnClick{
        fun onProgramOnClick(programId: String)
    }

}
