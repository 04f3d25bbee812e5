package com.yahoo.mobile.client.android.ecauction.datamanager

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import com.yahoo.mobile.client.android.ecauction.LocalOutsideServices
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.FlashSaleProduct
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * A31 flash sale: a reminder set on a product that opens later is stored, scheduled with
 * WorkManager, and at the sale's start the reminder worker notifies the user and clears it.
 */
@RunWith(RobolectricTestRunner::class)
class FlashSaleProductReminderManagerTest {

    @Test
    fun reminderNotifiesWhenTheSaleOpens() {
        val app = RuntimeEnvironment.getApplication()
        // On a device the app's process is named after its package; Robolectric leaves the name unset,
        // and WorkManager's in-process scheduler then takes itself for a secondary process and runs nothing.
        app.applicationInfo.processName = app.packageName
        // The device's network is up and validated (the worker's CONNECTED constraint; Robolectric's
        // default network lacks VALIDATED, which WorkManager requires on API 26+).
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // WorkManager starts with the app from the manifest's androidx startup provider (default configuration).
        // It is one per test process: as in a fresh app process, it is started anew, not taken over from an earlier test.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().build()))
        val product = FlashSaleProduct(merchantId = "100200300", title = "Film camera body", salePrice = 99.0)
        // WorkManager times the delay by the wall clock (not Robolectric's looper clock): the sale opens in 2 s.
        val start = System.currentTimeMillis() / 1000 + 2

        // What the product list's reminder button does, off the main thread.
        var added = false
        Thread { added = FlashSaleProductReminderManager.addReminder(app, product, start) }.apply { start(); join() }
        assertTrue(added)
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(300)
        assertTrue("notified before the sale opened", shadowOf(notifications).allNotifications.isEmpty())

        // The sale's start comes: WorkManager's delay timer (a main-thread handler) fires, the worker runs.
        val deadline = System.currentTimeMillis() + 20_000
        while (shadowOf(notifications).allNotifications.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(50)
        }
        val posted = shadowOf(notifications).allNotifications.single()
        assertEquals(app.getString(R.string.auc_flash_sale_notification_alert_title), posted.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString())
        val body = app.getString(R.string.auc_flash_sale_notification_flash_sale_product_is_going_to_open, product.title)
        assertEquals(body, posted.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString())
        var left = true
        Thread { left = FlashSaleProductReminderManager.hasReminder(product, start) }.apply { start(); join() }
        assertFalse(left)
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
