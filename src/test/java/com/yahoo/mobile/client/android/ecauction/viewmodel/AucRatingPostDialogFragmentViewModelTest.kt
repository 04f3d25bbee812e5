package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.AucRatingType
import com.yahoo.mobile.client.android.ecauction.network.AucRetrofitServiceFactory
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A15 ratings: the rating dialog's model posts the buyer's rating of an order to the auction API. */
@RunWith(RobolectricTestRunner::class)
class AucRatingPostDialogFragmentViewModelTest {

    private val posted = CopyOnWriteArrayList<String>()
    private lateinit var server: HttpServer

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
            createContext("/") { exchange ->
                val body = exchange.requestBody.readBytes().decodeToString()
                val rating = exchange.requestMethod == "POST" && exchange.requestURI.path == "/api/order/v1/bid/orders/o-2024-77/rating"
                if (rating) posted += body
                // Only the rating is answered; the order details the dialog also loads are not.
                exchange.sendResponseHeaders(if (rating) 204 else 404, -1)
                exchange.close()
            }
            start()
        }
        ApiClient.setMockCapybaraService(
            AucRetrofitServiceFactory(OkHttpClient()).createCapybaraService("http://localhost:${server.address.port}/", withCookie = false)
        )
    }

    @After
    fun stop() {
        ApiClient.setMockCapybaraService(null)
        server.stop(0)
    }

    @Test
    fun postsTheRatingOfTheOrder() {
        val viewModel = AucRatingPostDialogFragmentViewModel("o-2024-77")
        viewModel.postNewRating(AucRatingType.Positive, "Fast delivery, as described")

        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.postRatingResponse.value == null && viewModel.postRatingError.value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(null, viewModel.postRatingError.value?.peekContent())
        assertTrue(viewModel.postRatingResponse.value!!.peekContent().isSuccessful)
        val body = posted.single()
        assertTrue(body, "\"rating\":\"positive\"" in body && "\"content\":\"Fast delivery, as described\"" in body)
    }

    companion object {
        /** The application's start reaches its outside hosts: stood in for on this machine, before it starts. */
        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            LocalOutsideServices.shared()
        }
    }
}
