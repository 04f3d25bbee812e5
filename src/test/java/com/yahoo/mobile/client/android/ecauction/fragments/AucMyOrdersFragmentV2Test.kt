package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Orders: a signed-in buyer taps My Account, then "my orders"; the order list asks Capybara for
 * the buyer's orders and shows them; tapping an order opens its detail, asked of Capybara too.
 */
@RunWith(RobolectricTestRunner::class)
class AucMyOrdersFragmentV2Test {

    private lateinit var activity: ECAuctionActivity

    @Test
    fun buyerSeesTheOrdersAndOpensOne() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        val api = capybara.path!!.trimEnd('/')
        outside.route(capybara.host!!, "$api/api/account/v1/bid/user/@me/permissions") { "{}" }
        outside.route(capybara.host!!, "$api/api/order/v1/bid/orders") { """{"resultsTotal":1,"orders":[$ORDER]}""" }
        outside.route(capybara.host!!, "$api/api/order/v1/bid/$ORDER_ID/info") { ORDER }
        activity = AucProgram.start()
        SignedInUser.signIn(outside, activity)

        activity.findViewById<View>(R.id.tab_my_account)!!.performClick()
        val account = await("my account") { activity.navigationController.topFragment as? AucMyAccountFragment }
        val myOrders = activity.getString(R.string.auc_myauction_management_myorder_buyer)
        await("the buyer's functions") { account.view?.let { myOrders in AucProgram.shownTexts(activity) }?.takeIf { it } }
        AucProgram.tap(activity, myOrders)

        await("the orders screen") { activity.navigationController.topFragment as? AucMyOrdersFragmentV2 }
        val status = activity.getString(R.string.auc_my_order_status_text_buyer_101_credit_card)
        await("the order and its status shown in the list") {
            AucProgram.shownTexts(activity).takeIf { texts -> status in texts && texts.any { SELLER in it } }
        }
        assertTrue(outside.requests.toString(), outside.requests.any { "$api/api/order/v1/bid/orders?role=buyer" in it })

        AucProgram.tap(activity, SELLER)
        val detail = await("the order detail") { activity.navigationController.topFragment as? AucMyOrderDetailFragment }
        // The shipping card names the receiver; two film rolls are delivered, one with no delivery time given yet.
        await("the order's receiver in the detail") {
            detail.view?.let { page -> AucProgram.shownTexts(activity).takeIf { texts -> RECEIVER in texts } ?: null.also { swipeUp(activity, page) } }
        }
        // The order's items stand below its payment details: the user swipes the detail up until the first item and its presale date show.
        val presale = activity.getString(R.string.auc_my_order_detail_presale_ship_on_date, "2027/01/20")
        await("the order's first item and its presale date in the detail") {
            detail.view?.let { page -> AucProgram.shownTexts(activity).takeIf { texts -> texts.any { ITEM in it } && presale in texts } ?: null.also { swipeUp(activity, page) } }
        }
        assertTrue(outside.requests.toString(), outside.requests.any { "$api/api/order/v1/bid/$ORDER_ID/info" in it })

        // The user swipes on to the last item; the rows now shown are reused ones, and none shows the first item's presale date.
        val shown = await("the order's last item in the detail") {
            AucProgram.shownTexts(activity).takeIf { texts -> "$FILM 8" in texts && texts.none { ITEM in it } } ?: null.also { swipeUp(activity, detail.requireView()) }
        }
        assertFalse(shown.toString(), presale in shown)
    }

    /**
     * Waits until [probe] finds what it looks for. A device lays out Compose content when it draws
     * the next frame; Robolectric draws none, so each poll lays out the window's Compose roots as
     * a frame would (what Compose's own test rule does) before looking.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun <T : Any> await(what: String, probe: () -> T?): T {
        var found: T? = null
        check(AucProgram.waitFor(20_000) {
            composeRoots(activity.window.decorView).forEach { it.measureAndLayoutForTest() }
            probe().also { found = it } != null
        }) { "no $what; requests: ${outside.requests}" }
        return found!!
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        private const val ORDER_ID = "o2412140001"
        private const val SELLER = "Film Camera Corner"
        private const val ITEM = "Rolleiflex 2.8F twin-lens camera"
        private const val FILM = "Kodak Portra 400 film roll"

        private lateinit var outside: LocalOutsideServices

        private const val RECEIVER = "Lin Mei-hua"

        /** Film rolls 2 to 8 of the order, with no presale; rolls 2 and 3 are delivered, roll 3 with no delivery time given yet. */
        private val FILMS = (2..8).joinToString(",") { n ->
            val shipping = when (n) {
                2 -> """{"method":"homeDelivery","isDelivered":true,"shippingId":"HD24121200$n","deliverDateTime":"2026-12-12T10:00:00Z"}"""
                3 -> """{"method":"homeDelivery","isDelivered":true,"shippingId":"HD24121200$n"}"""
                else -> """{"method":"homeDelivery","isDelivered":false}"""
            }
            """{"platform":"auction","platformItemId":"e200000010$n","platformStoreId":0,"title":"$FILM $n","priceStr":"350",
            "shipping":$shipping,"sku":"e200000010$n","quantity":1}"""
        }

        /** One order of the buyer's, as Capybara's order service gives it: the camera, on presale, and seven film rolls. */
        private val ORDER = """{"orderId":"$ORDER_ID","url":"https://tw.bid.portal.example/order/$ORDER_ID","createDateTime":"2026-12-10T08:30:00Z",
            "status":"wait","seller":{"ecid":"Y0000000077","storeName":"$SELLER"},"buyer":{"ecid":"Y0000000001","nickname":"buyer01"},
            "price":{"orderAmount":"20950","itemAmount":"20950"},
            "payment":{"status":"paid","type":"c2cCreditCard","billId":"B2412140001","paidDateTime":"2026-12-10T08:35:00Z","payableAmount":20950,"paidAmount":20950},
            "shipping":{"status":"wait","type":"homeDelivery"},"operation":{},"receiver":{"name":"$RECEIVER","city":"Taipei","address":"No. 7, Lane 3, Heping Rd."},
            "items":[{"platform":"auction","platformItemId":"e2000000099","platformStoreId":0,"title":"$ITEM","priceStr":"18500",
            "shipping":{"method":"homeDelivery","isDelivered":false},"presale":{"type":"ondate","expectedDateTime":"2027-01-20T12:00:00Z"},
            "sku":"e2000000099","quantity":1},$FILMS]}"""

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
