package com.yahoo.mobile.client.android.ecauction.activity

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.fragments.AucRegisterFragment
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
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
 * A29 register as auction member: the register screen, as the app starts it for a new member,
 * loads the registration form (step 1) in its web view; when the form leads to the cancel page the
 * screen closes, cancelled, and sends the caller on to the feeds tab.
 */
@RunWith(RobolectricTestRunner::class)
class AucRegisterActivityTest {

    @Test
    fun newMemberFormLoadsAndCancelClosesTheScreen() {
        validatedNetwork()
        val start = AucRegisterActivity.createIntent(ApplicationProvider.getApplicationContext(), AucRegisterActivity.RegisterType.NEW, "ECAuctionActivity")
        val activity = Robolectric.buildActivity(AucRegisterActivity::class.java, start).setup().get()

        var web: WebView? = null
        val deadline = System.currentTimeMillis() + 10_000
        while (web?.let { shadowOf(it).lastLoadedUrl } == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            web = (activity.topFragment as? AucRegisterFragment)?.view?.let { findWebView(it) }
            Thread.sleep(20)
        }
        assertEquals(AucEndpointManager.getRegisterStep1Url(), web?.let { shadowOf(it).lastLoadedUrl })
        assertEquals("Android", shadowOf(web!!).lastAdditionalHttpHeaders["x-from-app"])

        // The form's cancel link leads to the My Auction page: the screen closes, cancelled.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, AucEndpointManager.getRegisterCancelUrl())
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        // A link back to the site sends the user on to the feeds tab.
        assertEquals("tab_feeds", shadowOf(activity).resultIntent.getStringExtra(AucRegisterActivity.INTENT_TRIGGER_REGISTER_SOURCE))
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

    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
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
