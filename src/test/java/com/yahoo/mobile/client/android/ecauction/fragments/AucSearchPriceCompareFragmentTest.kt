package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.toFeebeeEnv
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A06 price comparison: on the search result page of a search link, the user taps the price
 * comparison tab, which asks the price comparison service (feebee `api/feebee/products`) for the
 * keyword and lists the offers it returns.
 */
@RunWith(RobolectricTestRunner::class)
class AucSearchPriceCompareFragmentTest {

    @Test
    fun priceTabListsTheOffersForTheKeyword() {
        val feebee = Uri.parse(toFeebeeEnv(AucEnvironment.getSearchEnv()).endPoint)
        outside.route(feebee.host!!, "/api/feebee/products") {
            """{"title":"film camera","productCount":1,"products":[{"type":"general","title":"Leica M6 body",""" +
                """"price":"41500","url":"https://shop.example/leica-m6","providerId":"p1","providerName":"Camera Street"}]}"""
        }
        // The screen also asks the search services for the keyword's hot items and for the offers
        // sold on the store: none here.
        val uther = Uri.parse(AucEnvironment.getSearchEnv().endPoint)
        outside.route(uther.host!!, "/api/uther/v3/hotsaleForFeebee") { """{"totalHitCount":0,"result":{"search":{"hits":[]}}}""" }
        outside.route(uther.host!!, "/api/uther/v1") { """{"totalHitCount":0,"result":{"search":{"hits":[]}}}""" }
        val activity = AucProgram.start(AucProgram.linkIntent("yecauction://srp?p=film%20camera"))
        val gql = Uri.parse(MonocleEnvironment.config.gqlHostEnvironment.endPoint)
        outside.route(gql.host!!, "/web/search/v1/productListing") { """{"data":{"productListing":{}}}""" }

        var tabs: TabLayout? = null
        check(AucProgram.waitFor { activity.findViewById<TabLayout>(R.id.ymnc_price_compare_tab_layout)?.takeIf { it.tabCount == 2 }.also { tabs = it } != null }) {
            "no search result tabs; top: ${activity.navigationController.topFragment}"
        }
        tabs!!.getTabAt(1)!!.view.performClick()

        val shown = AucProgram.waitFor { "Leica M6 body" in AucProgram.shownTexts(activity) }
        val search = outside.requests.firstOrNull { it.startsWith("GET ${feebee.host}/api/feebee/products?") }
        assertTrue(outside.requests.toString(), search != null && "film" in search)
        assertTrue(AucProgram.shownTexts(activity).toString(), shown)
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
