package com.yahoo.mobile.client.android.ecauction.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.RemoteMessage
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucBiddingPanelDialogFragmentV2
import com.yahoo.mobile.client.android.ecauction.fragments.AucCmsDetailPromotionFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageContainerFragmentV2
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.receiver.NotificationActionReceiverActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Receive auction push: the system hands a push to the manifest's messaging service, which
 * shows it as a notification; tapping it (or one of its buttons) opens the Auction activity on the
 * page the push names.
 */
@RunWith(RobolectricTestRunner::class)
class FirebaseMessagingServiceImplTest {

    @Test
    fun showsAnAuctionPromotionPushAndItsTapOpensThePromotion() {
        val app = RuntimeEnvironment.getApplication()
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The service the system delivers messages to: the enabled one the manifest declares for them.
        val declared = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        assertEquals(listOf(FirebaseMessagingServiceImpl::class.java.name), declared.filter { it.serviceInfo.enabled }.map { it.serviceInfo.name })
        val service = Robolectric.buildService(FirebaseMessagingServiceImpl::class.java).create().get()
        // The promotion page asks the CMS for the push's data key: its main content (a sections
        // module) and its grid of items (under the content, as JSON strings).
        outside.routeRequest("graphql.ec.yahoo.com", "/app/auc/v1/cms") { request ->
            when {
                "\"d2\"" !in request.body -> null
                "app_auc_detail_promo_2" in request.body -> """{"module_setting":{"sections":{"s11":{"grids":{"g_sign11":{"fields":""" +
                    """{"f_title1":"Weekend flash sale","f_title2":"Cameras from NT$99","f_img":"","f_time":""}}}}}}}"""
                "app_auc_detail_promo_1" in request.body -> """{"content":{"s1":${org.json.JSONObject.quote(
                    """{"g1":{"fields":{"f_item_mid":"$LISTING","f_item_title":"Olympus pen","f_item_price":"4500","f_item_promo_price":"99"}}}"""
                )}}}"""
                else -> null
            }
        }

        service.onMessageReceived(RemoteMessage.Builder("auction@fcm").setData(mapOf(
            "data" to """{"notifyType":"cms","promoType":"cmsPromotion","title":"Weekend flash sale",
                "body":"Cameras from NT$99 until Sunday","content":"Cameras from NT$99 until Sunday",
                "moduleId":["app_auc_detail_promo_2"],"datakey":"d2"}""",
            "rmeta" to """{"nid":"n-1","topic":"promotion"}""",
        )).build())

        // CMS pushes are spread over up to 10 s before they show.
        assertTrue(AucProgram.waitFor(20_000) { shadowOf(notifications).allNotifications.isNotEmpty() })
        val posted = shadowOf(notifications).allNotifications.single()
        assertEquals("Weekend flash sale", posted.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString())
        val text = posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        assertTrue(text, "NT$99" in text)

        // The user taps the notification: its content intent starts the Auction activity, which
        // opens the promotion page.
        val tapped = shadowOf(posted.contentIntent).savedIntent
        val activity = AucProgram.start(tapped)
        assertTrue("top: ${activity.navigationController.topFragment}", AucProgram.waitFor { activity.navigationController.topFragment is AucCmsDetailPromotionFragment })
        // The page shows the promotion's title and text and its items with their prices.
        val words = listOf("Weekend flash sale", "Cameras from NT$99", "Olympus pen", "$99", "$4,500")
        var shown = emptyList<String>()
        assertTrue("shown: $shown; requests: ${outside.requests}", AucProgram.waitFor { shown = AucProgram.shownTexts(activity); shown.containsAll(words) })

        // The user taps an item: its item page opens.
        AucProgram.tap(activity, "Olympus pen")
        assertTrue(AucProgram.waitFor { (activity.navigationController.topFragment as? AucItemPageContainerFragmentV2)?.arguments?.getString("arg_product_id") == LISTING })
    }

    /**
     * A signed-in user's outbid push shows its "bid" button, which opens the Auction activity
     * (through NotificationActionReceiverActivity) on the listing with its bid panel; with the
     * bidding group switched off in the notification settings, the same push is not shown.
     */
    @Test
    fun outbidPushShowsItsBidActionWhichOpensTheBidPanelUnlessBiddingIsSwitchedOff() {
        val app = RuntimeEnvironment.getApplication()
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        val api = capybara.path!!.trimEnd('/')
        outside.route(capybara.host!!, "$api/api/account/v1/bid/user/@me/permissions") { "{}" }
        outside.route(capybara.host!!, "$api/api/item/v1/bid/listings/$LISTING") { LISTING_JSON }
        // The user signs in on the app and leaves it.
        val first = AucProgram.startController()
        SignedInUser.signIn(outside, first.get())
        first.pause().stop().destroy()
        val push = RemoteMessage.Builder("auction@fcm").setData(mapOf(
            "data" to """{"notifyType":"buyerBiddingOutBid","listingId":"$LISTING","title":"You were outbid","content":"Someone bid NT$12,100"}""",
            "rmeta" to """{"nid":"n-2","topic":"bidding","association":{"type":"guid","value":"${AucAccountManager.getInstance().getActiveAccountGuid()}"}}""",
        )).build()
        // The message box hears of each push that is shown.
        var toMessageBox = 0
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { toMessageBox++ }
        }, IntentFilter("mbox_event_new_message"))
        val service = Robolectric.buildService(FirebaseMessagingServiceImpl::class.java).create().get()

        // Bidding switched off, stored as the notification settings store it: the push is dropped.
        ECNotificationManager.setNotificationEnabled(NotificationGroup.BIDDING.value, false)
        service.onMessageReceived(push)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, toMessageBox)
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())

        ECNotificationManager.setNotificationEnabled(NotificationGroup.BIDDING.value, true)
        service.onMessageReceived(push)
        assertTrue(AucProgram.waitFor { shadowOf(notifications).allNotifications.isNotEmpty() && toMessageBox == 1 })
        val bid = shadowOf(notifications).allNotifications.single().actions.single()
        assertEquals(app.getString(R.string.auc_bid_notify_action_bid), bid.title.toString())

        // The user taps "bid": the receiver activity hands the action's index to the Auction activity.
        val receiver = Robolectric.buildActivity(NotificationActionReceiverActivity::class.java, shadowOf(bid.actionIntent).savedIntent).setup().get()
        val opened = shadowOf(receiver).nextStartedActivity
        assertEquals(ECAuctionActivity::class.java.name, opened.component?.className)
        val activity = AucProgram.start(opened)
        var panel: AucBiddingPanelDialogFragmentV2? = null
        AucProgram.waitFor(20_000) {
            panel = activity.supportFragmentManager.all().filterIsInstance<AucBiddingPanelDialogFragmentV2>().firstOrNull { it.dialog?.isShowing == true }
            panel != null
        }
        assertTrue("top: ${activity.navigationController.topFragment}; requests: ${outside.requests}", panel != null)
        assertEquals(LISTING, panel!!.requireArguments().getString("arg_listing_id"))
        assertTrue(activity.navigationController.topFragment is AucItemPageContainerFragmentV2)
        // The panel shows the listing it bids on and its bid button.
        val bidWord = app.getString(R.string.auc_confirm_bidding)
        val words = listOf("Leica M6 body", bidWord)
        var shown = emptyList<String>()
        assertTrue("shown: $shown", AucProgram.waitFor { shown = AucProgram.shownTexts(panel!!.dialog!!.window!!); shown.containsAll(words) })
    }

    /** Two chat messages in a row for the signed-in user: both stay in the notification list. */
    @Test
    fun twoChatPushesInARowShowTwoNotifications() {
        val app = RuntimeEnvironment.getApplication()
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The user signs in on the app and leaves it.
        val first = AucProgram.startController()
        SignedInUser.signIn(outside, first.get())
        first.pause().stop().destroy()
        val guid = AucAccountManager.getInstance().getActiveAccountGuid()
        val service = Robolectric.buildService(FirebaseMessagingServiceImpl::class.java).create().get()

        for ((chat, text) in listOf("c1" to "Is the Leica still available?", "c2" to "Can you ship it tomorrow?")) {
            service.onMessageReceived(RemoteMessage.Builder("auction@fcm").setData(mapOf(
                "data" to """{"notifyType":"chatReceiveMessage","title":"New message","body":"$text","messageId":"m-$chat"}""",
                "rmeta" to """{"nid":"n-$chat","topic":"chat","association":{"type":"guid","value":"$guid"}}""",
            )).build())
        }

        // Each message keeps its own notification.
        AucProgram.waitFor { shadowOf(notifications).allNotifications.size == 2 }
        val texts = shadowOf(notifications).allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() }
        assertEquals(setOf("Is the Leica still available?", "Can you ship it tomorrow?"), texts.toSet())
    }

    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    companion object {
        private const val LISTING = "200300400501"
        private const val LISTING_JSON = """{"id":"$LISTING","url":"https://tw.bid.portal.example/item/$LISTING","title":"Leica M6 body",
            "status":"new","type":"bid","viewer":"stranger","category":{"id":"2300012"},
            "seller":{"ecid":"Y1234567890","storeName":"Camera attic"},
            "price":{"currency":"TWD","selling":"12000","isMultiplePrice":false},"quantity":{"stock":1,"sold":0},
            "payments":[],"isApplyShippingRule":false,"shipments":[],"useStatus":"used",
            "description":{"brief":"","detail":"Working"},"images":[],"listing":{},
            "bid":{"price":{"current":"12100","minimum":"12200","increment":"100","start":"10000"},"quantity":1,"bidTimes":3,
            "endDateTime":"2099-12-31T23:59:59+08:00"}}"""

        private lateinit var outside: LocalOutsideServices

        /** The application's start reaches its outside hosts: stood in for on this machine, before it starts. */
        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
