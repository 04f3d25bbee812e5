package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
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
 * Price comparison: on the search result page of a search link, the user taps the price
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

    @Test
    fun aNewSortAfterTheLastPageListsTheNextPageAgain() {
        // The service has 20 offers a page: at first a short second page of 3 ends the list; once
        // the user sorts anew, the second page is full of later offers.
        var more = false
        val feebee = Uri.parse(toFeebeeEnv(AucEnvironment.getSearchEnv()).endPoint)
        outside.routeRequest(feebee.host!!, "/api/feebee/products") { request ->
            val query = request.query.orEmpty().takeIf { "rangefinder" in it } ?: return@routeRequest null
            val titles = when (Regex("page=(\\d+)").find(query)?.groupValues?.get(1)) {
                "1" -> (1..20).map { "Rangefinder offer $it" }
                "2" -> if (more) (1..20).map { "Later offer $it" } else (21..23).map { "Rangefinder offer $it" }
                else -> emptyList()
            }
            """{"title":"rangefinder","products":[""" + titles.joinToString(",") {
                """{"type":"general","title":"$it","price":"30000","url":"https://shop.example/${it.replace(' ', '-')}","providerId":"p1","providerName":"Camera Street"}"""
            } + "]}"
        }
        val uther = Uri.parse(AucEnvironment.getSearchEnv().endPoint)
        outside.route(uther.host!!, "/api/uther/v3/hotsaleForFeebee") { """{"totalHitCount":0,"result":{"search":{"hits":[]}}}""" }
        outside.route(uther.host!!, "/api/uther/v1") { """{"totalHitCount":0,"result":{"search":{"hits":[]}}}""" }
        val activity = AucProgram.start(AucProgram.linkIntent("yecauction://srp?p=rangefinder"))
        val gql = Uri.parse(MonocleEnvironment.config.gqlHostEnvironment.endPoint)
        outside.route(gql.host!!, "/web/search/v1/productListing") { """{"data":{"productListing":{}}}""" }

        var tabs: TabLayout? = null
        check(AucProgram.waitFor { activity.findViewById<TabLayout>(R.id.ymnc_price_compare_tab_layout)?.takeIf { it.tabCount == 2 }.also { tabs = it } != null }) {
            "no search result tabs; top: ${activity.navigationController.topFragment}"
        }
        tabs!!.getTabAt(1)!!.view.performClick()
        check(AucProgram.waitFor { "Rangefinder offer 1" in AucProgram.shownTexts(activity) }) { AucProgram.shownTexts(activity).toString() }

        // The user scrolls to the end: the short second page comes.
        val list = activity.findViewById<RecyclerView>(R.id.ymnc_srp_list)
        val toEnd = { list.scrollToPosition(list.adapter!!.itemCount - 1) }
        toEnd()
        check(AucProgram.waitFor { "Rangefinder offer 23" in AucProgram.shownTexts(activity).also { toEnd() } }) { AucProgram.shownTexts(activity).toString() }

        // The user sorts the offers by relevance: the first page comes anew.
        more = true
        AucProgram.tap(activity, "Filter sort relevant v2")
        check(AucProgram.waitFor { outside.requests.any { "rangefinder&page=1&" in it && "sort=relativity" in it } && "Rangefinder offer 1" in AucProgram.shownTexts(activity) }) {
            outside.requests.filter { "rangefinder" in it }.toString()
        }

        // The user scrolls to the end again: the later offers follow.
        toEnd()
        val shown = AucProgram.waitFor { AucProgram.shownTexts(activity).any { it.startsWith("Later offer") }.also { toEnd() } }
        assertTrue(outside.requests.filter { "rangefinder" in it }.toString() + AucProgram.shownTexts(activity), shown)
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
