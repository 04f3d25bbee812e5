package com.yahoo.mobile.client.android.monocle.fragment

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import com.yahoo.mobile.client.android.ecshopping.search.ShpSearchTrackingDelegate
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.network.MonocleApiClient
import com.yahoo.mobile.client.android.monocle.setupMissingFields
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Search: the result screen asks the search service for the keyword and lists the products it returns. */
@RunWith(RobolectricTestRunner::class)
class MNCSearchFragmentTest {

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
    fun listsTheProductsFoundForTheKeyword() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(com.yahoo.mobile.client.android.ecauction.R.style.Theme_ECAuction_Default)
        }.setup().get()
        // A device whose network reaches the internet (the SDK checks before each request).
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        val port = server.address.port
        MonocleEnvironment.setup(MonocleEnvironment.Params().apply {
            appProperty = MNCAppProperty.Sas
            context = activity.applicationContext
            trackingDelegate = ShpSearchTrackingDelegate()
        }.setupMissingFields())
        // The search SDK's own switch to another endpoint points its services at this machine.
        MonocleApiClient.startMockService("http://localhost:$port/")

        val fragment = MNCSearchFragment.newInstance(MNCSearchConditionData("rain boots"))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val deadline = System.currentTimeMillis() + 10_000
        var list: RecyclerView? = null
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            list = fragment.view?.findRecyclerView()
            if ((list?.adapter?.itemCount ?: 0) >= 2) break
            Thread.sleep(20)
        }
        assertTrue(queries.toString(), queries.any { "rain" in it })
        list!!.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        val texts = mutableListOf<String>()
        fun collect(v: View) {
            if (v is TextView) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(list)
        assertTrue(texts.toString(), "Red rain boots" in texts && "Blue rain boots" in texts)
    }

    private fun View.findRecyclerView(): RecyclerView? = when (this) {
        is RecyclerView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findRecyclerView() }
        else -> null
    }
}
