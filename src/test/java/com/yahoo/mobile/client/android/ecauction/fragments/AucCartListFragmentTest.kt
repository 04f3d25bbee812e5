/*
 * Signs a buyer in and taps the cart tab. It then waits until a cart list fragment, found anywhere
 * in the fragment tree, has a WebView that Robolectric saw load a URL. That URL must equal
 * AucEndpointManager.getCartListUrl() exactly, and the toolbar title must be among the shown
 * texts.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Cart: a signed-in buyer taps the cart tab; the tab shows the cart list page, which loads the
 * cart overview web page.
 */
@RunWith(RobolectricTestRunner::class)
class AucCartListFragmentTest {

    @Test
    fun cartTabLoadsTheCartOverviewPage() {
        val activity = AucProgram.start()
        SignedInUser.signIn(outside, activity)
        AucProgram.online() // on the Wi-Fi that the sign-in picked, validated: the web page loads only then

        activity.findViewById<View>(R.id.tab_cart).performClick()

        var cart: AucCartListFragment? = null
        var loaded: String? = null
        // loaded stays null until the fragment has a view holding a WebView whose shadow recorded
        // a load; waitFor repeats the probe until then.
        AucProgram.waitFor {
            cart = activity.supportFragmentManager.cart()
            loaded = cart?.view?.let { findWebView(it) }?.let { shadowOf(it).lastLoadedUrl }
            loaded != null
        }
        // Checked after the wait, so a cart fragment that exists but is hidden still fails here.
        assertTrue("no cart list page shown", cart != null && cart!!.isVisible)
        assertEquals(AucEndpointManager.getCartListUrl(), loaded)
        // The toolbar names the page.
        val title = activity.getString(R.string.auc_tab_title_cart)
        assertTrue(AucProgram.shownTexts(activity).toString(), title in AucProgram.shownTexts(activity))
    }

    /**
     * Searches depth first, each fragment and then its child fragments; returns null when no cart
     * list fragment exists at any depth.
     */
    private fun FragmentManager.cart(): AucCartListFragment? =
        fragments.firstNotNullOfOrNull { it as? AucCartListFragment ?: it.childFragmentManager.cart() }

    /**
     * Returns the first WebView in child order, searching each child's subtree fully before moving
     * to the next child.
     */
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
