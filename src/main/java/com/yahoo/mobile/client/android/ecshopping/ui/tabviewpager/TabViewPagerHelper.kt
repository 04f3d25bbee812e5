/*
 * Connects a fragment's toolbar, collapsing toolbar, ViewPager and TabLayout, which it finds in
 * that fragment's view. The fragment must itself be the TabViewPager, which supplies the pages and
 * receives the paging and tab callbacks. The constructor builds the adapter on the fragment's
 * child fragment manager and hooks into two lifecycles. Each created view runs onViewCreated,
 * which looks up the views and applies a pending default tab. Fragment start and stop attach and
 * detach the listeners. Hidden-state changes and search actions are passed on to the page
 * fragments the adapter has cached.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.tabviewpager

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.controller.impl.findDrawerController
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

import java.security.InvalidParameterException

class TabViewPagerHelper(
    private val fragment: ECFragment,
    private val isHandleHiddenChangeManually: Boolean = false) {

    /**
     * The value is stored even when no TabLayout exists yet; initTabLayout applies it once the
     * layout is found.
     */
    var tabMode = TabLayout.MODE_FIXED
        set(mode) {
            field = mode
            tabLayout?.tabMode = mode
        }

    /**
     * Pending tab to select, applied once in onViewCreated and then cleared.
     */
    private var defaultTabIndex: Int? = null

    private val tabViewPager: TabViewPager

    private val pagerAdapter: TabViewPagerAdapter

    private var tabLayout: TabLayout? = null

    private var viewPager: ViewPager? = null

    private val onPageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {
            tabViewPager.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            tabViewPager.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            tabViewPager.onPageSelected(position)
        }
    }

    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {

        override fun onTabReselected(tab: TabLayout.Tab) {
            tabViewPager.onTabReselected(tab)
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            tabViewPager.onTabSelected(tab)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            tabViewPager.onTabUnselected(tab)
        }
    }

    /**
     * Without a pager the lookup uses -1, which finds nothing and gives null.
     */
    val currentFragment: Fragment?
        get() = pagerAdapter.getFragment(viewPager?.currentItem ?: -1)

    val currentTab: Int
        get() = viewPager?.currentItem ?: -1

    /**
     * Negative values clear the pending tab: setting -3 stores null, and the getter then returns
     * -1.
     */
    var defaultTab: Int
        get() = defaultTabIndex ?: -1
        set(value) {
            defaultTabIndex = when {
                value >= 0 -> value
                else -> null
            }
        }

    init {
        if (fragment is TabViewPager) {
            tabViewPager = fragment
        } else {
            throw InvalidParameterException("Fragment should implement TabViewPager")
        }
        pagerAdapter =
            TabViewPagerAdapter(
                fragment.childFragmentManager, tabViewPager
            )

        // Observing the view lifecycle owner reruns onViewCreated for every new view the fragment
        // creates, not just the first.
        fragment.viewLifecycleOwnerLiveData.observe(fragment) {
            it.lifecycle.addObserver(object : DefaultLifecycleObserver {

                override fun onCreate(owner: LifecycleOwner) = onViewCreated()
            })
        }

        // Listeners are attached only between start and stop, so callbacks reach the TabViewPager
        // only while the fragment is started.
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {

            override fun onStart(owner: LifecycleOwner) = onFragmentStart()

            override fun onStop(owner: LifecycleOwner) = onFragmentStop()
        })
    }

    fun getFragment(pos: Int): Fragment? {
        return pagerAdapter.getFragment(pos)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setTabEnable(isEnable: Boolean) {
        if (tabLayout != null) {
            val children = tabLayout!!.touchables
            for (child in children) {
                // Returning true consumes every touch, so disabled tabs ignore taps; at 0.5 alpha
                // they also look dimmed.
                child.setOnTouchListener { _, _ -> !isEnable }
                child.alpha = if (isEnable) 1f else 0.5f
            }
        }
        if (viewPager != null) {
            // The same consuming listener on the pager blocks swiping while tabs are disabled.
            viewPager!!.setOnTouchListener { _, _ -> !isEnable }
        }
    }

    fun getTabViewFromPosition(position: Int): View? {
        return tabLayout?.getTabAt(position)?.view
    }

    fun notifyTabPagerDataSetChanged() {
        pagerAdapter.notifyDataSetChanged()
    }

    fun setCurrentTab(index: Int) {
        viewPager?.currentItem = index
    }

    fun setCurrentTab(index: Int, isAnimated: Boolean) {
        viewPager?.setCurrentItem(index, isAnimated)
    }

    fun setTabIndicatorFullWidth(isIndicatorFullWidth: Boolean) {
        tabLayout?.setTabIndicatorFullWidth(isIndicatorFullWidth)
    }

    fun setTabVisible(visible: Boolean) {
        tabLayout?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun initCollapsingToolbarLayout(rootView: View) {
        rootView.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)?.run {
            isTitleEnabled = false
            setStatusBarScrimResource(
                context.getStyledAttrs().getColorRes(R.attr.shpHeaderBackground)
            )
        }
    }

    private fun initTabLayout(rootView: View) {
        rootView.findViewById<TabLayout>(R.id.tab_layout)?.apply {
            this@TabViewPagerHelper.tabLayout = this
            tabMode = this@TabViewPagerHelper.tabMode
            // This relies on initViewPager having run first; otherwise viewPager is still null and
            // the tabs get no pager.
            setupWithViewPager(this@TabViewPagerHelper.viewPager)
        }
    }

    private fun initToolbar(rootView: View) {
        rootView.findViewById<Toolbar>(R.id.toolbar)?.run {
            title = fragment.toolbarTitle

            // Without a tab fragment the back icon is shown
            val isFragmentStackExisted = fragment.getTabFragmentOrNull()?.canPopFragment() != false
            if (!isFragmentStackExisted) {
                setNavigationIcon(R.drawable.shp_ic_hamburger_daynight)
                // The hamburger toggles the activity's drawer, if it has a drawer controller.
                setNavigationOnClickListener {
                    fragment.activity
                        ?.findDrawerController()
                        ?.toggleDrawerLayout()
                }
            } else {
                setNavigationIcon(R.drawable.shp_ic_back_daynight)
                setNavigationOnClickListener {
                    fragment.activity?.onBackPressed()
                }
            }
        }
    }

    private fun initViewPager(rootView: View) {
        rootView.findViewById<ViewPager>(R.id.view_pager)?.run {
            viewPager = this
            adapter = pagerAdapter
        }
    }

    private fun onFragmentStart() {
        viewPager?.addOnPageChangeListener(onPageChangeListener)
        tabLayout?.addOnTabSelectedListener(onTabSelectedListener)
    }

    private fun onFragmentStop() {
        tabLayout?.removeOnTabSelectedListener(onTabSelectedListener)
        viewPager?.removeOnPageChangeListener(onPageChangeListener)
    }

    internal fun onViewCreated() {
        val rootView = fragment.view
            ?: throw IllegalStateException("Can't access the view of fragment. Please return a view at onCreateView()")
        initCollapsingToolbarLayout(rootView)
        initToolbar(rootView)
        // The pager is set up before the tab layout, which links to it.
        initViewPager(rootView)
        initTabLayout(rootView)
        defaultTabIndex?.let {
            // Applied after the adapter is attached, then cleared, so a later recreated view keeps
            // the pager's own position.
            setCurrentTab(maxOf(it, 0))
            defaultTabIndex = null
        }
    }

    fun onHiddenChanged(hidden: Boolean) {
        if (viewPager == null) {
            return
        }
        if (tabLayout == null) {
            return
        }
        // Positions the pager has not instantiated have no cached fragment and are skipped.
        for (i in 0 until pagerAdapter.count) {
            pagerAdapter.getFragment(i)?.run {
                // When isHandleHiddenChangeManually is true, the hidden change is not forwarded to
                // the pages.
                if (!isHandleHiddenChangeManually) {
                    onHiddenChanged(hidden)
                }
                // Only the current page can show its menu, and only while not hidden. With hidden
                // false, current item 1 and three cached pages, page 1 gets true and pages 0 and 2
                // get false.
                if (i == viewPager!!.currentItem) {
                    if (!hidden) {
                        //if this fragment is visible, only set the menu visibility of current item to true
                        setMenuVisibility(true)
                    } else {
                        setMenuVisibility(false)
                    }
                } else {
                    setMenuVisibility(false)
                }
            }
        }
    }

    fun onUserSearchingAction(isSearching: Boolean) {
        if (viewPager == null) {
            return
        }
        if (tabLayout == null) {
            return
        }
        for (i in 0 until pagerAdapter.count) {
            val fragment = pagerAdapter.getFragment(i)
            (fragment as? ECFragment)?.run {
                onUserSearchingAction(isSearching)
            }
        }
    }
}
