/*
 * Shows exactly one header item for a ProgramVoList: icon, title, author, description, a subscribe
 * button and a toggle that expands or collapses the description. isSubscribe chooses the button
 * label. A tap on the button sends the opposite of that flag to ProgramTopOnClick, so the callback
 * receives the requested new state. refreshData stores a new flag and rebinds the header so the
 * label follows it. isCollapsed lives on the adapter and decides which way the next toggle tap
 * goes.
 */
package com.tortaren.www.chinavoice.adapter.programdetail

import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.Toast
import com.alibaba.android.vlayout.LayoutHelper
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.entity.ProgramVoList
import kotlinx.android.synthetic.main.programtop_item.view.*
import www.crionline.cn.library.adapter.AppBaseAdapter
import www.crionline.cn.library.adapter.holder.CriViewHolder
import www.crionline.cn.library.util.validateNetWorkState

class ProgramTopAdapte(mData: ProgramVoList?, layoutHelper: LayoutHelper, isSubscribe: Boolean = false): AppBaseAdapter<ProgramVoList>(mData,layoutHelper) {
    var mProgramTopOnClick: ProgramTopOnClick? = null
    /**
     * Kept as a mutable property, set from the constructor argument, because refreshData replaces
     * it later.
     */
    var isSubscribe = false
    init {
       this.isSubscribe = isSubscribe
    }
    /**
     * Starts true, so the first tap on mMore expands the description.
     */
    var isCollapsed = true
    override fun getItemViewTypeId(position: Int): Int = R.layout.programtop_item

    /**
     * Always one item, independent of the data.
     */
    override fun getItemCount(): Int = 1

    override fun doThingsInViewHolder(itemView: View) {

    }

    override fun onBindData(holder: CriViewHolder, position: Int) {
        holder.itemView.programIcon.setImageURI(mData!!.cImage)
        // cResourceUrl is asserted non-null, and any value containing "http" uses the title as it
        // stands.
        if (mData!!.cResourceUrl!!.contains("http")){
            holder.itemView.programName.text = mData!!.cTitle
        }else{
            // Titles of non-http resources come Base64-encoded
            holder.itemView.programName.text = String(Base64.decode(mData!!.cTitle,Base64.URL_SAFE))
        }
        holder.itemView.ProgramType.text = mData!!.cAuthor
        holder.itemView.programContent.text = mData!!.cDescription
        // false shows the subscribe label and true shows the subscribed label.
        if (!isSubscribe){
            holder.itemView.mSubscribe.text = "订阅"
        }else{
            holder.itemView.mSubscribe.text = "已订阅"
        }
        holder.itemView.mMore.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Expanding allows up to 100 lines with no ellipsis. Collapsing restores 3 lines
                // ending in an ellipsis, and each branch flips isCollapsed and the button text.
                if (isCollapsed){
                    holder.itemView.programContent.maxLines = 100
                    holder.itemView.programContent.ellipsize = null
                    holder.itemView.mMore.text = "收起"
                    isCollapsed = false
                }else{
                    isCollapsed = true
                    holder.itemView.programContent.ellipsize = TextUtils.TruncateAt.END
                    holder.itemView.programContent.setLines(3)
                    holder.itemView.mMore.text = "更多"
                }
            }
        })
        holder.itemView.mSubscribe.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Offline taps only show a toast and never reach the callback. Online, with
                // isSubscribe false, onClick(true) is sent. The listener must be set before then,
                // or the !! throws.
                if (ChinaVoiceApp.mInstance.validateNetWorkState()){
                    mProgramTopOnClick!!.onClick(!isSubscribe)
                }else{
                    Toast.makeText(holder.itemView.context,"您当前未连接网络",Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    fun setProgramOnclick(mProgramTopOnClick: ProgramTopOnClick){
        this.mProgramTopOnClick = mProgramTopOnClick
    }
    interface ProgramTopOnClick{
        fun onClick(isSubscribe: Boolean)
    }

   /**
    * Because there is one item, notifyDataSetChanged rebinds just the header, which relabels the
    * subscribe button.
    */
   fun refreshData(isSubscribe: Boolean){
       this.isSubscribe = isSubscribe
       notifyDataSetChanged()
   }
}
