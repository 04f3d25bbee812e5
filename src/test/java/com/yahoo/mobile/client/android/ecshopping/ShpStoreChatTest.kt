package com.yahoo.mobile.client.android.ecshopping

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.navigation.NavigationView
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalChatService
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.ShpMyAccountOrderListFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Chat inside Shopping: a signed-in user on a Shopping page (the order list) taps the link to
 * a store's chat (the page hands Shopping's own links to its deep-link controller); Shopping asks
 * the business directory for the store's account by its alias and opens the store's chat channel,
 * which shows the store's name and its messages.
 */
@RunWith(RobolectricTestRunner::class)
class ShpStoreChatTest {

    @Test
    fun storeChatLinkOpensTheStoresChannel() {
        val outside = LocalOutsideServices.shared()
        val chat = LocalChatService.shared(outside)
        chat.addChannel(LocalChatService.Channel("b-y0000000003", "activity", "Iron Works Store", "Y0000000003", mutableListOf("Y0000000003", "Y0000000001")))
        chat.post("b-y0000000003", "Y0000000003", """{"content":{"content":"Skillets back in stock"},"messageType":"text","platform":"android","version":"1","transId":"t-1"}""")
        chat.businessChannels["ironworks"] = "b-y0000000003"
        val auction = AucProgram.start()
        SignedInUser.signIn(outside, auction)
        validatedNetwork()
        val shopping = AucProgram.switchToShopping(auction)

        openDrawerItem(shopping, R.id.nav_order_status)
        var page: WebView? = null
        check(AucProgram.waitFor { page = (shopping.navigationController.topFragment as? ShpMyAccountOrderListFragment)?.view?.let { findWebView(it) }; page?.let { shadowOf(it).lastLoadedUrl } != null })
        // The page's link to the store's chat.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "yecshopping://chatRoom/broadcast/alias/ironworks"))

        val opened = AucProgram.waitFor(30_000) { "Skillets back in stock" in dialogTexts() }
        assertTrue(outside.requests.toString(), outside.requests.any { "/api/imsdk/v1/bizConnectEntity?" in it && "alias=ironworks" in it })
        assertTrue(dialogTexts().toString(), opened)
        assertTrue(dialogTexts().toString(), "Iron Works Store" in dialogTexts())
    }

    /** The texts that the shown dialogs show (the channel opens as a dialog). */
    private fun dialogTexts(): List<String> =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { AucProgram.shownTexts(it.window!!) }

    /** The user opens the drawer with the toolbar's menu button and taps the item [itemId]. */
    private fun openDrawerItem(shopping: ECShoppingActivity, itemId: Int) {
        AucProgram.shownTexts(shopping)
        val toolbar = allViews(shopping.window.decorView).filterIsInstance<Toolbar>().first { it.isShown && it.navigationIcon != null }
        val menuButton = allViews(toolbar).filterIsInstance<ImageButton>().first { it.drawable === toolbar.navigationIcon }
        check(menuButton.performClick())
        val drawer = shopping.findViewById<DrawerLayout>(R.id.drawer_layout)!!
        // The drawer slides open frame by frame; Robolectric draws no frames, so the run asks for each.
        check(AucProgram.waitFor { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }) { "the drawer did not open" }
        check(shopping.findViewById<NavigationView>(R.id.nav_view)!!.menu.performIdentifierAction(itemId, 0))
        check(AucProgram.waitFor { drawer.computeScroll(); !drawer.isDrawerVisible(GravityCompat.START) }) { "the drawer did not close" }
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

    private fun allViews(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { allViews(group.getChildAt(it)) } } ?: emptyList())

    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
