package com.yahoo.mobile.client.android.ecshopping.jobs

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.ShpBottomNavigationView
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartListInnerFragment
import com.yahoo.mobile.client.android.ecshopping.webview.ShpWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import androidx.test.core.app.ApplicationProvider

/** Shopping's buying and account jobs, each from the program's start as the property switch opens Shopping. */
@RunWith(RobolectricTestRunner::class)
class ShpBuyingJobsTest {

    private fun signedInShopping(): ECShoppingActivity {
        val auction = AucProgram.start()
        SignedInUser.signIn(outside, auction)
        validatedNetwork()
        return AucProgram.switchToShopping(auction)
    }

    /**
     * S07 cart and checkout: the cart tab loads the cart page in its web view; the page's bridge
     * signal "updateCart" has the app fetch the cart count, which the tab's badge shows; the page's
     * checkout link opens the checkout page (no payment is made).
     */
    @Test
    fun cartTabLoadsTheCartPageAndItsCheckout() {
        val gql = Uri.parse(ShpEndpointManager.gqlBaseUrl).host!!
        var inCart = 1
        outside.route(gql, "/web/sas/v1/ajax/sasCartCount") {
            """{"data":{"shopping":{"total":$inCart,"isLogin":true,"carts":[{"id":"10","name":"home delivery","count":$inCart}]}}}"""
        }
        val shopping = signedInShopping()

        check(shopping.getTabView(R.id.tab_cart)!!.performClick())
        var page: WebView? = null
        AucProgram.waitFor { page = shopping.supportFragmentManager.find<ShpCartListInnerFragment>()?.view?.let { findWebView(it) }; page?.let { shadowOf(it).lastLoadedUrl } != null }
        assertEquals(ShpEndpointManager.cartListUrl + "?isApp=1", shadowOf(page!!).lastLoadedUrl)

        // On the page the user adds a second item; the page tells the app that its cart changed, as
        // its script does, by loading the signal URL; the app asks the cart count anew.
        val badge = { shopping.findViewById<ShpBottomNavigationView>(R.id.bottom_nav_view)!!.getBadge(R.id.tab_cart) }
        val countRequest = "POST $gql/web/sas/v1/ajax/sasCartCount"
        assertTrue(AucProgram.waitFor { badge()?.number == 1 })
        val asked = outside.requests.count { it == countRequest }
        inCart = 2
        shadowOf(page).webViewClient.onLoadResource(page, ShpWebView.URL_UPDATE_CART)
        assertTrue(outside.requests.toString(), AucProgram.waitFor { badge()?.isVisible == true && badge()?.number == 2 })
        assertTrue(outside.requests.count { it == countRequest } > asked)

        // The page's checkout button: its link to the checkout preview of the home-delivery cart.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "https://${ShpEndpointManager.mobilePayHost}/checkout/preview?fromCart=10"))
        var checkout: String? = null
        AucProgram.waitFor { checkout = (shopping.navigationController.topFragment as? ShpCartFragment)?.view?.let { findWebView(it) }?.let { shadowOf(it).lastLoadedUrl }; checkout != null }
        assertTrue("checkout page: $checkout", checkout!!.startsWith(ShpEndpointManager.cartHomeCheckoutUrl))
    }

    /** The device's network is up and validated (the web pages load only on a validated network). */
    private fun validatedNetwork() {
        val connectivity = ApplicationProvider.getApplicationContext<Application>().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    private inline fun <reified T : Fragment> FragmentManager.find(): T? = all().filterIsInstance<T>().firstOrNull()

    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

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
