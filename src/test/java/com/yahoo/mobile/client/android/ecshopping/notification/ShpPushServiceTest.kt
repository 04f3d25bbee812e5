package com.yahoo.mobile.client.android.ecshopping.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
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

/** Job S17: a shopping FCM message becomes a notification that opens the Shopping screen. */
@RunWith(RobolectricTestRunner::class)
class ShpPushServiceTest {

    private lateinit var notifications: NotificationManager
    private val service = ShpPushService()

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        ContextRegistry.setApplicationContextRef(WeakReference(context))
        ECSuperEnvironment.setup(ECSuperConfig().apply {
            hostProperty = ECSuperProperty.Auction
            memberProperties = setOf(ECSuperProperty.Shopping)
            buildType = ECSuperBuildType.Release
            flurryApiKey = context.getString(R.string.FLURRY_API_KEY)
        })
        ECNotificationManager.initNotificationChannel(context)
        notifications = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    private fun message(topic: String, title: String, property: String = "shopping") = RemoteMessage.Builder("app").setData(mapOf(
        "data" to """{"t":"m","title":"$title","alert":"Half price","property":"$property"}""",
        "rmeta" to """{"mType":"$topic"}"""
    )).build()

    @Test
    fun postsAShoppingPushThatOpensTheShoppingScreen() {
        val push = message("broadcast", "Sale")
        assertTrue(service.isShoppingNotification(push))
        assertTrue(service.sendToUser(push))

        val posted = shadowOf(notifications).allNotifications.single()
        assertEquals("Sale", shadowOf(posted).contentTitle.toString())
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals(ECShoppingActivity::class.java.name, opens.component!!.className)
        assertEquals("NOTIFICATION", opens.getStringExtra("intent_type"))
    }

    @Test
    fun dropsPushesThatAreNotForTheUser() {
        assertFalse(service.isShoppingNotification(message("broadcast", "A", property = "auction")))
        assertFalse(service.sendToUser(message("no_such_topic", "B")))
        // The user switched the topic off in settings, or its channel off in the system.
        ShpPreferenceUtils.setNotificationTopicEnable(ShpNotificationTopic.MKT, false)
        assertFalse(service.sendToUser(message("mkt", "C")))
        notifications.deleteNotificationChannel("orderstatus")
        notifications.createNotificationChannel(NotificationChannel("orderstatus", "Orders", NotificationManager.IMPORTANCE_NONE))
        service.sendToUser(message("orderstatus", "D"))
        assertEquals(0, shadowOf(notifications).allNotifications.size)
        ShpPreferenceUtils.setNotificationTopicEnable(ShpNotificationTopic.MKT, true)
    }
}
