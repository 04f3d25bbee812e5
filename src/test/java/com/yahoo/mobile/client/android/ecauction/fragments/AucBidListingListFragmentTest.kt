package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Activity
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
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
 * Track my bids: a signed-in user taps the My Account tab, then its bidded listings row; the
 * bidding tab asks the auction API (Capybara) for the user's bid records and lists them with their
 * current prices.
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
        // The row lies below the account's header: the user swipes the page up until it shows.
        check(AucProgram.waitFor { bidded in AucProgram.shownTexts(activity) || swipeUpMyAccount(activity) }) {
            "no bidded listings row; top: ${activity.navigationController.topFragment}: ${AucProgram.shownTexts(activity)}"
        }
        AucProgram.tap(activity, bidded)

        // The record's current price 1200 shows as a currency amount in its price line.
        val price = activity.getString(R.string.auc_bidded_listing_price, "\$1,200")
        val shown = AucProgram.waitFor { AucProgram.shownTexts(activity).containsAll(listOf("Film camera body", price)) }
        assertTrue("top: ${activity.navigationController.topFragment}", activity.navigationController.topFragment is AucBiddedListingMainFragment)
        assertTrue(outside.requests.toString(), outside.requests.any { "/api/item/v1/bid/biddingListings?" in it && "biddingStatus=" in it })
        assertTrue(AucProgram.shownTexts(activity).toString(), shown)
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

/**
 * The user swipes My Account's shown function list up (the account's header above it scrolls away
 * first); false, so that a wait for a row goes on swiping.
 */
internal fun swipeUpMyAccount(activity: ECAuctionActivity): Boolean {
    val account = activity.navigationController.topFragment as? AucMyAccountFragment ?: return false
    account.childFragmentManager.fragments.filterIsInstance<AucMyAuctionManagementFragment>()
        .firstNotNullOfOrNull { page -> page.view?.findViewById<RecyclerView>(R.id.rv_management_functions)?.takeIf { it.isShown && it.childCount > 0 } }
        ?.let { swipeUp(activity, it) }
    return false
}

/** The user puts a finger near the top of [view] and drags it up by a fifth of the window. */
internal fun swipeUp(activity: Activity, view: View) {
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    val x = at[0] + view.width / 2f
    val y = at[1] + 20f
    val distance = activity.window.decorView.height / 5f
    val down = SystemClock.uptimeMillis()
    fun send(action: Int, step: Int) {
        val event = MotionEvent.obtain(down, down + step * 50L, action, x, y - distance * step / 4, 0)
        activity.dispatchTouchEvent(event)
        event.recycle()
    }
    send(MotionEvent.ACTION_DOWN, 0)
    (1..4).forEach { send(MotionEvent.ACTION_MOVE, it) }
    send(MotionEvent.ACTION_UP, 4)
}
