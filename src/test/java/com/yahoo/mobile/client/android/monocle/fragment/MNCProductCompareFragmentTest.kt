package com.yahoo.mobile.client.android.monocle.fragment

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.sun.net.httpserver.HttpServer
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchTrackingDelegate
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.network.MonocleApiClient
import com.yahoo.mobile.client.android.monocle.setupMissingFields
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Search shared screens: the comparison asks the search service for the keyword and shows the products it returns side by side. */
@RunWith(RobolectricTestRunner::class)
class MNCProductCompareFragmentTest {

    private val queries = mutableListOf<String>()
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            queries += exchange.requestURI.query.orEmpty()
            val body = """{"totalHitCount":2,"result":{"search":{"hits":[
                {"productId":"p1","title":"Red rain boots","property":"12"},{"productId":"p2","title":"Blue rain boots","property":"12"}]}}}"""
                .toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    @After
    fun stopServer() {
        MonocleApiClient.stopMockService()
        server.stop(0)
    }

    @Test
    fun comparesTheProductsFoundForTheKeyword() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(com.yahoo.mobile.client.android.ecauction.R.style.Theme_ECAuction_Default)
        }.setup().get()
        // A device whose network reaches the internet (the SDK checks before each request).
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        MonocleEnvironment.setup(MonocleEnvironment.Params().apply {
            appProperty = MNCAppProperty.Sas
            context = activity.applicationContext
            trackingDelegate = ShpSearchTrackingDelegate()
        }.setupMissingFields())
        // The search SDK's own switch to another endpoint points its services at this machine.
        MonocleApiClient.startMockService("http://localhost:${server.address.port}/")

        val fragment = MNCProductCompareFragment.newInstance(MNCProductCompareDataLoader(keyword = "rain boots"))
        fragment.show(activity.supportFragmentManager, null)

        val texts = mutableListOf<String>()
        fun collect(v: View) {
            if (v is TextView && v.isShown) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            fragment.view?.let { root ->
                root.measure(1080, 1920); root.layout(0, 0, 1080, 1920)
                texts.clear(); collect(root)
            }
            if ("Blue rain boots" in texts) break
            Thread.sleep(20)
        }
        assertTrue(queries.toString(), queries.any { "rain" in it })
        assertTrue(texts.toString(), "Red rain boots" in texts && "Blue rain boots" in texts)
    }
}
