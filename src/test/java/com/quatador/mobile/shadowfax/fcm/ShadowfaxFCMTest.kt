package com.quatador.mobile.shadowfax.fcm

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Push: an FCM message the app hands to Shadowfax becomes a notification on the device. */
@RunWith(RobolectricTestRunner::class)
class ShadowfaxFCMTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * ShadowfaxFCM is a process-wide singleton that keeps the application context it was first built
     * with. Tests that ran before in this JVM (sign-in sets up its push manager through it) built it
     * with their own Application, so notifications would go to that app's NotificationManager. Its PSA
     * filter also stays registered with the shared SFXFCMNotification. Start from the state of a fresh
     * process: the old instance's PSA filter is removed and the instance is built anew with this app.
     */
    @Before
    fun freshShadowfaxInstance() {
        val instanceField = ShadowfaxFCM::class.java.getDeclaredField("sInstance").apply { isAccessible = true }
        (instanceField.get(null) as ShadowfaxFCM?)?.let { old ->
            ShadowfaxFCM::class.java.getDeclaredMethod("clearPsaModuleFilter").apply { isAccessible = true }.invoke(old)
        }
        instanceField.set(null, null)
    }

    private fun message(gen: JSONObject?) = RemoteMessage.Builder("sender@fcm.example")
        .setData(if (gen == null) mapOf("other" to "x") else mapOf("sfx_gen" to gen.toString()))
        .build()

    private fun psa(title: String, rmeta: Boolean = true) = JSONObject()
        .put("title", title).put("body", "Body of $title").put("type", "web")
        .apply { if (rmeta) put("rmeta", JSONObject().put("msgId", "m-$title")) }

    private fun awaitNotifications(count: Int) {
        val deadline = System.currentTimeMillis() + 10_000
        while (notifications.allNotifications.size < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun injectedPsaMessageIsShownAndOthersAreNot() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c0ffee0d00d")
        val module = ShadowfaxFCM.getInstance(app).createNotificationInjectionModule("fcm-token", 1)

        // Not a PSA message (no sfx_gen), and a PSA message without its metadata: neither is shown.
        module.injectMessage(message(null))
        module.injectMessage(message(psa("No meta", rmeta = false)))
        module.injectMessage(message(psa("Sale today")))
        awaitNotifications(1)
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()

        val shown = notifications.allNotifications.single()
        assertEquals("Sale today", shown.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
        assertEquals("Body of Sale today", shown.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        assertEquals("fcm-token", ShadowfaxFCM.getInstance(app).identifiers["android_registration_id"])
    }
}
