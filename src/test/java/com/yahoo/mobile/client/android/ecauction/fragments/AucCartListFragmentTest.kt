package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.test.core.app.ApplicationProvider
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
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
 * A12 cart: a signed-in buyer picks the cart tab of the Auction activity; the tab shows the cart
 * list page, which loads the cart overview web page.
 */
@RunWith(RobolectricTestRunner::class)
class AucCartListFragmentTest {

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        PreferenceUtils.setNotFirstTimeLaunch() // a returning user: no welcome page
    }

    /** A working (validated) network, which the web page needs before it loads (after sign-in, which picks Wi-Fi). */
    private fun validatedNetwork() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @Test
    fun cartTabLoadsTheCartOverviewPage() {
        // Signed in before the Auction activity starts: signing in from it fails in this build
        // (its Phoenix theme AucPhoenixCustomTheme lacks phoenixTheme; reported).
        val launcher = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()
        SignedInUser.signIn(outside, launcher)
        validatedNetwork()
        val start = Intent(ApplicationProvider.getApplicationContext(), ECAuctionActivity::class.java)
            .putExtra(ECAuctionActivity.KEY_SHOULD_ADD_SPLASH_SURFACE_VIEW, false)
        val activity = Robolectric.buildActivity(ECAuctionActivity::class.java, start).setup().get()

        activity.findTabBarController()!!.changeTab("tab_cart")

        var cart: AucCartListFragment? = null
        var loaded: String? = null
        val deadline = System.currentTimeMillis() + 15_000
        while (loaded == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            cart = activity.supportFragmentManager.cart()
            loaded = cart?.view?.let { findWebView(it) }?.let { shadowOf(it).lastLoadedUrl }
            Thread.sleep(20)
        }
        assertTrue("no cart list page shown", cart != null && cart.isVisible)
        assertEquals(AucEndpointManager.getCartListUrl(), loaded)
    }

    private fun FragmentManager.cart(): AucCartListFragment? =
        fragments.firstNotNullOfOrNull { it as? AucCartListFragment ?: it.childFragmentManager.cart() }

    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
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
