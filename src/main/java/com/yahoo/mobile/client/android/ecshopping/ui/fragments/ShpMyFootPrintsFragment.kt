/*
 * Tab pager screen with three tabs in a fixed order: wish list, favorite brands and recently
 * browsed. onCreate adds the tabs, picks the starting tab from "mode_index" and listens for child
 * results that enable or disable the tab strip. The selected page is written back to the same
 * argument key. onViewCreated sends the app bar's visible offset to the child fragments as a
 * fragment result.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.annotation.IntDef
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.myfavstore.ShpFavoriteBrandListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.ShpRecentBrowsedFragment
import com.yahoo.mobile.client.android.ecshopping.ui.wishlist.ShpWishListFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@StabilityInferred(parameters = 1)
class ShpMyFootPrintsFragment : ShpTabViewPagerFragment() {

    companion object {
        /**
         * These values equal the tab positions in addTabList, so a mode doubles as the tab index.
         */
        const val FOOTPRINT_WISHLIST = 0
        const val FOOTPRINT_FAVORITE_STORE = 1
        const val FOOTPRINT_RECENT_BROWSER = 2
        const val FOOTPRINT_COLLAPSING_LAYOUT_REQUEST_KEY = "arg_collapsing_layout_request_key"
        const val FOOTPRINT_COLLAPSING_LAYOUT_OFFSET = "arg_collapsing_layout_offset"
        const val FOOTPRINT_TAB_LAYOUT_REQUEST_KEY = "arg_tab_layout_request_key"
        const val FOOTPRINT_TAB_LAYOUT_ENABLE = "arg_tab_layout_enable"

        fun newInstance(@FootPrintMode footprintMode: Int): ShpMyFootPrintsFragment {
            return ShpMyFootPrintsFragment().apply {
                arguments = bundleOf("mode_index" to footprintMode)
            }
        }
    }

    /**
     * mapOf keeps insertion order, which sets the tab order; each read builds new child fragments,
     * and onCreate reads it once.
     */
    private val addTabList: Map<String, ShpFragment>
        get() = mapOf(
            string(R.string.shp_wishlist) to ShpWishListFragment.newInstance(),
            string(R.string.shp_favorite_brands) to ShpFavoriteBrandListFragment.newInstance(),
            string(R.string.shp_recent_browsed) to ShpRecentBrowsedFragment.newInstance()
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = getString(R.string.shp_my_footprints)
        addTabs(addTabList)
        // Without arguments the default tab is left unchanged; a missing key makes getInt return
        // 0, the wish list.
        arguments?.let { setDefaultTab(it.getInt("mode_index")) }
        // Children send a result under this key to toggle the tab strip; a missing boolean
        // defaults to true, which enables it.
        childFragmentManager.setFragmentResultListener(
            FOOTPRINT_TAB_LAYOUT_REQUEST_KEY,
            this
        ) { _, bundle ->
            setTabEnable(bundle.getBoolean(FOOTPRINT_TAB_LAYOUT_ENABLE, true))
        }
    }

    override fun onPageSelected(position: Int) {
        // Because the position goes back into the arguments, a recreated fragment's onCreate opens
        // on the tab last viewed.
        arguments?.putInt("mode_index", position)
        (getCurrentFragment() as? ECSuperFragment)?.performLogScreen("onPageSelected")
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // verticalOffset is 0 when the app bar is fully expanded and negative while it collapses;
        // for example, a 56px toolbar with an offset of -20 publishes 36.
        binding.appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            childFragmentManager.setFragmentResult(
                FOOTPRINT_COLLAPSING_LAYOUT_REQUEST_KEY,
                bundleOf(FOOTPRINT_COLLAPSING_LAYOUT_OFFSET to binding.toolbar.height + verticalOffset)
            )
        })
    }

    /**
     * Reselecting the current tab scrolls its content to the top when that fragment is an
     * ECSuperFragment.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        (getCurrentFragment() as? ECSuperFragment)?.scrollToTop()
    }

    /**
     * SOURCE retention means lint checks newInstance's argument against these three values, with
     * no effect at runtime.
     */
    @IntDef(FOOTPRINT_WISHLIST, FOOTPRINT_FAVORITE_STORE, FOOTPRINT_RECENT_BROWSER)
    @Retention(AnnotationRetention.SOURCE)
    annotation class FootPrintMode
}
