package com.yahoo.mobile.client.android.mbox.fragement

import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.sun.net.httpserver.HttpServer
import com.yahoo.mobile.client.android.mbox.MboxEnvironment
import com.yahoo.platform.mobile.messaging.mbox.R
import com.yahoo.mobile.client.android.mbox.listener.MboxHttpClientConfiguration
import com.yahoo.mobile.client.android.mbox.listener.MboxImageLoader
import com.yahoo.mobile.client.android.mbox.listener.MboxTrackingDelegate
import com.yahoo.mobile.client.android.mbox.model.MboxCategory
import com.yahoo.mobile.client.android.mbox.model.MboxSpaceIdConfig
import com.yahoo.mobile.client.android.mbox.model.MboxTabConfig
import com.yahoo.mobile.client.android.mbox.model.MboxTabHostConfig
import com.yahoo.mobile.client.android.mbox.model.MboxUserInfo
import com.yahoo.mobile.client.android.mbox.tracking.MboxSpaceType
import java.net.InetSocketAddress
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Message box: the tab host lists the user's valid messages from the message service. */
@RunWith(RobolectricTestRunner::class)
class MboxTabHostFragmentTest {

    private val requests = mutableListOf<String>()
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/v1/") { exchange ->
            requests += "${exchange.requestURI.path}?${exchange.requestURI.query} ${exchange.requestHeaders.getFirst("Cookie")}"
            val body = if (exchange.requestURI.path == "/v1/messages") """{"messages":[
                {"id":"m1","appId":"auc","category":"order","status":"unseen","createdAt":1,
                 "data":{"title":"Your item shipped","description":"On its way"}},
                {"id":"m2","appId":"auc","category":"order","data":{"title":"No description"}}]}"""
            else "{}"
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun listsTheValidMessagesOfTheTab() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(com.yahoo.mobile.client.android.ecauction.R.style.Theme_ECAuction_Default)
        }.setup().get()
        // The host app's settings: the service is reached on this machine.
        val port = server.address.port
        MboxEnvironment.setContext(activity)
            .setImageLoader(object : MboxImageLoader {
                override fun loadImage(url: String?, imageView: ImageView) {}
                override fun loadRoundedImage(url: String?, imageView: ImageView) {}
            })
            .setTrackingDelegate(object : MboxTrackingDelegate {
                override fun logEvent(name: String, spaceId: Long, userInteraction: Boolean, map: Map<String, Any>?) {}
                override fun logScreenView(name: String, spaceId: Long, userInteraction: Boolean, map: Map<String, Any>?) {}
            })
            .setHttpClientConfiguration(object : MboxHttpClientConfiguration {
                override fun applyTo(builder: OkHttpClient.Builder) {
                    builder.addInterceptor { chain ->
                        val url = chain.request().url.newBuilder().scheme("http").host("localhost").port(port).build()
                        chain.proceed(chain.request().newBuilder().url(url).build())
                    }
                }
            })
        val config = MboxTabHostConfig.Builder()
            .setUserInfo(MboxUserInfo(cookie = "B=abc", guid = "guid"))
            .setSpaceIdConfig(MboxSpaceIdConfig.Builder().setSpaceId(MboxSpaceType.MessageList, 7L).build())
            .addTab(MboxTabConfig.Builder().setTitle("Orders").setAppId("auc")
                .addCategory(MboxCategory("auc", "order")).build())
            .build()

        val host = MboxTabHostFragment.newInstance(config)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()

        val deadline = System.currentTimeMillis() + 10_000
        var list: RecyclerView? = null
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            list = host.view?.findViewById<RecyclerView>(R.id.lvMessages)
            if ((list?.adapter?.itemCount ?: 0) > 0) break
            Thread.sleep(20)
        }
        assertEquals("/v1/messages?categories=auc!order&count=20 B=abc", requests.first())
        assertEquals(1, list!!.adapter!!.itemCount)
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        val texts = mutableListOf<String>()
        fun collect(v: android.view.View) {
            if (v is TextView) texts += v.text.toString()
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(row)
        assert("Your item shipped" in texts) { texts.toString() }
        assertEquals(1, host.requireView().findViewById<TabLayout>(R.id.sliding_tabs).tabCount)
    }
}
