package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A23 host a live stream: for a signed-in active live host without a workspace room, the live
 * registration check creates the workspace room through PAPI, and the live post screen lists the
 * room's candidate listings (the camera and stream parts are not run).
 */
@RunWith(RobolectricTestRunner::class)
class AucLivePostFragmentTest {

    @Test
    fun createsTheWorkspaceRoomAndListsItsListings() {
        val papi = Uri.parse(AucEndpointManager.getPapiBaseUrl())
        val live = papi.path!!.trimEnd('/') + "/api/live/"
        outside.route(papi.host!!, live + "v2/regStatus") { """{"regStatus":"active"}""" }
        outside.route(papi.host!!, live + "v1/rooms") { """{"id":"room-7001","type":"workspace","rooms":[]}""" }
        outside.route(papi.host!!, live + "v1/listings") {
            """{"listings":[{"id":"ll-1","appListingId":"100200300","roomId":"room-7001","property":"auction2","name":"Vintage Leica M6 body","status":"onTheMarket"}]}"""
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()
        SignedInUser.signIn(outside, activity)

        // What the live check runs before it opens the live post screen.
        runBlocking { LiveAccountManager.getLiveRegStatus() }
        val fragment = AucLivePostFragment.newInstance()
        fragment.show(activity.supportFragmentManager, "live-post")

        val deadline = System.currentTimeMillis() + 20_000
        var texts = emptyList<String>()
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val root = fragment.view ?: continue
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            texts = root.texts()
            if ("Vintage Leica M6 body" in texts) break
            Thread.sleep(20)
        }
        val requests = outside.requests.toString()
        // The workspace room is looked up by its type before one is created.
        assertTrue(requests, outside.requests.any { it.startsWith("GET ${papi.host}$live" + "v1/rooms?") && "type=workspace" in it })
        assertTrue(requests, outside.requests.any { it.startsWith("POST ${papi.host}$live" + "v1/rooms") })
        assertTrue(requests, outside.requests.any { it.startsWith("GET ${papi.host}$live" + "v1/listings?roomId=room-7001") })
        assertTrue(texts.toString(), "Vintage Leica M6 body" in texts)
    }

    private fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is TextView -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    companion object {
        private lateinit var outside: LocalOutsideServices

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            // The shared stand-in, on its default START_HOSTS (which include the sign-in host and
            // the S3 bucket host of the image search).
            outside = LocalOutsideServices.shared()
        }
    }
}
