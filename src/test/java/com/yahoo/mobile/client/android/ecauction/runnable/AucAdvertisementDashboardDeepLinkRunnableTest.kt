package com.yahoo.mobile.client.android.ecauction.runnable

import android.net.Uri
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.fragments.AucAdvertisementDashboardFragment
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Seller advertising: a signed-in seller opens the ad-dashboard link; the Auction
 * activity goes to My Account and brings the seller page forward, which (the user's permission
 * confirmed at Capybara) opens the advertisement dashboard web page on the dashboard address.
 */
@RunWith(RobolectricTestRunner::class)
class AucAdvertisementDashboardDeepLinkRunnableTest {

    @Test
    fun adDashboardLinkOpensTheDashboardPageForASeller() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        outside.route(capybara.host!!, "${capybara.path!!.trimEnd('/')}/api/account/v1/bid/user/@me/permissions") { "{}" }
        // The seller signs in on the app, leaves it, and later opens the link from outside.
        val first = AucProgram.startController()
        SignedInUser.signIn(outside, first.get(), "seller01", "Y0000000077")
        first.pause().stop().destroy()
        val activity = AucProgram.start(AucProgram.linkIntent("https://tw.bid.portal.example/myauc/ad_dashboard"))

        var top: Fragment? = null
        var loaded: String? = null
        AucProgram.waitFor(20_000) {
            top = activity.navigationController.topFragment
            loaded = (top as? AucAdvertisementDashboardFragment)?.takeIf { it.view != null }?.let { shadowOf(it.webView).lastLoadedUrl }
            loaded != null
        }
        assertTrue("top: $top; requests: ${outside.requests}", top is AucAdvertisementDashboardFragment)
        assertTrue(outside.requests.toString(), outside.requests.any { "/api/account/v1/bid/user/@me/permissions" in it })
        assertEquals(AucEndpointManager.getAdDashboardUrl(), loaded?.substringBefore('?'))
        // The toolbar names the dashboard.
        val title = activity.getString(R.string.auc_myauction_management_advertisement_dashboard)
        assertTrue(AucProgram.shownTexts(activity).toString(), title in AucProgram.shownTexts(activity))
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
