/*
 * Builds the "now listening" screen as a stack of list sections from locally stored data. The
 * presenter rebuilds every section on both the first load and a refresh. It clears the view's
 * section list and composite adapter, then queries stored programs and recent entries. It adds
 * either a program section or an empty-state section, and a recent section only when there are
 * recent entries. Row clicks open SingleActivity with a ProgramAudioData under "programData",
 * while some section callbacks call setAdapter again to redraw. The View interface supplies the
 * context, section list, adapter and callbacks the presenter uses.
 */
package com.tortaren.www.chinavoice.past.listen

import android.support.v7.widget.RecyclerView
import android.widget.Toast
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.tortaren.www.chinavoice.MainActivity
import com.tortaren.www.chinavoice.adapter.listen.NoProgramAdapter
import com.tortaren.www.chinavoice.adapter.listen.NowLatelyAdapter
import com.tortaren.www.chinavoice.adapter.listen.NowListenAdapter
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.entity.LatelyData
import com.tortaren.www.chinavoice.entity.ProgramAllData
import com.tortaren.www.chinavoice.entity.ProgramAudioData
import com.tortaren.www.chinavoice.single.SingleActivity
import javax.inject.Inject
import org.jetbrains.anko.startActivity
import www.crionline.cn.library.adapter.AppBaseAdapter
import www.crionline.cn.library.adapter.holder.CriViewHolder
import www.crionline.cn.library.annotation.FragmentScope
import www.crionline.cn.library.data.repository.DataTag
import www.tortaren.cn.library.data.tool.queryAll
import www.tortaren.cn.library.language.isHaveProgram
import www.crionline.cn.library.mvp.presenter.CriListPresenter
import www.crionline.cn.library.mvp.view.CriListView
import www.crionline.cn.library.util.validateNetWorkState

class ListenContract {

    /**
     * Lives for the fragment's scope and receives its View through constructor injection.
     */
    @FragmentScope
    class Presenter
        @Inject constructor(private val mView: View) : CriListPresenter<View, ProgramAllData> {

        override fun onCreate() {

        }

        // The loaded entity is not read; the view is marked loaded and the sections are built from
        // local storage instead.
        override fun onFirstLoad(mEntity: ProgramAllData, mDataTag: DataTag) {
            mView.setLoaded()
            setAdapter()
        }

        // Holds the stored programs from the latest setAdapter call and is replaced on each call.
        var mNowListenList: List<ProgramAudioData>? = null

        override fun onSuccess() {
        }

        override fun onLoadMore(mEntity: ProgramAllData, mHolder: CriViewHolder) {
        }

        // Ignores the refreshed entity and rebuilds from storage, the same way as the first load.
        override fun onRefresh(mEntity: ProgramAllData, mDataTag: DataTag) {
            setAdapter()
        }

        // Clearing both the section list and the adapter first keeps repeated calls, from refresh
        // or from the click callbacks below, from stacking duplicate sections.
        fun setAdapter() {
            mView.mAdapterList.clear()
            mView.mAdapter.clear()
            mNowListenList = ProgramAudioData().queryAll()
            // The query result is forced non-null, so an empty list is what selects the
            // empty-state section.
            if (mNowListenList!!.isEmpty()) {
                //no stored programs--设置空布局
                mView.mAdapterList.add(NoProgramAdapter(LinearLayoutHelper(1), "").apply {
                    setNoProgramOnClick(object : NoProgramAdapter.NoProgramOnClick {
                        override fun OnClick() {
                            // setPage is called only when the network check passes; otherwise a
                            // short toast is shown.
                            if (ChinaVoiceApp.mInstance.validateNetWorkState())
                                mView.setPage()
                            else
                                Toast.makeText(mView.mContext, "您当前未连接网络", Toast.LENGTH_SHORT).show()
                        }
                    })
                })
            } else {
                //mark that there are programs
                isHaveProgram = true
                //if is not empty:设置收听数据
                mView.mAdapterList.add(NowListenAdapter(mView.mContext, LinearLayoutHelper(1), mNowListenList).apply {
                    // A long click on a program row rebuilds all sections from storage.
                    setNowListenLongClick(object : NowListenAdapter.NowListenLongClick {
                        override fun longClick() {
                            //refresh the page
                            setAdapter()
                        }
                    })
                    setItemOnClickListener(object : AppBaseAdapter.ItemOnClickListener {
                        override fun onClick(position: Int, holder: CriViewHolder) {
                            // The row's tag must hold a ProgramAudioData, or this cast throws.
                            mView.mContext.startActivity<SingleActivity>("programData" to holder.itemView.tag as ProgramAudioData)
                        }
                    })
                })
            }
            val lately = LatelyData().queryAll()
            // The query result is forced non-null; the recent section is added only when it has
            // entries.
            if (lately!!.isNotEmpty()) {
                // Reverses the stored order in place, so entries stored as A, B, C are shown as C,
                // B, A.
                lately.reverse()
                mView.mAdapterList.add(NowLatelyAdapter(mView.mContext, LinearLayoutHelper(1), lately).apply {
                    setNowLately(object : NowLatelyAdapter.NowLatelyOnClick {
                        override fun onClick() {
                            setAdapter()
                        }
                    })
                    setItemOnClickListener(object : AppBaseAdapter.ItemOnClickListener {
                        override fun onClick(position: Int, holder: CriViewHolder) {
                            val data = holder.itemView.tag as LatelyData
                            // SingleActivity is started with a ProgramAudioData, so the recent
                            // entry's fields, id included, are copied into a new one.
                            val programAudioData = ProgramAudioData()
                            programAudioData.id = data.id
                            programAudioData.cAuthor = data.cAuthor
                            programAudioData.cTitle = data.cTitle
                            programAudioData.cResourceUrl = data.cResourceUrl
                            programAudioData.cCoverUrl = data.cCoverUrl
                            programAudioData.tPublishDate = data.tPublishDate
                            programAudioData.cChannelId = data.cChannelId
                            programAudioData.cDuration = data.cDuration
                            programAudioData.cFileType = data.cFileType
                            mView.mContext.startActivity<SingleActivity>("programData" to programAudioData)
                        }
                    })
                })
            }
            //adapter data effective
            mView.mAdapter.setAdapters(mView.mAdapterList)
            // Every section is notified first and then the composite adapter, so both levels
            // redraw with the new data.
            for (adapter in mView.mAdapterList) {
                adapter.notifyDataSetChanged()
            }
            mView.mAdapter.notifyDataSetChanged()
        }
    }


    /**
     * Contract the fragment implements, giving the presenter its context, list and callbacks.
     */
    interface View : CriListView<Presenter> {

        val mContext: MainActivity

        fun setLoaded()

        fun setPage()

        val myRecyclerView: RecyclerView
    }
}
