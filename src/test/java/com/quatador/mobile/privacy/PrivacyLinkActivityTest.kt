package com.quatador.mobile.privacy

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Privacy links: the dashboard link gets a device session from the service and opens the dashboard page with it. */
@RunWith(RobolectricTestRunner::class)
class PrivacyLinkActivityTest {

    private lateinit var server: HttpsServer

    @After
    fun stop() = server.stop(0)

    @Test
    fun dashboardLinkOpensThePageForTheDeviceSession() {
        org.robolectric.shadows.ShadowLog.stream = System.err
        val app = ApplicationProvider.getApplicationContext<Application>()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c0ffee0d00d")
        server = localPrivacyService("""{"device_session_id":"sess-42"}""")

        val intent = PrivacyLink.PrivacyDashboardIntentBuilder().build(app)
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<Activity>
        // The manifest gives the app no theme yet; the screen needs an AppCompat one.
        val controller = Robolectric.buildActivity(screen, intent)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()

        var opened: Intent? = null
        val deadline = System.currentTimeMillis() + 20_000
        while (opened == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            opened = shadowOf(app).nextStartedActivity ?: shadowOf(activity).nextStartedActivity
            Thread.sleep(20)
        }
        System.err.println("DIALOG " + org.robolectric.shadows.ShadowDialog.getLatestDialog())
        val page = opened!!.data!!
        assertEquals("privacy.login.example", page.host)
        assertEquals("/privacy-dashboard", page.path)
        assertEquals("sess-42", page.getQueryParameter("device_session_id"))
        assertTrue(activity.isFinishing)
    }

    /** An HTTPS service on this machine, trusted for this test, that the privacy requests are sent to. */
    private fun localPrivacyService(reply: String): HttpsServer {
        val password = "testpass".toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply { javaClass.getResourceAsStream("/tls/localhost.p12").use { load(it, password) } }
        val ssl = SSLContext.getInstance("TLS")
        ssl.init(KeyManagerFactory.getInstance("PKIX").apply { init(keys, password) }.keyManagers,
            TrustManagerFactory.getInstance("PKIX").apply { init(keys) }.trustManagers, null)
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.socketFactory)
        val https = HttpsServer.create(InetSocketAddress("localhost", 0), 0)
        https.httpsConfigurator = HttpsConfigurator(ssl)
        https.createContext("/") { exchange ->
            System.err.println("REQ " + exchange.requestMethod + " " + exchange.requestURI + " " + exchange.requestBody.readBytes().decodeToString().take(300))
            val bytes = reply.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        https.start()
        // The network manager's fixed URL (kept for tests) replaces every request URL.
        val network = Class.forName("com.quatador.mobile.privacy.NetworkManager")
        network.getMethod("setUrl", URL::class.java)
            .invoke(network.getMethod("instance").invoke(null), URL("https://localhost:${https.address.port}/"))
        return https
    }
}
