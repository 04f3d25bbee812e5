package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.delegate.AucRestrictedContentPolicyDelegate
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A08 bid on an item: on the item page, confirming the bid at the buy-now price (the footer's
 * immediate bid) posts the bid to MAPI, tells the user it went through and reloads the listing.
 */
@RunWith(RobolectricTestRunner::class)
class AucItemPageContainerViewModelV2Test {

    @Test
    fun postsTheImmediateBid() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        val listingPath = capybara.path!!.trimEnd('/') + "/api/item/v1/bid/listings/$LISTING"
        outside.route(capybara.host!!, listingPath) { LISTING_JSON }
        val mapi = Uri.parse(AucEndpointManager.getMapiBaseUrl())
        outside.route(mapi.host!!, "/v1/listings/$LISTING/bids") { """{"result":{"message":"success"}}""" }

        // The item page builds its model with the restricted-content delegate of its activity.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val viewModel = AucItemPageContainerViewModelV2(AucRestrictedContentPolicyDelegate(activity), LISTING)
        waitUntil("listing loaded") { viewModel.listingItem != null }

        viewModel.onBidImmediateConfirmOk(viewModel.listingItem!!)
        waitUntil("bid answered") { viewModel.toastMessage.value != null || viewModel.postResponseError.value != null }

        assertEquals(null, viewModel.postResponseError.value?.peekContent())
        assertEquals(R.string.auc_product_item_add_to_cart_successful, viewModel.toastMessage.value!!.peekContent())
        assertTrue(outside.requests.toString(), "POST ${mapi.host}/v1/listings/$LISTING/bids" in outside.requests)
        // After the bid the page reloads the listing (critical read off, as on first load).
        waitUntil("listing reloaded") { outside.requests.count { it.startsWith("GET ${capybara.host}$listingPath?") } == 2 }
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "no $what; requests: ${outside.requests}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    companion object {
        private const val LISTING = "100000000003"
        private const val LISTING_JSON = """{"id":"$LISTING","url":"https://tw.bid.yahoo.com/item/$LISTING","title":"Nikon FM2 body",
            "status":"new","type":"bid","viewer":"stranger","category":{"id":"2300012"},
            "seller":{"ecid":"Y1234567890","storeName":"Camera attic"},
            "price":{"currency":"TWD","selling":"9000","isMultiplePrice":false},"quantity":{"stock":1,"sold":0},
            "payments":[],"isApplyShippingRule":false,"shipments":[],"useStatus":"used",
            "description":{"brief":"","detail":"Shutter fine"},"images":[],"listing":{},
            "bid":{"price":{"current":"9000","minimum":"9100","increment":"100","start":"8000","buyNow":"15000"},"quantity":1,"bidTimes":2,
            "startDateTime":"2026-12-01T10:00:00+08:00","endDateTime":"2099-12-31T22:00:00+08:00"}}"""

        private lateinit var outside: LocalOutsideServices

        /** The application's start reaches its outside hosts: stood in for on this machine, before it starts. */
        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
