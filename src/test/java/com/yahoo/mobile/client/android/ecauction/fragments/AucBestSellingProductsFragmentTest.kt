/*
 * Drives the app from an item link to the best-seller list, then checks what it requested and what
 * it shows. The test registers canned responses on the shared LocalOutsideServices before
 * AucProgram.start: the listing, its recommended items, its category path, its ranking and the
 * products of that ranking. It then pulls the click action out of the merged semantics tree of the
 * Compose best-seller section and invokes it. The ranking's dataSourceType and dataSourceValue
 * must come back as query parameters of the products request, which ties the two responses
 * together. The companion's outside is set once per class, and every request made lands in its
 * requests list.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Best sellers: the item page of an item link shows the listing's best-seller ranking (uther
 * `getBestSellingRankings`); tapping it opens the best-seller list of that ranking, which asks the
 * listing service (uther `getBestSellingProductsByType`) for it and lists the products.
 */
@RunWith(RobolectricTestRunner::class)
class AucBestSellingProductsFragmentTest {

    /**
     * Passes only if the products fragment is on top, the products request carries hotKeyword and
     * the encoded film camera, and both titles are shown.
     */
    @Test
    fun rankingOfTheItemPageOpensTheBestSellers() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        // The path is the base path with any trailing slash dropped, plus the API path. A base
        // path of /v1/ or /v1 both give /v1/api/item/...; the other base URLs below are joined the
        // same way.
        outside.route(capybara.host!!, capybara.path!!.trimEnd('/') + "/api/item/v1/bid/listings/$LISTING") { LISTING_JSON }
        // The item page ranks the listing once its category path is known (fetched together with
        // the listings viewed with it: none here).
        val prism = Uri.parse(AucEndpointManager.getPrismBaseUrl())
        outside.route(prism.host!!, prism.path!!.trimEnd('/') + "/api/prism/v2/recommendedItemsByItem/") { "{}" }
        val nevec = Uri.parse(AucEndpointManager.getNevecCategoryEgsBaseUrl())
        outside.route(nevec.host!!, nevec.path!!.trimEnd('/') + "/v2/egs/category/node/get_path/") { """{"response_data":[{"cat_id":"2300012","parent_cat_id":"0","name":"Cameras"}]}""" }
        // Unlike the routes above, this one keeps only the host of the base URL and uses an
        // absolute path, so no base path is prefixed.
        outside.route(Uri.parse(AucEndpointManager.getUtherBaseUrl()).host!!, "/api/uther/v3/auction/getBestSellingRankings") {
            """{"currentVersionTimestamp":"1765670000","dataSourceType":"hotKeyword","dataSourceValue":"film camera","ranking":3,"salesVolume":31}"""
        }
        // This route takes its host from the search environment's endpoint, not from
        // AucEndpointManager.
        val uther = Uri.parse(AucEnvironment.getSearchEnv().endPoint)
        outside.route(uther.host!!, "/api/uther/v3/auction/getBestSellingProductsByType") {
            """{"totalCount":"2","products":[""" +
                """{"productId":"100200300400","title":"Leica M6 film camera","currentPrice":"42000","salesVolume":"31"},""" +
                """{"productId":"100200301","title":"Canon AE-1 film camera","currentPrice":"9800","salesVolume":"27"}]}"""
        }
        val activity = AucProgram.start(AucProgram.linkIntent("https://tw.bid.portal.example/item/$LISTING"))

        val section = activity.findViewById<ViewGroup>(R.id.best_selling_section_compose_view)
        // Stays null until three things hold: the section is shown, its first child is a Compose
        // root, and one merged node has a non-null OnClick lambda. waitFor re-runs the probe until
        // then.
        var tap: (() -> Boolean)? = null
        check(AucProgram.waitFor {
            tap = (section?.takeIf { it.isShown }?.getChildAt(0) as? ViewRootForTest)?.semanticsOwner?.getAllSemanticsNodes(mergingEnabled = true)
                ?.firstNotNullOfOrNull { it.config.getOrNull(SemanticsActions.OnClick)?.action }
            tap != null
        }) { "no best-seller ranking on the item page; requests: ${outside.requests}" }
        // Calls the semantics click lambda directly instead of dispatching a touch.
        tap!!()

        // Captured first and asserted last, so a wrong top fragment or request is reported before
        // a missing title.
        val shown = AucProgram.waitFor { AucProgram.shownTexts(activity).containsAll(listOf("Leica M6 film camera", "Canon AE-1 film camera")) }
        assertTrue("top: ${activity.navigationController.topFragment}", activity.navigationController.topFragment is AucBestSellingProductsFragment)
        // The trailing ? matches only a request that has a query string.
        val request = outside.requests.firstOrNull { "/api/uther/v3/auction/getBestSellingProductsByType?" in it }
        // The space in film camera is expected percent-encoded as %20.
        assertTrue(outside.requests.toString(), request != null && "dataSourceType=hotKeyword" in request && "dataSourceValue=film%20camera" in request)
        assertTrue(AucProgram.shownTexts(activity).toString(), shown)
    }

    companion object {
        private const val LISTING = "100200300400"
        /**
         * Its category id 2300012 equals the cat_id of the category path response above.
         */
        private const val LISTING_JSON = """{"id":"$LISTING","url":"https://tw.bid.portal.example/item/$LISTING","title":"Leica M6 film camera",
            "status":"shelve","type":"basic","viewer":"stranger","category":{"id":"2300012"},
            "seller":{"ecid":"Y1234567890","storeName":"Camera attic"},
            "price":{"currency":"TWD","selling":"42000","isMultiplePrice":false},"quantity":{"stock":1,"sold":0},
            "payments":[],"isApplyShippingRule":false,"shipments":[],"useStatus":"used",
            "description":{"brief":"","detail":"Working"},"images":[],"listing":{}}"""

        private lateinit var outside: LocalOutsideServices

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            // Set once before any test of the class runs; the tests only read it.
            outside = LocalOutsideServices.shared()
        }
    }
}
