/*
 * Shows a single status row in a vlayout list when there are no programs to play. The wording
 * depends first on whether validateNetWorkState reports a connection on the app instance, and then
 * on the shared isHaveProgram flag. The row's one button forwards taps to the NoProgramOnClick
 * callback registered through setNoProgramOnClick. The mData string goes to the base class and is
 * never read here.
 */
package com.tortaren.www.chinavoice.adapter.listen

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import www.crionline.cn.library.adapter.AppBaseAdapter
import www.crionline.cn.library.adapter.holder.CriViewHolder
import www.tortaren.cn.library.language.isHaveProgram
import www.crionline.cn.library.util.validateNetWorkState

class NoProgramAdapter(layoutHelper: LayoutHelper, mData: String?) : AppBaseAdapter<String>(mData, layoutHelper) {
    /**
     * Public and nullable, so it can be set directly as well as through setNoProgramOnClick.
     */
    var mNoProgramOnClick: NoProgramOnClick? = null

    override fun doThingsInViewHolder(itemView: View) {

    }

    /**
     * Three outcomes: offline gives the no-network notice with a reload label, and online gives
     * one of two notices chosen by isHaveProgram, both with the add label.
     */
    override fun onBindData(holder: CriViewHolder, position: Int) {
        if (ChinaVoiceApp.mInstance.validateNetWorkState()) {
            if (isHaveProgram) {
                holder.itemView.findViewById<TextView>(R.id.noticeView).text = "全听完了"
                holder.itemView.findViewById<TextView>(R.id.mAdd).text = "去添加"
            } else {
                holder.itemView.findViewById<TextView>(R.id.noticeView).text = "还没有任何节目？"
                holder.itemView.findViewById<TextView>(R.id.mAdd).text = "去添加"
            }
        }else{
            holder.itemView.findViewById<TextView>(R.id.noticeView).text = "您当前未连接网络"
            holder.itemView.findViewById<TextView>(R.id.mAdd).text = "重新加载"
        }

        // The same button serves both "add" and "reload", so the listener must tell the cases
        // apart. setNoProgramOnClick must be called before any tap, because the listener is
        // dereferenced with !!.
        holder.itemView.findViewById<TextView>(R.id.mAdd).setOnClickListener {
            mNoProgramOnClick!!.OnClick()
        }
    }

    /**
     * Always exactly one row, whatever mData holds, including null.
     */
    override fun getItemCount() = 1

    /**
     * This layout must contain TextViews with ids noticeView and mAdd, because onBindData looks up
     * both by id.
     */
    override fun getItemViewTypeId(position: Int) = R.layout.noprogram_item

    interface NoProgramOnClick {
        fun OnClick()
    }

    fun setNoProgramOnClick(mNoProgramOnClick: NoProgramOnClick) {
        this.mNoProgramOnClick = mNoProgramOnClick
    }
}
