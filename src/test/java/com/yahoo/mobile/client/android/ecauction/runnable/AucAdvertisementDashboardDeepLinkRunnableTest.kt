package com.yahoo.mobile.client.android.ecauction.runnable

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.fragments.AucAdvertisementDashboardFragment
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * A21 seller advertising: a signed-in seller opens the ad-dashboard link; the Auction activity goes
 * to My Account and brings the seller page forward, which (the user's permission confirmed at
 * Capybara) opens the advertisement dashboard web page on the dashboard address.
 */
@RunWith(RobolectricTestRunner::class)
class AucAdvertisementDashboardDeepLinkRunnableTest {

    @Test
    fun adDashboardLinkOpensTheDashboardPageForASeller() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        outside.route(capybara.host!!, "${capybara.path!!.trimEnd('/')}/api/account/v1/bid/user/@me/permissions") { "{}" }
        val launcher = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()
        SignedInUser.signIn(outside, launcher, "seller01", "Y0000000077")
        PreferenceUtils.setNotFirstTimeLaunch()
        // Online: the web pages load only on a validated network (Robolectric's has no capabilities).
        val connectivity = launcher.getSystemService(ConnectivityManager::class.java)!!
        val online = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)

        val view = Intent(Intent.ACTION_VIEW, Uri.parse("https://tw.bid.portal.example/myauc/ad_dashboard"))
            .setClass(launcher, ECAuctionActivity::class.java)
            .putExtra(ECAuctionActivity.KEY_SHOULD_ADD_SPLASH_SURFACE_VIEW, false)
        val activity = Robolectric.buildActivity(ECAuctionActivity::class.java, view).setup().get()

        var top: Fragment? = null
        var loaded: String? = null
        val deadline = System.currentTimeMillis() + 20_000
        while (loaded == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
            top = activity.navigationController.topFragment
            loaded = (top as? AucAdvertisementDashboardFragment)?.view?.let { shadowOf(top.webView).lastLoadedUrl }
        }
        assertTrue("top: $top; requests: ${outside.requests}", top is AucAdvertisementDashboardFragment)
        assertTrue(outside.requests.toString(), outside.requests.any { "/api/account/v1/bid/user/@me/permissions" in it })
        assertEquals(AucEndpointManager.getAdDashboardUrl(), loaded?.substringBefore('?'))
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
