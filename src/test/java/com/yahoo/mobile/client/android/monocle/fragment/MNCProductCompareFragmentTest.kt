/*
 * Tests product comparison started from Shopping, with every outside request answered by routes
 * that outsideServices registers on the shared LocalOutsideServices before the class runs. That
 * hook also sets java.vm.name to "Dalvik" and saves the previous value, which the @Before method
 * puts back. The test searches for a skillet and opens it, then drags the page up until a
 * recommended product shows. It opens that product's similar-products panel, selects two products
 * by their price texts and compares them. It then checks the productIds sent to the search route
 * and the titles shown in the compare dialog. fragments and find walk the fragment and view trees.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.monocle.R as MonocleR
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Product comparison, from Shopping: on a product page the user opens the similar-products
 * panel of a recommended product, picks two of the similar products and compares them; the
 * comparison asks the search service for the picked products and shows them side by side.
 */
@RunWith(RobolectricTestRunner::class)
class MNCProductCompareFragmentTest {

    /** The VM's own name again once the program has started (see [outsideServices]). */
    @Before
    fun jvmName() {
        // Restores the value System.setProperty returned when outsideServices set the name to
        // "Dalvik".
        System.setProperty("java.vm.name", jvmName)
    }

    @Test
    fun comparesTheProductsPickedInTheSimilarPanel() {
        // The test enters Shopping through the auction start, the same way as the theme test.
        val activity = AucProgram.switchToShopping(AucProgram.start())
        check(activity.findViewById<View>(R.id.search_box).performClick())
        val input = activity.findViewById<AutoCompleteTextView>(MonocleR.id.ymnc_search_input)!!
        check(AucProgram.waitFor { input.isShown })
        input.setText("skillet")
        // Triggers the search as the keyboard's search action would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        check(AucProgram.waitFor { "Enamel skillet 26 cm" in AucProgram.shownTexts(activity) }) { AucProgram.shownTexts(activity).toString() }
        AucProgram.tap(activity, "Enamel skillet 26 cm")

        // The product page recommends a product; the user opens its similar products.
        val shown = AucProgram.waitFor(30_000) { AucProgram.dragUp(activity); "Cast iron grill pan" in AucProgram.shownTexts(activity) }
        assertTrue(AucProgram.shownTexts(activity).toString() + outside.requests, shown)
        // Climbs from the shown title to the view directly inside a RecyclerView, the item whose
        // similar button is clicked. find returns null if the title is hidden, and
        // generateSequence then yields nothing and first throws.
        val item = generateSequence(find(activity.window.decorView, "Cast iron grill pan")) { it.parent as? View }.first { it.parent is RecyclerView }
        check(item.findViewById<View>(MonocleR.id.ymnc_srp_item_similar_button).performClick())
        // Both are lambdas so each call looks the fragment up again; the panel and its dialog
        // appear only after the click.
        val panel = { fragments(activity).filterIsInstance<MNCSimilarProductsFragment>().firstOrNull() }
        val panelTexts = { panel()?.dialog?.window?.let { AucProgram.shownTexts(it) }.orEmpty() }
        // "$1,090" is the recommendations route's price 1090 as the panel formats it. Its presence
        // shows the panel's list was filled.
        val listed = AucProgram.waitFor(30_000) { "$1,090" in panelTexts() }
        assertTrue(outside.requests.filter { "prism" in it }.toString() + panelTexts(), listed)

        // Compare: the button starts the selection, a tap picks a product, the button compares.
        val root = panel()!!.requireView()
        root.findViewById<View>(MonocleR.id.ymnc_compare_button).performClick()
        check(AucProgram.waitFor { root.findViewById<View>(MonocleR.id.ymnc_similar_product_checkbox)?.isShown == true })
        val panelWindow = panel()!!.dialog!!.window!!
        // Picks the two similar products by their formatted prices, 890 and 1090 from the
        // recommendations route.
        AucProgram.tap(panelWindow.decorView, "$890")
        AucProgram.tap(panelWindow.decorView, "$1,090")
        root.findViewById<View>(MonocleR.id.ymnc_compare_button).performClick()
        val compare = { fragments(activity).filterIsInstance<MNCProductCompareFragment>().firstOrNull() }
        val compareTexts = { compare()?.dialog?.window?.let { AucProgram.shownTexts(it) }.orEmpty() }
        val compared = AucProgram.waitFor(30_000) { compareTexts().containsAll(listOf("Grill pan 24 cm", "Grill pan 28 cm")) }
        // The picked ids travel as one productIds value joined by an encoded comma (%2C), in the
        // order 7000024, 7000028.
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET uther.example/api/uther/v1?") && "productIds=7000024%2C7000028" in it })
        assertTrue(compareTexts().toString(), compared)
    }

    private fun fragments(activity: Activity): List<Fragment> {
        // Pre-order flattening of every fragment and its child fragments, at any depth.
        fun all(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        return all((activity as ECShoppingActivity).supportFragmentManager.fragments)
    }

    private fun find(view: View, text: String): View? = when {
        // Hidden views and their whole subtrees are skipped, so only visible text can match.
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    companion object {
        private lateinit var outside: LocalOutsideServices
        private lateinit var jvmName: String

        /**
         * Builds a JSON object whose hit_count is the number of pairs and whose items list has one
         * object per (id, title) pair. For example, one pair gives hit_count 1 with a single item
         * carrying that productId and title.
         */
        private fun prismItems(vararg titles: Pair<String, String>) = titles.joinToString(",", """{"hit_count":${titles.size},"items":[""", "]}") { (id, title) ->
            """{"productId":"$id","title":"$title","price":"990","property":"5","itemUrl":"https://tw.buy.yahoo.com/gdsale/gdsale.asp?gdid=$id"}"""
        }

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            // The services are kept so the test can print and search their recorded requests.
            outside = LocalOutsideServices.shared()
            // Retrofit tells Android by the VM's name (see ECShoppingActivityTest).
            Class.forName("okhttp3.internal.platform.Platform")
            // setProperty returns the previous value, which is saved in jvmName for the @Before
            // restore.
            jvmName = System.setProperty("java.vm.name", "Dalvik")
            outside.route("graphql.ec.yahoo.com", "/app/sas/v1/productBundle") {
                """{"data":{"product":{"id":"1234567","title":"Enamel skillet 26 cm with lid","currentPrice":"1590","marketPrice":"1990"}}}"""
            }
            outside.route("graphql.ec.yahoo.com", "/app/sas/") { """{"data":{}}""" }
            // The search service's products by id, as the comparison asks for them.
            val grillPans = mapOf("7000024" to "Grill pan 24 cm", "7000028" to "Grill pan 28 cm")
            // Parses productIds out of the raw query and splits on the encoded comma.
            // "productIds=7000024%2C7000028" gives two hits titled from grillPans, with
            // totalHitCount 2. With no productIds parameter the handler yields null.
            outside.routeRequest("uther.example", "/api/uther/v1") { request ->
                val ids = request.query.orEmpty().split('&').firstOrNull { it.startsWith("productIds=") }?.substringAfter('=')?.split("%2C")
                ids?.let { list ->
                    list.joinToString(",", """{"totalHitCount":${list.size},"result":{"search":{"hits":[""", "]}}}") {
                        """{"productId":"$it","title":"${grillPans[it]}","price":"990","property":"5"}"""
                    }
                }
            }
            // The search results list holds only the enamel skillet, id 1234567, which the test
            // taps from the results.
            outside.route("uther.example", "/api/uther/v1") {
                """{"totalHitCount":1,"result":{"search":{"hits":[{"productId":"1234567","title":"Enamel skillet 26 cm","price":"1590",""" +
                    """"property":"5","itemUrl":"https://tw.buy.yahoo.com/gdsale/gdsale.asp?gdid=1234567"}]}}}"""
            }
            // The recommended product, id 7654321, is the one whose recommendations route below
            // feeds the similar panel.
            outside.route("prism.ec.yahoo.com", "/api/prism/v2/recommendedItemsByItem") { prismItems("7654321" to "Cast iron grill pan") }
            // The search SDK's recommendations: products viewed along with it and products that look like it.
            outside.route("prism.example", "/api/prism/v1/items/7654321/recommendations") {
                """{"hitCount":2,"items":[{"id":"7000024","title":"Grill pan 24 cm","price":"890","imageUrl":"https://img.example/7000024.jpg"},{"id":"7000028","title":"Grill pan 28 cm","price":"1090","imageUrl":"https://img.example/7000028.jpg"}]}"""
            }
            // Each remaining host and path prefix answers with an empty JSON object.
            for ((host, path) in listOf("prism.ec.yahoo.com" to "/api/prism/", "rushbuy.buy.yahoo.com" to "/", "tw.mapi.shp.yahoo.com" to "/")) {
                outside.route(host, path) { "{}" }
            }
        }
    }
}
