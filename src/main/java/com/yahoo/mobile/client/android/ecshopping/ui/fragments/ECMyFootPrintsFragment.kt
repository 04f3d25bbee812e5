/*
 * Hosts three tabbed pages in a tab view pager: wish list, favorite stores and recently browsed.
 * It opens on the tab index passed to newInstance. The index is kept in the arguments and
 * rewritten on every page change, so it always tracks the last selected tab. Child pages talk to
 * this parent through fragment results on the child fragment manager: the parent posts the
 * collapsing offset under one request key whenever the app bar moves, and it listens on another
 * key for a boolean that enables or disables the tabs. The FOOTPRINT_ constants are also the tab
 * positions, so their values must stay 0 to 2 in page order.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.IntDef
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.RecentBrowsedFragment
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.WishListFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import kotlin.annotation.AnnotationRetention

class ECMyFootPrintsFragment : ECTabViewPagerFragment() {

    companion object {

        private const val ARG_MODE_INDEX = "modeIndex"

        // 各頁面高度有區分，父容器需要提供位移 offset 的 request key 供各頁面監聽
        const val FOOTPRINT_COLLAPSING_LAYOUT_REQUEST_KEY =
            "arg_collapsing_layout_request_key"

        // 位移量的 bundle key
        const val FOOTPRINT_COLLAPSING_LAYOUT_OFFSET = "arg_collapsing_layout_offset"

        // 各頁面有區分是否需要開關 TabLayout 的功能，父容器需要提供開關的 request key 讓各頁面監控
        const val FOOTPRINT_TAB_LAYOUT_REQUEST_KEY = "arg_tab_layout_request_key"
        const val FOOTPRINT_TAB_LAYOUT_ENABLE = "arg_tab_layout_enable"

        fun newInstance(@FootPrintMode modeIndex: Int): ECMyFootPrintsFragment {
            val fragment = ECMyFootPrintsFragment()
            fragment.arguments = bundleOf(
                ARG_MODE_INDEX to modeIndex
            )
            return fragment
        }

        const val FOOTPRINT_WISHLIST = 0
        const val FOOTPRINT_FAVORITE_STORE = 1
        const val FOOTPRINT_RECENT_BROWSER = 2
    }

    @IntDef(FOOTPRINT_WISHLIST, FOOTPRINT_FAVORITE_STORE, FOOTPRINT_RECENT_BROWSER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class FootPrintMode

    /**
     * An unknown index yields null, which leaves that tab without a title.
     */
    private fun getSubTitle(@FootPrintMode modeIndex: Int): String? {
        return when (modeIndex) {
            FOOTPRINT_WISHLIST -> resources.getString(R.string.shp_wishlist)
            FOOTPRINT_FAVORITE_STORE -> resources.getString(R.string.shp_favorite_stores)
            FOOTPRINT_RECENT_BROWSER -> resources.getString(R.string.shp_recent_browsed)
            else -> null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = getString(R.string.shp_my_footprints)
        toolbarTitle = title
        // To set default selected tab
        if (arguments != null) {
            // If the key is missing, the fragment falls back to the wish list tab at index 0.
            setDefaultTab(requireArguments().getInt(ARG_MODE_INDEX, 0))
        }

        // 設定是否需要切換 TabLayout 的 listener
        childFragmentManager.setFragmentResultListener(
            FOOTPRINT_TAB_LAYOUT_REQUEST_KEY,
            this
        ) { _: String, result: Bundle ->
            setTabEnable(result.getBoolean(FOOTPRINT_TAB_LAYOUT_ENABLE, true))
        }
    }

    override fun onPageSelected(position: Int) {
        if (arguments != null) {
            // Saving the position lets a recreated fragment reopen on the last tab shown; for
            // example, switching to position 2 later restores the recently browsed tab.
            requireArguments().putInt(ARG_MODE_INDEX, position)
        }

        (currentFragment as? ECSuperFragment)?.let {
            // Each page change logs the screen of the newly shown page, but only if that page is
            // an ECSuperFragment.
            it.performLogScreen("onPageSelected")
        }

    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 發送 AppBarLayout 位移量給所有頁面
        binding.appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            childFragmentManager.setFragmentResult(
                FOOTPRINT_COLLAPSING_LAYOUT_REQUEST_KEY, bundleOf(
                    FOOTPRINT_COLLAPSING_LAYOUT_OFFSET to binding.toolbar.height + verticalOffset
                )
            )
        })
    }

    override fun prepareFragmentPageCount(): Int {
        // This count must match the three positions that prepareFragmentPage handles, because it
        // throws for any other position.
        return 3
    }


    override fun prepareFragmentPageTitle(position: Int): CharSequence? {
        return getSubTitle(position)
    }

    override fun prepareFragmentPage(position: Int): Fragment {
        return when (position) {
            FOOTPRINT_WISHLIST -> {
                WishListFragment.newInstance()
            }

            FOOTPRINT_FAVORITE_STORE -> {
                ECFavoriteStoreListFragment.newInstance()
            }

            FOOTPRINT_RECENT_BROWSER -> {
                RecentBrowsedFragment.newInstance()
            }
            else -> throw IllegalStateException("Can't create fragment for position $position")
        }
    }

    /**
     * Tapping the already selected tab again scrolls the current page to the top.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        (currentFragment as? ECSuperFragment)?.scrollToTop()
    }
}
