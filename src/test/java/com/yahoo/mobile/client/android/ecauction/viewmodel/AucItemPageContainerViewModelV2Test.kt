package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.content.DialogInterface
import android.net.Uri
import androidx.appcompat.app.AlertDialog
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
import org.robolectric.shadows.ShadowDialog

/**
 * A08 bid on an item: a signed-in user opens an item link and taps the footer's immediate bid;
 * confirming it posts the bid to MAPI, tells the user it went through (a toast over the page's
 * footer) and reloads the listing.
 */
@RunWith(RobolectricTestRunner::class)
class AucItemPageContainerViewModelV2Test {

    @Test
    fun bidsAtTheBuyNowPriceFromTheItemPage() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        val listingPath = capybara.path!!.trimEnd('/') + "/api/item/v1/bid/listings/$LISTING"
        outside.route(capybara.host!!, listingPath) { LISTING_JSON }
        val mapi = Uri.parse(AucEndpointManager.getMapiBaseUrl())
        outside.route(mapi.host!!, "/v1/listings/$LISTING/bids") { """{"result":{"message":"success"}}""" }

        val program = AucProgram.startController(AucProgram.linkIntent("https://tw.bid.portal.example/item/$LISTING"))
        val activity = program.get()
        SignedInUser.signIn(outside, activity)
        program.pause().resume() // the sign-in page closes
        val bid = activity.getString(R.string.auc_product_item_immediate_bid)
        check(AucProgram.waitFor { bid in AucProgram.shownTexts(activity) }) { "no immediate bid: ${AucProgram.shownTexts(activity)}; requests: ${outside.requests}" }
        AucProgram.tap(activity, bid)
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
        assertTrue(outside.requests.toString(), "POST ${mapi.host}/v1/listings/$LISTING/bids" in outside.requests)
        // After the bid the page reloads the listing.
        assertTrue(outside.requests.toString(), AucProgram.waitFor { outside.requests.count { it.startsWith("GET ${capybara.host}$listingPath?") } == 2 })
    }

    companion object {
        private const val LISTING = "100000000003"
        private const val LISTING_JSON = """{"id":"$LISTING","url":"https://tw.bid.portal.example/item/$LISTING","title":"Nikon FM2 body",
            "status":"shelve","type":"bid","viewer":"stranger","category":{"id":"2300012"},
            "seller":{"ecid":"Y1234567890","storeName":"Camera attic"},
            "price":{"currency":"TWD","selling":"9000","isMultiplePrice":false},"quantity":{"stock":1,"sold":0},
            "payments":[],"isApplyShippingRule":false,"shipments":[],"useStatus":"used",
            "description":{"brief":"","detail":"Shutter fine"},"images":[],"listing":{},
            "bid":{"price":{"current":"9000","minimum":"9100","increment":"100","start":"8000","buyNow":"15000"},"quantity":1,"bidTimes":2,
            "startDateTime":"2026-12-01T10:00:00+08:00","endDateTime":"2099-12-31T22:00:00+08:00"}}"""

        private lateinit var outside: LocalOutsideServices

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
