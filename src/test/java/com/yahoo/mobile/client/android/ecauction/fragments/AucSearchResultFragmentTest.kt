package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A04 search items: a search link, opened on a first run, opens the search result pager (no welcome
 * page over it), whose search tab asks the search listing service (uther `api/uther/v1`) for the
 * link's keyword and lists the product it returns; back leads to the landing page.
 */
@RunWith(RobolectricTestRunner::class)
class AucSearchResultFragmentTest {

    @Test
    fun searchLinkListsTheProductsFoundForTheKeyword() {
        val uther = Uri.parse(AucEnvironment.getSearchEnv().endPoint)
        outside.route(uther.host!!, "/api/uther/v1") {
            """{"totalHitCount":1,"result":{"search":{"hits":[{"productId":"100200300",""" +
                """"title":"Brass desk lamp, 1950s","price":"4200","itemUrl":"https://tw.bid.portal.example/item/100200300"}]}}}"""
        }

        val activity = AucProgram.start(AucProgram.linkIntent("yecauction://srp?p=brass%20desk%20lamp"), firstRun = true)

        val shown = AucProgram.waitFor { "Brass desk lamp, 1950s" in AucProgram.visibleTexts(activity) }
        val search = outside.requests.firstOrNull { it.startsWith("GET ${uther.host}/api/uther/v1?") }
        assertTrue(outside.requests.toString(), search != null && "brass%20desk%20lamp" in search)
        assertTrue(AucProgram.visibleTexts(activity).toString(), shown)
        assertTrue("top: ${activity.navigationController.topFragment}", activity.navigationController.topFragment is AucSearchResultPagerFragment)

        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue("top: ${activity.navigationController.topFragment}", AucProgram.waitFor { activity.navigationController.topFragment is AucLandingPageFragment })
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
