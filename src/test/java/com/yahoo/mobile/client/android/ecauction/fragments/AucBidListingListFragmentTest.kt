package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.view.View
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
 * A09 track my bids: a signed-in user taps the My Account tab, then its bidded listings row; the
 * bidding tab asks the auction API (Capybara) for the user's bid records and lists them.
 */
@RunWith(RobolectricTestRunner::class)
class AucBidListingListFragmentTest {

    @Test
    fun listsMyBidRecords() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        outside.route(capybara.host!!, capybara.path!!.trimEnd('/') + "/api/item/v1/bid/biddingListings") {
            """{"resultsTotal":1,"nextOffset":null,"items":[{"id":"100200300","title":"Film camera body",
                "seller":{"ecid":"Y0000000099"},"images":[],
                "bid":{"price":{"current":"1200","minimum":"1200","increment":"50"},"quantity":1,"bidTimes":3,
                "endDateTime":"2030-01-01T00:00:00Z","highestBidders":[{"ecid":"Y0000000001"}]}}]}"""
        }
        val activity = AucProgram.start()
        SignedInUser.signIn(outside, activity)

        activity.findViewById<View>(R.id.tab_my_account).performClick()
        val bidded = activity.getString(R.string.auc_myauction_management_bidded_listing)
        var row: View? = null
        check(AucProgram.waitFor {
            val list = (activity.navigationController.topFragment as? AucMyAccountFragment)?.childFragmentManager?.fragments
                ?.filterIsInstance<AucMyAuctionManagementFragment>()?.firstNotNullOfOrNull { page ->
                    page.view?.takeIf { it.isShown }?.findViewById<RecyclerView>(R.id.rv_management_functions)
                }
            row = list?.let { (0 until it.childCount).map(it::getChildAt).firstOrNull { bidded in AucProgram.texts(it) } }
            row != null
        }) { "no bidded listings row; top: ${activity.navigationController.topFragment}" }
        row!!.performClick()

        val shown = AucProgram.waitFor { "Film camera body" in AucProgram.visibleTexts(activity) }
        assertTrue("top: ${activity.navigationController.topFragment}", activity.navigationController.topFragment is AucBiddedListingMainFragment)
        assertTrue(outside.requests.toString(), outside.requests.any { "/api/item/v1/bid/biddingListings?" in it && "biddingStatus=" in it })
        assertTrue(AucProgram.visibleTexts(activity).toString(), shown)
    }

    companion object {
        private lateinit var outside: LocalOutsideServices

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
