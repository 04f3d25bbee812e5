package com.yahoo.mobile.client.android.ecshopping.ui.activity

import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.tabbar.ShpMainTab
import com.yahoo.mobile.client.android.ecshopping.ui.ShpBottomNavigationView
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.ShpDiscoveryStreamFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Shopping shell and its tabs, as the user reaches them: the program starts from the launcher,
 * the user switches to Shopping (the Auction tab bar's switch item, the sheet's Shopping row), then
 * takes a tab. Shopping's servers are answered by the local stand-in with this test's data.
 */
@RunWith(RobolectricTestRunner::class)
class ECShoppingActivityTest {

    /** S01: the Shopping shell starts and shows its tab bar. */
    @Test
    fun shellStartsWithItsTabBar() {
        val activity = AucProgram.switchToShopping(AucProgram.start())

        // The tab bar holds the five main tabs and opens on the first, the discovery stream.
        val tabBar = activity.findViewById<ShpBottomNavigationView>(R.id.bottom_nav_view)!!
        assertEquals(ShpMainTab.entries.map { it.menuItemId }, (0 until tabBar.menu.size()).map { tabBar.menu.getItem(it).itemId })
        assertEquals(ShpMainTab.DiscoveryStream.menuItemId, tabBar.selectedItemId)
        assertTrue(activity.navigationController.topFragment is ShpDiscoveryStreamFragment)
    }

    /** S02: the home discovery stream shows its category tabs and its modules (the mega stream's products). */
    @Test
    fun homeStreamShowsItsModules() {
        val activity = AucProgram.switchToShopping(AucProgram.start())

        val shows = AucProgram.waitFor { AucProgram.visibleTexts(activity).containsAll(listOf("Outdoor", "Linen summer shirt")) }
        assertTrue(outside.requests.toString(), outside.requests.any { it == "POST graphql.ec.yahoo.com/app/sas/v1/dsCategoryTabFilter" })
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET prism.ec.yahoo.com/api/prism/v3/megaStream?property=shopping&stream=ga") })
        assertTrue(AucProgram.visibleTexts(activity).toString(), shows)
    }

    companion object {
        private lateinit var outside: LocalOutsideServices

        /** Shopping's answers: this test's data first, then an empty answer for the other modules. */
        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
            outside.route("graphql.ec.yahoo.com", "/app/sas/v1/dsCategoryTabFilter") {
                """{"data":{"dsCategoryTabFilter":{"tabFilterItems":[{"tabName":"Outdoor","tabId":"7","categoryIds":"5000"}]}}}"""
            }
            outside.route("prism.ec.yahoo.com", "/api/prism/v3/megaStream") {
                """{"_req":"r1","stream":[{"type":"ecItem","ecItem":{"productId":"p100200300","title":"Linen summer shirt","price":"890","property":"5"}}]}"""
            }
            for ((host, path) in listOf("graphql.ec.yahoo.com" to "/app/sas/", "prism.ec.yahoo.com" to "/api/prism/", "rushbuy.buy.yahoo.com" to "/", "tw.mapi.shp.yahoo.com" to "/")) {
                outside.route(host, path) { "{}" }
            }
        }
    }
}
