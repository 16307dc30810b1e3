/*
 * Shows a three-page guide: a ViewPager of full-screen images with a row of three dot views below
 * it that marks the current page. onCreate sets the adapter, builds the dots into ll_round, and
 * registers the activity as page listener. onPageSelected then keeps the dots in step. The start
 * button opens MainActivity only when the network check passes; otherwise it shows a toast.
 */
package com.tortaren.www.chinavoice.guide

import android.content.Context
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.tortaren.www.chinavoice.MainActivity
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.app.ChinaVoiceApp

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_guide.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.startActivity

import www.crionline.cn.library.mvp.ui.activity.CriUiActivity
import www.crionline.cn.library.util.validateNetWorkState

class GuideActivity : CriUiActivity(), ViewPager.OnPageChangeListener {

    /**
     * One LayoutParams object is shared by all three dots, so the margin set in onCreate applies
     * to each of them.
     */
    private val params by lazy { LinearLayout.LayoutParams(dip(10), dip(10)) }
    /**
     * Dots are stored in page order, so a ViewPager position is also an index into this list.
     */
    private val rounds by lazy { ArrayList<TextView>() }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * Every dot is reset before the selected one is marked; moving to page 2 leaves only rounds[2]
     * checked. This relies on rounds and the adapter both holding three entries.
     */
    override fun onPageSelected(position: Int) {
        rounds.forEach {
            it.setBackgroundResource(R.drawable.normal_round)
        }
        rounds[position].setBackgroundResource(R.drawable.check_round)
    }

    override fun designUiWithXml(): Int = R.layout.activity_guide

    override fun useUiModel() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewPager.adapter = GuideAdapter(this)
        /**
         * 设置LinearLayout.LayoutParams对象的margin为20
         */
        params.margin = 20

        /**
         * 创建三个TextView对象，并添加显示到LinearLayout中
         */
        for (i in 0..2) {
            val textView = TextView(this)
            textView.layoutParams = params
            //因为进入App后，默认选中第一个小圆点状态图片，所以需要提前配置一份状态图片
            if (i == 0) {
                textView.setBackgroundResource(R.drawable.check_round)
            } else {
                textView.setBackgroundResource(R.drawable.normal_round)
            }
            ll_round.addView(textView)
            // Keeping the dot here lets onPageSelected look it up by position later.
            rounds.add(textView)
        }
        /**
         * 注意：如果不写此设置，是不会有任何页面变化监听的
         */
        viewPager.addOnPageChangeListener(this)

        //当点击启动按钮时，若网络可用则结束引导页，进入到首页，否则提示检查网络
        iv_start.setOnClickListener {
            if (ChinaVoiceApp.mInstance.validateNetWorkState()){
                startActivity<MainActivity>()
                finish()
            }else{
                Toast.makeText(this,"您当前未连接网络，请检查您的网络后重试！",Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Builds its three image views once in init and reuses them for every page instead of creating
     * a new view per call.
     */
    class GuideAdapter(context: Context) : PagerAdapter() {

        private var pageList: List<Int> by Delegates.notNull()

        private var imageList: List<AppCompatImageView> by Delegates.notNull()

        init {
            pageList = listOf(R.mipmap.boot_01, R.mipmap.boot_02, R.mipmap.boot_03)
            imageList = listOf(AppCompatImageView(context), AppCompatImageView(context), AppCompatImageView(context))
            // Items are paired by index, so pageList and imageList must stay the same length.
            pageList.forEachIndexed { index, item ->
                imageList[index].setImageResource(item)
                imageList[index].scaleType = ImageView.ScaleType.CENTER_CROP
            }
        }

        /**
         * instantiateItem returns the view itself as the page key, so a plain equality check
         * matches views to pages.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

        override fun getCount(): Int = imageList.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(imageList[position])
            return imageList[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removing the view here lets instantiateItem add the same instance again later,
            // because a view that still has a parent cannot be added to another.
            container.removeView(imageList[position])
        }
    }

}
