package com.yahoo.mobile.client.android.ecauction.datamanager

import android.content.Intent
import android.net.Uri
import com.yahoo.mobile.client.android.ecauction.AucProgram
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.libs.ecmix.activity.MaintenanceActivity
import java.util.concurrent.atomic.AtomicLong
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Announcements: when the announcement service reports maintenance hours that include now,
 * the check the Auction activity runs as the program starts opens the maintenance screen with its
 * title and text; once the maintenance is over, the page closes when the user comes back to it.
 */
@RunWith(RobolectricTestRunner::class)
class AnnouncementManagerTest {

    @Test
    fun maintenanceHoursOpenTheMaintenanceScreen() {
        val now = System.currentTimeMillis() / 1000
        val mapi = Uri.parse(AucEndpointManager.getMapiBaseUrl())
        val endTime = AtomicLong(now + 3600)
        outside.route(mapi.host!!, "/v1/announcement") {
            """{"maintenanceSchedule":{"title":"Scheduled maintenance","desc":"Back at 06:00",""" +
                """"startTime":${now - 600},"endTime":${endTime.get()}}}"""
        }

        val activity = AucProgram.start()

        var maintenance: Intent? = null
        AucProgram.waitFor {
            generateSequence { shadowOf(activity).nextStartedActivity }
                .firstOrNull { it.component?.className == MaintenanceActivity::class.java.name }
                ?.let { maintenance = it }
            maintenance != null
        }
        assertTrue(outside.requests.toString(), outside.requests.any { it.startsWith("GET ${mapi.host}/v1/announcement") })
        val started = checkNotNull(maintenance) { "no maintenance screen started" }
        val extras = started.extras!!.keySet().map { started.extras!!.get(it).toString() }
        assertTrue(extras.toString(), "Scheduled maintenance" in extras && "Back at 06:00" in extras)

        val page = Robolectric.buildActivity(MaintenanceActivity::class.java, started).setup()
        // The page shows the maintenance's title and text.
        val shown = AucProgram.shownTexts(page.get())
        assertTrue(shown.toString(), shown.containsAll(listOf("Scheduled maintenance", "Back at 06:00")))
        endTime.set(now - 60)
        page.pause().stop().restart().resume()
        assertTrue(AucProgram.waitFor { page.get().isFinishing })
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
