package com.yahoo.mobile.client.android.ecauction.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.fragments.AucCmsDetailPromotionFragment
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
 * A27 receive auction push: the system hands a promotion push to the manifest's messaging
 * service, which shows it as a notification; tapping it opens the Auction activity on the
 * promotion page the push names.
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
    }

    companion object {
        /** The application's start reaches its outside hosts: stood in for on this machine, before it starts. */
        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            LocalOutsideServices.shared()
        }
    }
}
