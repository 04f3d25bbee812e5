/*
 * Supplies the pages of a ViewPager by asking a TabViewPager for each page's fragment, the page
 * count, titles and item positions. It also caches each live page fragment by position so callers
 * can reach it. A fragment goes into the cache when the pager instantiates it and leaves when the
 * pager destroys it. Only the current page's fragment is resumed.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.tabviewpager

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment

class TabViewPagerAdapter(
    fragmentManager: FragmentManager,
    private val tabViewPager: TabViewPager)
    : FragmentStatePagerAdapter(
    fragmentManager,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {

    private val pageFragments = SparseArray<Fragment>()

    override fun getItem(position: Int): Fragment {
        // The pager needs a page for every position up to the page count.
        val fragment = tabViewPager.prepareFragmentPage(position)!!
        if (fragment is ECFragment) {
            // ECFragment pages are flagged as sub-fragments before the pager adds them.
            fragment.setIsSubFragment(true)
        }
        return fragment
    }

    override fun getCount(): Int {
        return tabViewPager.prepareFragmentPageCount()
    }

    override fun getItemPosition(item: Any): Int {
        return tabViewPager.getItemPosition(item)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabViewPager.prepareFragmentPageTitle(position)
    }

    /**
     * The page fragment the pager currently holds at [position], or null when there is none.
     */
    fun getFragment(position: Int): Fragment? = pageFragments.get(position)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position).also {
            // Caches whatever the base adapter returns, whether newly created or restored, so
            // getFragment can find it by position.
            pageFragments.put(position, it as Fragment)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // Removed before the base class destroys the item, so getFragment never returns a page the
        // pager has dropped.
        pageFragments.remove(position)
        super.destroyItem(container, position, item)
    }
}
