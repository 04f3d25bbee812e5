package com.quatador.mobile.analytics

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Analytics: once set up as the app does at launch, a logged event reaches the event pipeline with its values. */
@RunWith(RobolectricTestRunner::class)
class OathAnalyticsTest {

    @Test
    fun loggedEventIsDispatchedWithItsParams() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        OathAnalytics.with(app, 954006220L)
            .environment(Config.Environment.DEVELOPMENT)
            .logLevel(Config.LogLevel.NONE)
            .flavor(Config.Flavor.DEVELOPMENT)
            .init()
        val logged = LinkedBlockingQueue<List<Any?>>()
        OathAnalytics.addLoggingListener(object : OAEventLoggingListener {
            override fun didLogEvent(
                eventName: String, eventType: Config.EventType, spaceId: Long, fromUserInteraction: Boolean,
                params: Map<String, Any>?, linkViews: List<Map<String, String>>?,
                reasonCode: Config.ReasonCode?, sdkName: String?, eventTrigger: Config.EventTrigger,
            ) {
                // Events of other SDKs started by earlier tests in this JVM are not this test's.
                if (eventName == "" || eventName == "bid_tap") {
                    logged += listOf(eventName, fromUserInteraction, params?.get("pt"), eventTrigger)
                }
            }

            override fun didLogDirectEvent(eventName: String, params: Map<String, Any>?, hostName: String?) {}
        })

        // An empty name is dropped; the next event gets through.
        OathAnalytics.logEvent("", Config.EventType.STANDARD, Config.EventTrigger.TAP, null)
        OathAnalytics.logEvent("bid_tap", Config.EventType.STANDARD, Config.EventTrigger.TAP,
            EventParamMap.withDefaults().userInteraction(true).customParams(mapOf("pt" to "item")))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("bid_tap", true, "item", Config.EventTrigger.TAP), logged.poll(10, TimeUnit.SECONDS))
    }
}
