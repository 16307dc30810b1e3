/*
 * Shows the program-list tab on top of a shared list fragment, whose presenter loads data through
 * ProgramListViewModel and its repository. When the first load finishes, setDefault sets isLoaded,
 * and after that, becoming visible or resuming fetches again. A broadcast receiver is registered
 * in onViewCreated and released in onDestroyView, and it redraws the list on each video-status
 * broadcast. If there is no network when the view is created, a placeholder adapter is shown, and
 * clicking it retries the request.
 */
package com.tortaren.www.chinavoice.past.program

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.tortaren.www.chinavoice.MainActivity
import com.tortaren.www.chinavoice.adapter.listen.NoProgramAdapter
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.entity.ProgramAllData

import www.crionline.cn.library.mvp.ui.fragment.CriListFragment
import www.crionline.cn.library.util.validateNetWorkState

class ProgramListFragment : CriListFragment<ProgramAllData, ProgramListContract.Presenter, ProgramListViewModel>(), ProgramListContract.View {

    companion object {
        fun getFragmentInstance() = ProgramListFragment()
    }

    /**
     * Stays false until setDefault runs, so setUserVisibleHint and onResume only refetch after the
     * first load has finished.
     */
    var isLoaded = false

    override fun setLoaded() {
        isLoaded = true
    }

    override val viewModelClass = ProgramListViewModel::class.java

    override val mRefreshLayout by lazy { mSwipeRefreshLayout }

    /**
     * The first read needs the fragment to be attached; the lazy delegate then keeps that activity
     * for later reads.
     */
    override val mActivity: Context by lazy { activity!! }

    override fun setRequestApiLock() = setRequestApiLock(false)

    override val fragmentTag: String = ""

    /**
     * The page argument is ignored; hiding the refresh indicator and marking the fragment loaded
     * is all that happens here.
     */
    override fun setDefault(mPage: String) {
        hideRefreshView()
        setLoaded()
    }

    override fun setLoadPage(mPage: String) {
    }

    /**
     * Being created once per fragment, this same instance is what gets registered in onViewCreated
     * and unregistered in onDestroyView.
     */
    private val mReceiver = VideoStatusReceiver()

    override fun onDestroyView() {
        activity!!.unregisterReceiver(mReceiver)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mIntentFilter = IntentFilter()
        mIntentFilter.addAction("com.tortaren.www.chinavoice.video.status")
        // Registered on the activity while this view exists.
        activity!!.registerReceiver(mReceiver, mIntentFilter)
        mSwipeRefreshLayout.isEnabled = false // 设置刷新不可用
        /** 设置Fragment 背景图片*/
        setBackgroundDefault(activity as MainActivity)
        mRefresh.visibility = View.GONE

        // 没有网络的时候，重新显示一个无数据的页面
        if (!ChinaVoiceApp.mInstance.validateNetWorkState()) {
            // Added only when offline at view creation; its click runs the presenter's normal
            // request.
            mAdapterList.add(NoProgramAdapter(LinearLayoutHelper(1), "").apply {
                setNoProgramOnClick(object : NoProgramAdapter.NoProgramOnClick {
                    override fun OnClick() = mPresenter.requestData()
                })
            })
            // The composite adapter gets the new list and is told to redraw, so the placeholder
            // shows at once.
            mAdapter.setAdapters(mAdapterList)
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun requestTabData(onResponse: (Any) -> Unit, onSuccess: (mIndex: Int) -> Unit, onFail: (mIndex: Int, e: Throwable) -> Unit) {
        // doMultiRequest hands each value over as the lambda receiver, so this is the response or
        // the request index, not the fragment; each is passed on as a plain argument.
        doMultiRequest(onResponse = { onResponse(this) },
                onSuccess = { onSuccess(this) },
                onFail = { e: Throwable -> onFail(this, e) })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Refetches when the tab becomes visible, but only after setDefault has set isLoaded; before
        // that the base class's first load is still pending.
        if (isVisibleToUser && isLoaded) {
            mPresenter.requestData()
        }
    }

    override fun onResume() {
        super.onResume()
        // This is a separate trigger from setUserVisibleHint, so one return to the tab can reach
        // requestData through both.
        if (isLoaded) mPresenter.requestData()
    }

    inner class VideoStatusReceiver : BroadcastReceiver() {
        /**
         * The intent is not read; any matching broadcast just rebinds the current list items.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            // 视频状态变化时刷新列表
            mAdapter.notifyDataSetChanged()
        }
    }

}
