package com.tortaren.www.chinavoice.past

import android.content.res.Resources
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.tortaren.www.chinavoice.R
import com.tortaren.www.chinavoice.past.listen.ListenFragment
import com.tortaren.www.chinavoice.past.program.ProgramListFragment
import com.tortaren.www.chinavoice.widget.MyViewPager
import java.lang.reflect.Field
import org.jetbrains.anko.support.v4.find
import www.crionline.cn.library.adapter.AppFragmentAdapter
import www.crionline.cn.library.mvp.ui.fragment.CriFragment

/**
 * Tabs switching between [ListenFragment] and [ProgramListFragment]
 */
class PastFragment : CriFragment() {

    companion object {

        fun getFragmentInstance(): PastFragment = PastFragment()
    }

    override val fragmentTag: String = "PastFragment"

    override fun designUiWithXml(): Int = R.layout.fragment_past

    private val mChannelNames: MutableList<String> by lazy { arrayListOf<String>() }
    private val mChannelFragments: MutableList<Fragment> by lazy { arrayListOf<Fragment>() }
    /**
     * Resolved on first use, so it can only be read once the fragment's view exists.
     */
    val mViewPage: MyViewPager by lazy { find<MyViewPager>(R.id.past_viewPage) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Make Fragment to Fragment-List
        mChannelFragments.clear()
        mChannelNames.clear()
        mChannelFragments.add(ListenFragment.fragmentInstance)
        // Page order must match the title order below, because the adapter pairs them by index.
        mChannelFragments.add(ProgramListFragment.getFragmentInstance())
        mChannelNames.add("现在收听")
        mChannelNames.add("全部节目")
        //attach the page adapter with the child fragment manager
        mViewPage.adapter = AppFragmentAdapter(mChannelNames, mChannelFragments, childFragmentManager)
        //associate ViewPage and TableLayout
        val tabLayout = find<TabLayout>(R.id.past_tab)
        // setupWithViewPager builds the tabs from the pager's adapter, so the adapter must be
        // assigned before this call.
        tabLayout.setupWithViewPager(find<MyViewPager>(R.id.past_viewPage))
        //set padding of tabs
        find<TabLayout>(R.id.past_tab).post { setIndicator(find<TabLayout>(R.id.past_tab), 25f, 25f) }
        //set the fragment will be shown on the screen at the same time
        mViewPage.offscreenPageLimit = 2
        //to cancel sliding to left or right forever
        mViewPage.setScanScroll(false)
    }

    /*
   * make the tabItems fill the tab with the params "leftDip" and "rightDip"
    * */
    private fun setIndicator(tabs: TabLayout, leftDip: Float, rightDip: Float) {
        val tabLayoutClass: Class<*> = tabs.javaClass

        var tabStrip: Field? = null
        try {
            // Relies on the runtime TabLayout class itself declaring a private field named
            // slidingTabIndicator (mTabStrip before support 28); getDeclaredField does not search superclasses.
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator")!!
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
        tabStrip!!.isAccessible = true
        var llTab: LinearLayout? = null
        try {
            llTab = tabStrip.get(tabs) as LinearLayout
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        // Converts dp to px with the system display metrics, so 25dp at density 2.0 gives 50px;
        // toInt() truncates any fraction.
        val left = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().displayMetrics).toInt()
        val right = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().displayMetrics).toInt()
        val childCount = llTab!!.childCount
        for (i in 0 until childCount) {
            val child = llTab.getChildAt(i)
            // Padding is cleared so only the margins set here control the spacing between tabs.
            child.setPadding(0, 0, 0, 0)
            // Zero width with weight 1 makes every tab take an equal share of the strip, and the
            // margins below inset each one.
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            params.leftMargin = left
            params.rightMargin = right
            child.layoutParams = params
            child.invalidate()
        }
    }
}
