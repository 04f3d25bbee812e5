package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Chat screens: the friend list shows a user's accepted friends from the chat service. */
@RunWith(RobolectricTestRunner::class)
class C2cFriendListFragmentTest {

    private val requests = mutableListOf<String>()
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/public_im/v1/friends") { exchange ->
            requests += exchange.requestURI.query
            val bytes = """{"friends":[{"id":"f1","nickname":"Amy"},{"id":"f2","nickname":"Bob"}],
                "pagination":{"nextOffset":0,"resultsTotal":2}}""".toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    @After
    fun stop() {
        ApiClient.stopMockService()
        server.stop(0)
    }

    @Test
    fun listsTheAcceptedFriendsOfTheUser() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(com.yahoo.mobile.client.android.ecauction.R.style.Theme_ECAuction_Default)
        }.setup().get()
        TDSEnvironment.Builder()
            .context(activity.applicationContext)
            .country(TDSEnvironment.Country.TW)
            .property(TDSEnvironment.Property.AUCTION)
            .setupMissingFields()
            .setup(enableInitWithConnect = false)
        // The host app's setting: the chat service is reached on this machine.
        ApiClient.startMockService("http://localhost:${server.address.port}/")

        val fragment = C2cFriendListFragment().apply {
            arguments = C2cFriendListFragment.FragmentArgs().apply { imUserId = "me" }.bundle
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val list = fragment.requireView().requireViewById<RecyclerView>(R.id.tds_rv_friend_list)
        val deadline = System.currentTimeMillis() + 10_000
        while (list.adapter!!.itemCount < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)

        assertEquals(listOf("property=auction2&type=accepted&targetUserId=me&offset=0"), requests)
        val names = (1 until list.childCount).map {
            list.getChildAt(it).requireViewById<TextView>(R.id.tds_name).text.toString()
        }
        assertEquals(listOf("Amy", "Bob"), names)
    }
}
