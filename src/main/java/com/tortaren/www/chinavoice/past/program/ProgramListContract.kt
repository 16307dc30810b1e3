/*
 * Defines a list view contract and a presenter that fills that view with programs. The presenter
 * asks the view to fetch through requestTabData. On a ProgramAllData response, it clears the
 * current adapters, adds one ProgramListAdapter built from voList, and stops the refresh spinner.
 * Tapping a program opens ProgramHomeActivity.
 */
package com.tortaren.www.chinavoice.past.program

import android.content.Context
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.tortaren.www.chinavoice.adapter.programall.ProgramListAdapter
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.entity.ProgramAllData
import com.tortaren.www.chinavoice.programhome.ProgramHomeActivity
import javax.inject.Inject
import www.crionline.cn.library.adapter.holder.CriViewHolder
import www.crionline.cn.library.annotation.FragmentScope
import www.crionline.cn.library.data.repository.DataTag
import www.crionline.cn.library.mvp.presenter.CriListPresenter
import www.crionline.cn.library.mvp.view.CriListView

class ProgramListContract {

    interface View : CriListView<Presenter> {
        val mActivity: Context

        val mRefreshLayout: SwipeRefreshLayout

        fun setRequestApiLock()

        fun requestTabData(onResponse: (Any) -> Unit, onSuccess: (responseCode: Int) -> Unit, onFail: (responseCode: Int, error: Throwable) -> Unit)

        fun setLoaded()
    }

    /**
     * Built by injection from the View and scoped to a fragment; it keeps no state of its own,
     * only the view's adapter list and refresh layout.
     */
    @FragmentScope
    class Presenter @Inject constructor(private val mView: View) : CriListPresenter<View, ProgramAllData> {

        override fun onCreate() {
        }

        override fun onFirstLoad(mEntity: ProgramAllData, mDataTag: DataTag) {
        }

        override fun onRefresh(mEntity: ProgramAllData, mDataTag: DataTag) {
        }

        /**
         * Loading more fetches nothing here; it only hides the refresh spinner.
         */
        override fun onLoadMore(mEntity: ProgramAllData, mHolder: CriViewHolder) {
            mView.mRefreshLayout.isRefreshing = false
        }

        override fun onSuccess() {
        }

        /**
         * Appends rather than replaces, so callers clear mAdapterList first; setAdapters then
         * hands the whole list to the outer adapter before notifying.
         */
        private fun setAdapter(mEntity: ProgramAllData) {
            val mAdapter = ProgramListAdapter(LinearLayoutHelper(1), mEntity.voList)
            mAdapter.setProgramOnClick(object : ProgramListAdapter.ProgramListOnClick {
                override fun onProgramOnClick(programId: String) {
                    // The intent is built from the application context but started from the view's
                    // context, and it carries the id under the key programId.
                    val intent = Intent(ChinaVoiceApp.mInstance, ProgramHomeActivity::class.java)
                    intent.putExtra("programId", programId)
                    mView.mActivity.startActivity(intent)
                }
            })
            mView.mAdapterList.add(mAdapter)
            mView.mAdapter.setAdapters(mView.mAdapterList)
            mView.mAdapter.notifyDataSetChanged()
            mView.mRefreshLayout.isRefreshing = false
        }

        fun requestData() {
            // A response of any other type is dropped without clearing the list; setRequestApiLock
            // then runs only from the success or failure callback.
            mView.requestTabData({
                if (it is ProgramAllData) {
                    mView.mAdapterList.clear()
                    mView.mAdapter.clear()
                    setAdapter(it)
                    mView.mRefreshLayout.isRefreshing = false
                    mView.setRequestApiLock()
                }
            }, {
                mView.setRequestApiLock()
            }, { responseCode, error ->
                mView.setRequestApiLock()
            })
        }

    }
}
