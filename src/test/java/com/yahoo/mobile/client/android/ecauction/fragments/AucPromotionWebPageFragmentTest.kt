package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Campaign pages: a campaign (/act/) link opened from outside the app starts the Auction
 * activity, whose deep-link handling pushes the promotion web page, and the page loads that link
 * in its web view, marked as coming from the app. The page's container shows its progress while
 * the page loads and the page once it has loaded, above the tab bar.
 */
@RunWith(RobolectricTestRunner::class)
class AucPromotionWebPageFragmentTest {

    @Test
    fun campaignLinkOpensThePromotionPage() {
        val link = "https://tw.bid.portal.example/act/summer-festival?src=push"
        val activity = AucProgram.start(AucProgram.linkIntent(link))

        var page: AucPromotionWebPageFragment? = null
        var web: WebView? = null
        AucProgram.waitFor {
            page = activity.navigationController.topFragment as? AucPromotionWebPageFragment
            web = page?.view?.let { findWebView(it) }
            web?.let { shadowOf(it).lastLoadedUrl } != null
        }
        assertTrue("top fragment: ${activity.navigationController.topFragment}", web != null)
        val loaded = web!!
        assertEquals(link, shadowOf(loaded).lastLoadedUrl)
        assertEquals("Android", shadowOf(loaded).lastAdditionalHttpHeaders["x-from-app"])

        // While the page loads, the container shows its progress in place of the page; a
        // campaign link gives no title, so the toolbar shows none, and the tab bar stays.
        val progress = page!!.requireView().findViewById<View>(R.id.progress_bar_webview)
        assertTrue(AucProgram.waitFor { AucProgram.shownTexts(activity); progress.isShown && onScreen(progress) })
        assertFalse(loaded.isShown)
        val shown = AucProgram.shownTexts(activity)
        assertTrue(shown.toString(), activity.getString(R.string.auc_tab_feeds) in shown)
        assertEquals("", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())

        // The web view reports the page loaded: the progress goes and the page shows, with the
        // tab bar still below it.
        shadowOf(loaded).webViewClient.onPageFinished(loaded, link)
        assertTrue(AucProgram.waitFor { !progress.isShown && loaded.isShown })
        assertTrue(activity.getString(R.string.auc_tab_feeds) in AucProgram.shownTexts(activity))
    }

    @Test
    fun comingBackToTheAppKeepsThePageShown() {
        val link = "https://tw.bid.portal.example/act/summer-festival?src=push"
        val program = AucProgram.startController(AucProgram.linkIntent(link))
        var web: WebView? = null
        assertTrue(AucProgram.waitFor {
            web = (program.get().navigationController.topFragment as? AucPromotionWebPageFragment)?.view?.let { findWebView(it) }
            web?.let { shadowOf(it).lastLoadedUrl } != null
        })
        // The campaign page has loaded and the user has moved on in it to the festival's rules.
        val rules = "https://tw.bid.portal.example/act/summer-festival/rules"
        shadowOf(web!!).pushEntryToHistory(link)
        shadowOf(web!!).pushEntryToHistory(rules)

        // The user switches to another app and comes back: the rules are still shown.
        program.pause().stop()
        program.restart().resume()
        assertEquals(rules, web!!.url)
    }

    /** Whether all of [view] lies in its window with a size, cut off by none of the views that hold it. */
    private fun onScreen(view: View): Boolean {
        if (view.width == 0 || view.height == 0) return false
        val rect = Rect()
        return view.getGlobalVisibleRect(rect) && rect.width() == view.width && rect.height() == view.height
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
