package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.SignedInUser
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Host a live stream: a signed-in active live host (power pack active) without a workspace room opens the
 * create-live link; the app goes to My Account's seller page, whose live check creates the
 * workspace room through PAPI, and the live post screen lists the room's candidate listings (the
 * camera and stream parts are not run).
 */
@RunWith(RobolectricTestRunner::class)
class AucLivePostFragmentTest {

    @Test
    fun createLiveLinkCreatesTheWorkspaceRoomAndListsItsListings() {
        val capybara = Uri.parse(AucEndpointManager.getCapybaraBaseUrl())
        val api = capybara.path!!.trimEnd('/')
        outside.route(capybara.host!!, "$api/api/account/v1/bid/user/@me/permissions") { "{}" }
        // The host's power pack, which the live entry checks.
        outside.route(capybara.host!!, "$api/api/account/v1/bid/subscription/") {
            """{"socialPackage":{"status":"active","level":"social","expiryDateTime":"2027-12-31T00:00:00Z","maxNums":5}}"""
        }
        val papi = Uri.parse(AucEndpointManager.getPapiBaseUrl())
        val live = papi.path!!.trimEnd('/') + "/api/live/"
        outside.route(papi.host!!, live + "v2/regStatus") { """{"regStatus":"active"}""" }
        outside.route(papi.host!!, live + "v1/rooms") { """{"id":"room-7001","type":"workspace","rooms":[]}""" }
        outside.route(papi.host!!, live + "v1/listings") {
            """{"listings":[{"id":"ll-1","appListingId":"100200300","roomId":"room-7001","property":"auction2","name":"Vintage Leica M6 body","status":"onTheMarket"}]}"""
        }
        // The host signs in on the app, leaves it, and later opens the link from outside.
        val first = AucProgram.startController()
        SignedInUser.signIn(outside, first.get())
        first.pause().stop().destroy()
        val activity = AucProgram.start(AucProgram.linkIntent("https://tw.bid.portal.example/live/create"))

        var post: AucLivePostFragment? = null
        var texts = emptyList<String>()
        AucProgram.waitFor(20_000) {
            post = activity.supportFragmentManager.livePost()
            // The live post screen is a dialog in a window of its own; its listings stand below the
            // form, so the host scrolls down the list until the listing shows.
            val window = post?.dialog?.window ?: return@waitFor false
            texts = AucProgram.shownTexts(window)
            "Vintage Leica M6 body" in texts || false.also { window.decorView.scrollDown() }
        }
        val requests = outside.requests.toString()
        assertTrue("no live post screen; top: ${activity.navigationController.topFragment}; $requests", post != null)
        // The workspace room is looked up by its type before one is created.
        assertTrue(requests, outside.requests.any { it.startsWith("GET ${papi.host}$live" + "v1/rooms?") && "type=workspace" in it })
        assertTrue(requests, outside.requests.any { it.startsWith("POST ${papi.host}$live" + "v1/rooms") })
        assertTrue(requests, outside.requests.any { it.startsWith("GET ${papi.host}$live" + "v1/listings?roomId=room-7001") })
        assertTrue(texts.toString(), "Vintage Leica M6 body" in texts)
    }

    /** The user swipes the list of [this] screen up by half its height, as far as it scrolls. */
    private fun View.scrollDown() {
        val list = find { it is RecyclerView } as? RecyclerView ?: return
        if (list.height > 0 && list.canScrollVertically(1)) list.scrollBy(0, list.height / 2)
    }

    private fun View.find(match: (View) -> Boolean): View? = when {
        match(this) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(match) }
        else -> null
    }

    private fun FragmentManager.livePost(): AucLivePostFragment? =
        fragments.firstNotNullOfOrNull { it as? AucLivePostFragment ?: it.childFragmentManager.livePost() }

    companion object {
        private lateinit var outside: LocalOutsideServices

        @JvmStatic
        @BeforeClass
        fun outsideServices() {
            outside = LocalOutsideServices.shared()
        }
    }
}
