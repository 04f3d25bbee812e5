package com.yahoo.mobile.client.android.ecshopping

import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ShpStrikeoutTextView
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.ShpPromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.salescharts.ShpSalesChartsFragment
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Shopping's promotion pages, as the user reaches them from the program's start: the property
 * switch opens Shopping, whose daily deals tab and home stream modules lead to them.
 * Shopping's servers are answered by the local stand-in with this test's data.
 */
@RunWith(RobolectricTestRunner::class)
class ShpPromotionsTest {

    /** The user leaves the program after each job: a Shopping answer that comes late reaches no next job's start. */
    @After
    fun leave() = AucProgram.end()

    @Before
    fun jvmName() {
        System.setProperty("java.vm.name", jvmName)
    }

    /**
     * A deal of the daily deals tab that links to a promotion opens the promotion's page, which lists its products;
     * a promotion whose products fail to load is not shown as an empty one.
     */
    @Test
    fun dealOpensItsPromotionProducts() {
        val shopping = AucProgram.switchToShopping(AucProgram.start())
        check(shopping.findViewById<View>(R.id.tab_daily_deals).performClick())
        check(AucProgram.waitFor { "Kitchen week deal" in AucProgram.shownTexts(shopping) }) { AucProgram.shownTexts(shopping).toString() }

        AucProgram.tap(shopping, "Kitchen week deal")
        // The page lists the promotion's products above its footer, whose checkout shows beside the selection's status.
        val footer = listOf(shopping.getString(R.string.shp_promotion_select_no_product), shopping.getString(R.string.shp_promotion_go_checkout))
        val shows = AucProgram.waitFor { AucProgram.shownTexts(shopping).containsAll(listOf("Cast iron grill pan") + footer) }
        assertTrue(shopping.navigationController.topFragment.toString(), shopping.navigationController.topFragment is ShpPromotionProductsFragment)
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET $MAPI/api/promotionService/v2/promotions/P7001/products?promotionType=") })
        assertTrue(AucProgram.shownTexts(shopping).toString(), shows)

        // Another deal's promotion whose products request fails (HTTP 500) is not shown as an empty
        // promotion (its header over the "no data" note); opened again once the server answers, it lists them.
        gardenProductsFail = true
        shopping.onBackPressedDispatcher.onBackPressed()
        check(AucProgram.waitFor { "Garden week deal" in AucProgram.shownTexts(shopping) }) { AucProgram.shownTexts(shopping).toString() }
        AucProgram.tap(shopping, "Garden week deal")
        check(AucProgram.waitFor { outside.requests.any { it.startsWith("GET $MAPI/api/promotionService/v2/promotions/P7003/products?") } }) { outside.requests.toString() }
        val header = shopping.getString(R.string.shp_promotion_time_duration, "", "").trim()
        val noData = shopping.getString(R.string.shp_buy_one_free_data_error)
        val showsEmpty = AucProgram.waitFor(3_000) { AucProgram.shownTexts(shopping).let { texts -> noData in texts && texts.any { it.startsWith(header) } } }
        assertFalse(AucProgram.shownTexts(shopping).toString(), showsEmpty)
        gardenProductsFail = false
        shopping.onBackPressedDispatcher.onBackPressed()
        check(AucProgram.waitFor { "Garden week deal" in AucProgram.shownTexts(shopping) }) { AucProgram.shownTexts(shopping).toString() }
        AucProgram.tap(shopping, "Garden week deal")
        assertTrue(AucProgram.shownTexts(shopping).toString(), AucProgram.waitFor { "Pruning shears" in AucProgram.shownTexts(shopping) })
    }

    /** The home stream's sales charts module opens the sales charts page, which lists the popular products. */
    @Test
    fun salesChartsModuleOpensTheCharts() {
        val shopping = AucProgram.switchToShopping(AucProgram.start())
        var watchAll: View? = null
        check(AucProgram.waitFor { watchAll = allViews(shopping.window.decorView).firstOrNull { it.id == R.id.watch_all && it.isShown }; watchAll != null }) { "no sales charts module; requests: ${outside.requests}" }

        check(watchAll!!.performClick())
        val shows = AucProgram.waitFor { shopping.navigationController.topFragment is ShpSalesChartsFragment && "Carbon steel wok" in AucProgram.shownTexts(shopping) }
        assertTrue(shopping.navigationController.topFragment.toString(), shopping.navigationController.topFragment is ShpSalesChartsFragment)
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET $PRISM/api/prism/v2/popularItems?property=shopping&shpIncludeComboPack=1&limit=30") })
        assertTrue(AucProgram.shownTexts(shopping).toString(), shows)
        // The wok's promotion price is below its price: the page shows the promotion price, the price struck out and the promotion tag.
        val charts = allViews(shopping.navigationController.topFragment!!.requireView()).filter { it.isShown }
        assertTrue(AucProgram.shownTexts(shopping).toString(), "\$990" in AucProgram.shownTexts(shopping))
        assertTrue(charts.filterIsInstance<ShpStrikeoutTextView>().map { it.text.toString() }.toString(), charts.any { it is ShpStrikeoutTextView && it.text.toString() == "\$1,290" })
        assertTrue(charts.any { it.id == R.id.iv_tag_promotion_activity })
    }

    private fun allViews(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { allViews(group.getChildAt(it)) } } ?: emptyList())

    companion object {
        private lateinit var outside: LocalOutsideServices
        private lateinit var jvmName: String
        @Volatile private var gardenProductsFail = true
        private const val MAPI = "tw.mapi.shp.yahoo.com"
        private const val PRISM = "prism.ec.yahoo.com"

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
            // As in ECShoppingActivityTest: Retrofit hands its callbacks to the main thread when
            // the VM's name is Android's; OkHttp settles on the JVM's first.
            Class.forName("okhttp3.internal.platform.Platform")
            jvmName = System.setProperty("java.vm.name", "Dalvik")
            // The daily deals: a deal whose link is a promotion's page.
            outside.route("graphql.ec.yahoo.com", "/app/sas/v1/todayDeals") {
                """{"data":{"todayDeals":{"today_deals":[{"main_product":{"title":"Kitchen week deal",""" +
                    """"url":"https://tw.buy.yahoo.com/activity/onsale?actId=P7001","cash_price":"990"}},""" +
                    """{"main_product":{"title":"Garden week deal","url":"https://tw.buy.yahoo.com/activity/onsale?actId=P7003","cash_price":"490"}}]}}}"""
            }
            // The home stream's category tabs (the home tab comes first).
            outside.route("graphql.ec.yahoo.com", "/app/sas/v1/dsCategoryTabFilter") {
                """{"data":{"dsCategoryTabFilter":{"tabFilterItems":[{"tabName":"Outdoor","tabId":"7","categoryIds":"5000"}]}}}"""
            }
            outside.route("graphql.ec.yahoo.com", "/app/sas/") { """{"data":{}}""" }
            // The promotion that the deal links to, and its products.
            val now = System.currentTimeMillis() / 1000
            outside.route(MAPI, "/api/promotionService/v1/promotions/P7001") {
                """{"id":"P7001","title":"Kitchen week","promotionText":"Second item half price","type":"MIP",
                   "startTs":${now - 86400},"endTs":${now + 86400},"deliveryTypes":["HOME"]}"""
            }
            outside.route(MAPI, "/api/promotionService/v2/promotions/P7001/products") {
                """{"resultsTotal":1,"nextOffset":1,"products":[{"id":7002,"title":"Cast iron grill pan","currentPrice":"990",
                   "type":"NORMAL","status":["CART_BUY"],"availableDeliveries":[{"deliveryType":"HOME","limit":5}]}]}"""
            }
            // A second promotion, whose products the server fails (500) until [gardenProductsFail] is false.
            outside.route(MAPI, "/api/promotionService/v1/promotions/P7003") {
                """{"id":"P7003","title":"Garden week","promotionText":"Second item half price","type":"MIP",
                   "startTs":${now - 86400},"endTs":${now + 86400},"deliveryTypes":["HOME"]}"""
            }
            outside.routeRequest(MAPI, "/api/promotionService/v2/promotions/P7003/products") {
                if (gardenProductsFail) null else """{"resultsTotal":1,"nextOffset":1,"products":[{"id":7004,"title":"Pruning shears",""" +
                    """"currentPrice":"490","type":"NORMAL","status":["CART_BUY"],"availableDeliveries":[{"deliveryType":"HOME","limit":5}]}]}"""
            }
            outside.route(MAPI, "/api/promotionService/v2/promotions/P7003/products", status = 500) { """{"error":{"code":"500","message":"internal error"}}""" }
            // The popular products of the sales charts.
            outside.route(PRISM, "/api/prism/v2/popularItems") {
                """{"resultsTotal":1,"popularItems":[{"id":"8001","title":"Carbon steel wok","price":"1290",""" +
                    """"promotionPrice":"990","url":"https://tw.buy.yahoo.com/gdsale/gdsale.asp?gdid=8001"}]}"""
            }
            for ((host, path) in listOf(PRISM to "/api/prism/", "rushbuy.buy.yahoo.com" to "/", MAPI to "/")) {
                outside.route(host, path) { "{}" }
            }
        }
    }
}
