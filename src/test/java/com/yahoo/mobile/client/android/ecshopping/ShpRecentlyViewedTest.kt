/*
 * Tests the recently viewed flow from the program's start. The test routes browsing history on the
 * app's own prism host, starts the program, signs a user in and switches to Shopping. It then
 * clicks the footprints item and checks the shown title, the top fragment and the exact history
 * request.
 */
package com.yahoo.mobile.client.android.ecshopping

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMyFootPrintsFragment
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Shopping's recently viewed products, from the program's start as the property switch opens Shopping. */
@RunWith(RobolectricTestRunner::class)
class ShpRecentlyViewedTest {

    /**
     * Recently viewed: the home toolbar's footprints item opens the footprints page on its
     * recently viewed tab, which lists the products the user viewed, as the browsing-history
     * service holds them for the signed-in user.
     */
    @Test
    fun footprintsListTheViewedProducts() {
        // The host comes from ShpEndpointManager, so the route and the final request check follow
        // the app's configured base URL.
        val prism = Uri.parse(ShpEndpointManager.prismBaseUrl).host!!
        outside.route(prism, "/api/prism/v2/browsingHistory") {
            """{"hit_count":1,"items":[{"productId":"1234567","title":"Enamel skillet 26 cm with lid","price":"1590",
               "image":"https://img.example/skillet.jpg","property":"5","itemUrl":"https://tw.buy.yahoo.com/gdsale/gdsale.asp?gdid=1234567"}]}"""
        }
        val auction = AucProgram.start()
        SignedInUser.signIn(outside, auction)
        val shopping = AucProgram.switchToShopping(auction)

        // The footprints item may not be shown at first, so the test waits for a shown view with
        // that id before clicking the first such view.
        check(AucProgram.waitFor { allViews(shopping.window.decorView).any { it.id == R.id.menu_footprints && it.isShown } })
        check(allViews(shopping.window.decorView).first { it.id == R.id.menu_footprints && it.isShown }.performClick())

        val shows = AucProgram.waitFor { "Enamel skillet 26 cm with lid" in AucProgram.shownTexts(shopping) }
        assertTrue(AucProgram.shownTexts(shopping).toString(), shows)
        assertTrue(shopping.navigationController.topFragment is ShpMyFootPrintsFragment)
        // The request must match exactly, query included: offset 0 and limit 30 are the first page
        // asked for.
        assertTrue(outside.requests.toString(), outside.requests.any { it == "GET $prism/api/prism/v2/browsingHistory?property=shopping&shpIncludeComboPack=1&offset=0&limit=30" })
    }

    /**
     * Lists the view and all its descendants depth-first, parent before children, hidden views
     * included.
     */
    private fun allViews(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { allViews(group.getChildAt(it)) } } ?: emptyList())

    companion object {
        private lateinit var outside: LocalOutsideServices

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
