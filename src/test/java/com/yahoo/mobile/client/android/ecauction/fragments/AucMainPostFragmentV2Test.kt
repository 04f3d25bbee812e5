package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Create a listing: a signed-in seller opens the link of a listing of theirs, taps "manage" in
 * the seller footer and "copy" in its sheet; the listing editor opens on a copy of the listing,
 * publishes it to Capybara on confirm and shows the post result screen; a failed post shows its
 * message and turns back to the editor, from which the seller posts again.
 */
@RunWith(RobolectricTestRunner::class)
class AucMainPostFragmentV2Test {

    @Test
    fun copyOfAListingIsPublished() {
        // An exception that no code catches on the main thread ends the program, as on a device.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> throw e }
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        val listings = capybara.path!!.trimEnd('/') + "/api/item/v1/bid/listings"
        outside.route(capybara.host!!, "$listings/$LISTING") { LISTING_JSON }
        // Capybara fails the first post (the sheet tells the seller to try later) and takes the second.
        var posts = 0
        outside.routeRequest(capybara.host!!, listings) { request ->
            if (request.method != "POST" || ++posts == 1) return@routeRequest null
            """{"id":"101234567891","type":"basic","listing":{"onDateTime":"2026-12-14T16:00:00+08:00"},"fees":[]}"""
        }
        outside.route(capybara.host!!, listings, status = 500) { """{"code":"500","message":"failed to publish item"}""" }
        // The category service's path of the listing's category, leaf first.
        val nevec = Uri.parse(AucEndpointManager.getNevecCategoryEgsBaseUrl())
        outside.route(nevec.host!!, nevec.path!!.trimEnd('/') + "/v2/egs/category/node/get_path/tw_auction2_basic/2092111340") {
            """{"response_data":[{"cat_id":"2092111340","parent_cat_id":"23","name":"Film cameras","type":"2"},""" +
                """{"cat_id":"23","parent_cat_id":"0","name":"Cameras","type":"1"}]}"""
        }
        val program = AucProgram.startController()
        val activity = program.get()
        SignedInUser.signIn(outside, activity, userName = "seller01", userEcid = SELLER)

        // The listing's link reaches the running activity (singleTask) as a new intent.
        program.pause().newIntent(AucProgram.linkIntent("https://tw.bid.portal.example/item/$LISTING")).resume()
        // The item page's own seller footer (the listing part inside it has one of its own, which it leaves unused).
        val manage = activity.getString(R.string.auc_product_seller_manage)
        await("the seller footer's manage button") { manage.takeIf { it in AucProgram.shownTexts(activity) } }
        AucProgram.tap(activity, manage)
        val sheet = await("the seller sheet") { activity.supportFragmentManager.find<AucBottomSheetFragment>()?.takeIf { it.view != null } }
        val copyWord = activity.getString(R.string.auc_menu_copy)
        val sheetWindow = await("copy in the seller sheet") { sheet.dialog?.window?.takeIf { copyWord in AucProgram.shownTexts(it) } }
        AucProgram.tap(sheetWindow.decorView, copyWord)

        val editor = await("the listing editor") { activity.supportFragmentManager.find<AucMainPostFragmentV2>()?.takeIf { it.view != null } }
        // The copy shows the listing's title; the seller ticks the policy agreement and confirms.
        val screen = await("the editor's form") {
            editor.view?.find { it is ViewRootForTest } as? ViewRootForTest
        }
        await("the copied title in the editor") { screen.nodes().firstOrNull { node -> node.text().any { it == "Leica M6 film camera" } } }
        val agreement = await("the policy agreement box") { screen.nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.ToggleableState) != null } }
        agreement.config[SemanticsActions.OnClick].action!!.invoke()
        await("the agreement ticked") { screen.nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.ToggleableState) == ToggleableState.On } }
        editor.confirmButton.performClick()
        val later = activity.getString(R.string.auc_common_error_later)
        val failure = await("the post failure") { activity.supportFragmentManager.find<AucMainPostSubmitProcessBottomSheetDialogFragment>()?.dialog?.window?.takeIf { later in AucProgram.shownTexts(it) } }
        AucProgram.tap(failure.decorView, activity.getString(R.string.auc_mainpost_post_turn_to_edit))
        await("the editor again") { editor.takeIf { it.isAdded && activity.supportFragmentManager.find<AucMainPostSubmitProcessBottomSheetDialogFragment>() == null } }
        editor.confirmButton.performClick()

        val result = await("the post result screen") { (activity.supportFragmentManager.findFragmentByTag("AucPostSuccessfulResult") as? DialogFragment)?.dialog?.window }
        // The copy is sent with the listing's title and its photo as already on the server.
        val posted = outside.requestBodies.firstOrNull { it.first == "POST ${capybara.host}$listings" }?.second
        assertTrue(outside.requests.toString(), posted != null)
        assertTrue(posted!!, "Leica M6 film camera" in posted && "https://s.yimg.com/ob/image/leica-m6.jpg" in posted)
        // The result screen tells the seller the listing is posted.
        val shown = AucProgram.shownTexts(result)
        assertTrue(shown.toString(), shown.containsAll(listOf(activity.getString(R.string.auc_post_result_header), activity.getString(R.string.auc_post_result_check_product_page))))
    }

    private fun ViewRootForTest.nodes(): List<SemanticsNode> = semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)

    private fun SemanticsNode.text(): List<String> = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    private inline fun <reified T> FragmentManager.find(): T? = all().firstNotNullOfOrNull { it as? T }

    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    private fun View.find(match: (View) -> Boolean): View? = when {
        match(this) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(match) }
        else -> null
    }

    private fun <T : Any> await(what: String, probe: () -> T?): T {
        var found: T? = null
        AucProgram.waitFor(20_000) { probe()?.also { found = it } != null }
        return found ?: throw AssertionError("no $what; requests: ${outside.requests}")
    }

    companion object {
        private const val LISTING = "101234567890"
        private const val SELLER = "Y0000000077"

        /** A listing of the seller's, as Capybara gives it to its seller. */
        private const val LISTING_JSON = """{"id":"$LISTING","url":"https://tw.bid.portal.example/item/$LISTING","title":"Leica M6 film camera",
            "status":"shelve","type":"basic","viewer":"seller","category":{"id":"2092111340"},
            "seller":{"ecid":"$SELLER","storeName":"Camera attic"},
            "price":{"currency":"TWD","selling":"42000","isMultiplePrice":false},"quantity":{"stock":1,"sold":0},
            "payments":[{"type":"c2cCash","isAllowed":true}],"isApplyShippingRule":false,
            "shipments":[{"name":"homeDelivery","isAllowed":true,"conditions":[{"fee":"60"}]}],"location":"taipei","useStatus":"used",
            "description":{"brief":"","detail":"Shutter serviced in 2025"},
            "images":[[{"url":"https://s.yimg.com/ob/image/leica-m6.jpg","rule":"origin"},{"url":"https://s.yimg.com/ob/image/leica-m6-300.jpg","rule":"resize00"}]],"listing":{}}"""

        private lateinit var outside: LocalOutsideServices

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
