/*
 * Checks how the push service handles shopping FCM messages: which ones it accepts, what the
 * posted notification shows, and which screen its tap opens. Each message comes from one builder
 * that fills the push's "data" JSON and its "rmeta" topic. Robolectric's shadow
 * NotificationManager reads back what was posted. The setup configures the environment and creates
 * the notification channels before any push is sent. The image test serves its banner and icon
 * from a local host, then waits for the single notification that carries both.
 */
package com.yahoo.mobile.client.android.ecshopping.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import com.google.firebase.messaging.RemoteMessage
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperBuildType
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperConfig
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A shopping FCM message becomes a notification that opens the Shopping screen. */
@RunWith(RobolectricTestRunner::class)
class ShpPushServiceTest {

    /**
     * Set in setUp, once the application exists; every assertion reads posted notifications
     * through its shadow.
     */
    private lateinit var notifications: NotificationManager
    /**
     * One service object per test instance; the tests call its methods directly, with no real FCM
     * delivery.
     */
    private val service = ShpPushService()

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        ContextRegistry.setApplicationContextRef(WeakReference(context))
        // Configured as a release build whose host is Auction, with Shopping as a member property.
        ECSuperEnvironment.setup(ECSuperConfig().apply {
            hostProperty = ECSuperProperty.Auction
            memberProperties = setOf(ECSuperProperty.Shopping)
            buildType = ECSuperBuildType.Release
            flurryApiKey = context.getString(R.string.FLURRY_API_KEY)
        })
        // Creates the channels before any push is sent; the drop test later replaces the
        // "orderstatus" channel.
        ECNotificationManager.initNotificationChannel(context)
        notifications = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * The images text goes inside the data object as it is, so it must begin with a comma (see the
     * image test); the default "" closes the object right after property. The topic becomes
     * rmeta's mType.
     */
    private fun message(topic: String, title: String, property: String = "shopping", images: String = "") = RemoteMessage.Builder("app").setData(mapOf(
        "data" to """{"t":"m","title":"$title","alert":"Half price","property":"$property"$images}""",
        "rmeta" to """{"mType":"$topic"}"""
    )).build()

    @Test
    fun postsAShoppingPushThatOpensTheShoppingScreen() {
        val push = message("broadcast", "Sale")
        assertTrue(service.isShoppingNotification(push))
        assertTrue(service.sendToUser(push))

        // single() fails unless exactly one notification was posted.
        val posted = shadowOf(notifications).allNotifications.single()
        assertEquals("Sale", shadowOf(posted).contentTitle.toString())
        // The PendingIntent's saved intent is the one a tap would start.
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals(ECShoppingActivity::class.java.name, opens.component!!.className)
        assertEquals("NOTIFICATION", opens.getStringExtra("intent_type"))
    }

    @Test
    fun postsOneNotificationWithThePushsBannerAndIcon() {
        // The push's banner and icon, served by their image host.
        val outside = LocalOutsideServices.shared()
        // Each route answers with a small BMP: a 4x2 banner and a 3x3 icon, so their sizes tell
        // the two apart.
        outside.route("img.example", "/banner.bmp", contentType = "image/bmp") { bmp(4, 2) }
        outside.route("img.example", "/icon.bmp", contentType = "image/bmp") { bmp(3, 3) }
        val push = message("broadcast", "Sale", images = ""","banner":"https://img.example/banner.bmp","image":"https://img.example/icon.bmp"""")
        assertTrue(service.sendToUser(push))

        // Once both images have loaded, one notification shows: the banner as its big picture, the icon as its large icon.
        fun picture(posted: Notification) = posted.extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap::class.java)
        fun icon(posted: Notification) = (posted.getLargeIcon()?.loadDrawable(RuntimeEnvironment.getApplication()) as? BitmapDrawable)?.bitmap
        // Images load asynchronously, so this polls. It also requires the icon's width to be 3, so
        // a notification posted before the icon arrived does not pass. On failure the message
        // lists the requests the host received.
        assertTrue("requests: ${outside.requests}", AucProgram.waitFor { shadowOf(notifications).allNotifications.any { picture(it) != null && icon(it)?.width == 3 } })
        // Updating with the images must replace the notification, not add a second one.
        assertEquals(1, shadowOf(notifications).allNotifications.size)
        val posted = shadowOf(notifications).allNotifications.single()
        assertEquals(4 to 2, picture(posted)!!.let { it.width to it.height })
        assertEquals(3 to 3, icon(posted)!!.let { it.width to it.height })
    }

    /** A [width]x[height] 24-bit BMP image whose bytes are all ASCII (the stand-in serves text); sizes kept so. */
    private fun bmp(width: Int, height: Int): String {
        // Each pixel row is 3 bytes per pixel, padded up to a multiple of 4 bytes. For width 4:
        // (12 + 3) / 4 * 4 = 12. For width 3: (9 + 3) / 4 * 4 = 12.
        val row = (width * 3 + 3) / 4 * 4
        // Writes value as bytes little-endian, lowest byte first, each byte becoming one char.
        fun le(value: Int, bytes: Int) = String(CharArray(bytes) { (value shr (8 * it) and 0xFF).toChar() })
        // A 54-byte header (the 14-byte file header plus the 40-byte info header), then the pixel
        // rows. For 4x2 the file size is 54 + 12 * 2 = 78. Planes is 1 and bits per pixel is 24.
        return "BM" + le(54 + row * height, 4) + le(0, 4) + le(54, 4) + le(40, 4) + le(width, 4) + le(height, 4) + le(1, 2) + le(24, 2) +
            le(0, 4) + le(row * height, 4) + le(0, 16) + "\u0010\u0040\u0070".repeat(width).padEnd(row, '\u0000').repeat(height)
    }

    @Test
    fun dropsPushesThatAreNotForTheUser() {
        // A push whose property is "auction" is not a shopping notification.
        assertFalse(service.isShoppingNotification(message("broadcast", "A", property = "auction")))
        // An unknown topic is not sent.
        assertFalse(service.sendToUser(message("no_such_topic", "B")))
        // The user switched the topic off in settings, or its channel off in the system.
        ShpPreferenceUtils.setNotificationTopicEnable(ShpNotificationTopic.MKT, false)
        assertFalse(service.sendToUser(message("mkt", "C")))
        // The channel is deleted and recreated so it ends up with IMPORTANCE_NONE, as when the
        // user turns it off in the system.
        notifications.deleteNotificationChannel("orderstatus")
        notifications.createNotificationChannel(NotificationChannel("orderstatus", "Orders", NotificationManager.IMPORTANCE_NONE))
        service.sendToUser(message("orderstatus", "D"))
        // Across all four pushes above, nothing was posted.
        assertEquals(0, shadowOf(notifications).allNotifications.size)
        ShpPreferenceUtils.setNotificationTopicEnable(ShpNotificationTopic.MKT, true)
    }
}
