package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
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
 * A33 campaign pages: a campaign (/act/) link opened from outside the app starts the Auction
 * activity, whose deep-link handling pushes the promotion web page, and the page loads that link
 * in its web view, marked as coming from the app.
 */
@RunWith(RobolectricTestRunner::class)
class AucPromotionWebPageFragmentTest {

    @Test
    fun campaignLinkOpensThePromotionPage() {
        validatedNetwork()
        PreferenceUtils.setNotFirstTimeLaunch() // a returning user: no welcome page over the link
        val link = "https://tw.bid.portal.example/act/summer-festival?src=push"
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            .setClass(ApplicationProvider.getApplicationContext(), ECAuctionActivity::class.java)
            .putExtra(ECAuctionActivity.KEY_SHOULD_ADD_SPLASH_SURFACE_VIEW, false)
        val activity = Robolectric.buildActivity(ECAuctionActivity::class.java, view).setup().get()

        var page: AucPromotionWebPageFragment? = null
        var loaded: String? = null
        val deadline = System.currentTimeMillis() + 15_000
        while (loaded == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            page = activity.navigationController.topFragment as? AucPromotionWebPageFragment
            loaded = page?.view?.let { findWebView(it) }?.let { shadowOf(it).lastLoadedUrl }
            Thread.sleep(20)
        }
        assertTrue("top fragment: ${activity.navigationController.topFragment}", page != null)
        assertEquals(link, loaded)
        val web = findWebView(page!!.requireView())!!
        assertEquals("Android", shadowOf(web).lastAdditionalHttpHeaders["x-from-app"])
    }

    /** A device on a working (validated) network, which the web page needs before it loads. */
    private fun validatedNetwork() {
        val connectivity = ApplicationProvider.getApplicationContext<Application>().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    private fun findWebView(view: android.view.View): WebView? = when (view) {
        is WebView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    companion object {
        /** The application's start reaches its outside hosts: stood in for on this machine, before it starts. */
        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            LocalOutsideServices.shared()
        }
    }
}
