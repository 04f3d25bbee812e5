/*
 * Walks a signed-in seller from the My Account tab, through its seller tab, to the posted listings
 * screen, with each Capybara request answered by a route on the shared outside services. The
 * routes are registered before the app starts, so every request made after the start finds them.
 * The private await helper polls a probe and returns its first non-null result, and later steps
 * build on what earlier steps returned. The class-level setup has to run first, because it sets
 * the companion's outside, which the test and await both read.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Manage my shop: a signed-in seller taps the My Account tab, then its seller page, and sees
 * the seller functions; tapping "posted listings" checks the seller permission at Capybara and
 * opens the posted-items screen, which lists the seller's listings from Capybara. The row shows its
 * red dot until the seller first opens it.
 */
@RunWith(RobolectricTestRunner::class)
class AucMyAuctionManagementFragmentTest {

    @Test
    fun sellerPageOpensThePostedListings() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        // Trimming the trailing slash keeps the route paths free of a double slash; a base path of
        // "/" becomes empty, so the routes start with "/api/...".
        val api = capybara.path!!.trimEnd('/')
        outside.route(capybara.host!!, "$api/api/account/v1/bid/user/@me/permissions") { "{}" }
        outside.route(capybara.host!!, "$api/api/item/v2/bid/listings") {
            """{"resultsTotal":1,"items":[{"id":"e2000000001","title":"Hasselblad 500C/M body","status":"shelve","type":"basic",
               "category":{"id":"23"},"price":{"currency":"TWD","selling":"42000","original":"42000","isMultiplePrice":false},
               "quantity":{"stock":1,"sold":0},"isApplyShippingRule":false,"images":[],"listing":{}}]}"""
        }
        val activity = AucProgram.start()
        // Signs in with a seller name and id passed explicitly.
        SignedInUser.signIn(outside, activity, "seller01", "Y0000000077")

        // My Account tab, then its seller tab.
        activity.findViewById<View>(R.id.tab_my_account).performClick()
        val account = await("my account") { activity.navigationController.topFragment as? AucMyAccountFragment }
        val seller = activity.getString(R.string.auc_myauction_management_seller)
        // takeIf turns the membership test into the label or null, so await keeps polling until
        // the seller tab's text shows.
        await("my account's seller tab") { seller.takeIf { it in AucProgram.shownTexts(activity) } }
        AucProgram.tap(activity, seller)

        val postedListings = activity.getString(R.string.auc_myauction_posted_listings_and_value_added_ad)
        // The user scrolls the seller page's functions until the row shows.
        await("posted listings row") {
            // When the row is not shown yet, every shown functions list scrolls by half its height
            // and the block returns null, so the next poll looks again; for an 800 px list that is
            // 400 px per poll.
            postedListings.takeIf { it in AucProgram.shownTexts(activity) } ?: run {
                account.childFragmentManager.fragments.filterIsInstance<AucMyAuctionManagementFragment>()
                    .mapNotNull { page -> page.view?.findViewById<RecyclerView>(R.id.rv_management_functions)?.takeIf { it.isShown } }
                    .forEach { it.scrollBy(0, it.height / 2) }
                null
            }
        }
        // A seller who has never opened the posted listings sees the row's red dot.
        val postedListingsRow = account.childFragmentManager.fragments.filterIsInstance<AucMyAuctionManagementFragment>()
            .mapNotNull { page -> page.view?.findViewById<RecyclerView>(R.id.rv_management_functions)?.takeIf { it.isShown } }
            .flatMap { it.children }
            .first { row -> ArrayList<View>().also { row.findViewsWithText(it, postedListings, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        // Checked before the tap, because the dot stays only until the seller first opens the row.
        assertTrue(postedListingsRow.findViewById<View>(R.id.tv_my_auction_manage_function_notification).isShown)
        AucProgram.tap(activity, postedListings)

        val posted = await("posted listings screen") { activity.navigationController.topFragment as? AucPostedItemListFragmentV2 }
        await("posted listing shown") { AucProgram.shownTexts(activity).firstOrNull { "Hasselblad 500C/M body" in it } }
        assertTrue(posted.isResumed)
        assertTrue(outside.requests.toString(), outside.requests.any { "/api/account/v1/bid/user/@me/permissions" in it })
        // The "?" requires the listings call to have gone out with a query string.
        assertTrue(outside.requests.toString(), outside.requests.any { "/api/item/v2/bid/listings?" in it })
    }

    /**
     * Polls for up to 20 000 ms. The result of waitFor is ignored, so a timeout shows up only as
     * the AssertionError, which names the step and lists every request made so far.
     */
    private fun <T : Any> await(what: String, probe: () -> T?): T {
        var found: T? = null
        // found is assigned only when the probe gives a non-null value, so it holds that value
        // once waitFor stops.
        AucProgram.waitFor(20_000) { probe()?.also { found = it } != null }
        return found ?: throw AssertionError("no $what; requests: ${outside.requests}")
    }

    companion object {
        /**
         * Set once for the class; reading it before outsideServices runs throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var outside: LocalOutsideServices

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
