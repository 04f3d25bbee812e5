package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.fragments.AucRatingPostDialogFragment
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Ratings: a signed-in buyer opens the link to rate an order (as the order mail gives it); the
 * app opens the order under My Account with the rating dialog over it, its spinner offering the
 * buyer's saved comment. The buyer taps "positive", types a comment and sends: the dialog's model
 * posts the rating of the order to the auction API and the dialog closes.
 */
@RunWith(RobolectricTestRunner::class)
class AucRatingPostDialogFragmentViewModelTest {

    @Test
    fun ratingLinkPostsTheBuyersRating() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        val api = capybara.path!!.trimEnd('/')
        val rating = "POST ${capybara.host}$api/api/order/v1/bid/orders/$ORDER_ID/rating"
        outside.route(capybara.host!!, "$api/api/account/v1/bid/user/@me/permissions") { "{}" }
        outside.route(capybara.host!!, "$api/api/order/v1/bid/$ORDER_ID/info") { ORDER }
        outside.route(capybara.host!!, "$api/api/order/v1/bid/orders/$ORDER_ID/rating") { "{}" }
        outside.route(capybara.host!!, "$api/api/config/v1/bid/rating/ratingComments") { """[{"id":"c1","content":"Thank you, smooth deal"}]""" }
        val program = AucProgram.startController()
        val activity = program.get()
        SignedInUser.signIn(outside, activity)

        // The link reaches the running activity (singleTask) as a new intent.
        program.pause().newIntent(AucProgram.linkIntent("https://tw.bid.portal.example/myauc/rating?orderId=$ORDER_ID")).resume()
        var dialog: AucRatingPostDialogFragment? = null
        AucProgram.waitFor(20_000) {
            dialog = activity.supportFragmentManager.ratingDialog()?.takeIf { it.view?.findViewById<View>(R.id.iv_rating_post_positive)?.isShown == true }
            dialog != null
        }
        assertTrue("no rating dialog; top: ${activity.navigationController.topFragment}; requests: ${outside.requests}", dialog != null)
        val view = dialog!!.requireView()
        // The buyer's saved comment comes after the spinner's hint.
        val saved = view.findViewById<Spinner>(R.id.spinner_rating_post_canned_messages)
        assertTrue("spinner entries: ${saved.count}", AucProgram.waitFor { saved.count == 2 })
        view.findViewById<View>(R.id.iv_rating_post_positive).performClick()
        view.findViewById<EditText>(R.id.et_rating_post_message).setText("Fast delivery, as described")
        val send = view.findViewById<View>(R.id.btn_rating_post_send)
        assertTrue("send stays disabled", AucProgram.waitFor { send.isEnabled })
        // The dialog shows the buyer's comment and the send button, readable.
        val window = dialog!!.requireDialog().window!!
        val shown = AucProgram.shownTexts(window)
        assertTrue(shown.toString(), shown.containsAll(listOf("Fast delivery, as described", activity.getString(R.string.auc_send))))
        AucProgram.tap(window.decorView, activity.getString(R.string.auc_send))

        AucProgram.waitFor { rating in outside.requests && !dialog!!.isAdded }
        val body = outside.requestBodies.firstOrNull { it.first == rating }?.second
        assertTrue(outside.requests.toString(), body != null && "\"rating\":\"positive\"" in body && "\"content\":\"Fast delivery, as described\"" in body)
        assertTrue("the rating dialog stays open", !dialog!!.isAdded)
    }

    private fun FragmentManager.ratingDialog(): AucRatingPostDialogFragment? =
        fragments.firstNotNullOfOrNull { it as? AucRatingPostDialogFragment ?: it.childFragmentManager.ratingDialog() }

    companion object {
        private const val ORDER_ID = "o2412140001"

        /** One order of the buyer's (buyer01, Y0000000001), as Capybara's order service gives it. */
        private const val ORDER = """{"orderId":"$ORDER_ID","url":"https://tw.bid.portal.example/order/$ORDER_ID","createDateTime":"2026-12-10T08:30:00Z",
            "status":"done","seller":{"ecid":"Y0000000077","storeName":"Film Camera Corner"},"buyer":{"ecid":"Y0000000001","nickname":"buyer01"},
            "price":{"orderAmount":"18500","itemAmount":"18500"},
            "payment":{"status":"paid","type":"c2cCreditCard","billId":"B2412140001","paidDateTime":"2026-12-10T08:35:00Z","payableAmount":18500,"paidAmount":18500},
            "shipping":{"status":"done","type":"homeDelivery"},"operation":{},
            "items":[{"platform":"auction","platformItemId":"e2000000099","platformStoreId":0,"title":"Rolleiflex 2.8F twin-lens camera","priceStr":"18500",
            "shipping":{"method":"homeDelivery","isDelivered":true},"sku":"e2000000099","quantity":1}]}"""

        private lateinit var outside: LocalOutsideServices

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
