package com.yahoo.mobile.client.android.ecshopping.ui.activity

import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.tabbar.ShpMainTab
import com.yahoo.mobile.client.android.ecshopping.ui.ShpBottomNavigationView
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.ShpDiscoveryStreamFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job S01: the user switches from the Auction to Shopping; the Shopping shell starts and shows its tab bar. */
@RunWith(RobolectricTestRunner::class)
class ECShoppingActivityTest {

    @Test
    fun shellStartsWithItsTabBar() {
        val activity = AucProgram.switchToShopping(AucProgram.start())

        // The tab bar holds the five main tabs and opens on the first, the discovery stream.
        val tabBar = activity.findViewById<ShpBottomNavigationView>(R.id.bottom_nav_view)!!
        assertEquals(ShpMainTab.entries.map { it.menuItemId }, (0 until tabBar.menu.size()).map { tabBar.menu.getItem(it).itemId })
        assertEquals(ShpMainTab.DiscoveryStream.menuItemId, tabBar.selectedItemId)
        assertTrue(activity.navigationController.topFragment is ShpDiscoveryStreamFragment)
    }
}
