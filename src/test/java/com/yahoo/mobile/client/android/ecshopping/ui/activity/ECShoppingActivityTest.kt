package com.yahoo.mobile.client.android.ecshopping.ui.activity

import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.constant.ShpExtra
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.tabbar.ShpMainTab
import com.yahoo.mobile.client.android.ecshopping.ui.ShpBottomNavigationView
import com.yahoo.mobile.client.android.ecshopping.ui.ShpMaskableSquareImageView
import com.yahoo.mobile.client.android.ecshopping.ui.ShpOverscrollSquareViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.ShpCategoryL2MainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.dailydeals.ShpDealsRootFragment
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.ShpDiscoveryStreamFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMonocleMerchantListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMonocleProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ShpItemPageFragment
import com.yahoo.mobile.client.android.libs.ecmix.core.R as SwitchR
import com.yahoo.mobile.client.android.monocle.manager.MNCSearchHistorySuggestionDataManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowListPopupWindow

/**
 * The Shopping shell and its tabs, as the user reaches them: the program starts from the launcher,
 * the user switches to Shopping (the Auction tab bar's switch item, the sheet's Shopping row), then
 * takes a tab. Shopping's servers are answered by the local stand-in with this test's data.
 */
@RunWith(RobolectricTestRunner::class)
class ECShoppingActivityTest {

    /** The VM's own name again once the program has started (see [outsideServices]). */
    @Before
    fun jvmName() {
        System.setProperty("java.vm.name", jvmName)
    }

    /** The user leaves the program after each job: a Shopping answer that comes late reaches no next job's start. */
    @After
    fun leave() = AucProgram.end()

    /** The Shopping shell starts and shows its tab bar. */
    @Test
    fun shellStartsWithItsTabBar() {
        val activity = AucProgram.switchToShopping(AucProgram.start())

        // The tab bar holds the five main tabs and opens on the first, the discovery stream.
        val tabBar = activity.findViewById<ShpBottomNavigationView>(R.id.bottom_nav_view)!!
        assertEquals(ShpMainTab.entries.map { it.menuItemId }, (0 until tabBar.menu.size()).map { tabBar.menu.getItem(it).itemId })
        assertEquals(ShpMainTab.DiscoveryStream.menuItemId, tabBar.selectedItemId)
        assertTrue(activity.navigationController.topFragment is ShpDiscoveryStreamFragment)
        // What the user sees: the stream's toolbar on top and the tab bar's switch item back to Auction.
        val shown = listOf(activity.getString(R.string.shp_menu_footprints), activity.getString(SwitchR.string.property_switch_entry))
        assertTrue(AucProgram.shownTexts(activity).toString(), AucProgram.waitFor { AucProgram.shownTexts(activity).containsAll(shown) })
    }

    /** The home discovery stream shows its category tabs and its modules (here the daily deals module). */
    @Test
    fun homeStreamShowsItsModules() {
        val activity = AucProgram.switchToShopping(AucProgram.start())

        val shows = AucProgram.waitFor { AucProgram.shownTexts(activity).containsAll(listOf("Outdoor", "Cast iron skillet")) }
        assertTrue(activity.navigationController.topFragment is ShpDiscoveryStreamFragment)
        // Further down, the stream's "you may like" products.
        val listed = AucProgram.waitFor(30_000) { AucProgram.dragUp(activity); "Carbon steel wok" in AucProgram.shownTexts(activity) }
        assertTrue(AucProgram.shownTexts(activity).toString(), listed)
        assertTrue(outside.requests.toString(), outside.requests.any { it == "POST graphql.ec.yahoo.com/app/sas/v1/dsCategoryTabFilter" })
        assertTrue(outside.requests.toString(), outside.requests.any { it == "POST graphql.ec.yahoo.com/app/sas/v1/todayDeals" })
        assertTrue(AucProgram.shownTexts(activity).toString(), shows)
    }

    /** The daily deals tab lists today's deals. */
    @Test
    fun dailyDealsTabListsTodaysDeals() {
        val activity = AucProgram.switchToShopping(AucProgram.start())

        check(activity.findViewById<View>(R.id.tab_daily_deals).performClick())
        val shows = AucProgram.waitFor { "Cast iron skillet" in AucProgram.shownTexts(activity) }
        assertTrue(activity.navigationController.topFragment is ShpDealsRootFragment)
        assertTrue(outside.requests.toString(), outside.requests.any { it == "POST graphql.ec.yahoo.com/app/sas/v1/todayDeals" })
        assertTrue(AucProgram.shownTexts(activity).toString(), shows)
    }

    /** The categories tab lists the category tree; a category opens its L2 home with its subcategories. */
    @Test
    fun categoriesTabOpensACategory() {
        val activity = AucProgram.switchToShopping(AucProgram.start())

        check(activity.findViewById<View>(R.id.tab_cluster).performClick())
        val listed = AucProgram.waitFor { AucProgram.shownTexts(activity).containsAll(listOf("Kitchen", "Cookware")) }
        assertTrue(AucProgram.shownTexts(activity).toString(), listed)
        AucProgram.tap(activity, "Cookware")

        val shows = AucProgram.waitFor { "Skillets" in AucProgram.shownTexts(activity) }
        assertTrue(activity.navigationController.topFragment is ShpCategoryL2MainFragment)
        assertTrue(outside.requests.toString(), outside.requests.any { it == "POST graphql.ec.yahoo.com/app/sas/v1/shoppingCategoryEgsTree" })
        assertTrue(outside.requests.toString(), outside.requests.any { it == "POST graphql.ec.yahoo.com/app/sas/v1/categoryWithChildren" })
        assertTrue(AucProgram.shownTexts(activity).toString(), shows)
    }

    /** A keyword typed in the toolbar search lists its products. */
    @Test
    fun toolbarSearchListsProducts() {
        val activity = AucProgram.switchToShopping(AucProgram.start())
        val input = typeInToolbarSearch(activity, "skillet")

        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val shows = AucProgram.waitFor { "Enamel skillet 26 cm" in AucProgram.shownTexts(activity) }
        assertTrue(activity.navigationController.topFragment is ShpMonocleProductListFragment)
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET uther.example/api/uther/v1?") && "p=skillet" in it && "isStoreSearch" !in it })
        assertTrue(AucProgram.shownTexts(activity).toString(), shows)
        assertTrue(AucProgram.shownTexts(activity).toString(), "Filter sort relevant v2" in AucProgram.shownTexts(activity))
    }

    /** The Auction suggestion of a typed keyword opens Auction's search page for the whole keyword, '&' and all. */
    @Test
    fun auctionSuggestionSearchesTheWholeKeyword() {
        val activity = AucProgram.switchToShopping(AucProgram.start())
        val input = typeInToolbarSearch(activity, "salt & pepper")

        // The row of the keyword and "Search in Auction" (in Auction's orange, too pale for shownTexts): the user taps that row.
        val word = activity.getString(SwitchR.string.ecsuper_search_suggestion_item_auction)
        check(AucProgram.waitFor { input.isPopupShowing })
        val list = ShadowListPopupWindow.getLatestListPopupWindow().listView!!
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull {
            it.isShown && it.findViewById<TextView?>(com.yahoo.mobile.client.android.monocle.R.id.ymnc_assist_secondary_text)?.text?.toString() == word
        }
        check(AucProgram.waitFor { row() != null })
        check("salt & pepper" in AucProgram.shownTexts(list.rootView))
        check(row()!!.performClick())

        val page = AucProgram.waitFor { (activity.navigationController.topFragment as? ShpWebPageFragment)?.webView?.let { shadowOf(it).lastLoadedUrl } != null }
        assertTrue(activity.navigationController.topFragment.toString(), page)
        val url = Uri.parse(shadowOf((activity.navigationController.topFragment as ShpWebPageFragment).webView!!).lastLoadedUrl)
        assertEquals(url.toString(), "salt & pepper", url.getQueryParameter("p"))
    }

    /** The store suggestion of a typed keyword lists the stores that match it. */
    @Test
    fun storeSuggestionListsStores() {
        val activity = AucProgram.switchToShopping(AucProgram.start())
        val input = typeInToolbarSearch(activity, "skillet")

        check(AucProgram.waitFor { input.isPopupShowing && "Search store name" in AucProgram.shownTexts(ShadowListPopupWindow.getLatestListPopupWindow().listView!!.rootView) })
        AucProgram.tap(ShadowListPopupWindow.getLatestListPopupWindow().listView!!.rootView, "Search store name")
        val shows = AucProgram.waitFor { "Iron Works Store" in AucProgram.shownTexts(activity) }
        assertTrue(activity.navigationController.topFragment is ShpMonocleMerchantListFragment)
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET uther.example/api/uther/v1?") && "isStoreSearch=1&p=skillet" in it })
        assertTrue(AucProgram.shownTexts(activity).toString(), shows)
    }

    /** The search history (shown while the search box is empty) is emptied by its delete-all row. */
    @Test
    fun searchHistoryDeleteAllEmptiesIt() {
        val activity = AucProgram.switchToShopping(AucProgram.start())
        typeInToolbarSearch(activity, "skillet").onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        check(AucProgram.waitFor { "Enamel skillet 26 cm" in AucProgram.shownTexts(activity) })

        // Back on the home page the user opens the search box again, which shows the last keyword, and clears it.
        activity.onBackPressedDispatcher.onBackPressed()
        check(AucProgram.waitFor { activity.navigationController.topFragment is ShpDiscoveryStreamFragment })
        check(activity.findViewById<View>(R.id.search_box).performClick())
        val input = activity.findViewById<AutoCompleteTextView>(com.yahoo.mobile.client.android.monocle.R.id.ymnc_search_input)!!
        check(AucProgram.waitFor { input.isShown && input.text.toString() == "skillet" }) { input.text.toString() }
        input.setText("")
        fun suggestions() = if (input.isPopupShowing) AucProgram.shownTexts(ShadowListPopupWindow.getLatestListPopupWindow().listView!!.rootView) else emptyList()
        check(AucProgram.waitFor { suggestions().containsAll(listOf("Search assist history edit", "skillet", "Search assist action delete all")) }) {
            suggestions().toString()
        }
        AucProgram.tap(ShadowListPopupWindow.getLatestListPopupWindow().listView!!.rootView, "Search assist action delete all")
        val emptied = AucProgram.waitFor { "skillet" !in suggestions() && "Search assist action delete all" !in suggestions() }
        assertTrue(suggestions().toString(), emptied && !MNCSearchHistorySuggestionDataManager.haveSearchHistory())
    }

    /** A product of the search results opens its product page, which shows the product's own data and Shopping's seller tag. */
    @Test
    fun searchResultOpensItsProductPage() {
        val activity = AucProgram.switchToShopping(AucProgram.start())
        typeInToolbarSearch(activity, "skillet").onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        check(AucProgram.waitFor { "Enamel skillet 26 cm" in AucProgram.shownTexts(activity) })

        AucProgram.tap(activity, "Enamel skillet 26 cm")
        val shown = listOf("Enamel skillet 26 cm with lid", activity.getString(R.string.shp_shopping_as_seller))
        val shows = AucProgram.waitFor { AucProgram.shownTexts(activity).containsAll(shown) }
        assertTrue(activity.navigationController.topFragment is ShpItemPageFragment)
        assertTrue(outside.requests.toString(), outside.requests.any { it == "POST graphql.ec.yahoo.com/app/sas/v1/productBundle" })
        assertTrue(AucProgram.shownTexts(activity).toString(), shows)

        // The product is a boutique one: its promise row opens the promise sheet, whose boutique promise opens that promise's page.
        check(AucProgram.waitFor { ("Seven-day returns" in AucProgram.shownTexts(activity)).also { if (!it) AucProgram.dragUp(activity) } }) { AucProgram.shownTexts(activity).toString() }
        AucProgram.tap(activity, "Seven-day returns")
        val sheet = ShadowDialog.getLatestDialog()!!.window!!
        check(AucProgram.waitFor { "Original assurance" in AucProgram.shownTexts(sheet) }) { AucProgram.shownTexts(sheet).toString() }
        AucProgram.tap(sheet.decorView, "Original assurance")
        val opens = AucProgram.waitFor { activity.navigationController.topFragment is ShpWebPageFragment }
        assertTrue(activity.navigationController.topFragment.toString(), opens)
    }

    /** The product page's gallery: the user swipes to its second image and taps it; the image slider opens at that image, not the first. */
    @Test
    fun secondGalleryImageOpensTheSliderAtIt() {
        val activity = AucProgram.switchToShopping(AucProgram.start())
        typeInToolbarSearch(activity, "skillet").onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        check(AucProgram.waitFor { "Enamel skillet 26 cm" in AucProgram.shownTexts(activity) })
        AucProgram.tap(activity, "Enamel skillet 26 cm")
        check(AucProgram.waitFor { "Enamel skillet 26 cm with lid" in AucProgram.shownTexts(activity) }) { AucProgram.shownTexts(activity).toString() }

        val gallery = activity.findViewById<ShpOverscrollSquareViewPager>(R.id.item_page_product_image)!!.overscrollView
        check(AucProgram.waitFor { AucProgram.layOut(activity.window.decorView); gallery.adapter?.count == 2 && shownImage(gallery) != null }) { "gallery pages: ${gallery.adapter?.count}" }
        swipeLeft(activity, gallery)
        // The pager slides to the page frame by frame; Robolectric draws no frames, so the run asks for each.
        check(AucProgram.waitFor { gallery.computeScroll(); AucProgram.layOut(activity.window.decorView); gallery.currentItem == 1 && gallery.scrollX > 0 && shownImage(gallery) != null }) {
            "gallery at ${gallery.currentItem}, scrollX ${gallery.scrollX}"
        }
        check(shownImage(gallery)!!.performClick())

        val slider = shadowOf(activity).nextStartedActivityForResult?.intent
        assertEquals(slider.toString(), ShpImageSliderActivity::class.java.name, slider?.component?.className)
        assertEquals(1, slider!!.getIntExtra(ShpExtra.START_INDEX, -1))
    }

    /**
     * Sign-in from Shopping: a signed-out user taps the cart tab, which asks for sign-in first; the
     * sign-in page's result comes back to Shopping's screen, and once signed in the cart opens.
     */
    @Test
    fun cartTabOpensAfterSignIn() {
        val activity = AucProgram.switchToShopping(AucProgram.start())
        check(!ShpAccountManager.getInstance().isLogin) { "the user is signed in already" }

        check(activity.getTabView(R.id.tab_cart)!!.performClick())
        val signIn = shadowOf(activity).nextStartedActivityForResult
        val auth = SignedInUser.answerSignIn(outside, activity, signIn)
        shadowOf(activity).receiveResult(signIn.intent, shadowOf(auth).resultCode, shadowOf(auth).resultIntent)

        val tabBar = activity.findViewById<ShpBottomNavigationView>(R.id.bottom_nav_view)!!
        assertTrue(AucProgram.waitFor { tabBar.selectedItemId == R.id.tab_cart && activity.navigationController.topFragment is ShpCartListFragment })
    }

    /** Opens the toolbar search as the user does (the search box that shows) and types [keyword]. */
    private fun typeInToolbarSearch(activity: ECShoppingActivity, keyword: String): AutoCompleteTextView {
        check(shownView(activity.window.decorView, R.id.search_box)!!.performClick())
        val input = activity.findViewById<AutoCompleteTextView>(com.yahoo.mobile.client.android.monocle.R.id.ymnc_search_input)!!
        check(AucProgram.waitFor { input.isShown })
        input.setText(keyword)
        return input
    }

    /** The gallery image that shows whole in the window: the page [gallery] has settled on. */
    private fun shownImage(gallery: ViewGroup): View? = (0 until gallery.childCount).map { gallery.getChildAt(it) }.firstOrNull {
        it is ShpMaskableSquareImageView && it.isShown && it.width > 0 && AucProgram.visibleRect(it).let { rect -> rect.width() == it.width && rect.height() == it.height }
    }

    /** The user swipes [pager] on to its next page: a finger drags across most of its width, right to left through its middle, and lifts. */
    private fun swipeLeft(activity: ECShoppingActivity, pager: View) {
        val rect = AucProgram.visibleRect(pager)
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int, step: Int) {
            val event = MotionEvent.obtain(start, start + 16L * step, action, rect.left + rect.width() * (0.9f - 0.1f * step), rect.exactCenterY(), 0)
            activity.window.decorView.dispatchTouchEvent(event)
            event.recycle()
        }
        touch(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..7) touch(MotionEvent.ACTION_MOVE, step)
        touch(MotionEvent.ACTION_UP, 8)
    }

    /** The shown view of id [id] under [view] (a hidden toolbar holds views of the same ids). */
    private fun shownView(view: View, id: Int): View? = when {
        !view.isShown -> null
        view.id == id -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shownView(view.getChildAt(it), id) }
        else -> null
    }

    companion object {
        private lateinit var outside: LocalOutsideServices
        private lateinit var jvmName: String

        /** Shopping's answers: this test's data first, then an empty answer for the other modules. */
        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
            // On a device Retrofit hands its callbacks to the main thread; it tells Android by the VM's
            // name, which under Robolectric is the JVM's. OkHttp reads the same name for its TLS: it
            // settles on the JVM's now, Retrofit on Android's as the program starts.
            Class.forName("okhttp3.internal.platform.Platform")
            jvmName = System.setProperty("java.vm.name", "Dalvik")
            outside.route("graphql.ec.yahoo.com", "/app/sas/v1/dsCategoryTabFilter") {
                """{"data":{"dsCategoryTabFilter":{"tabFilterItems":[{"tabName":"Outdoor","tabId":"7","categoryIds":"5000"}]}}}"""
            }
            outside.route("graphql.ec.yahoo.com", "/app/sas/v1/todayDeals") {
                // A deal without a url is one the app leaves out; the others still show.
                """{"data":{"todayDeals":{"today_deals":[{"main_product":{"title":"Copper kettle","url":null,"cash_price":"990"}},""" +
                    """{"main_product":{"title":"Cast iron skillet","url":"https://tw.buy.yahoo.com/gdsale/gdsale.asp?gdid=1234567","cash_price":"1290"}}]}}}"""
            }
            outside.route("graphql.ec.yahoo.com", "/app/sas/v1/shoppingCategoryEgsTree") {
                """{"data":{"shoppingCategoryEgsTree":[{"cat_id":"4385","name":"Kitchen","cust_data":{"shortName":"Kitchen"},""" +
                    """"children":[{"cat_id":"4386","name":"Cookware","cust_data":{"image":"https://img.example/cookware.jpg"}}]}]}}"""
            }
            outside.route("graphql.ec.yahoo.com", "/app/sas/v1/categoryWithChildren") {
                """{"data":{"categoryWithChildren":{"id":"4386","title":"Cookware","level":"2",""" +
                    """"children":[{"id":"4387","title":"Skillets","level":"3","image":"https://img.example/skillets.jpg","previewProducts":[]}]}}}"""
            }
            // The product's gallery: two images, each a list of its sizes.
            outside.route("graphql.ec.yahoo.com", "/app/sas/v1/productBundle") {
                """{"data":{"product":{"id":"1234567","title":"Enamel skillet 26 cm with lid","currentPrice":"1590","marketPrice":"1990","specialTags":["1"],""" +
                    """"images":[[{"url":"https://img.example/enamel-skillet-front.jpg","width":400,"height":400}],""" +
                    """[{"url":"https://img.example/enamel-skillet-lid.jpg","width":400,"height":400}]]}}}"""
            }
            outside.route("graphql.ec.yahoo.com", "/app/sas/v1/promiseWordings") {
                """{"data":{"promiseWordings":{"shoppingPromiseWordings":[{"tag":"sevenDays","title":"Seven-day returns","promiseDescription":""},""" +
                    """{"tag":"originalAssurance","title":"Original assurance","promiseDescription":""}]}}}"""
            }
            outside.route("graphql.ec.yahoo.com", "/app/sas/") { """{"data":{}}""" }
            // Search: the product search and the store search ask the same path; each reads its own list.
            outside.route("uther.example", "/api/uther/v1") {
                """{"totalHitCount":1,"result":{"search":{"hits":[{"productId":"1234567","title":"Enamel skillet 26 cm","price":"1590",""" +
                    """"property":"5","itemUrl":"https://tw.buy.yahoo.com/gdsale/gdsale.asp?gdid=1234567"}],""" +
                    """"ec_stores":[{"storeId":"ironworks","storeName":"Iron Works Store","storeUrl":"https://tw.mall.yahoo.com/store/ironworks","productCount":"12"}]}}}"""
            }
            outside.route("graphql.example", "/web/search/v2/searchAssistWithCategory") { """{"data":{"getSearchAssistV2":{"keywords":[]}}}""" }
            // The popular keywords shown under the history, while nothing is typed.
            outside.route("graphql.example", "/web/search/v1/ajax/smartSearchAssist") { """{"data":{"getSmartSearchAssist":{}}}""" }
            // The home stream's "you may like" entries: one without a type, which the app leaves out, and a product.
            outside.route("prism.ec.yahoo.com", "/api/prism/v3/megaStream") {
                """{"stream":[{"itemProperty":"5"},{"type":"ecItem","ecItem":{"productId":"2345678","title":"Carbon steel wok","price":"990",""" +
                    """"property":"5","itemUrl":"https://tw.buy.yahoo.com/gdsale/gdsale.asp?gdid=2345678"}}]}"""
            }
            for ((host, path) in listOf("prism.ec.yahoo.com" to "/api/prism/", "rushbuy.buy.yahoo.com" to "/", "tw.mapi.shp.yahoo.com" to "/")) {
                outside.route(host, path) { "{}" }
            }
        }
    }
}
