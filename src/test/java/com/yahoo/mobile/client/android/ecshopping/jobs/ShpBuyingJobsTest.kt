package com.yahoo.mobile.client.android.ecshopping.jobs

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ShpCouponAcquireListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ShpCouponApplyItemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpAddressManagementFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMembershipPointHistoryFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMyFootPrintsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.ShpMyAccountFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.ShpMyAccountOrderListFragment
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ShpItemPageFragment
import com.yahoo.mobile.client.android.mbox.MboxEnvironment
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingPreferenceActivity
import com.yahoo.mobile.client.android.ecshopping.ui.ShpBottomNavigationView
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartListInnerFragment
import com.yahoo.mobile.client.android.ecshopping.webview.ShpWebView
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import androidx.test.core.app.ApplicationProvider

/** Shopping's buying and account jobs, each from the program's start as the property switch opens Shopping. */
@RunWith(RobolectricTestRunner::class)
class ShpBuyingJobsTest {

    /** The user leaves the program after each job: a Shopping answer that comes late reaches no next job's start. */
    @After
    fun leave() = AucProgram.end()

    private fun signedInShopping(): ECShoppingActivity {
        val auction = AucProgram.start()
        SignedInUser.signIn(outside, auction)
        validatedNetwork()
        return AucProgram.switchToShopping(auction)
    }

    /**
     * Cart and checkout: the cart tab loads the cart page in its web view; the page's bridge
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
        // The cart page's toolbar shows its title, as the selected tab does (once a toast over the tab bar has gone).
        val cartTitle = shopping.getString(R.string.shp_title_cart)
        assertTrue(AucProgram.shownTexts(shopping).toString(), AucProgram.waitFor { AucProgram.shownTexts(shopping).count { it == cartTitle } == 2 })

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

    /**
     * Orders: the drawer's order status opens the order list page; the page's link to ask
     * about an order (a my-account page) goes first through the shop's sign-in page, which sets
     * the page cookie the form needs, and comes back to the form.
     */
    @Test
    fun drawerOrderStatusOpensTheOrderList() {
        val shopping = signedInShopping()

        openDrawerItem(shopping, R.id.nav_order_status)
        var orders: ShpMyAccountOrderListFragment? = null
        AucProgram.waitFor { orders = shopping.navigationController.topFragment as? ShpMyAccountOrderListFragment; orders?.loadedUrl() != null }
        assertEquals(ShpEndpointManager.orderListUrl + "?isApp=1", orders!!.loadedUrl())
        assertTrue(AucProgram.shownTexts(shopping).toString(), shopping.getString(R.string.shp_order_list) in AucProgram.shownTexts(shopping))

        // The order's "ask a question" link on the page.
        val page = findWebView(orders!!.requireView())!!
        val form = "https://${ShpEndpointManager.mobileBaseHost}/myaccount/problem_addform?problemtype=2&rm=R0001"
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, form))
        val viaSignIn = "https://${ShpEndpointManager.mobileBaseHost}/login?.done=" + Uri.encode(form)
        assertTrue(shadowOf(page).lastLoadedUrl, AucProgram.waitFor { shadowOf(page).lastLoadedUrl == viaSignIn })
    }

    /**
     * Wish list: the drawer's wish list opens the footprints page on its wish list tab, which
     * shows the products the user keeps there.
     */
    @Test
    fun drawerWishListShowsTheKeptProducts() {
        val gql = Uri.parse(ShpEndpointManager.gqlBaseUrl).host!!
        outside.route(gql, "/app/sas/v1/collectionProducts") {
            """{"data":{"collectionProducts":{"nextOffset":1,"resultsTotal":1,"products":[
               {"id":"p100","title":"Vacuum flask 500 ml","price":"890","marketPrice":"990","status":"NORMAL","images":[]}]}}}"""
        }
        val shopping = signedInShopping()

        openDrawerItem(shopping, R.id.nav_wishlist)
        val shows = AucProgram.waitFor { "Vacuum flask 500 ml" in AucProgram.shownTexts(shopping) }
        assertTrue(AucProgram.shownTexts(shopping).toString(), shows)
        assertTrue(shopping.navigationController.topFragment is ShpMyFootPrintsFragment)
        assertTrue(outside.requests.any { it == "POST $gql/app/sas/v1/collectionProducts" })
    }

    /**
     * Coupons: the account tab's coupon cell opens the user's coupons; with none to use, its
     * button opens the coupon centre, which lists the coupons on offer under its redeem-code
     * field and button; acquiring one when the user's limit is reached is refused by the
     * service, and the code's own message shows. A coupon not yet open opens its page; back on
     * the list, each coupon is listed once. A code the service turns away with "too many
     * requests" and a code of its own ends the field's loading with the not-found message.
     */
    @Test
    fun couponCentreRefusesACouponOverTheLimit() {
        val gql = Uri.parse(ShpEndpointManager.gqlBaseUrl).host!!
        for (path in listOf("myAccountService", "myMemberPromotion", "repurchaseProducts", "userTargeting")) outside.route(gql, "/app/sas/v1/$path") { """{"data":{}}""" }
        outside.route(gql, "/app/store/v1/coBrandedCardPromotions") { """{"data":{}}""" }
        outside.route(Uri.parse(ShpEndpointManager.prismBaseUrl).host!!, "/api/prism/v2/streamWithAds") { "{}" }
        val mapi = Uri.parse(ShpEndpointManager.mapiBaseUrl).host!!
        val now = System.currentTimeMillis() / 1000
        // More coupons than a screen holds; the second can be acquired only from an hour on.
        val offered = (1..12).joinToString(",") { n ->
            """{"campaignId":"${900000 + n}","title":"${if (n == 1) "Spring sale" else "Sale $n"}","discountRule":{"type":"FIXED_BASED","fixed":"100"},
               "redeemConditions":{"desc":"Orders over 1000","minTotalThreshold":1000},
               "acquireStartTs":${if (n == 2) now + 3600 else now - 86400},"acquireEndTs":${now + 86400},"redeemStartTs":${now - 86400},"redeemEndTs":${now + 86400}}"""
        }
        outside.route(mapi, "/api/promotionService/v2/coupons") { """{"resultsTotal":12,"nextOffset":12,"coupons":[$offered]}""" }
        // The user already holds as many of these coupons as the campaign allows.
        outside.route(mapi, "/api/accountService/v1/coupons", status = 400) { """{"error":{"code":"5102","message":"exceed limit"}}""" }
        // A code redeemed too often: the service answers "too many requests" (429) with a code of its own (2079).
        outside.route(gql, "/app/sas/v1/redeemUsageRightCampaign") { """{"data":{},"errors":[{"extensions":{"response":{"status":429,"body":{"error":{"code":2079}}}}}]}""" }
        val shopping = signedInShopping()

        check(shopping.getTabView(R.id.tab_passport)!!.performClick())
        assertTrue(AucProgram.waitFor { shopping.getString(R.string.shp_coupon) in AucProgram.shownTexts(shopping) })
        AucProgram.tap(shopping, shopping.getString(R.string.shp_coupon))
        val getCoupons = shopping.getString(R.string.shp_coupon_no_acquired_coupon_option)
        assertTrue(AucProgram.waitFor { getCoupons in AucProgram.shownTexts(shopping) })
        AucProgram.tap(shopping, getCoupons)

        // Over the coupon, the redeem-code field's button (off until a code is typed) shows its word.
        val redeem = shopping.getString(R.string.shp_coupon_redeem_action_redeem)
        assertTrue(AucProgram.shownTexts(shopping).toString(), AucProgram.waitFor { AucProgram.shownTexts(shopping).containsAll(listOf("Spring sale", redeem)) })
        assertTrue(shopping.navigationController.topFragment is ShpCouponAcquireListFragment)
        check(allViews(shopping.window.decorView).first { it.id == R.id.click_area && it.isShown }.performClick())
        val refused = shopping.getString(R.string.shp_coupon_acquire_fail_exceed_limit)
        assertTrue(AucProgram.shownTexts(shopping).toString(), AucProgram.waitFor { refused in AucProgram.shownTexts(shopping) })
        assertTrue(outside.requests.any { it == "POST $mapi/api/accountService/v1/coupons?campaignId=900001&viewCode=" })

        // The coupon not yet open opens its page; back on the list (its rows kept), each coupon is listed once.
        check(allViews(shopping.window.decorView).filter { it.id == R.id.click_area && it.isShown }[1].performClick())
        assertTrue(AucProgram.waitFor { shopping.navigationController.topFragment is ShpCouponApplyItemFragment })
        shopping.onBackPressedDispatcher.onBackPressed()
        assertTrue(AucProgram.shownTexts(shopping).toString(), AucProgram.waitFor { shopping.navigationController.topFragment is ShpCouponAcquireListFragment && "Spring sale" in AucProgram.shownTexts(shopping) })
        val list = allViews(shopping.window.decorView).filterIsInstance<RecyclerView>().first { it.id == R.id.recycler_view && it.isShown }.adapter!!
        assertEquals(12, (0 until list.itemCount).count { list.getItemViewType(it) == R.layout.shp_listitem_coupon_view })

        // The user types a code and taps the button; turned away, the field stops loading and says the code was not found.
        val field = allViews(shopping.window.decorView).filterIsInstance<ViewRootForTest>().filter { it.view.isShown }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
            .first { it.config.getOrNull(SemanticsActions.SetText) != null }
        check(field.config[SemanticsActions.SetText].action!!(AnnotatedString("SPRING100")))
        assertTrue(AucProgram.waitFor { redeem in AucProgram.shownTexts(shopping) })
        AucProgram.tap(shopping, redeem)
        val notFound = shopping.getString(R.string.shp_coupon_redeem_failed_coupon_not_found)
        val told = AucProgram.waitFor { notFound in AucProgram.shownTexts(shopping) }
        assertTrue(AucProgram.shownTexts(shopping).toString(), told)
        assertTrue(outside.requests.any { it == "POST $gql/app/sas/v1/redeemUsageRightCampaign" })
    }

    /**
     * Live promotion: the auction's CMS names the sellers whose live rooms Shopping promotes;
     * one of them is on air (the auction's live room list, through MixPropertyClientImp), and
     * Shopping shows that room over its home as its live promotion; a tap opens the room's page.
     */
    @Test
    fun auctionLiveRoomShowsAsShoppingLivePromotion() {
        val now = System.currentTimeMillis() / 1000
        val grids = JSONObject().put("g_list1", JSONObject().put("fields", JSONObject()
            .put("ecid_for_shopping", "Y0000000077").put("startTime_for_shopping", now - 3600)
            .put("endTime_for_shopping", now + 3600).put("interval_for_shopping", 30)))
        outside.route("graphql.ec.yahoo.com", "/app/auc/v1/cms") {
            JSONObject().put("module_id", "app_auc_live_inAppNotify").put("module_status", "1")
                .put("content", JSONObject().put("m1_grids", grids.toString())).toString()
        }
        val auction = Uri.parse(AucEndpointManager.getPapiBaseUrl())
        outside.route(auction.host!!, "/api/live/v1/rooms") {
            """{"rooms":[{"id":"room-77","name":"Night market live","status":"live","type":"studio",
               "host":{"id":"Y0000000077","name":"night market"},"roomUrl":"https://tw.bid.yahoo.com/live/room-77"}]}"""
        }
        val shopping = signedInShopping()

        val shows = AucProgram.waitFor { "Night market live" in AucProgram.shownTexts(shopping) }
        assertTrue(AucProgram.shownTexts(shopping).toString(), shows)
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET ${auction.host}/api/live/v1/rooms?status=live") })

        // A tap on the promotion opens the room's page in Shopping's web page.
        check(allViews(shopping.window.decorView).first { it.javaClass.simpleName == "PipDragContainerView" }.performClick())
        var page: ShpWebPageFragment? = null
        AucProgram.waitFor { page = shopping.navigationController.topFragment as? ShpWebPageFragment; page?.loadedUrl() != null }
        assertEquals("https://tw.bid.yahoo.com/live/room-77?isApp=1", page?.loadedUrl())

        // A link on the room's page to another site whose name only begins with the room's host
        // is not the room's own page: the app hands it to the browser instead of loading it inside.
        val web = findWebView(page!!.requireView())!!
        val foreign = "https://tw.bid.yahoo.com.other.example/live/room-77?isApp=1"
        assertTrue("the app loads $foreign itself", shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, foreign))
        val browser = shadowOf(shopping).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser?.action)
        assertEquals(foreign, browser?.dataString)

        // The user leaves and starts the program again: Shopping asks for the rooms on air anew,
        // and the room that it has already shown the user is not promoted a second time.
        AucProgram.end()
        val roomsAsked = { outside.requests.count { it.startsWith("GET ${auction.host}/api/live/v1/rooms?status=live") } }
        val asked = roomsAsked()
        val again = signedInShopping()
        assertTrue(outside.requests.toString(), AucProgram.waitFor { roomsAsked() > asked })
        AucProgram.waitFor(5_000) { "Night market live" in AucProgram.shownTexts(again) }
        assertTrue(AucProgram.shownTexts(again).toString(), "Night market live" !in AucProgram.shownTexts(again))
    }

    /**
     * My account: the account tab's header shows the user's unseen messages; a product that
     * the user may like opens its product page.
     */
    @Test
    fun accountTabShowsUnseenMessagesAndOpensAProductYouMayLike() {
        val gql = Uri.parse(ShpEndpointManager.gqlBaseUrl).host!!
        for (path in listOf("myAccountService", "myMemberPromotion", "repurchaseProducts", "userTargeting")) outside.route(gql, "/app/sas/v1/$path") { """{"data":{}}""" }
        outside.route(gql, "/app/store/v1/coBrandedCardPromotions") { """{"data":{}}""" }
        // The products the account page's "you may like" asks for.
        outside.routeRequest(Uri.parse(ShpEndpointManager.prismBaseUrl).host!!, "/api/prism/v2/streamWithAds") { request ->
            """{"_req":"req-1","items":[{"productId":"7654321","title":"Camping lantern","price":"1290","property":"5"}]}"""
                .takeIf { "module=myaccount" in request.query.orEmpty() }
        }
        outside.route(gql, "/app/sas/v1/productBundle") {
            """{"data":{"product":{"id":"7654321","title":"Camping lantern with stand","currentPrice":"1290","marketPrice":"1490"}}}"""
        }
        outside.route(Uri.parse(MboxEnvironment.hostEnvironment.endPoint).host!!, "/v1/messages/unseen/count") { """{"resultsTotal":7}""" }
        val shopping = signedInShopping()

        check(shopping.getTabView(R.id.tab_passport)!!.performClick())
        val bubble = { allViews(shopping.window.decorView).firstOrNull { it.id == R.id.mycoount_notification_center_count } as? TextView }
        assertTrue(outside.requests.toString(), AucProgram.waitFor { bubble()?.text?.toString() == "7" && "7" in AucProgram.shownTexts(shopping) })

        val list = allViews(shopping.window.decorView).filterIsInstance<RecyclerView>().first { it.id == R.id.recycler_view && it.isShown }
        var product = -1
        assertTrue(outside.requests.toString(), AucProgram.waitFor {
            product = (0 until list.adapter!!.itemCount).firstOrNull { list.adapter!!.getItemViewType(it) == R.layout.shp_listitem_you_may_like } ?: -1
            product >= 0
        })
        list.scrollToPosition(product)
        var card: View? = null
        assertTrue(AucProgram.waitFor { AucProgram.shownTexts(shopping); card = list.findViewHolderForAdapterPosition(product)?.itemView; card != null })
        check(card!!.performClick())
        // The product page is pushed over the account page, which stays laid out under it.
        assertTrue(AucProgram.shownTexts(shopping).toString(), AucProgram.waitFor { "Camping lantern with stand" in AucProgram.shownTexts(shopping) })
        assertTrue(shopping.navigationController.topFragment is ShpItemPageFragment)
    }

    /** Favourite brands: the footprints page's favourite brands tab lists the stores the user follows. */
    @Test
    fun favouriteBrandsTabListsTheFollowedStores() {
        val gql = Uri.parse(ShpEndpointManager.gqlBaseUrl).host!!
        for (path in listOf("myAccountService", "myMemberPromotion", "repurchaseProducts", "userTargeting")) outside.route(gql, "/app/sas/v1/$path") { """{"data":{}}""" }
        outside.route(gql, "/app/store/v1/coBrandedCardPromotions") { """{"data":{}}""" }
        outside.route(Uri.parse(ShpEndpointManager.prismBaseUrl).host!!, "/api/prism/v2/streamWithAds") { "{}" }
        val mapi = Uri.parse(ShpEndpointManager.mapiBaseUrl).host!!
        outside.route(mapi, "/api/collectionService/v1/stores") {
            """{"resultsTotal":1,"stores":[{"type":"STORE","id":"ironworks","isOpen":true,"store":{"id":"ironworks","title":"Iron Works Store"}}]}"""
        }
        val shopping = signedInShopping()

        check(shopping.getTabView(R.id.tab_passport)!!.performClick())
        var favourites: View? = null
        assertTrue(AucProgram.waitFor { AucProgram.shownTexts(shopping); favourites = allViews(shopping.window.decorView).firstOrNull { it.id == R.id.shp_myaccount_favstore && it.isShown }; favourites != null })
        check(favourites!!.performClick())
        assertTrue(outside.requests.toString(), AucProgram.waitFor { "Iron Works Store" in AucProgram.shownTexts(shopping) })
        assertTrue(outside.requests.any { it.startsWith("GET $mapi/api/collectionService/v1/stores?") })
    }

    /** The user opens the drawer with the toolbar's menu button and taps the item [itemId]. */
    private fun openDrawerItem(shopping: ECShoppingActivity, itemId: Int) {
        AucProgram.shownTexts(shopping)
        val toolbar = allViews(shopping.window.decorView).filterIsInstance<Toolbar>().first { it.isShown && it.navigationIcon != null }
        val menuButton = allViews(toolbar).filterIsInstance<ImageButton>().first { it.drawable === toolbar.navigationIcon }
        check(menuButton.performClick())
        val drawer = shopping.findViewById<DrawerLayout>(R.id.drawer_layout)!!
        // The drawer slides open frame by frame; Robolectric draws no frames, so the run asks for each.
        check(AucProgram.waitFor { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }) { "the drawer did not open" }
        val navigation = shopping.findViewById<NavigationView>(R.id.nav_view)!!
        check(navigation.menu.performIdentifierAction(itemId, 0)) { "the drawer has no item ${shopping.resources.getResourceEntryName(itemId)}" }
        check(AucProgram.waitFor { drawer.computeScroll(); !drawer.isDrawerVisible(GravityCompat.START) }) { "the drawer did not close" }
    }

    private fun ShpWebPageFragment.loadedUrl(): String? = view?.let { findWebView(it) }?.let { shadowOf(it).lastLoadedUrl }

    private fun allViews(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { allViews(group.getChildAt(it)) } } ?: emptyList())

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
