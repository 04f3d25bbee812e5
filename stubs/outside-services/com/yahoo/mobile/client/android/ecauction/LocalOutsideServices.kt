// Stand-in for the outside servers the program reaches (API, search, CMS, remote config, analytics,
// sign-in hosts): answers them on this machine, for the tests and the start run only; not part of the app.

package com.yahoo.mobile.client.android.ecauction

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.Closeable
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

/**
 * The outside services the program reaches when it starts (API, remote-config, analytics and
 * sign-in hosts), stood in for on this machine. The JVM's proxy settings are pointed at a local
 * proxy, so every HTTP and HTTPS request of the app goes to the local stand-in and none reaches a
 * real host. HTTPS is answered with a certificate made at start for [hostNames] and trusted through
 * the JVM's trust-store settings; a request to any other host fails its TLS handshake here.
 * Requests that no [route] answers get 404 with an empty JSON object. [close] restores the settings.
 */
class LocalOutsideServices(private val hostNames: List<String>) : Closeable {

    /** "METHOD host/path?query" of every request, in arrival order; safe to read while requests arrive. */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    /** The body of every request that had one, under its "METHOD host/path?query", in arrival order. */
    val requestBodies: MutableList<Pair<String, String>> = CopyOnWriteArrayList()

    private class Route(val host: String, val pathPrefix: String, val status: Int, val contentType: String, val body: () -> String)

    private val routes = CopyOnWriteArrayList<Route>()
    private val threads = Executors.newCachedThreadPool { Thread(it, "outside-services").apply { isDaemon = true } }
    private val savedProperties = mutableMapOf<String, String?>()
    private var savedSocketFactory: SSLSocketFactory? = null
    private lateinit var dir: File
    private lateinit var https: HttpsServer
    private lateinit var http: HttpServer
    private lateinit var proxy: ServerSocket

    /** Answers requests to [host] whose path starts with [pathPrefix]; the first matching route wins. */
    fun route(host: String, pathPrefix: String, status: Int = 200, contentType: String = "application/json; charset=utf-8", body: () -> String) {
        routes += Route(host, pathPrefix, status, contentType, body)
    }

    /** A request as a [routeRequest] answer sees it. */
    class Request(val method: String, val path: String, val query: String?, val body: String)

    private class RequestRoute(val host: String, val pathPrefix: String, val answer: (Request) -> String?)

    private val requestRoutes = CopyOnWriteArrayList<RequestRoute>()

    /**
     * Answers requests to [host] whose path starts with [pathPrefix] from the request itself; a
     * null answer passes the request on to the other routes. Checked before [route]s.
     */
    fun routeRequest(host: String, pathPrefix: String, answer: (Request) -> String?) {
        requestRoutes += RequestRoute(host, pathPrefix, answer)
    }

    /** The stand-in's certificate and key (PKCS12), trusted by the JVM: for other local servers of the stood-in hosts. */
    val keyStoreFile: File get() = File(dir, "outside.p12")
    val keyStorePassword: String get() = "outside"

    fun start(): LocalOutsideServices {
        dir = Files.createTempDirectory("outside-services").toFile()
        val password = "outside"
        val keyStoreFile = File(dir, "outside.p12")
        makeCertificate(keyStoreFile, password)
        val keys = KeyStore.getInstance("PKCS12").apply { keyStoreFile.inputStream().use { load(it, password.toCharArray()) } }
        // Trusted: the JVM's own certificate authorities (Robolectric fetches its Android jars from
        // Maven Central when the local repository lacks them) and the stand-in's certificate.
        val trust = KeyStore.getInstance("PKCS12").apply { load(null, null) }
        val defaultTrust = File(System.getProperty("javax.net.ssl.trustStore") ?: File(System.getProperty("java.home"), "lib/security/cacerts").path)
        if (defaultTrust.isFile) {
            val defaultPassword = System.getProperty("javax.net.ssl.trustStorePassword")?.toCharArray()
            val default = KeyStore.getInstance(KeyStore.getDefaultType()).apply { defaultTrust.inputStream().use { load(it, defaultPassword) } }
            for (alias in default.aliases()) if (default.isCertificateEntry(alias)) trust.setCertificateEntry(alias, default.getCertificate(alias))
        }
        trust.setCertificateEntry("outside-services", keys.getCertificate("outside"))
        val trustStoreFile = File(dir, "trust.p12")
        trustStoreFile.outputStream().use { trust.store(it, password.toCharArray()) }
        val ssl = SSLContext.getInstance("TLS")
        ssl.init(
            KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password.toCharArray()) }.keyManagers,
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(trust) }.trustManagers,
            null,
        )
        val loopback = InetAddress.getLoopbackAddress()
        https = HttpsServer.create(InetSocketAddress(loopback, 0), 0).apply {
            httpsConfigurator = HttpsConfigurator(ssl)
            createContext("/", ::answer)
            executor = threads
            start()
        }
        // The JDK sets up its TLS key-exchange groups on its first handshake, with the security
        // providers of that moment; Robolectric later puts Conscrypt first, whose EC parameters
        // cannot describe all of the JDK's groups. One handshake now lets the JDK set them up.
        (ssl.socketFactory.createSocket(loopback, https.address.port) as SSLSocket).use { it.startHandshake() }
        http = HttpServer.create(InetSocketAddress(loopback, 0), 0).apply {
            createContext("/", ::answer)
            executor = threads
            start()
        }
        proxy = ServerSocket(0, 50, loopback)
        threads.execute { acceptProxyConnections() }

        set("http.proxyHost", loopback.hostAddress)
        set("http.proxyPort", proxy.localPort.toString())
        set("https.proxyHost", loopback.hostAddress)
        set("https.proxyPort", proxy.localPort.toString())
        // This machine, and the Maven repository that Robolectric itself downloads from, stay direct.
        set("http.nonProxyHosts", "localhost|127.*|[::1]|repo1.maven.org|repo.maven.apache.org|maven-central.storage-download.googleapis.com")
        // OkHttp builds its trust manager from these; HttpsURLConnection keeps its own default.
        set("javax.net.ssl.trustStore", trustStoreFile.path)
        set("javax.net.ssl.trustStorePassword", password)
        set("javax.net.ssl.trustStoreType", "PKCS12")
        savedSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.socketFactory)
        return this
    }

    override fun close() {
        savedProperties.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
        savedSocketFactory?.let { HttpsURLConnection.setDefaultSSLSocketFactory(it) }
        runCatching { proxy.close() }
        https.stop(0)
        http.stop(0)
        threads.shutdownNow()
        threads.awaitTermination(5, TimeUnit.SECONDS)
        dir.deleteRecursively()
    }

    private fun set(key: String, value: String) {
        if (key !in savedProperties) savedProperties[key] = System.getProperty(key)
        System.setProperty(key, value)
    }

    /** A self-signed certificate for the stood-in host names, made with the JDK's keytool. */
    private fun makeCertificate(keyStoreFile: File, password: String) {
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val process = ProcessBuilder(
            keytool, "-genkeypair", "-alias", "outside", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
            "-dname", "CN=outside services stand-in", "-ext", "SAN=" + hostNames.joinToString(",") { "dns:$it" },
            "-storetype", "PKCS12", "-keystore", keyStoreFile.path, "-storepass", password, "-keypass", password,
        ).redirectErrorStream(true).start()
        val output = process.inputStream.readBytes().decodeToString()
        check(process.waitFor() == 0) { "keytool failed: $output" }
    }

    private fun answer(exchange: HttpExchange) {
        exchange.use {
            val host = (exchange.requestHeaders.getFirst("Host") ?: exchange.requestURI.host ?: "").substringBefore(':')
            val path = exchange.requestURI.rawPath ?: "/"
            val query = exchange.requestURI.rawQuery?.let { "?$it" } ?: ""
            requests += "${exchange.requestMethod} $host$path$query"
            val requestBody = exchange.requestBody.readBytes().decodeToString()
            requestBody.takeIf { it.isNotEmpty() }?.let { requestBodies += "${exchange.requestMethod} $host$path$query" to it }
            val request = Request(exchange.requestMethod, path, exchange.requestURI.rawQuery, requestBody)
            val answered = requestRoutes.asSequence()
                .filter { it.host.equals(host, ignoreCase = true) && path.startsWith(it.pathPrefix) }
                .firstNotNullOfOrNull { it.answer(request) }
            val route = routes.firstOrNull { it.host.equals(host, ignoreCase = true) && path.startsWith(it.pathPrefix) }
            if (answered != null) {
                val bytes = answered.toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
                exchange.sendResponseHeaders(200, bytes.size.toLong())
                exchange.responseBody.write(bytes)
                return@use
            }
            val bytes = (route?.body?.invoke() ?: "{}").toByteArray()
            exchange.responseHeaders.add("Content-Type", route?.contentType ?: "application/json; charset=utf-8")
            exchange.sendResponseHeaders(route?.status ?: 404, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
    }

    /**
     * The proxy: a CONNECT tunnel is joined to the local HTTPS server, a plain request (absolute
     * URI) is passed to the local HTTP server; both answer by the Host header.
     */
    private fun acceptProxyConnections() {
        while (!proxy.isClosed) {
            val client = runCatching { proxy.accept() }.getOrNull() ?: return
            threads.execute {
                runCatching {
                    client.use {
                        val input = client.getInputStream()
                        val head = readHead(input) ?: return@use
                        val firstLine = head.decodeToString().substringBefore("\r\n")
                        val loopback = InetAddress.getLoopbackAddress()
                        if (firstLine.startsWith("CONNECT ")) {
                            client.getOutputStream().apply { write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray()); flush() }
                            Socket(loopback, https.address.port).use { join(client, input, it) }
                        } else {
                            Socket(loopback, http.address.port).use { server ->
                                server.getOutputStream().apply { write(head); flush() }
                                join(client, input, server)
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The hosts the program reaches (AucEndpointManager's production hosts, remote config,
         * analytics, sign-in, the photo upload bucket); requests to others fail their TLS handshake
         * on this machine.
         */
        val START_HOSTS = listOf(
            "tw.bid.yahoo.com", "tw.api.bid.yahoo.com", "api.bid.yahoo.com", "graphql.ec.yahoo.com",
            "tw-gw-ec.media.yahoo.com", "category-public.nevec.yahoo.com", "prism.ec.yahoo.com",
            "tw.search.ec.yahoo.com", "tw.billing.bid.yahoo.com", "tw.billing.yahoo.com",
            "*.yahoo.com", "*.bid.yahoo.com", "*.ec.yahoo.com", "*.buy.yahoo.com", "*.media.yahoo.com",
            "*.example", "*.portal.example", "*.login.example",
            // the image search's photo upload bucket
            "*.s3.ap-northeast-1.amazonaws.com",
            // Shopping's mapi and mobile web hosts (ShpEndpointManager)
            "*.mapi.shp.yahoo.com", "*.tw.buy.yahoo.com",
            // the chat's IM servers (LocalChatService)
            "*.tw.juiker.net",
        )

        @Volatile
        private var instance: LocalOutsideServices? = null

        /**
         * The stand-in of this class loader, started on the first call and never stopped, so that
         * work the application left running after a test finds it too.
         */
        @JvmStatic
        @Synchronized
        fun shared(hostNames: List<String> = START_HOSTS): LocalOutsideServices =
            instance ?: LocalOutsideServices(hostNames).start().also { instance = it }
    }

    /** Reads up to and including the blank line that ends the request head. */
    private fun readHead(input: InputStream): ByteArray? {
        val head = java.io.ByteArrayOutputStream()
        var matched = 0
        val end = "\r\n\r\n".toByteArray()
        while (matched < end.size) {
            val b = input.read()
            if (b < 0) return null
            head.write(b)
            matched = if (b.toByte() == end[matched]) matched + 1 else if (b.toByte() == end[0]) 1 else 0
        }
        return head.toByteArray()
    }

    /** Copies both ways until either side closes. */
    private fun join(client: Socket, clientInput: InputStream, server: Socket) {
        val upstream = threads.submit { copy(clientInput, server.getOutputStream()); runCatching { server.shutdownOutput() } }
        copy(server.getInputStream(), client.getOutputStream())
        runCatching { client.shutdownOutput() }
        runCatching { upstream.get(30, TimeUnit.SECONDS) }
    }

    private fun copy(from: InputStream, to: OutputStream) {
        runCatching {
            val buffer = ByteArray(16 * 1024)
            while (true) {
                val n = from.read(buffer)
                if (n < 0) break
                to.write(buffer, 0, n)
                to.flush()
            }
        }
    }
}
