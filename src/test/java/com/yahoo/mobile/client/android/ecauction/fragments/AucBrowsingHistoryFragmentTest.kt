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
 * A17 browsing history: a signed-in buyer taps the My Account tab and its "browsing history" row;
 * the browsing history page asks Prism for the buyer's auction history and lists the listings it
 * returns.
 */
@RunWith(RobolectricTestRunner::class)
class AucBrowsingHistoryFragmentTest {

    @Test
    fun myAccountOpensTheListingsTheBuyerViewed() {
        val prism = Uri.parse(AucEndpointManager.getPrismBaseUrl())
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
        var row: View? = null
        AucProgram.waitFor {
            val account = activity.navigationController.topFragment as? AucMyAccountFragment
            row = account?.childFragmentManager?.fragments?.mapNotNull { it.view?.takeIf(View::isShown)?.findViewById<RecyclerView>(R.id.rv_management_functions) }
                ?.flatMap { list -> (0 until list.childCount).map { list.getChildAt(it) } }
                ?.firstOrNull { entry in AucProgram.texts(it) }
            row != null
        }
        assertTrue("no browsing history row on My Account", row != null)
        row!!.performClick()

        var texts = emptyList<String>()
        AucProgram.waitFor {
            texts = AucProgram.visibleTexts(activity)
            "Leica M6 film camera" in texts && "Seiko 5 automatic watch" in texts
        }
        assertTrue("top: ${activity.navigationController.topFragment}", activity.navigationController.topFragment is AucBrowsingHistoryFragment)
        val request = outside.requests.firstOrNull { it.startsWith("GET ${prism.host}$history?") }
        assertTrue(outside.requests.toString(), request != null && "property=auction" in request && "offset=0" in request)
        assertTrue(texts.toString(), "Leica M6 film camera" in texts && "Seiko 5 automatic watch" in texts)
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
