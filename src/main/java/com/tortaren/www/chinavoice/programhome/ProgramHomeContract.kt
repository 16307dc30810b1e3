/*
 * Builds one program's home screen from the first entry of voList: a header adapter with a
 * subscribe toggle, followed by a list adapter of that program's audio items, all set on the
 * view's vlayout adapter. CriListPresenter drives the calls: onFirstLoad and onRefresh build the
 * header and list, and onLoadMore appends one more list adapter for each page. Toggling subscribe
 * sends the channel id and latest date that setAdapterData cached, then stores or deletes the
 * newest audio item in the local store. mAdapterList is shared with the view, and refreshList
 * relies on the header sitting at index 0 and the first list at index 1.
 */
package com.tortaren.www.chinavoice.programhome

import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.tortaren.www.chinavoice.adapter.programdetail.ProgramListAdapter
import com.tortaren.www.chinavoice.adapter.programdetail.ProgramTopAdapte
import com.tortaren.www.chinavoice.api.ChinaVoiceService
import com.tortaren.www.chinavoice.api.SubScribeParameter
import com.tortaren.www.chinavoice.entity.ProgramAudioData
import com.tortaren.www.chinavoice.entity.ProgramHomeData
import com.tortaren.www.chinavoice.single.SingleActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import org.jetbrains.anko.startActivity
import www.crionline.cn.library.adapter.AppBaseAdapter
import www.crionline.cn.library.adapter.holder.CriViewHolder
import www.crionline.cn.library.annotation.ActivityScope
import www.crionline.cn.library.app.BaseApp
import www.crionline.cn.library.data.repository.DataTag
import www.tortaren.cn.library.data.tool.delete
import www.tortaren.cn.library.data.tool.save
import www.crionline.cn.library.mvp.presenter.CriListPresenter
import www.crionline.cn.library.mvp.view.CriListView

class ProgramHomeContract {

    /**
     * The hosting activity serves as the context for every adapter and as the starting point for
     * SingleActivity.
     */
    interface View : CriListView<ProgramHomeContract.Persenter> {
        val mContext: ProgramHomeActivity
    }

    @ActivityScope
    class Persenter @Inject
    constructor(private val mView: ProgramHomeContract.View) : CriListPresenter<View, ProgramHomeData> {
        // One parameter object is reused by every toggle, and both branches overwrite all three of
        // its fields before each request.
        val mSubScribeParameter: SubScribeParameter by lazy { SubScribeParameter() }
        var mChannelId: String = ""
        var mLatestDate: Long = 0

        override fun onCreate() {

        }

        override fun onSuccess() {

        }

        // Each page gets its own ProgramListAdapter instead of being merged into the existing one,
        // and only voList[0] of the page is read. A tapped item gets the program's cImage as its
        // cover before SingleActivity opens.
        override fun onLoadMore(mEntity: ProgramHomeData, mHolder: CriViewHolder) {
            mView.mAdapterList.add(ProgramListAdapter(mEntity.voList!![0].audioList, LinearLayoutHelper(1), mView.mContext, mEntity.voList!![0]).apply {
                setItemOnClickListener(object : AppBaseAdapter.ItemOnClickListener {
                    override fun onClick(position: Int, holder: CriViewHolder) {
                        val programAudioData = holder.itemView.tag as ProgramAudioData
                        programAudioData.cCoverUrl = mEntity.voList!![0].cImage!!
                        mView.mContext.startActivity<SingleActivity>("programData" to programAudioData)
                    }

                })
            })
            // The whole adapter list is passed again, so vlayout lays out the header and every
            // page once more.
            mView.mAdapter.setAdapters(mView.mAdapterList)
            mView.mAdapter.notifyDataSetChanged()
        }


        override fun onFirstLoad(mEntity: ProgramHomeData, mDataTag: DataTag) {
            setAdapterData(mEntity)
        }

        fun refreshList() {
            // Acts only when the list holds exactly the header and one list adapter. Once
            // onLoadMore has appended a page the size exceeds 2 and nothing is refreshed.
            if (!mView.mAdapterList.isEmpty() && mView.mAdapterList.size == 2) {
                val listAdapter: ProgramListAdapter = mView.mAdapterList[1] as ProgramListAdapter
                listAdapter.refresh()
            }
        }

        override fun onRefresh(mEntity: ProgramHomeData, mDataTag: DataTag) {
            // Both collections are emptied first, or setAdapterData would stack a second header
            // and list after the old ones.
            mView.mAdapterList.clear()
            mView.mAdapter.clear()
            setAdapterData(mEntity)
        }

        private fun setAdapterData(mEntity: ProgramHomeData) {
            if (!mEntity.voList!![0].audioList!!.isEmpty()) {
                // Channel id and latest publish date come from the first audio item and are only
                // set when the list has items (else they stay empty and 0); the subscribe handler
                // below sends both.
                mChannelId = mEntity.voList!![0].audioList!![0].cChannelId!!
                mLatestDate = mEntity.voList!![0].audioList!![0].tPublishDate!!
            }
            // The header starts in the subscribed state only when isSubscribe equals "1"; any
            // other value shows it unsubscribed.
            mView.mAdapterList.add(ProgramTopAdapte(mEntity.voList!![0], LinearLayoutHelper(1),
                    mEntity.voList!![0].isSubscribe == "1").apply {
                setProgramOnclick(object : ProgramTopAdapte.ProgramTopOnClick {
                    override fun onClick(isSubscribe: Boolean) {
                        // Subscribing caches the latest audio locally, unsubscribing removes it
                        if (isSubscribe) {
                            mSubScribeParameter.channelId = mChannelId
                            mSubScribeParameter.latestDate = mLatestDate
                            mSubScribeParameter.option = "1"

                            BaseApp.getInstance().retrofit.create(ChinaVoiceService::class.java)
                                    .getSubscribe(mSubScribeParameter)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(Consumer {
                                        // Needs at least one audio item. The stored row with the
                                        // same id is deleted before the save, so repeated
                                        // subscribes keep a single copy, carrying the program's
                                        // cImage as its cover.
                                        val programAudioData = mEntity.voList!![0].audioList!![0]
                                        ProgramAudioData().delete { realmQuery -> realmQuery.equalTo("id", programAudioData.id) }
                                        programAudioData.cCoverUrl = mEntity.voList!![0].cImage
                                        programAudioData.save()
                                    }, Consumer {
                                        // The error consumer passes the opposite of the requested
                                        // state, undoing the immediate refreshData call below.
                                        refreshData(!isSubscribe)
                                    }, Action {

                                    })

                        } else {
                            mSubScribeParameter.channelId = mChannelId
                            mSubScribeParameter.latestDate = mLatestDate
                            mSubScribeParameter.option = "0"

                            BaseApp.getInstance().retrofit.create(ChinaVoiceService::class.java)
                                    .getSubscribe(mSubScribeParameter)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(Consumer {
                                        // Unsubscribing removes only the stored row whose id
                                        // matches the first audio item.
                                        ProgramAudioData().delete { realmQuery ->
                                            realmQuery.equalTo("id", mEntity.voList!![0].audioList!![0].id)
                                        }
                                    }, Consumer {
                                        refreshData(!isSubscribe)
                                    }, Action {

                                    })
                        }
                        // Runs right after the request is started, without waiting for its result;
                        // a failed request turns the button back.
                        refreshData(isSubscribe)
                    }
                })
            })
            // Added after the header so it lands at index 1, the slot refreshList reads. Unlike
            // items added by onLoadMore, a tapped item here is passed to SingleActivity without a
            // cover copied onto it.
            mView.mAdapterList.add(ProgramListAdapter(mEntity.voList!![0].audioList, LinearLayoutHelper(1), mView.mContext, mEntity.voList!![0]).apply {
                setItemOnClickListener(object : AppBaseAdapter.ItemOnClickListener {
                    override fun onClick(position: Int, holder: CriViewHolder) {
                        val data = holder.itemView.tag as ProgramAudioData
                        mView.mContext.startActivity<SingleActivity>("programData" to data)

                    }

                })
            })
            // Called once after both adapters are added, so the view redraws the header and the
            // list together.
            mView.mAdapter.setAdapters(mView.mAdapterList)
            mView.mAdapter.notifyDataSetChanged()

        }
    }
}
