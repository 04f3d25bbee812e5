package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A33 campaign pages: a campaign (/act/) link opened from outside the app starts the Auction
 * activity, whose deep-link handling pushes the promotion web page, and the page loads that link
 * in its web view, marked as coming from the app.
 */
@RunWith(RobolectricTestRunner::class)
class AucPromotionWebPageFragmentTest {

    @Test
    fun campaignLinkOpensThePromotionPage() {
        val link = "https://tw.bid.portal.example/act/summer-festival?src=push"
        val activity = AucProgram.start(AucProgram.linkIntent(link))

        var web: WebView? = null
        AucProgram.waitFor {
            web = (activity.navigationController.topFragment as? AucPromotionWebPageFragment)?.view?.let { findWebView(it) }
            web?.let { shadowOf(it).lastLoadedUrl } != null
        }
        assertTrue("top fragment: ${activity.navigationController.topFragment}", web != null)
        assertEquals(link, shadowOf(web!!).lastLoadedUrl)
        assertEquals("Android", shadowOf(web).lastAdditionalHttpHeaders["x-from-app"])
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
