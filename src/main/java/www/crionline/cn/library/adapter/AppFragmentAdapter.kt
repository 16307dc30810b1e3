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
        // Both lists are replaced before the notify, so the pager reads the new count and titles
        // together.
        notifyDataSetChanged()
    }
}
