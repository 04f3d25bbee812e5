package com.yahoo.mobile.client.android.ecshopping

import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpNightTimeSalesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Shopping's night-time sale, as the user reaches it from the program's start: the property
 * switch opens Shopping, whose home stream shows the sale's module while the sale runs.
 * Shopping's servers are answered by the local stand-in with this test's data.
 */
@RunWith(RobolectricTestRunner::class)
class ShpNightTimeSaleTest {

    @Before
    fun jvmName() {
        System.setProperty("java.vm.name", jvmName)
    }

    /** The home stream's night-time sale module, while the sale runs, opens the sale's page. */
    @Test
    fun nightTimeSaleModuleOpensTheSalePage() {
        val shopping = AucProgram.switchToShopping(AucProgram.start())
        val checkAll = shopping.getString(R.string.shp_check_all_activity)
        check(AucProgram.waitFor { AucProgram.shownTexts(shopping).containsAll(listOf(checkAll, "Midnight deal 1")) }) {
            "no night-time sale module shows; shown: ${AucProgram.shownTexts(shopping)}; requests: ${outside.requests}"
        }
        assertTrue(outside.requestBodies.toString(), outside.requestBodies.any { (request, body) ->
            request.startsWith("POST $GQL/app/sas/v1/nighttimeSales") && "\"hits\":20" in body
        })

        AucProgram.tap(shopping, checkAll)
        val shows = AucProgram.waitFor { shopping.navigationController.topFragment is ShpNightTimeSalesFragment && "Night time sales" in AucProgram.shownTexts(shopping) }
        val top = shopping.navigationController.topFragment
        assertTrue(top.toString(), top is ShpNightTimeSalesFragment)
        assertEquals("https://tw.buy.yahoo.com/nighttimesales", (top as ShpNightTimeSalesFragment).url)
        assertTrue(AucProgram.shownTexts(shopping).toString(), shows)
    }

    companion object {
        private lateinit var outside: LocalOutsideServices
        private lateinit var jvmName: String
        private const val GQL = "graphql.ec.yahoo.com"

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
            // As in ECShoppingActivityTest: Retrofit hands its callbacks to the main thread when
            // the VM's name is Android's; OkHttp settles on the JVM's first.
            Class.forName("okhttp3.internal.platform.Platform")
            jvmName = System.setProperty("java.vm.name", "Dalvik")
            // The night-time sale runs from an hour ago to an hour from now, with the seven
            // promotions the module needs at least.
            val now = System.currentTimeMillis() / 1000
            val promotions = (1..7).joinToString(",") { n ->
                """{"id":"N$n","uniqueId":"U$n","name":"Midnight deal $n","subtitle":"Until dawn",""" +
                    """"items":[{"productId":"90$n","productImages":[{"small":{"url":"https://s.yimg.com/n$n.jpg"}}]}],""" +
                    """"url":"https://tw.buy.yahoo.com/activity/onsale?actId=N$n","startTs":${now - 3600},"endTs":${now + 3600}}"""
            }
            outside.routeRequest(GQL, "/app/sas/v1/nighttimeSales") {
                """{"data":{"nighttimeSales":{"isoStartTime":${now - 3600},"isoEndTime":${now + 3600},"promotionInfo":[$promotions]}}}"""
            }
            // The home stream's category tabs (the home tab comes first).
            outside.route(GQL, "/app/sas/v1/dsCategoryTabFilter") {
                """{"data":{"dsCategoryTabFilter":{"tabFilterItems":[{"tabName":"Outdoor","tabId":"7","categoryIds":"5000"}]}}}"""
            }
            outside.route(GQL, "/app/sas/") { """{"data":{}}""" }
            for ((host, path) in listOf("prism.ec.yahoo.com" to "/api/prism/", "rushbuy.buy.yahoo.com" to "/", "tw.mapi.shp.yahoo.com" to "/")) {
                outside.route(host, path) { "{}" }
            }
        }
    }
}
