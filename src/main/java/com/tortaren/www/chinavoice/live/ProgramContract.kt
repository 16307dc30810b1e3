/*
 * Keeps a wheel of channel icons and a pager of channel fragments on the same live channel, in
 * both directions. The presenter gets the data in onRequest and builds the wheel adapter. It also
 * builds a fragment list padded with a wrap-around copy at each end. It then listens to page
 * selection on the pager and item selection on the wheel. Wheel index i always matches pager page
 * i + 1, and the shared scrollSource flag stops one widget's update from echoing back into the
 * other.
 */
package com.tortaren.www.chinavoice.live

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.widget.LinearLayout

import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.app.ChinaVoiceApp
import com.tortaren.www.chinavoice.entity.Lives
import com.tortaren.www.chinavoice.entity.LivesList
import com.tortaren.www.chinavoice.live.channel.ProgramChannelFragment
import com.tortaren.www.chinavoice.transformer.ZoomOutPageTransformer
import com.lukedeighton.wheelview.WheelView
import com.lukedeighton.wheelview.adapter.WheelAdapter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import org.jetbrains.anko.dip

import www.crionline.cn.library.annotation.FragmentScope
import www.crionline.cn.library.data.repository.DataTag
import www.crionline.cn.library.mvp.presenter.CriBasePresenter
import www.crionline.cn.library.mvp.view.CriBaseView
import www.crionline.cn.library.util.getImageFromAssetsFile

object ProgramContract {
    @FragmentScope
    class Presenter @Inject constructor(private val mView: View) : CriBasePresenter<View, LivesList>, ViewPager.OnPageChangeListener {

        private var flagAdapter: FlagAdapter? = null
        /**
         * The channel list picked in onRequest, which the wheel click listener also reads.
         */
        var liveDatas: ArrayList<Lives>? = null
            private set
        /**
         * Wheel index of the shown channel, from 0 to liveDatas.size - 1. The pager page is this
         * value plus one.
         */
        var choosePosition = 0
            private set
        /**
         * Wheel index whose icon getDrawable loads from check/ instead of normal/. The old and new
         * indexes are both invalidated so that both icons are fetched again.
         */
        private var programIconCheckPosition = 0
        private var scrollSource = -1
        /**
         * Holds liveDatas.size + 2 fragments: a copy of the last channel, then every channel in
         * order, then a copy of the first.
         */
        private val fragments = ArrayList<Fragment>()
        private val drawableList by lazy { ArrayList<BitmapDrawable>() }
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        // Page 0 is a copy of the last channel and the last page a copy of the first,
        // so reaching either edge jumps back to the matching real page.
        override fun onPageSelected(position: Int) {
            // scrollSource records which side started a change: -1 idle, 0 the pager, 2 the
            // wheel. Each listener claims it only when idle and resets it to -1, so the wheel
            // update made here does not push the pager again, and vice versa.
            if (scrollSource == -1) {
                scrollSource = 0
            }
            if (scrollSource == 0) {
                when (position) {
                    fragments.size - 1 -> {
                        // With 4 channels there are 6 pages. Landing on page 5, the copy of the
                        // first channel, starts a one-shot 160 ms timer observed on the main
                        // thread, which then jumps to page 1 without animation. That jump selects
                        // page 1 and takes the else branch, which reselects wheel index 0.
                        Observable.intervalRange(0, 1, 160, 0, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                            mView.mProgramViewPager.setCurrentItem(1, false)
                        }

                        mView.mProgramListView.setSelected(0)
                        mView.mProgramListView.invalidateWheelItemDrawable(choosePosition)
                        mView.mProgramListView.invalidateWheelItemDrawable(0)
                        programIconCheckPosition = 0
                        choosePosition = 0
                    }
                    0 -> {
                        // With 4 channels, landing on page 0, the copy of the last channel, later
                        // jumps to page 4 (size - 2) and selects wheel index 3 (size - 3).
                        Observable.intervalRange(0, 1, 160, 0, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                            mView.mProgramViewPager.setCurrentItem(fragments.size - 2, false)
                        }
                        mView.mProgramListView.setSelected(fragments.size - 3)
                        mView.mProgramListView.invalidateWheelItemDrawable(choosePosition)
                        mView.mProgramListView.invalidateWheelItemDrawable(fragments.size - 3)
                        choosePosition = fragments.size - 3
                        programIconCheckPosition = choosePosition
                    }
                    else -> {
                        // Real pages map to wheel index page - 1, so page 3 selects index 2.
                        mView.mProgramListView.setSelected(position - 1)
                        mView.mProgramListView.invalidateWheelItemDrawable(choosePosition)
                        mView.mProgramListView.invalidateWheelItemDrawable(position - 1)
                        choosePosition = position - 1

                        programIconCheckPosition = choosePosition
                    }
                }
            }
            scrollSource = -1
        }

        /**
         * The `!!` throws NullPointerException if voList is null. With two or more groups the
         * second group's channels are used, otherwise the first group's.
         */
        override fun onRequest(entity: LivesList, mDataTag: DataTag) {
            mView.mEmptyLayout.visibility = android.view.View.GONE
            liveDatas = if (entity.voList!!.size > 1) {
                entity.voList[1].liveAudioInfoList
            } else {
                entity.voList[0].liveAudioInfoList
            }
            flagAdapter = FlagAdapter(liveDatas!!, mView.mContext)
            mView.mProgramListView.setAdapter(flagAdapter)
            // Page 0 is the last channel, so swiping back from the first real page wraps around.
            fragments.add(ProgramChannelFragment.getFragmentInstance(liveDatas!!, liveDatas!!.size - 1))
            for (index in liveDatas!!.indices) {
                fragments.add(ProgramChannelFragment.getFragmentInstance(liveDatas!!, index))
            }
            fragments.add(ProgramChannelFragment.getFragmentInstance(liveDatas!!, 0))

            mView.mProgramViewPager.setAdapter(XFragmentAdapter(fragments, mView.mFragmentManager))
            // A limit equal to the page count keeps every channel page alive, instead of letting
            // the state adapter destroy distant ones.
            mView.mProgramViewPager.setOffscreenPageLimit(fragments.size)
            mView.mProgramViewPager.setPageMargin(mView.mContext.dip(10))
            mView.mProgramViewPager.setPageTransformer(true, ZoomOutPageTransformer())
            mView.mProgramListView.setSelected(0)
            // Starts on page 1, the first real channel, which matches wheel index 0.
            mView.mProgramViewPager.setCurrentItem(1, false)
            // Selecting wheel index p scrolls the pager, animated, to page p + 1, so index 2 goes
            // to page 3.
            mView.mProgramListView.setOnWheelItemSelectedListener(object : WheelView.OnWheelItemSelectListener {
                override fun onWheelItemSelected(wheelView: WheelView?, drawable: Drawable?, position: Int) {
                    if (scrollSource == -1) {
                        scrollSource = 2
                    }
                    if (scrollSource == 2) {
                        mView.mProgramViewPager.setCurrentItem(position + 1, true)
                        choosePosition = position
                        mView.mProgramListView.invalidateWheelItemDrawable(programIconCheckPosition)
                        mView.mProgramListView.invalidateWheelItemDrawable(position)
                        programIconCheckPosition = position
                    }
                    scrollSource = -1
                }
            })
            mView.mProgramListView.setOnWheelItemClickListener { _, position, _ ->
                mView.showPlayBillDialog(liveDatas!!, position)
            }
            // The listener is added last, so the setCurrentItem(1) call above does not run
            // onPageSelected.
            mView.mProgramViewPager.addOnPageChangeListener(this)
        }


        override fun onFail(e: Throwable) {
        }

        override fun onCreate() {
        }

        override fun onSuccess() {
        }

        override fun onDestroy() {
        }

        /**
         * Serves wheel icons from assets by channel id. It reads the presenter's
         * programIconCheckPosition, so it must be an inner class.
         */
        private inner class FlagAdapter(val lives: ArrayList<Lives>, val mContext: AppCompatActivity) : WheelAdapter {

            override fun getDrawable(position: Int): Drawable {
                // For a channel with id 7 at the checked index, the path is check/7.png, otherwise
                // normal/7.png.
                val assetName = if (programIconCheckPosition == position) {
                    "check/${lives[position].id}.png"
                } else {
                    "normal/${lives[position].id}.png"
                }
                val drawable = BitmapDrawable(ChinaVoiceApp.mInstance.resources, ChinaVoiceApp.mInstance.getImageFromAssetsFile(assetName, R.mipmap.program_icon_loading))
                // drawableList is created lazily on its first add and gains one entry on every
                // call.
                drawableList.add(drawable)
                return drawable
            }

            override fun getCount(): Int {
                return lives.size
            }

        }

        /**
         * Returns the prebuilt fragments by position and never creates fragments itself.
         */
        class XFragmentAdapter(private var fragments: List<Fragment>, fm: FragmentManager?) : FragmentStatePagerAdapter(fm) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

        }
    }

    /**
     * Widgets and host objects the presenter drives. The presenter receives this view through its
     * injected constructor.
     */
    interface View : CriBaseView<Presenter> {
        fun showPlayBillDialog(mLiveData: ArrayList<Lives>, choosePosition: Int)
        val mContext: AppCompatActivity
        val mProgramListView: WheelView
        val mFragmentManager: FragmentManager
        val mProgramViewPager: ViewPager
        val mEmptyLayout: LinearLayout
        val mMenuId: String
    }
}
