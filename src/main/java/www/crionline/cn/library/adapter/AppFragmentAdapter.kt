package www.crionline.cn.library.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class AppFragmentAdapter(private var titles: List<String>? = null
                         , private var fragments: List<Fragment>
                         , fm: FragmentManager?) : FragmentPagerAdapter(fm) {


    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    // The first fragments keep their positions as ids, the tags a restored fragment manager knows
    // them by. A fragment that updates brings in gets an id of its own, above every position, so
    // it is added rather than the old fragment at its position being found again.
    private val mFirstFragments = fragments.toList()

    override fun getItemId(position: Int): Long {
        val mFirstPosition = mFirstFragments.indexOf(fragments[position])
        return if (mFirstPosition >= 0) mFirstPosition.toLong() else fragments[position].hashCode() + (1L shl 32)
    }

    // Every page is instantiated again after a notify; a fragment kept by updates is attached again.
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    override fun getPageTitle(position: Int): CharSequence {
        // Null titles or an empty entry give an empty title.
        if (titles != null) {
            if (titles!![position].isNotEmpty())
                return titles!![position]
        }
        return ""
    }

    fun updates(mNewTitles: List<String>, mFragmentList: List<Fragment>) {
        this.titles = mNewTitles
        this.fragments = mFragmentList
        // Both lists are replaced before the notify, so the pager reads the new count, titles and
        // fragments together.
        notifyDataSetChanged()
    }
}
