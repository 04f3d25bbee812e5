package com.yahoo.mobile.client.android.ecshopping

import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.main.ShpFlagshipMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.store.ShpStoreMainPageFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowListPopupWindow

/**
 * Store pages and brand flagships, as the user reaches them: the program starts from the
 * launcher, the user switches to Shopping, searches stores and opens one (a store, or a brand's
 * flagship). The store, brand and search servers are answered by the local stand-in with this
 * test's data.
 */
@RunWith(RobolectricTestRunner::class)
class ShpStorePagesTest {

    /** The user leaves the program after each job: a Shopping answer that comes late reaches no next job's start. */
    @After
    fun leave() = AucProgram.end()

    /** The VM's own name again once the program has started (see [outsideServices]). */
    @Before
    fun jvmName() {
        System.setProperty("java.vm.name", jvmName)
    }

    /** A store of the store search opens its store page, which shows the store's name and its products. */
    @Test
    fun storeSearchResultOpensItsStorePage() {
        val activity = AucProgram.switchToShopping(AucProgram.start())
        searchStores(activity, "skillet")
        check(AucProgram.waitFor { "Iron Works" in AucProgram.shownTexts(activity) }) { AucProgram.shownTexts(activity).toString() }

        AucProgram.tap(activity, "Iron Works")
        // The store's name shows; its products list in the search's own result list.
        val shows = AucProgram.waitFor {
            AucProgram.dragUp(activity)
            val texts = AucProgram.shownTexts(activity)
            texts.any { it.startsWith("Iron Works Official Store") } && "Cast iron grill pan" in texts
        }
        assertTrue(activity.navigationController.topFragment is ShpStoreMainPageFragment)
        assertTrue(outside.requestBodies.toString(), outside.requestBodies.any { (request, body) -> request == "POST graphql.ec.yahoo.com/app/store/v1/store" && "ironworks" in body })
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET uther.example/api/uther/v1?") && "storeIds=ironworks" in it })
        assertTrue(AucProgram.shownTexts(activity).toString(), shows)
    }

    /** A brand's flagship of the store search opens its flagship page, which shows the brand's news and best sellers. */
    @Test
    fun storeSearchBrandOpensItsFlagship() {
        val activity = AucProgram.switchToShopping(AucProgram.start())
        searchStores(activity, "braiser")
        check(AucProgram.waitFor { "Le Fonte" in AucProgram.shownTexts(activity) }) { AucProgram.shownTexts(activity).toString() }

        AucProgram.tap(activity, "Le Fonte")
        // The brand's name and news show; its best sellers list in the search's own result list.
        val shows = AucProgram.waitFor {
            AucProgram.dragUp(activity)
            val texts = AucProgram.shownTexts(activity)
            texts.any { it.startsWith("Le Fonte Paris") } && "Winter cookware week" in texts && "Le Fonte braiser 28 cm" in texts
        }
        assertTrue(activity.navigationController.topFragment is ShpFlagshipMainFragment)
        assertTrue(outside.requests.toString(), outside.requests.any { it == "GET graphql.ec.yahoo.com/app/sas/v1/brandStoreList" })
        assertTrue(outside.requestBodies.toString(), outside.requestBodies.any { (request, body) -> request == "POST graphql.ec.yahoo.com/app/sas/v1/brands" && "module-lefonte" in body })
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET uther.example/api/uther/v1?") && "storeIds=2001" in it })
        assertTrue(AucProgram.shownTexts(activity).toString(), shows)
    }

    /** Types [keyword] in the toolbar search (the search box that shows) and takes its store suggestion, as the user does. */
    private fun searchStores(activity: ECShoppingActivity, keyword: String) {
        check(shownView(activity.window.decorView, R.id.search_box)!!.performClick())
        val input = activity.findViewById<AutoCompleteTextView>(com.yahoo.mobile.client.android.monocle.R.id.ymnc_search_input)!!
        check(AucProgram.waitFor { input.isShown })
        input.setText(keyword)
        val suggestions = { ShadowListPopupWindow.getLatestListPopupWindow().listView!! }
        check(AucProgram.waitFor { input.isPopupShowing && "Search store name" in AucProgram.shownTexts(suggestions().rootView) }) {
            AucProgram.shownTexts(suggestions().rootView).toString()
        }
        AucProgram.tap(suggestions().rootView, "Search store name")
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

        /** The store's, the brands' and the search's answers: this test's data; an empty answer for the other modules. */
        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
            // On a device Retrofit hands its callbacks to the main thread; it tells Android by the VM's
            // name, which under Robolectric is the JVM's. OkHttp reads the same name for its TLS: it
            // settles on the JVM's now, Retrofit on Android's as the program starts.
            Class.forName("okhttp3.internal.platform.Platform")
            jvmName = System.setProperty("java.vm.name", "Dalvik")
            outside.route("graphql.ec.yahoo.com", "/app/store/v1/store") {
                """{"data":{"store":{"storeId":"ironworks","storeName":"Iron Works Official Store","itemCount":1}}}"""
            }
            // The brands of the flagships (category 2001 is Le Fonte's), and Le Fonte's flagship.
            outside.route("graphql.ec.yahoo.com", "/app/sas/v1/brandStoreList") {
                """{"data":{"brandStoreList":[{"cat_id":"7001","name":"Le Fonte","cust_data":{"cmsModuleId":"module-lefonte","id":"2001","level":2,"enabled":true}}]}}"""
            }
            outside.route("graphql.ec.yahoo.com", "/app/sas/v1/brands") {
                """{"data":{"brands":[{"brandName":"Le Fonte Paris","meta":{"catId":"2001","catLevel":"2","moduleId":"module-lefonte"},""" +
                    """"marketingInfos":[{"title":"Winter cookware week","desc":"Braisers and skillets","link":"https://tw.buy.yahoo.com/activity/lefonte"}]}]}}"""
            }
            outside.route("graphql.ec.yahoo.com", "/app/") { """{"data":{}}""" }
            // Search: the store search lists the stores of its keyword; a store's or a flagship's product list asks for its products.
            outside.routeRequest("uther.example", "/api/uther/v1") { request ->
                if ("storeIds=2001" in request.query.orEmpty()) {
                    """{"totalHitCount":1,"result":{"search":{"hits":[{"productId":"2468024","title":"Le Fonte braiser 28 cm","price":"5980",""" +
                        """"property":"5","itemUrl":"https://tw.buy.yahoo.com/gdsale/gdsale.asp?gdid=2468024"}]}}}"""
                } else if ("isStoreSearch=1&p=braiser" in request.query.orEmpty()) {
                    """{"totalHitCount":1,"result":{"search":{"ec_stores":[{"storeId":"2001","storeName":"Le Fonte",""" +
                        """"storeUrl":"https://tw.buy.yahoo.com/cat?sub=2001","productCount":"1","property":"5"}]}}}"""
                } else if ("isStoreSearch=1" in request.query.orEmpty()) {
                    """{"totalHitCount":1,"result":{"search":{"ec_stores":[{"storeId":"ironworks","storeName":"Iron Works",""" +
                        """"storeUrl":"https://tw.mall.yahoo.com/store/ironworks","productCount":"1","property":"12"}]}}}"""
                } else if ("storeIds=ironworks" in request.query.orEmpty()) {
                    """{"totalHitCount":1,"result":{"search":{"hits":[{"productId":"7654321","title":"Cast iron grill pan","price":"990",""" +
                        """"property":"5","itemUrl":"https://tw.buy.yahoo.com/gdsale/gdsale.asp?gdid=7654321"}]}}}"""
                } else null
            }
            outside.route("graphql.example", "/web/search/v2/searchAssistWithCategory") { """{"data":{"getSearchAssistV2":{"keywords":[]}}}""" }
            for ((host, path) in listOf("prism.ec.yahoo.com" to "/api/prism/", "rushbuy.buy.yahoo.com" to "/", "tw.mapi.shp.yahoo.com" to "/")) {
                outside.route(host, path) { "{}" }
            }
        }
    }
}
