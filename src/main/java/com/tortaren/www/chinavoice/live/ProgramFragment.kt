/*
 * Lazily finds the live tab's views and hands them to the presenter through the
 * ProgramContract.View properties. setRequestParameter sends menu id "1" to ProgramViewModel,
 * which stores it in the repository for the request. onChanged passes the answer on only when it
 * holds a channel with programmes. The last playbill dialog is kept in the companion so other
 * screens can move its day.
 */
package com.tortaren.www.chinavoice.live

import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.widget.LinearLayout
import com.lukedeighton.wheelview.WheelView
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.entity.Lives
import com.tortaren.www.chinavoice.entity.LivesList
import com.tortaren.www.chinavoice.playbill.dialog.PlayBillDialog
import java.util.ArrayList
import www.crionline.cn.library.mvp.ui.fragment.CriCoreFragment

/**
 * The live tab: a wheel of channel icons above a pager of channel cards, loaded from live_01.
 */
class ProgramFragment : CriCoreFragment<LivesList, ProgramContract.Presenter, ProgramViewModel>(), ProgramContract.View {

    override val mContext: AppCompatActivity by lazy { activity as AppCompatActivity }
    /**
     * The lazy lookups use view!!, so they must first be read after the fragment's view exists; a
     * read before that throws.
     */
    override val mProgramListView: WheelView by lazy { view!!.findViewById<WheelView>(R.id.programListView) }
    override val mFragmentManager: FragmentManager by lazy { childFragmentManager }
    override val mProgramViewPager: ViewPager by lazy { view!!.findViewById<ViewPager>(R.id.programViewPager) }
    override val mEmptyLayout: LinearLayout by lazy { view!!.findViewById<LinearLayout>(R.id.emptyLayout) }
    override val mMenuId: String = "1"

    val liveDatas: ArrayList<Lives>?
        get() = mPresenter.liveDatas

    override val fragmentTag: String
        get() = "ProgramFragment"

    override val viewModelClass: Class<ProgramViewModel>
        get() = ProgramViewModel::class.java

    override fun designUiWithXml(): Int = R.layout.fragment_program

    /**
     * Fills the repository's lateinit mMenuId; a request made before this call throws.
     */
    override fun setRequestParameter() {
        mViewModel.setParameter(mMenuId)
    }

    /**
     * With no channel the presenter is not called, so the empty layout stays.
     */
    override fun onChanged(t: LivesList?) {
        // A null answer, an empty voList, or channels whose lists are all null or empty are
        // dropped. With one channel holding two programmes, the whole answer is forwarded, empty
        // channels included.
        if (t?.voList.orEmpty().any { it.liveAudioInfoList?.isEmpty() == false }) super.onChanged(t)
    }

    override fun showPlayBillDialog(mLiveData: ArrayList<Lives>, choosePosition: Int) {
        // Replaces the stored dialog, so changeDatePosition only reaches the one opened last.
        playBillDialog = PlayBillDialog.getInstance(mLiveData, choosePosition)
        // Shown on the activity's framework fragmentManager, not on mFragmentManager.
        playBillDialog!!.show(mContext.fragmentManager, "PlayBillDialog")
    }

    companion object {
        /**
         * The dialog opened last, so the full playbill screen can move its day or close it.
         */
        var playBillDialog: PlayBillDialog? = null

        /**
         * Each read builds a new fragment.
         */
        val fragmentInstance: ProgramFragment
            get() = ProgramFragment()

        /**
         * Does nothing until a dialog has been shown.
         */
        fun changeDatePosition(position: Int) {
            playBillDialog?.changeDatePosition(position)
        }
    }
}
