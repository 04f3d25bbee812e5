package com.yahoo.mobile.client.android.ecauction.datamanager

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.R
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.libs.ecmix.activity.MaintenanceActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A37 announcements: when the announcement service reports maintenance hours that include now,
 * the check the Auction activity runs on start opens the maintenance screen with its title and text.
 */
@RunWith(RobolectricTestRunner::class)
class AnnouncementManagerTest {

    @Test
    fun maintenanceHoursOpenTheMaintenanceScreen() {
        val now = System.currentTimeMillis() / 1000
        val mapi = Uri.parse(AucEndpointManager.getMapiBaseUrl())
        outside.route(mapi.host!!, "/v1/announcement") {
            """{"maintenanceSchedule":{"title":"Scheduled maintenance","desc":"Back at 06:00",""" +
                """"startTime":${now - 600},"endTime":${now + 3600}}}"""
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.Theme_ECAuction_Default)
        }.setup().get()

        AnnouncementManager.startAnnouncementActivityIfNeeded(activity)

        var started: Intent? = null
        val deadline = System.currentTimeMillis() + 10_000
        while (started == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            started = shadowOf(activity).nextStartedActivity
            Thread.sleep(20)
        }
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET ${mapi.host}/v1/announcement") })
        assertEquals(MaintenanceActivity::class.java.name, started!!.component?.className)
        val extras = started.extras!!.keySet().map { started.extras!!.get(it).toString() }
        assertTrue(extras.toString(), "Scheduled maintenance" in extras && "Back at 06:00" in extras)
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
