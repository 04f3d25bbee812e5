package com.yahoo.mobile.client.android.ecauction.fragments

import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.adapters.AucLiveHallBannerAdapter
import com.yahoo.mobile.client.android.ecauction.models.LiveHallBanner
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Watch live streams: the live hall link opens the live hall, which asks PAPI for the live
 * categories (one tab each, after the "latest" tab) and lists the rooms on air from
 * `api/live/v1/rooms` with their titles, hosts and view counts.
 */
@RunWith(RobolectricTestRunner::class)
class AucLiveHallFragmentTest {

    @Test
    fun liveHallLinkListsTheCategoriesAndTheRoomsOnAir() {
        val papi = Uri.parse(AucEndpointManager.getPapiBaseUrl())
        val base = papi.path!!.trimEnd('/')
        outside.route(papi.host!!, "$base/api/live/v1/categories") {
            """{"categories":[{"id":0,"name":"All"},{"id":7,"name":"Jade and gems"},{"id":9,"name":"Vintage toys"}]}"""
        }
        outside.route(papi.host!!, "$base/api/live/v1/rooms") {
            """{"pagination":{"resultsTotal":1},"rooms":[{"id":"r1","status":"live","name":"Night market jade",""" +
                """"host":{"name":"Auntie Mei"},"likes":12,"liveStats":{"pageViews":30}}]}"""
        }

        val activity = AucProgram.start(AucProgram.linkIntent("https://tw.bid.portal.example/live/hall"))

        val seen = activity.getString(R.string.auc_live_host_info_module_seen, 30)
        val wanted = listOf("Jade and gems", "Vintage toys", "Night market jade", "Auntie Mei", seen)
        var texts = emptyList<String>()
        AucProgram.waitFor {
            activity.navigationController.topFragment is AucLiveHallFragment &&
                AucProgram.shownTexts(activity).also { texts = it }.containsAll(wanted)
        }
        val requests = "${outside.requests} screen: $texts"
        assertTrue("top: ${activity.navigationController.topFragment}", activity.navigationController.topFragment is AucLiveHallFragment)
        assertTrue(requests, outside.requests.any { it.startsWith("GET ${papi.host}$base/api/live/v1/categories") })
        assertTrue(requests, outside.requests.any { it.startsWith("GET ${papi.host}$base/api/live/v1/rooms?") && "status=live" in it })
        assertTrue(texts.toString(), texts.containsAll(wanted) && "All" !in texts)
        // The hall opens on its first tab, the latest rooms, not on the first category.
        val tabs = (activity.navigationController.topFragment as AucLiveHallFragment).requireView().findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(activity.getString(R.string.auc_live_hall_tab_latest), tabs.getTabAt(tabs.selectedTabPosition)?.text)
    }

    /** The hall's banners, set again with fewer of them: the rows it reports add up to the rows it has. */
    @Test
    fun bannersSetAgainReportTheirRows() {
        val adapter = AucLiveHallBannerAdapter()
        adapter.setBannerItems(listOf(LiveHallBanner(title = "Jade week"), LiveHallBanner(title = "Toy fair")))
        var reported = adapter.itemCount
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { reported = adapter.itemCount }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { reported += itemCount }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { reported -= itemCount }
        })

        adapter.setBannerItems(listOf(LiveHallBanner(title = "Jade week")))

        assertEquals(adapter.itemCount, reported)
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
