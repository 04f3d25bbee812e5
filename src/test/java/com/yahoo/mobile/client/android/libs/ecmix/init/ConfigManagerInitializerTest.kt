package com.yahoo.mobile.client.android.libs.ecmix.init

import android.app.Application
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import com.yahoo.android.yconfig.ConfigManager
import com.yahoo.android.yconfig.Environment
import com.yahoo.android.yconfig.internal.ConfigManagerImpl
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Remote config: setup fetches the features from the config service, and the app reads them. A bare
 * application, with the process-wide config manager of a fresh process: the manifest's application
 * sets up its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfigManagerInitializerTest {

    private val domain = "com.yahoo.mobile.client.android.ecauction"
    private lateinit var server: HttpsServer

    @Before
    fun freshConfigManager() {
        ConfigManagerImpl::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun setupAppliesTheFeaturesTheServiceSends() {
        val requestBodies = mutableListOf<String>()
        server = localConfigService { body ->
            requestBodies += body
            // A feature sent as null leaves the ones after it readable.
            """{"feature":{"$domain":{"retired":null,"bid_button":"on","max_photos":9}}}"""
        }
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Device cookies wait for a complete set of device ids before the first request.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c0ffee0d00d")
        val finished = CountDownLatch(1)

        ConfigManagerInitializer(
            environment = Environment.PRODUCTION,
            isDebugMode = false,
            doOnSetupFinished = { finished.countDown() },
        ).init(app)

        val deadline = System.currentTimeMillis() + 20_000
        while (finished.count > 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            finished.await(50, TimeUnit.MILLISECONDS)
        }
        assertEquals(0, finished.count)
        val config = ConfigManager.getInstance(app).getDomainConfig(domain)
        assertEquals("on", config.getLatestString("bid_button", "off"))
        assertEquals(9, config.getLatestInt("max_photos", 4))
        assertEquals("off", config.getLatestString("not_sent", "off"))
        // The snapshot taken at launch keeps its values until the next start.
        assertEquals("off", config.getString("bid_button", "off"))
        assertTrue(requestBodies.single().isNotEmpty())
    }

    /** An HTTPS server on this machine, trusted for this test, that the PRODUCTION setting points at. */
    private fun localConfigService(respond: (String) -> String): HttpsServer {
        val keys = KeyStore.getInstance("PKCS12").apply {
            ConfigManagerInitializerTest::class.java.getResourceAsStream("/tls/localhost.p12").use { load(it, PASSWORD) }
        }
        val ssl = SSLContext.getInstance("TLS")
        ssl.init(
            KeyManagerFactory.getInstance("PKIX").apply { init(keys, PASSWORD) }.keyManagers,
            TrustManagerFactory.getInstance("PKIX").apply { init(keys) }.trustManagers,
            null,
        )
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.socketFactory)
        val https = HttpsServer.create(InetSocketAddress("localhost", 0), 0)
        https.httpsConfigurator = HttpsConfigurator(ssl)
        https.createContext("/api/config") { exchange ->
            val reply = respond(exchange.requestBody.readBytes().decodeToString()).toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        https.start()
        // CUSTOMIZE_ENDPOINT_URL is the setting that overrides the service host; it is read once
        // and kept on the environment, so the test sets what it would have kept.
        Environment::class.java.getDeclaredField("mCustomizedEndpoint").apply { isAccessible = true }
            .set(Environment.PRODUCTION, "https://localhost:${https.address.port}/api/config")
        return https
    }

    private companion object {
        val PASSWORD = "testpass".toCharArray()
    }
}
