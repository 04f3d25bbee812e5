package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.content.DialogInterface
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.fragments.AucBiddingPanelDialogFragment
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.share.ecyql.YQLConfig
import java.net.URLDecoder
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Bid on an item: a signed-in user opens an item link and taps the footer's bid, which opens
 * the bid panel (the listing and its bids from the query client) with the listing, its bid button
 * and a close icon that closes it; then the footer's immediate bid: confirming it posts the bid to
 * MAPI, tells the user it went through (a toast over the page's footer) and reloads the listing.
 */
@RunWith(RobolectricTestRunner::class)
class AucItemPageContainerViewModelV2Test {

    @Test
    fun bidsAtTheBuyNowPriceFromTheItemPage() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        // The base path is trimmed of its trailing slash before joining, so a base path of "/x/"
        // gives "/x/api/item/v1/bid/listings/100000000003" rather than a double slash.
        val listingPath = capybara.path!!.trimEnd('/') + "/api/item/v1/bid/listings/$LISTING"
        outside.route(capybara.host!!, listingPath) { LISTING_JSON }
        val mapi = Uri.parse(AucEndpointManager.getMapiBaseUrl())
        outside.route(mapi.host!!, "/v1/listings/$LISTING/bids") { """{"result":{"message":"success"}}""" }
        val config = YQLConfig.getInstance()
        val bidInfo = config.getCurrentEnvYqlStatements("get_listing_bid_info")
        // The host and path come from the URI configured for the bid-info statement, trimmed of
        // whitespace, so one route serves every query the client sends there.
        val yql = Uri.parse(config.getCurrentEnvUriConfig(bidInfo.uriname).uri.trim())
        outside.routeRequest(yql.host!!, yql.path!!) { request ->
            val q = URLDecoder.decode(request.query.orEmpty().substringAfter("q=").substringBefore('&'), "UTF-8")
            if (q.startsWith(bidInfo.statement)) """{"query":{"count":1,"results":{"result":{"currentPrice":9000,"totalBids":2}}}}"""
            else """{"query":{"count":1,"results":{"result":$PANEL_LISTING}}}"""
        }

        // A controller rather than a started activity keeps the lifecycle in the test's hands for
        // the pause and resume below.
        val program = AucProgram.startController(AucProgram.linkIntent("https://tw.bid.portal.example/item/$LISTING"))
        val activity = program.get()
        SignedInUser.signIn(outside, activity)
        program.pause().resume() // the sign-in page closes
        val footerBid = activity.getString(R.string.auc_product_item_bid)
        check(AucProgram.waitFor { footerBid in AucProgram.shownTexts(activity) }) { "no bid: ${AucProgram.shownTexts(activity)}; requests: ${outside.requests}" }
        AucProgram.tap(activity, footerBid)
        var panel: AucBiddingPanelDialogFragment? = null
        val words = listOf("Nikon FM2 body", activity.getString(R.string.auc_confirm_bidding))
        var shown = emptyList<String>()
        val opened = AucProgram.waitFor {
            // The whole fragment tree is searched, since the panel may sit under a child fragment
            // manager; only a panel whose dialog is showing counts.
            panel = activity.supportFragmentManager.all().filterIsInstance<AucBiddingPanelDialogFragment>().firstOrNull { it.dialog?.isShowing == true }
            shown = panel?.dialog?.window?.let(AucProgram::shownTexts).orEmpty()
            // The panel counts as opened only once both the listing title and the confirm-bid
            // label show in its dialog window.
            shown.containsAll(words)
        }
        assertTrue("shown: $shown; requests: ${outside.requests}", opened)
        val close = panel!!.requireView().findViewById<View>(R.id.iv_bidding_panel_cancel)
        // performClick works even on a view that isn't laid out, so the close icon's visibility
        // and nonzero size are checked first.
        assertTrue("close: ${close.width}x${close.height}", close.isShown && close.width > 0 && close.height > 0)
        close.performClick()
        // The panel is closed only when no panel fragment remains anywhere in the tree, not merely
        // when its dialog is hidden.
        assertTrue(AucProgram.waitFor { activity.supportFragmentManager.all().none { it is AucBiddingPanelDialogFragment } })

        val bid = activity.getString(R.string.auc_product_item_immediate_bid)
        check(AucProgram.waitFor { bid in AucProgram.shownTexts(activity) }) { "no immediate bid: ${AucProgram.shownTexts(activity)}; requests: ${outside.requests}" }
        AucProgram.tap(activity, bid)
        // The immediate bid is expected to open an AlertDialog, taken here as the latest dialog
        // shown.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        val yes = confirm.getButton(DialogInterface.BUTTON_POSITIVE)
        val window = confirm.window!!
        val asked = AucProgram.waitFor { yes.text.toString() in AucProgram.shownTexts(window) }
        assertTrue(AucProgram.shownTexts(window).toString(), asked)
        AucProgram.tap(window.decorView, yes.text.toString())

        // The toast that tells the bid went through lies over the page's footer, in the
        // activity's own window: the user reads the toast, the footer's words under it are hidden.
        val done = activity.getString(R.string.auc_product_item_add_to_cart_successful)
        val told = AucProgram.waitFor { done in AucProgram.shownTexts(activity) }
        assertTrue(AucProgram.shownTexts(activity).toString(), told)
        // Requests are recorded as "METHOD host+path"; this bid post is made against the MAPI
        // host, not Capybara.
        assertTrue(outside.requests.toString(), "POST ${mapi.host}/v1/listings/$LISTING/bids" in outside.requests)
        // After the bid the page reloads the listing.
        assertTrue(outside.requests.toString(), AucProgram.waitFor { outside.requests.count { it.startsWith("GET ${capybara.host}$listingPath?") } == 2 })
    }

    /**
     * Flattens the fragment tree depth-first, each fragment before its children.
     */
    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    companion object {
        private const val LISTING = "100000000003"
        /**
         * In the bid prices, the minimum of 9100 is the current 9000 plus the increment of 100,
         * and the end time lies far ahead, so the listing is still open for bids.
         */
        private const val LISTING_JSON = """{"id":"$LISTING","url":"https://tw.bid.portal.example/item/$LISTING","title":"Nikon FM2 body",
            "status":"shelve","type":"bid","viewer":"stranger","category":{"id":"2300012"},
            "seller":{"ecid":"Y1234567890","storeName":"Camera attic"},
            "price":{"currency":"TWD","selling":"9000","isMultiplePrice":false},"quantity":{"stock":1,"sold":0},
            "payments":[],"isApplyShippingRule":false,"shipments":[],"useStatus":"used",
            "description":{"brief":"","detail":"Shutter fine"},"images":[],"listing":{"autoOffDateTime":"2099-12-31T14:00:00Z"},
            "bid":{"price":{"current":"9000","minimum":"9100","increment":"100","start":"8000","buyNow":"15000"},"quantity":1,"bidTimes":2,
            "startDateTime":"2026-12-01T10:00:00+08:00","endDateTime":"2099-12-31T22:00:00+08:00"}}"""

        /** The listing as the query client gives it to the bid panel. */
        private const val PANEL_LISTING = """{"id":"$LISTING","title":"Nikon FM2 body","type":2,"status":2,"totalQuantity":1,
            "bid":{"currentPrice":9000,"minAcceptPrice":9100,"buyNowPrice":15000,"totalQuantity":1,"totalBids":2,"autoBidIncrement":100,
            "endTime":4102444800}}"""

        /**
         * Set once in the class setup; reading it before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var outside: LocalOutsideServices

        /**
         * Runs once before any test, so the routes above are added to services that already exist.
         */
        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
