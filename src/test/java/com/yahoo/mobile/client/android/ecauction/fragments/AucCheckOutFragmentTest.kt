package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.util.AucAddToCartHelper
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.ui.specchooser.AucSpecChooserView
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * A13 checkout: a signed-in buyer's "buy now" on a listing without specs puts it in the cart
 * (AddToCartRepository → Capybara `api/checkout/v1/bid/carts`) and opens the checkout page, which
 * loads the web checkout for that seller; a 3-D Secure bank page stays in the checkout web view.
 */
@RunWith(RobolectricTestRunner::class)
class AucCheckOutFragmentTest {

    @Before
    fun setUp() {
        PreferenceUtils.setNotFirstTimeLaunch() // a returning user: no welcome page
    }

    @Test
    fun buyNowOpensTheCheckoutPage() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        val api = capybara.path!!.trimEnd('/')
        outside.route(capybara.host!!, "$api/api/item/v1/bid/listings/e1000000001") {
            """{"id":"e1000000001","title":"Leica M6 film camera","status":"shelve","category":{"id":"23"},
               "seller":{"ecid":"Y0000000099","nickname":"camera shop"},"price":{"currency":"TWD","selling":"58000","original":"58000","isMultiplePrice":false},
               "quantity":{"stock":1,"sold":0},"payments":[],"isApplyShippingRule":false,"shipments":[],"description":{"brief":"","detail":""},
               "images":[],"listing":{},"product":{"id":"p1","hasSpecs":false,"models":[{"id":"m1","quantity":1,"selling":"58000","enable":true}]}}"""
        }
        outside.route(capybara.host!!, "$api/api/checkout/v1/bid/carts") { "{}" }
        // Signed in before the Auction activity starts (signing in from it fails in this build: its
        // Phoenix theme lacks phoenixTheme, reported), then a working network for the web page.
        val launcher = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()
        SignedInUser.signIn(outside, launcher)
        validatedNetwork()
        val start = Intent(ApplicationProvider.getApplicationContext(), ECAuctionActivity::class.java)
            .putExtra(ECAuctionActivity.KEY_SHOULD_ADD_SPLASH_SURFACE_VIEW, false)
        val activity = Robolectric.buildActivity(ECAuctionActivity::class.java, start).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

        // What the item page's "buy now" runs, from the page on top.
        val page = activity.navigationController.topFragment!!
        val listing = runBlocking { ApiClient.getItemInformation("e1000000001", true) }
        AucAddToCartHelper(page).showSpecChooserPanelOrAddToCartDirectly(listing, "cameraShop", AucSpecChooserView.ActionType.BUY_NOW)

        var checkout: AucCheckOutFragment? = null
        var loaded: String? = null
        val deadline = System.currentTimeMillis() + 15_000
        while (loaded == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            checkout = activity.navigationController.topFragment as? AucCheckOutFragment
            loaded = checkout?.view?.let { findWebView(it) }?.let { shadowOf(it).lastLoadedUrl }
            Thread.sleep(20)
        }
        assertTrue(outside.requests.toString(), outside.requests.any { it == "POST ${capybara.host}$api/api/checkout/v1/bid/carts" })
        assertEquals(AucEndpointManager.getCheckoutUrl(mapOf("screenName" to "cameraShop")), loaded)
        // The bank's 3-D Secure page is allow-listed: the checkout web view keeps it.
        val web = findWebView(checkout!!.requireView())!!
        assertFalse(checkout.shouldOverrideUrlLoading(web, "https://acs.nccc.com.tw/acs/verify?txn=1"))
    }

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
        private lateinit var outside: LocalOutsideServices

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
