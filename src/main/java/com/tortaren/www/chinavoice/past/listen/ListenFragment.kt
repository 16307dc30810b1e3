package com.tortaren.www.chinavoice.past.listen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.support.v7.widget.RecyclerView
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.tortaren.www.chinavoice.MainActivity
import com.tortaren.www.chinavoice.adapter.listen.NoProgramAdapter
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.entity.ProgramAllData
import com.tortaren.www.chinavoice.past.PastFragment
import www.crionline.cn.library.mvp.ui.fragment.CriListFragment
import www.crionline.cn.library.util.validateNetWorkState

/**
 * Lists past programs; reloads go through the presenter only after setLoaded has been called.
 */
class ListenFragment : CriListFragment<ProgramAllData, ListenContract.Presenter, ListenViewModel>(), ListenContract.View {

    /**
     * Stays false until setLoaded; until then, becoming visible or resuming does not rebuild the
     * adapter.
     */
    var isLoaded = false

    override val myRecyclerView: RecyclerView by lazy { mRecyclerView }

    override val fragmentTag: String
        get() = "ListenFragment"

    override val viewModelClass: Class<ListenViewModel>
        get() = ListenViewModel::class.java

    override val mContext: MainActivity by lazy { activity as MainActivity }

    override fun setLoaded() {
        isLoaded = true
    }

    override fun setLoadPage(mPage: String) {
    }

    override fun setDefault(mPage: String) {
    }

    /**
     * Casts the parent to PastFragment, so this throws if hosted elsewhere; shows the pager's
     * second page (index 1).
     */
    override fun setPage() {
        (parentFragment as PastFragment).mViewPage.currentItem = 1
    }

    companion object {
        /**
         * Each access builds a new fragment rather than reusing one.
         */
        val fragmentInstance: ListenFragment
            get() = ListenFragment()
    }

    inner class VideoStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            mPresenter.setAdapter()
        }
    }

    private val mVideoReceiver = VideoStatusReceiver()

    override fun onDestroyView() {
        activity!!.unregisterReceiver(mVideoReceiver)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A receiver is registered on the activity each time the view is created, and unregistered
        // when the view goes; every broadcast with this action rebuilds the list.
        val mFilter = IntentFilter()
        mFilter.addAction("com.tortaren.www.chinavoice.video.status")
        activity!!.registerReceiver(mVideoReceiver, mFilter)
        setBackgroundDefault(activity as MainActivity)
        mRefresh.visibility = View.GONE
        // Offline, a single NoProgramAdapter placeholder is shown instead of the program list.
        if (!(ChinaVoiceApp.mInstance).validateNetWorkState()) {
            mAdapterList.add(NoProgramAdapter(LinearLayoutHelper(1), "").apply {
                setNoProgramOnClick(object : NoProgramAdapter.NoProgramOnClick {
                    override fun OnClick() = onRefresh()
                })
            })
            mAdapter.setAdapters(mAdapterList)
            mAdapter.notifyDataSetChanged()
        }
        mSwipeRefreshLayout.isEnabled = false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reloads only when the fragment becomes visible and setLoaded has been called.
        if (isVisibleToUser && isLoaded) {
            mPresenter.setAdapter()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isLoaded) {
            mPresenter.setAdapter()
        }
    }
}
