/*
 * Signs a buyer in, opens My Account, scrolls to the browsing history row and taps it, then checks
 * the listed titles and prices and the history request. The Prism route is registered before the
 * activity starts. swipeUpMyAccount returns false on every call, so the wait keeps swiping until
 * the row's text shows or waitFor gives up.
 */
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
 * Browsing history: a signed-in buyer taps the My Account tab and its "browsing history" row;
 * the browsing history page asks Prism for the buyer's auction history and lists the listings it
 * returns.
 */
@RunWith(RobolectricTestRunner::class)
class AucBrowsingHistoryFragmentTest {

    @Test
    fun myAccountOpensTheListingsTheBuyerViewed() {
        val prism = Uri.parse(AucEndpointManager.getPrismBaseUrl())
        // The base path without its trailing slash, plus the history API path; reused below to
        // match the request line.
        val history = prism.path!!.trimEnd('/') + "/api/prism/v2/browsingHistory"
        outside.route(prism.host!!, history) {
            """{"hit_count":2,"items":[""" +
                """{"productId":"e1000000001","title":"Leica M6 film camera","price":"42000"},""" +
                """{"productId":"e1000000003","title":"Seiko 5 automatic watch","price":"3200"}]}"""
        }
        val activity = AucProgram.start()
        SignedInUser.signIn(outside, activity)

        activity.findViewById<View>(R.id.tab_my_account).performClick()
        val entry = activity.getString(R.string.auc_myauction_management_browsing_history)
        // The row lies below the account's header: the user swipes the page up until it shows.
        val shown = AucProgram.waitFor { entry in AucProgram.shownTexts(activity) || swipeUpMyAccount(activity) }
        // Fails here, with the shown texts, if the row never appeared, so the tap is never
        // attempted on a missing row.
        assertTrue("no browsing history row on My Account: ${AucProgram.shownTexts(activity)}", shown)
        AucProgram.tap(activity, entry)

        var texts = emptyList<String>()
        AucProgram.waitFor {
            texts = AucProgram.shownTexts(activity)
            // The prices 42000 and 3200 are expected formatted as $42,000 and $3,200.
            listOf("Leica M6 film camera", "$42,000", "Seiko 5 automatic watch", "$3,200").all { it in texts }
        }
        assertTrue("top: ${activity.navigationController.topFragment}", activity.navigationController.topFragment is AucBrowsingHistoryFragment)
        // Matches on method, host and path followed by ?, so only a request with a query string
        // counts.
        val request = outside.requests.firstOrNull { it.startsWith("GET ${prism.host}$history?") }
        // The request must ask for the auction property and start at offset 0.
        assertTrue(outside.requests.toString(), request != null && "property=auction" in request && "offset=0" in request)
        assertTrue(texts.toString(), listOf("Leica M6 film camera", "$42,000", "Seiko 5 automatic watch", "$3,200").all { it in texts })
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
