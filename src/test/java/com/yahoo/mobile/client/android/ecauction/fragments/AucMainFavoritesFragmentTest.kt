package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.view.View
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
 * Favorites: a signed-in buyer taps the favorites tab; its followed-listings page reads the
 * buyer's watchlist from Capybara, fetches those listings and lists them.
 */
@RunWith(RobolectricTestRunner::class)
class AucMainFavoritesFragmentTest {

    @Test
    fun favoritesTabListsTheFollowedListings() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        // Capybara's base path without its trailing slash, so each route joins with exactly one
        // slash.
        val api = capybara.path!!.trimEnd('/')
        // The watchlist holds one id, e1000000001; the batch request must carry it, as checked
        // below.
        outside.route(capybara.host!!, "$api/api/item/v1/bid/watchlistInfo") {
            """{"resultsTotal":1,"ids":[{"id":"e1000000001","categoryId":"23"}],"categories":[{"id":"23","name":"Cameras","count":1}]}"""
        }
        // One listing answered with code 200; its selling price of 58000 TWD is expected on screen
        // as "$58,000".
        outside.route(capybara.host!!, "$api/api/item/v1/bid/batch/listings") {
            """[{"code":200,"id":"e1000000001","result":{"id":"e1000000001","title":"Leica M6 film camera","status":"shelve",
               "category":{"id":"23"},"seller":{"ecid":"Y0000000099","nickname":"camera shop"},
               "price":{"currency":"TWD","selling":"58000","original":"58000","isMultiplePrice":false},
               "quantity":{"stock":1,"sold":0},"payments":[],"isApplyShippingRule":false,"shipments":[],
               "description":{"brief":"","detail":""},"images":[],"listing":{}}}]"""
        }
        val activity = AucProgram.start()
        SignedInUser.signIn(outside, activity)

        activity.findViewById<View>(R.id.tab_favorites).performClick()
        var texts = emptyList<String>()
        // Polls for up to 20 seconds, and texts keeps the last reading for the failure messages.
        // The result of waitFor is not used, so the asserts below report which part is missing.
        AucProgram.waitFor(20_000) {
            texts = AucProgram.shownTexts(activity)
            activity.navigationController.topFragment is AucMainFavoritesFragment &&
                "Leica M6 film camera" in texts && "$58,000" in texts && "Following listings 1" in texts
        }
        assertTrue("top: ${activity.navigationController.topFragment}", activity.navigationController.topFragment is AucMainFavoritesFragment)
        assertTrue(outside.requests.toString(), outside.requests.any { "watchlistInfo" in it })
        // Passes only if a single request both reached batch/listings and named the watchlist's
        // listing id.
        assertTrue(outside.requests.toString(), outside.requests.any { "batch/listings" in it && "e1000000001" in it })
        assertTrue(texts.toString(), "Leica M6 film camera" in texts && "$58,000" in texts && "Following listings 1" in texts)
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
