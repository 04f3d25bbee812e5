/*
 * Checks where ShpDeepLinkBehavior sends a link or a tapped push, by running a built behavior
 * against a fake shell that records each navigation call as a string. `route` builds the behavior
 * from a URL in deep-link mode, while the push test builds it from a parsed notification. Each
 * test then compares the recorded list with the expected one, whole and in order.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.util.ShpReferralCodeUtils
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The shell routes links and tapped pushes to tabs, deals, search, item pages or the browser. */
@RunWith(RobolectricTestRunner::class)
class ShpDeepLinkBehaviorTest {

    /** What the shell screen is asked to do, in order. */
    private class Shell : ShpDeepLinkBehaviorContract {
        /**
         * One entry per recorded call, in call order; the tests compare the whole list, so an
         * extra, missing or reordered call fails.
         */
        val did = mutableListOf<String>()
        override fun clearBackStack() { did += "clearBackStack" }
        override fun performScrollTo(moduleId: Int) { did += "scrollTo $moduleId" }
        override fun switchTab(tabTag: String, enableReClick: Boolean) { did += "tab $tabTag" }
        override fun launchExternalWebClient(url: String) { did += "browser $url" }
        /**
         * Referral, order-source, dismissal and logging calls record nothing, so expected lists
         * hold only navigation steps.
         */
        override fun setReferralCodes(actCode: String?, coServerName1: String?, coServerName2: String?) {}
        override fun setOrderSourceTypeInApp(orderSourceInApp: ShpReferralCodeUtils.OrderSourceInAppType) {}
        override fun setOrderSourceTypeExternal(orderSourceExternal: ShpReferralCodeUtils.OrderSourceExternalType) {}
        override fun pushFragment(fragment: ShpFragment, isDeepLinkMode: Boolean, needSignIn: Boolean) { did += "push ${fragment.javaClass.simpleName}" }
        override fun dismissNotification(notificationTag: String?, notificationId: Int) {}
        /**
         * Records the keyword, then returns true to the behavior as the result of performSearch.
         */
        override fun performSearch(condition: MNCSearchConditionData) = true.also { did += "search ${condition.keyword}" }
        override fun performVoiceSearch(textPrompt: String?) { did += "voiceSearch" }
        override fun pushFlashSaleFragment(propertyProductId: String, isDeepLinkMode: Boolean) { did += "flashSale $propertyProductId" }
        override fun switchDiscoveryTabTask(tabId: String) { did += "discovery $tabId" }
        override fun switchDealsMainTabTask(tabIndex: Int) { did += "deals $tabIndex" }
        override fun logFlurryEvent(event: String, params: ShpFlurryParams) {}
        override fun logSplunkEvent(event: String, map: Map<String, String>) {}
        override fun logNotificationReadEvent(notification: ShpNotification) {}
    }

    /**
     * A fresh Shell per call keeps recordings from one link out of the next; `blockingExecute`
     * finishes before `did` is read, so the list is complete when returned.
     */
    private fun route(url: String) = Shell().also {
        ShpDeepLinkBehavior.Builder().setUrl(url).setIsDeepLinkMode(true).build().blockingExecute(it)
    }.did

    @Test
    fun routesLinksToTheirScreens() {
        assertEquals(listOf("tab tab_cluster", "voiceSearch"), route("yecshopping://appact/maincategory#voiceSearch"))
        // The order matters here: the deals tab is selected, the back stack cleared, and only then
        // the deals tab switched to index 2.
        assertEquals(listOf("tab tab_daily_deals", "clearBackStack", "deals 2"), route("yecshopping://appact/bestbuy#category_fashion"))
        assertEquals(listOf("browser https://example.org/news"), route("https://example.org/news"))
        assertEquals(listOf("push ShpItemPageFragment"), route(ShpEndpointManager.getProductUrl("1234567")))
        // An id that is no product id opens the link as a web page.
        assertEquals(listOf("push ShpWebPageFragment"), route(ShpEndpointManager.getProductUrl("123456789")))
        // The night-time sale: the home stream scrolls to the sale's module.
        assertEquals(listOf("tab tab_discovery_stream", "scrollTo ${R.layout.shp_listitem_night_time_sales}"), route("https://tw.buy.yahoo.com/#nighttimesales"))
    }

    @Test
    fun routesATappedKeywordPushToSearch() {
        // Registers the Robolectric application with ContextRegistry so that code that reads the
        // application context through it finds one.
        ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))
        // A push whose data has "t" set to "kw" and "kword" set to "shoes" is expected to produce
        // only a search for "shoes", with no tab switch before it.
        val push = ShpNotification.parse("""{"data":{"t":"kw","kword":"shoes"},"notify_topic":"mkt"}""")
        val shell = Shell()
        // Built from the notification alone, without `setIsDeepLinkMode`, unlike `route`.
        ShpDeepLinkBehavior.Builder().setNotification(push).build().blockingExecute(shell)
        assertEquals(listOf("search shoes"), shell.did)
    }
}
