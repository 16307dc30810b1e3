/*
 * Lists recently published LatelyData items in a vlayout list, with a cover, title, date and
 * author for each. Tapping a row's add icon deletes the item from the stored LatelyData table and
 * copies it into the ProgramAudioData table if no entry with that id is there yet. It then calls
 * the NowLatelyOnClick callback so the host can react. A long press asks for confirmation, then
 * deletes the item from storage and from mData and rebinds the list. setNowLately must be called
 * before any add tap, because the callback is dereferenced with !!.
 */
package com.tortaren.www.chinavoice.adapter.listen

import android.app.AlertDialog
import android.content.DialogInterface
import android.support.v7.widget.AppCompatImageView
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.tortaren.www.chinavoice.MainActivity
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.entity.LatelyData
import com.tortaren.www.chinavoice.entity.ProgramAudioData
import com.facebook.drawee.view.SimpleDraweeView
import org.jetbrains.anko.dip
import java.text.SimpleDateFormat
import java.util.Date
import www.crionline.cn.library.adapter.AppBaseAdapter
import www.crionline.cn.library.adapter.holder.CriViewHolder
import www.tortaren.cn.library.data.tool.delete
import www.tortaren.cn.library.data.tool.queryAll
import www.tortaren.cn.library.data.tool.save

/**
 * mainActivity serves as the context for the delete dialog. mData must be non-null whenever a row
 * binds.
 */
class NowLatelyAdapter(val mainActivity: MainActivity, layoutHelper: LayoutHelper, mData: MutableList<LatelyData>?) : AppBaseAdapter<MutableList<LatelyData>>(mData, layoutHelper) {
    var mNowLatelyOnClick: NowLatelyOnClick? = null

    override fun onBindData(holder: CriViewHolder, position: Int) {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Only the last row gets a 50dp bottom margin. For example, with 5 items the row at
        // position 4 ends 50dp above the list's end.
        if (position == mData!!.size - 1) {
            params.bottomMargin = ChinaVoiceApp.mInstance.dip(50)
        } else {
            params.bottomMargin = 0
        }
        // New LinearLayout params replace whatever the inflated layout set, so both dimensions
        // become wrap_content.
        holder.itemView.layoutParams = params

        // The topView header appears only above the first row. The else branch is needed because
        // recycled holders keep the visibility from an earlier bind.
        if (position == 0) {
            holder.itemView.findViewById<TextView>(R.id.topView).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.topView).visibility = View.GONE
        }

        holder.itemView.findViewById<SimpleDraweeView>(R.id.nowImage).setImageURI(mData!!.get(position).cCoverUrl!!)
        // A cResourceUrl containing "http" anywhere selects the raw title. Base64.decode throws
        // IllegalArgumentException on malformed input, and the bytes become a String in the
        // platform default charset.
        if (mData!!.get(position).cResourceUrl!!.contains("http")) {
            holder.itemView.findViewById<TextView>(R.id.nowName).text = mData!!.get(position).cTitle
        } else {
            // Titles of non-http resources are stored Base64-encoded
            holder.itemView.findViewById<TextView>(R.id.nowName).text = String(Base64.decode(mData!!.get(position).cTitle, Base64.URL_SAFE))
        }
        // tPublishDate is epoch milliseconds, shown as month and day in the device's default time
        // zone.
        holder.itemView.findViewById<TextView>(R.id.nowTime).text = getDateToString(mData!!.get(position).tPublishDate!!, "MM月dd日")
        holder.itemView.findViewById<TextView>(R.id.program).text = mData!!.get(position).cAuthor
        holder.itemView.findViewById<AppCompatImageView>(R.id.mAddListen).setOnClickListener {
            // The recent record is deleted before the duplicate check, so the item leaves the
            // LatelyData table even if the program list already holds it. mData itself is not
            // changed here.
            LatelyData().delete { r -> r.equalTo("id", mData!!.get(position).id) }
            // Only add to the program list if it is not already there
            var isSave = false
            // An empty table means save. Otherwise the loop stops at the first matching id. For
            // example, with stored ids [3, 7] and item id 7, isSave ends false.
            val list = ProgramAudioData().queryAll()
            if (list!!.size < 1) isSave = true else {
                for (index in 0 until list.size) {
                    if (list.get(index).id == mData!!.get(position).id) {
                        isSave = false
                        break
                    } else isSave = true
                }
            }

            if (isSave) {
                val programAudioData = ProgramAudioData()
                programAudioData.cCoverUrl = mData!!.get(position).cCoverUrl
                programAudioData.cTitle = mData!!.get(position).cTitle
                programAudioData.cAuthor = mData!!.get(position).cAuthor
                programAudioData.cChannelId = mData!!.get(position).cChannelId
                programAudioData.cDuration = mData!!.get(position).cDuration
                programAudioData.cFileType = mData!!.get(position).cFileType
                programAudioData.cResourceUrl = mData!!.get(position).cResourceUrl
                programAudioData.id = mData!!.get(position).id
                programAudioData.tPublishDate = mData!!.get(position).tPublishDate
                programAudioData.save()
            }
            // Runs whether or not a ProgramAudioData entry was written.
            mNowLatelyOnClick!!.onClick()
        }
        // The position captured at bind time picks the record to delete when the dialog is
        // confirmed.
        holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                val normalDialog = AlertDialog.Builder(mainActivity)
                normalDialog.setTitle("确认删除?")
                normalDialog.setPositiveButton("确定",
                        DialogInterface.OnClickListener { dialog, which ->
                            LatelyData().delete { r -> r.equalTo("id", mData!!.get(position).id) }
                            // After mData changes, notifyDataSetChanged rebinds every row, so the
                            // captured positions and the first-row and last-row styling are
                            // recomputed.
                            mData!!.removeAt(position)
                            notifyDataSetChanged()
                        })
                normalDialog.setNegativeButton("取消",
                        DialogInterface.OnClickListener { dialog, which -> })
                normalDialog.show()
                // Returning true consumes the long press, so no ordinary click follows it.
                return true
            }
        })
    }

    override fun getItemViewTypeId(position: Int) = R.layout.now_lately

    override fun doThingsInViewHolder(itemView: View) {

    }

    /**
     * Builds a new SimpleDateFormat on each call, using the default locale and time zone.
     */
    fun getDateToString(milSecond: Long, pattern: String): String {
        val date = Date(milSecond)
        val format = SimpleDateFormat(pattern)
        return format.format(date)
    }

    interface NowLatelyOnClick {
        fun onClick()
    }

    fun setNowLately(mNowLatelyOnClick: NowLatelyOnClick) {
        this.mNowLatelyOnClick = mNowLatelyOnClick
    }
}
