package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.paging.ExperimentalPagingApi
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.AucBiddingStatus
import com.yahoo.mobile.client.android.ecauction.network.AucRetrofitServiceFactory
import java.net.InetSocketAddress
import java.time.Duration
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A09 track my bids: the bidding tab asks the auction API for my bid records and lists them. */
@RunWith(RobolectricTestRunner::class)
class AucBidListingListFragmentTest {

    private val queries = mutableListOf<String>()
    private lateinit var server: HttpServer

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            createContext("/api/item/v1/bid/biddingListings") { exchange ->
                queries += exchange.requestURI.query.orEmpty()
                val body = """{"resultsTotal":1,"nextOffset":null,"items":[{"id":"100200300","title":"Film camera body",
                    "seller":{"ecid":"seller1"},"images":[],
                    "bid":{"price":{"current":"1200","minimum":"1200","increment":"50"},"quantity":1,"bidTimes":3,
                    "endDateTime":"2030-01-01T00:00:00Z","highestBidders":[{"ecid":"me"}]}}]}""".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        // The auction API client's own switch to another service, built by its own factory, pointed here.
        ApiClient.setMockCapybaraService(
            AucRetrofitServiceFactory(OkHttpClient()).createCapybaraService("http://localhost:${server.address.port}/", withCookie = false)
        )
    }

    @After
    fun stop() {
        ApiClient.setMockCapybaraService(null)
        server.stop(0)
    }

    @OptIn(ExperimentalPagingApi::class)
    @Test
    fun listsMyBidRecords() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()
        val fragment = AucBidListingListFragment.newInstance(AucBiddingStatus.Bidding)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val deadline = System.currentTimeMillis() + 15_000
        var texts = emptyList<String>()
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val list = fragment.view?.findRecyclerView()
            if (list != null && (list.adapter?.itemCount ?: 0) > 0) {
                list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
                texts = list.texts()
                if ("Film camera body" in texts) break
            }
            Thread.sleep(20)
        }
        assertTrue(queries.toString(), queries.any { "biddingStatus=" in it })
        assertTrue(texts.toString(), "Film camera body" in texts)
    }

    companion object {
        /** The application's start reaches its outside hosts: stood in for on this machine, before it starts. */
        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            LocalOutsideServices.shared()
        }
    }

    private fun View.findRecyclerView(): RecyclerView? = when (this) {
        is RecyclerView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findRecyclerView() }
        else -> null
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
