package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A22 watch live streams: the live hall asks PAPI for the live categories (one tab each, after the
 * "latest" tab) and lists the rooms on air from `api/live/v1/rooms` with their titles and hosts.
 */
@RunWith(RobolectricTestRunner::class)
class AucLiveHallFragmentTest {

    @Test
    fun listsTheCategoriesAndTheRoomsOnAir() {
        val papi = Uri.parse(AucEndpointManager.getPapiBaseUrl())
        val base = papi.path!!.trimEnd('/')
        outside.route(papi.host!!, "$base/api/live/v1/categories") {
            """{"categories":[{"id":0,"name":"All"},{"id":7,"name":"Jade and gems"},{"id":9,"name":"Vintage toys"}]}"""
        }
        outside.route(papi.host!!, "$base/api/live/v1/rooms") {
            """{"pagination":{"resultsTotal":1},"rooms":[{"id":"r1","status":"live","name":"Night market jade",""" +
                """"host":{"name":"Auntie Mei"},"likes":12,"liveStats":{"pageViews":30}}]}"""
        }

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()
        val fragment = AucLiveHallFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val wanted = listOf("Jade and gems", "Vintage toys", "Night market jade", "Auntie Mei")
        val deadline = System.currentTimeMillis() + 15_000
        var texts = emptyList<String>()
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val root = fragment.view ?: continue
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            texts = root.texts()
            if (texts.containsAll(wanted)) break
            Thread.sleep(20)
        }
        val requests = "${outside.requests} screen: $texts"
        assertTrue(requests, outside.requests.any { it.startsWith("GET ${papi.host}$base/api/live/v1/categories") })
        assertTrue(requests, outside.requests.any { it.startsWith("GET ${papi.host}$base/api/live/v1/rooms?") && "status=live" in it })
        assertTrue(texts.toString(), texts.containsAll(wanted) && "All" !in texts)
    }

    private fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    companion object {
        private lateinit var outside: LocalOutsideServices

        /** The application's start reaches its outside hosts: stood in for on this machine, before it starts. */
        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
