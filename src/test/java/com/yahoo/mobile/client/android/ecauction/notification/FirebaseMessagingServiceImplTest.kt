package com.yahoo.mobile.client.android.ecauction.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A27 receive auction push: the manifest's messaging service shows a promotion push as a notification. */
@RunWith(RobolectricTestRunner::class)
class FirebaseMessagingServiceImplTest {

    @Test
    fun showsAnAuctionPromotionPush() {
        val app = RuntimeEnvironment.getApplication()
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val service = Robolectric.buildService(FirebaseMessagingServiceImpl::class.java).create().get()

        service.onMessageReceived(RemoteMessage.Builder("auction@fcm").setData(mapOf(
            "data" to """{"notifyType":"cms","promoType":"cmsPromotion","title":"Weekend flash sale",
                "body":"Cameras from NT$99 until Sunday","content":"Cameras from NT$99 until Sunday","moduleId":["m1"]}""",
            "rmeta" to """{"nid":"n-1","topic":"promotion"}""",
        )).build())

        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(notifications).allNotifications.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val posted = shadowOf(notifications).allNotifications.single()
        assertEquals("Weekend flash sale", posted.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString())
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString(), "NT$99" in posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertTrue(posted.contentIntent != null)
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
