package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.ui.ProductFooterView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Checkout: a signed-in buyer opens an item link and taps "buy now", then the spec chooser's
 * button on a listing without specs: the listing goes in the cart (Capybara
 * `api/checkout/v1/bid/carts`) and the checkout page opens, which loads the web checkout for that
 * seller; a 3-D Secure bank page stays in the checkout web view.
 */
@RunWith(RobolectricTestRunner::class)
class AucCheckOutFragmentTest {

    @Test
    fun buyNowOpensTheCheckoutPage() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        val api = capybara.path!!.trimEnd('/')
        outside.route(capybara.host!!, "$api/api/item/v1/bid/listings/$LISTING") {
            """{"id":"$LISTING","title":"Leica M6 film camera","status":"shelve","type":"basic","viewer":"stranger","category":{"id":"23"},
               "seller":{"ecid":"$SELLER","nickname":"camera shop"},"price":{"currency":"TWD","selling":"58000","original":"58000","isMultiplePrice":false},
               "quantity":{"stock":1,"sold":0},"payments":[],"isApplyShippingRule":false,"shipments":[],"description":{"brief":"","detail":""},
               "images":[],"listing":{},"product":{"id":"p1","hasSpecs":false,"models":[{"id":"m1","quantity":1,"selling":"58000","enable":true}]}}"""
        }
        outside.route(capybara.host!!, "$api/api/checkout/v1/bid/carts") { "{}" }
        val program = AucProgram.startController()
        val activity = program.get()
        SignedInUser.signIn(outside, activity)
        AucProgram.online() // on the Wi-Fi that the sign-in picked, validated: the web page loads only then

        // The item link reaches the running activity (singleTask) as a new intent.
        program.pause().newIntent(AucProgram.linkIntent("https://tw.bid.portal.example/item/$LISTING")).resume()
        var buyNow: View? = null
        AucProgram.waitFor {
            buyNow = (activity.navigationController.topFragment as? AucItemPageContainerFragmentV2)?.view
                ?.find { it.tag == ProductFooterView.FooterButtonAction.BUY_NOW && it.isShown && it.isEnabled }
            buyNow != null
        }
        assertTrue("no buy-now button; top: ${activity.navigationController.topFragment}", buyNow != null)
        buyNow!!.performClick()

        var confirm: View? = null
        AucProgram.waitFor {
            confirm = activity.supportFragmentManager.specChooser()?.dialog?.findViewById<View>(R.id.cb_footer_action)?.takeIf { it.isShown && it.isEnabled }
            confirm != null
        }
        assertTrue("no spec chooser button", confirm != null)
        // The app's fast-click guard (500 ms on the wall clock, shared by every button) drops a
        // second tap that follows buy-now sooner; a user's tap comes later.
        Thread.sleep(600)
        confirm!!.performClick()

        var checkout: AucCheckOutFragment? = null
        var loaded: String? = null
        AucProgram.waitFor {
            checkout = activity.navigationController.topFragment as? AucCheckOutFragment
            loaded = checkout?.view?.find { it is WebView }?.let { shadowOf(it as WebView).lastLoadedUrl }
            loaded != null
        }
        assertTrue(outside.requests.toString(), outside.requests.any { it == "POST ${capybara.host}$api/api/checkout/v1/bid/carts" })
        assertEquals(AucEndpointManager.getCheckoutUrl(mapOf("screenName" to SELLER)), loaded)
        // The toolbar names the page.
        assertTrue(AucProgram.shownTexts(activity).toString(), activity.getString(R.string.auc_tab_title_cart) in AucProgram.shownTexts(activity))
        // The bank's 3-D Secure page is allow-listed: the checkout web view keeps it.
        val web = checkout!!.requireView().find { it is WebView } as WebView
        assertFalse(checkout!!.shouldOverrideUrlLoading(web, "https://acs.nccc.com.tw/acs/verify?txn=1"))
    }

    private fun FragmentManager.specChooser(): AucItemPageSpecChooserFragment? =
        fragments.firstNotNullOfOrNull { it as? AucItemPageSpecChooserFragment ?: it.childFragmentManager.specChooser() }

    private fun View.find(match: (View) -> Boolean): View? = when {
        match(this) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(match) }
        else -> null
    }

    companion object {
        private const val LISTING = "100200300400"
        private const val SELLER = "Y0000000099"

        private lateinit var outside: LocalOutsideServices

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
