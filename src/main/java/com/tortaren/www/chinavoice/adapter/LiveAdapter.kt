/*
 * Binds a list of Lives to a single icon layout. The item whose id equals checkId gets the
 * highlighted background and the "check/<id>.png" asset. Every other item gets the plain
 * background and the "normal/<id>.png" asset.
 */
package com.tortaren.www.chinavoice.adapter

import android.view.View

import com.alibaba.android.vlayout.LayoutHelper
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.entity.Lives
import com.facebook.drawee.view.SimpleDraweeView

import www.crionline.cn.library.adapter.AppBaseAdapter
import www.crionline.cn.library.adapter.holder.CriViewHolder
import www.crionline.cn.library.util.getImageFromAssetsFile

class LiveAdapter(val lives: ArrayList<Lives>, layoutHelper: LayoutHelper)
    : AppBaseAdapter<ArrayList<Lives>>(lives, layoutHelper) {
    /**
     * An empty string matches no item unless some item's id is itself empty.
     */
    private var checkId = ""

    fun setCheckId(checkId: String) {
        // This only stores the id, so rows that are already bound keep their look until they are
        // bound again.
        this.checkId = checkId
    }

    /**
     * Every position returns the same layout id, so there is a single view type.
     */
    override fun getItemViewTypeId(position: Int) = R.layout.adapter_live_icon

    override fun doThingsInViewHolder(itemView: View) {
    }

    override fun onBindData(holder: CriViewHolder, position: Int) {
        // In both branches below, the bitmap replaces this URI image. For example, with checkId
        // "12", the item with id "12" shows "check/12.png", falling back to program_icon_loading.
        holder.itemView.findViewById<SimpleDraweeView>(R.id.programIcon).setImageURI(lives[position].cCoverUrl)
        // The selected item uses the "check" asset icon and highlighted background
        if (checkId == lives[position].id) {
            holder.itemView.rootView.setBackgroundResource(R.drawable.program_icon_check)
            holder.itemView.findViewById<SimpleDraweeView>(R.id.programIcon).setImageBitmap(ChinaVoiceApp.mInstance.getImageFromAssetsFile("check/${lives[position].id}.png", R.mipmap.program_icon_loading))
        } else {
            holder.itemView.findViewById<SimpleDraweeView>(R.id.programIcon).setImageBitmap(ChinaVoiceApp.mInstance.getImageFromAssetsFile("normal/${lives[position].id}.png", R.mipmap.program_icon_loading))
            holder.itemView.rootView.setBackgroundResource(R.drawable.program_icon)
        }
    }
}
