/*
 * Opens the item page from an item link in two tests. The first routes a listing and its seller's
 * store. It checks the title, the price formatted from the JSON's selling value and the two footer
 * buttons, then scrolls until the store name from the booth route shows. The second routes a 404
 * with an error body and expects the page's not-exist message. Both tests share the companion's
 * outside, set once per class.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.view.View
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * View item page: an item link opens the item page, which loads the listing and its seller's
 * booth from Capybara and shows its title, price, seller and footer buttons; a removed listing
 * shows the page's no-result message instead.
 */
@RunWith(RobolectricTestRunner::class)
class AucItemPageContainerFragmentV2Test {

    @Test
    fun itemLinkShowsTheListingTitle() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        outside.route(capybara.host!!, capybara.path!!.trimEnd('/') + "/api/item/v1/bid/listings/$LISTING") { LISTING_JSON }
        // This route supplies the store name that the booth section further down the page shows.
        outside.route(capybara.host!!, capybara.path!!.trimEnd('/') + "/api/booth/v1/bid/stores/$SELLER/info") {
            """{"ecid":"$SELLER","name":"$STORE","isPremium":false,"isKyc":false}"""
        }

        val activity = AucProgram.start(AucProgram.linkIntent("https://tw.bid.portal.example/item/$LISTING"))

        // The page shows the listing's title and price over the footer's buttons.
        val words = listOf(TITLE, "$12,000", activity.getString(R.string.auc_product_item_spec_chooser_add_to_cart),
            activity.getString(R.string.auc_product_item_purchase_now))
        // The selling price 12000 is expected as $12,000.
        val shown = AucProgram.waitFor { AucProgram.shownTexts(activity).containsAll(words) }
        assertTrue("top: ${activity.navigationController.topFragment}", activity.navigationController.topFragment is AucItemPageContainerFragmentV2)
        // Matches any GET to the Capybara host whose line contains the listing path, so a query
        // string does not matter.
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET ${capybara.host}") && "/api/item/v1/bid/listings/$LISTING" in it })
        assertTrue(AucProgram.shownTexts(activity).toString(), shown)
        // The user scrolls down the page to the seller's booth, which shows the store's name.
        val page = activity.findViewById<View>(R.id.product_item_scrollview)
        // Each probe that misses the store name scrolls by half the view's height and yields
        // false. A 1200-pixel page scrolls 600 pixels per try until the name shows or waitFor
        // gives up.
        val seller = AucProgram.waitFor { STORE in AucProgram.shownTexts(activity) || false.also { page.scrollBy(0, page.height / 2) } }
        assertTrue(AucProgram.shownTexts(activity).toString(), seller)
    }

    @Test
    fun removedListingShowsItsNoResultMessage() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        // Status 404 with an error body; no other route is registered for this listing.
        outside.route(capybara.host!!, capybara.path!!.trimEnd('/') + "/api/item/v1/bid/listings/$REMOVED", status = 404) {
            """{"code":"404005","message":"listing not found"}"""
        }

        val activity = AucProgram.start(AucProgram.linkIntent("https://tw.bid.portal.example/item/$REMOVED"))

        val message = activity.getString(R.string.auc_product_item_not_exist)
        val shown = AucProgram.waitFor { message in AucProgram.shownTexts(activity) }
        assertTrue(AucProgram.shownTexts(activity).toString(), shown)
    }

    companion object {
        /**
         * Distinct from LISTING so that the two tests' routes don't overlap.
         */
        private const val REMOVED = "200300400999"
        private const val LISTING = "200300400500"
        private const val TITLE = "Leica M6 body, boxed"
        private const val SELLER = "Y1234567890"
        private const val STORE = "Camera attic"
        private const val LISTING_JSON = """{"id":"$LISTING","url":"https://tw.bid.portal.example/item/$LISTING","title":"$TITLE",
            "status":"shelve","type":"basic","viewer":"stranger","category":{"id":"2300012"},
            "seller":{"ecid":"$SELLER","storeName":"$STORE"},
            "price":{"currency":"TWD","selling":"12000","isMultiplePrice":false},"quantity":{"stock":1,"sold":0},
            "payments":[],"isApplyShippingRule":false,"shipments":[],"useStatus":"used",
            "description":{"brief":"","detail":"Working, with box"},"images":[],"listing":{}}"""

        private lateinit var outside: LocalOutsideServices

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
