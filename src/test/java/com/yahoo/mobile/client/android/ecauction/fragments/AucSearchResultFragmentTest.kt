package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.monocle.fragment.MNCFilterDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.atomic.AtomicInteger
import com.yahoo.mobile.client.android.monocle.R as MR

/**
 * Search items: a search link, opened on a first run, opens the search result pager (no welcome
 * page over it), whose search tab asks the search listing service (uther `api/uther/v1`) for the
 * link's keyword and lists the product it returns; back leads to the landing page.
 */
@RunWith(RobolectricTestRunner::class)
class AucSearchResultFragmentTest {

    @Test
    fun searchLinkListsTheProductsFoundForTheKeyword() {
        val uther = Uri.parse(AucEnvironment.getSearchEnv().endPoint)
        outside.route(uther.host!!, "/api/uther/v1") {
            """{"totalHitCount":1,"result":{"search":{"hits":[{"productId":"100200300",""" +
                """"title":"Brass desk lamp, 1950s","price":"4200","itemUrl":"https://tw.bid.portal.example/item/100200300"}]}}}"""
        }

        val activity = AucProgram.start(AucProgram.linkIntent("yecauction://srp?p=brass%20desk%20lamp"), firstRun = true)

        val shown = AucProgram.waitFor { "Brass desk lamp, 1950s" in AucProgram.shownTexts(activity) }
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET ${uther.host}/api/uther/v1?") && "brass%20desk%20lamp" in it })
        assertTrue(AucProgram.shownTexts(activity).toString(), shown)
        assertTrue(AucProgram.shownTexts(activity).toString(), "Filter sort relevant v2" in AucProgram.shownTexts(activity))
        assertTrue("top: ${activity.navigationController.topFragment}", activity.navigationController.topFragment is AucSearchResultPagerFragment)

        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue("top: ${activity.navigationController.topFragment}", AucProgram.waitFor { activity.navigationController.topFragment is AucLandingPageFragment })
    }

    /**
     * The result page's rows: the display switch shows the products as a list (a product row
     * as wide as the list, where the grid puts two side by side), and the store card above them
     * opens that store's booth.
     */
    @Test
    fun displaySwitchListsTheProductsAndTheStoreCardOpensTheStore() {
        val uther = Uri.parse(AucEnvironment.getSearchEnv().endPoint)
        outside.routeRequest(uther.host!!, "/api/uther/v1") { request ->
            if ("p=tin%20toy" !in request.query.orEmpty()) return@routeRequest null
            """{"totalHitCount":1,"result":{"search":{"hits":[{"productId":"100200301","title":"Tin toy robot, boxed",""" +
                """"price":"1800","itemUrl":"https://tw.bid.portal.example/item/100200301"}],""" +
                """"ec_store_dd":[{"id":"$SELLER","name":"Toy attic","storeUrl":"https://tw.bid.portal.example/booth/$SELLER"}]}}}"""
        }

        val activity = AucProgram.start(AucProgram.linkIntent("yecauction://srp?p=tin%20toy"))
        check(AucProgram.waitFor { AucProgram.shownTexts(activity).containsAll(listOf("Tin toy robot, boxed", "Toy attic", "Track button unlike")) }) {
            AucProgram.shownTexts(activity).toString()
        }
        val list = activity.findViewById<RecyclerView>(MR.id.ymnc_recycler_view)
        assertTrue("grid row", AucProgram.waitFor { rowOf(list, "Tin toy robot, boxed").width * 2 <= list.width })

        // The search page's own filter bar (the price comparison tab has one too).
        check(searchPage(activity).findViewById<View>(MR.id.ymnc_filter_bar_display_mode).performClick())
        assertTrue("list row", AucProgram.waitFor { rowOf(list, "Tin toy robot, boxed").width == list.width })

        AucProgram.tap(activity, "Toy attic")
        assertTrue("top: ${activity.navigationController.topFragment}", AucProgram.waitFor { activity.navigationController.topFragment is AucBoothFragment })
        assertTrue(outside.requests.toString(), AucProgram.waitFor { outside.requests.any { "/api/booth/v1/bid/stores/$SELLER/info" in it } })
    }

    /**
     * A search that fails shows the no-network message and its retry; the retry searches
     * again, and a search without hits shows the no-result message.
     */
    @Test
    fun failedSearchRetriesAndNoHitsShowTheNoResultMessage() {
        val uther = Uri.parse(AucEnvironment.getSearchEnv().endPoint)
        val searches = AtomicInteger()
        outside.routeRequest(uther.host!!, "/api/uther/v1") { request ->
            if ("p=moon%20rock" !in request.query.orEmpty()) null
            else if (searches.incrementAndGet() == 1) "service unavailable"
            else """{"totalHitCount":0,"result":{"search":{"hits":[]}}}"""
        }

        val activity = AucProgram.start(AucProgram.linkIntent("yecauction://srp?p=moon%20rock"))
        check(AucProgram.waitFor { AucProgram.shownTexts(activity).containsAll(listOf("Search no network", "Search refresh")) }) {
            AucProgram.shownTexts(activity).toString()
        }

        AucProgram.tap(activity, "Search refresh")
        val shows = AucProgram.waitFor { "Search no content" in AucProgram.shownTexts(activity) }
        assertTrue(AucProgram.shownTexts(activity).toString(), shows && "Search refresh" !in AucProgram.shownTexts(activity))
        assertEquals(2, searches.get())
    }

    /**
     * The filter dialog: the filter button opens it with the count and the attribute sections
     * the search service answers; ticking an option and unticking it asks for the count again. The
     * user switches away while that count loads, and its answer lists fewer attribute sections;
     * back in the program, the dialog stays open with the new count.
     */
    @Test
    fun filterDialogShowsTheCountWhenFewerAttributeSectionsCome() {
        val uther = Uri.parse(AucEnvironment.getSearchEnv().endPoint)
        val counts = AtomicInteger()
        outside.routeRequest(uther.host!!, "/api/uther/v1") { request ->
            val query = request.query.orEmpty()
            val attributes = """{"attribute":"Maker","tags":["Philips","Grundig"]},{"attribute":"Era","tags":["1950s","1960s"]},""" +
                """{"attribute":"Cabinet","tags":["Walnut","Teak"]}"""
            if ("p=walnut%20radio" !in query) null
            else if ("&hits=1&" !in "$query&") """{"totalHitCount":1,"result":{"search":{"hits":[{"productId":"100200302",""" +
                """"title":"Walnut valve radio","price":"2600","itemUrl":"https://tw.bid.portal.example/item/100200302"}]}}}"""
            // The dialog's counts: on opening, after the tick, after the untick (only the maker left).
            else when (counts.incrementAndGet()) {
                1 -> """{"totalHitCount":3,"result":{"search":{"hits":[],"ec_attribute_filter":[$attributes]}}}"""
                2 -> """{"totalHitCount":2,"result":{"search":{"hits":[],"ec_attribute_filter":[$attributes]}}}"""
                else -> """{"totalHitCount":3,"result":{"search":{"hits":[],"ec_attribute_filter":[{"attribute":"Maker","tags":["Philips","Grundig"]}]}}}"""
            }
        }

        val program = AucProgram.startController(AucProgram.linkIntent("yecauction://srp?p=walnut%20radio"))
        val activity = program.get()
        check(AucProgram.waitFor { "Walnut valve radio" in AucProgram.shownTexts(activity) }) { AucProgram.shownTexts(activity).toString() }
        AucProgram.tap(searchPage(activity), "Filter")
        val dialog = { FragmentManager.findFragment<Fragment>(searchPage(activity)).childFragmentManager.fragments.filterIsInstance<MNCFilterDialogFragment>().firstOrNull() }
        check(AucProgram.waitFor { dialog()?.dialog?.window != null })
        val window = dialog()!!.dialog!!.window!!
        // The count line sits over the sections in the dialog's plain layout, so its text is read from the view.
        val count = window.decorView.findViewById<TextView>(MR.id.ymnc_result_count)
        check(AucProgram.waitFor { count.text == "Filter result count 3" }) { count.text }

        // The attribute sections come last: the user scrolls down, opens Cabinet, ticks Walnut, then unticks it.
        val sections = window.decorView.findViewById<RecyclerView>(MR.id.ymnc_recycler_view)
        sections.scrollToPosition(sections.adapter!!.itemCount - 1)
        check(AucProgram.waitFor { "Cabinet" in AucProgram.shownTexts(window) }) { AucProgram.shownTexts(window).toString() }
        AucProgram.tap(window.decorView, "Cabinet")
        check(AucProgram.waitFor { "Walnut" in AucProgram.shownTexts(window) }) { AucProgram.shownTexts(window).toString() }
        AucProgram.tap(window.decorView, "Walnut")
        check(AucProgram.waitFor { count.text == "Filter result count 2" }) { count.text }
        AucProgram.tap(window.decorView, "Walnut")
        // The user switches to another app while the count loads, and comes back a moment after it has come.
        program.pause().stop()
        check(AucProgram.waitFor { counts.get() == 3 })
        AucProgram.waitFor(1_000) { false }
        program.restart().resume()

        val counted = AucProgram.waitFor { count.text == "Filter result count 3" }
        assertTrue(outside.requests.filter { "walnut" in it }.toString(), counted && counts.get() == 3)
        assertTrue("dialog: ${dialog()}", dialog()?.dialog?.isShowing == true)
        assertTrue(AucProgram.shownTexts(window).toString(), AucProgram.shownTexts(window).containsAll(listOf("Maker", "Cabinet")))
    }

    /** The search tab's page (the price comparison tab beside it has a filter bar and an empty view too). */
    private fun searchPage(activity: Activity): View = activity.findViewById<View>(MR.id.ymnc_recycler_view).parent.parent as View

    /** The row of [list] that shows [text]. */
    private fun rowOf(list: RecyclerView, text: String): View {
        fun holds(view: View): Boolean = view is TextView && view.text.toString() == text ||
            view is ViewGroup && (0 until view.childCount).any { holds(view.getChildAt(it)) }
        return (0 until list.childCount).map { list.getChildAt(it) }.first { holds(it) }
    }

    companion object {
        private const val SELLER = "Y5555555555"

        private lateinit var outside: LocalOutsideServices

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
