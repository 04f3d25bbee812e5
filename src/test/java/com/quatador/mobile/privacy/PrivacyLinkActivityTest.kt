package com.quatador.mobile.privacy

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.quatador.mobile.privacy.links.R
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.net.InetSocketAddress
import java.net.URL
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Privacy links: the dashboard link asks the privacy service for a device session; when the
 * service fails, the screen offers a retry message whose OK closes it and opens no page.
 */
@RunWith(RobolectricTestRunner::class)
class PrivacyLinkActivityTest {

    private lateinit var server: HttpsServer
    private val requests = mutableListOf<String>()

    @After
    fun stop() = server.stop(0)

    @Test
    fun serviceFailureShowsRetryMessageThatClosesTheScreen() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c0ffee0d00d")
        server = localPrivacyService(status = 503)

        val intent = PrivacyLink.PrivacyDashboardIntentBuilder().build(app)
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<Activity>
        // The manifest gives the app no theme yet; the screen needs an AppCompat one.
        val controller = Robolectric.buildActivity(screen, intent)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()

        val deadline = System.currentTimeMillis() + 20_000
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val dialog = ShadowDialog.getLatestDialog()!!
        assertEquals(app.getString(R.string.privacy_try_again_error),
            dialog.findViewById<TextView>(R.id.privacy_custom_dialog_message).text.toString())
        assertTrue(requests.single().contains("\"andid\":\"5a1e0c0ffee0d00d\""))
        dialog.findViewById<Button>(R.id.privacy_custom_dialog_button).performClick()
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /** An HTTPS service on this machine, trusted for this test, that the privacy requests are sent to. */
    private fun localPrivacyService(status: Int): HttpsServer {
        val password = "testpass".toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply {
            PrivacyLinkActivityTest::class.java.getResourceAsStream("/tls/localhost.p12").use { load(it, password) }
        }
        val ssl = SSLContext.getInstance("TLS")
        ssl.init(KeyManagerFactory.getInstance("PKIX").apply { init(keys, password) }.keyManagers,
            TrustManagerFactory.getInstance("PKIX").apply { init(keys) }.trustManagers, null)
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.socketFactory)
        val https = HttpsServer.create(InetSocketAddress("localhost", 0), 0)
        https.httpsConfigurator = HttpsConfigurator(ssl)
        https.createContext("/") { exchange ->
            requests += exchange.requestBody.readBytes().decodeToString()
            val bytes = """{"error":"unavailable"}""".toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        https.start()
        // The network manager's fixed URL (kept for tests) replaces every privacy request URL.
        val network = Class.forName("com.quatador.mobile.privacy.NetworkManager")
        network.getMethod("setUrl", URL::class.java)
            .invoke(network.getMethod("instance").invoke(null), URL("https://localhost:${https.address.port}/"))
        return https
    }
}
